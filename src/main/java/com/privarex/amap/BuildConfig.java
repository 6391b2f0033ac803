package com.privarex.amap;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.privarex.amap";
  public static final String BUILD_TYPE = "release";
}
