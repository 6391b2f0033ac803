package com.v2.clsdk.util;

import com.v2.clsdk.common.Logger;

/**
 * Loads the SDK's native libraries by name. A name given with its ".so" suffix loads the same
 * library. A library that is not there is logged and skipped, so the rest of the SDK still starts.
 */
public class SoLoaderHelper {
    private static final String TAG = "SoLoaderHelper";
    private static boolean useReflection;

    public static void setUseReflection(boolean use) {
        useReflection = use;
    }

    public static void loadLibrary(String name) {
        String lib = name.endsWith(".so") ? name.substring(0, name.length() - 3) : name;
        try {
            if (useReflection) {
                System.class.getMethod("loadLibrary", String.class).invoke(null, lib);
            } else {
                System.loadLibrary(lib);
            }
        } catch (Throwable e) {
            Logger.w(TAG, "loadLibrary " + lib + " failed: " + e);
        }
    }
}
