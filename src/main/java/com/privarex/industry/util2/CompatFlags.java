/*
 * Boolean constants computed once at class load by comparing the running API level with fixed
 * version codes.
 */
package com.privarex.industry.util2;

import android.os.Build;

/**
 * Platform features UiUtils checks before use.
 */
public class CompatFlags {
    public static final boolean hasNumberPassword = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean hasRemoveOnGlobalLayout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
}
