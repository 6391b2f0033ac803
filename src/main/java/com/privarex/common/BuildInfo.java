/*
 * Compile-time constants for the package name and a release build with debug turned off.
 */
package com.privarex.common;

public final class BuildInfo {
  public static final String APPLICATION_ID = "com.privarex.common";
  public static final String BUILD_TYPE = "release";
  public static final boolean IS_DEBUG = false;
}
