/*
 * Holds process-wide on/off switches as public static booleans that any code can read or set at
 * any time; each starts false until some caller changes it.
 */
package com.v2.clsdk.common;

public class DeviceFeatureFlags {
  public static boolean flagA = false;
  public static boolean flagB = false;
  public static boolean flagC = false;
  public static boolean ALLOW_FULLRELAY = false;
  public static boolean disableHolePunch = false;
  public static boolean disableStunTurn = false;
  public static boolean skipHolePunch = false;
  public static boolean useNewP2pEngine = false;
  public static boolean enabled = false;
  public static boolean secondaryModeEnabled = false;
  public static boolean serviceAvailable = false;
}
