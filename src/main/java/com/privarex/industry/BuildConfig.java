package com.privarex.industry;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 184;
  public static final String VERSION_NAME = "";
  public static final boolean FLAG_G = true;
  public static final boolean FLAG_H = true;
  public static final boolean FLAG_I = false;
  public static final boolean FLAG_J = true;
  public static final boolean FLAG_K = true;
  public static final boolean FLAG_L = true;
  public static final boolean FLAG_M = true;
  public static final boolean FLAG_N = false;
  public static final int SDK_LEVEL = 33;
}
