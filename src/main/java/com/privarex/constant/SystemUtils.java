/*
 * Static helpers that parse text into int codes with fallbacks and build file paths under the app
 * cache directory.
 */
package com.privarex.constant;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class SystemUtils {
    private static final String LOG_TAG = "SystemUtils";


    /**
     * Returns -1 for null, empty or non-numeric text, so a caller cannot tell that case apart from
     * the string -1 itself.
     */
    public static int parseIntOrDefault(String src) {
        if (TextUtils.isEmpty(src)) {
            return -1;
        }

        try {
            return Integer.parseInt(src);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Matching ignores case, so on and ON both give 1. Empty, null or unmatched text gives 0, and
     * no input maps to 2.
     */
    public static int parseStateValue(String src) {
        int result = 0;
        if (TextUtils.isEmpty(src)) {
            return 0;
        }

        if (src.equalsIgnoreCase("On")) {
            result = 1;
        } else if (src.equalsIgnoreCase("OffBySchedule")) {
            result = 3;
        } else if (src.equalsIgnoreCase("OffByManual")) {
            result = 4;
        } else if (src.equalsIgnoreCase("OffUpdate")) {
            result = 5;
        }

        return result;
    }

    public static String getPreviewCacheDir(final Context context) {
        return new File(context.getCacheDir(), "Preview").getAbsolutePath();
    }

    /**
     * Builds cache/Preview/srcId.jpg as a path only; neither method creates the directory or the
     * file.
     */
    public static String getPreviewFilePath(final Context context, final String srcId) {
        return new File(getPreviewCacheDir(context), srcId + ".jpg").getAbsolutePath();
    }
}
