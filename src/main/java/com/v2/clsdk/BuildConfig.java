package com.v2.clsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.v2.clsdk";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "vendor";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "";
  public static final boolean ENABLE_TRACE = false;
  public static final String EXTRA_INFO = "";
  public static final boolean ENABLE_METRICS = false;
  public static final boolean ENABLE_CRASH_REPORT = true;
  public static final boolean ENABLE_ANALYTICS = true;
}
