package com.v2.clsdk.common;

/**
 * Public mutable statics, all false until a caller sets them. They are not volatile.
 */
public class DeviceFeatureFlags {
  public static boolean flagA = false;
  public static boolean flagB = false;
  public static boolean flagC = false;
}
