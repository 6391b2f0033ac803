package com.v2.clsdk.util;

import android.content.Context;

import java.io.File;

/**
 * The app's files directory, ending in a separator, set once by ClSdk at start.
 */
public class AppPaths {
    private static String filesDirPath;

    public static void init(Context context) {
        filesDirPath = context.getFilesDir().getAbsolutePath() + File.separator;
    }

    public static String getFilesDirPath() {
        return filesDirPath;
    }
}
