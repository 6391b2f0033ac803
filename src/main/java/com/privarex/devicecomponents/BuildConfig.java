package com.privarex.devicecomponents;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.privarex.devicecomponents";
    public static final String BUILD_TYPE = "release";
}
