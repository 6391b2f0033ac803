/*
 * Static helpers over the display, window flags, soft keyboard, text measurement and wake locks,
 * each working on the context, window or view it is given. The only shared state is the cached
 * real screen size, filled on the first call of getRealScreenSize and reused by getDeviceWidth and
 * getDeviceHeight until clearScreenSizeCache drops it, so the pair keeps the orientation it had
 * when filled. Helpers that look up system resources or classes by name return 0 or false when
 * these are missing.
 */
package com.privarex.industry.util2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Screen sizes, system bars, soft input and wake locks.
 */
public class ScreenUtils {

    /**
     * Null until first read; then holds {width, height} in pixels for every caller.
     */
    private static int[] realScreenSize;

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest for positive values: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScaledDensity(Context context) {
        // Includes the user's font size setting, so it fits sp values.
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        // The area given to apps, which can leave out system bars; getDeviceWidth gives the full
        // display.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Full display size with the system bars, {width, height}; kept until clearScreenSizeCache.
     */
    public static void getRealScreenSize(Context context, int[] size) {
        if (realScreenSize == null) {
            Point point = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // getRealSize counts the system bars, unlike the display metrics read by
            // getScreenWidth.
            wm.getDefaultDisplay().getRealSize(point);
            realScreenSize = new int[]{point.x, point.y};
        }
        // Copies into the caller's array, which needs at least two slots; the cached array itself
        // is never handed out.
        size[0] = realScreenSize[0];
        size[1] = realScreenSize[1];
    }

    public static int getDeviceWidth(Context context) {
        int[] size = new int[2];
        getRealScreenSize(context, size);
        return size[0];
    }

    public static int getDeviceHeight(Context context) {
        int[] size = new int[2];
        getRealScreenSize(context, size);
        return size[1];
    }

    public static void clearScreenSizeCache(Context context) {
        realScreenSize = null;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        // Looks up the platform's own dimension by name; id 0 means the system has none, so the
        // height is 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * What the real display has beyond the area apps get: the navigation bar when it is shown.
     */
    public static int getNavigationBarThickness(WindowManager wm) {
        Display display = wm.getDefaultDisplay();
        Point real = new Point();
        display.getRealSize(real);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The difference on each axis is the bar's thickness and max picks the axis it sits on:
        // real 1080x2400 against 1080x2274 gives 126.
        return Math.max(real.x - metrics.widthPixels, real.y - metrics.heightPixels);
    }

    public static boolean hasNavigationBarInActivity(Activity activity) {
        return getNavigationBarThickness(activity.getWindowManager()) > 0;
    }

    public static boolean isNavigationBarConfigured(Activity activity) {
        int id = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // True only when the platform resource exists and is set.
        return id > 0 && activity.getResources().getBoolean(id);
    }

    public static boolean hasWindowInsets(Activity activity, Window window) {
        // getRootWindowInsets needs API 23, so older systems report no insets.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        // Insets are null before the decor view is attached to a window, which also gives false.
        return insets != null && insets.getSystemWindowInsetBottom() > 0;
    }

    public static boolean hasNotch(Activity activity) {
        // Display cutouts exist from API 28, so older systems report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * The notch flag (0x20) of the vendor feature class, where the system has one.
     */
    public static boolean hasFtNotch(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(feature, 0x20);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stops the system dialog about hidden API use (Android 9 and up).
     */
    public static void disableHiddenApiWarning() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // Invoked with a null receiver, as for a static method, to get the process's thread
            // object.
            Object thread = activityThread.getDeclaredMethod("currentActivityThread").invoke(null);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            // The field is private, so access must be opened before it can be set; any failure is
            // caught below.
            shown.setAccessible(true);
            shown.setBoolean(thread, true);
        } catch (Throwable e) {
            // older systems have no such dialog
        }
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void applyWindowFlags(Activity activity) {
        // Lets the window show over the lock screen, turn the screen on and keep it on while it is
        // shown.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void setTransparentStatusBar(Window window) {
        // The translucent flag must be cleared, or the system draws its own tint under the bar and
        // the transparent color has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor is only honoured when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Lays content out under the status bar with stable insets; this replaces any earlier
        // visibility flags rather than adding to them.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentStatusBarCompat(Activity activity) {
        setTransparentStatusBar(activity.getWindow());
    }

    public static void clearTranslucentStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Transparent status bar over the content, with dark icons.
     */
    public static void setLightStatusBarFullscreen(Activity activity) {
        setTransparentStatusBar(activity.getWindow());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // OR keeps the layout flags set just above; the light flag turns the status bar icons
            // dark from API 23.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Transparent status bar over the content, with light icons.
     */
    public static void setStatusBarLightOverlay(Activity activity) {
        // Icons stay light because setTransparentStatusBar replaces the visibility flags, which
        // also drops a light flag set earlier.
        setTransparentStatusBar(activity.getWindow());
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Callers pass getCurrentFocus(), which is null when no view has the focus.
        if (imm != null && view != null) {
            // Flag 0 hides the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void requestFocusWithTouch(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // In touch mode requestFocus fails for a view not focusable in touch mode, hence the two
        // setters first.
        editText.requestFocus();
    }

    /**
     * x and y in the coordinates of the view's parent.
     */
    public static boolean isPointInView(View view, float x, float y) {
        // Edges count as inside; the view's translation is not taken into account.
        return x >= view.getLeft() && x <= view.getRight() && y >= view.getTop() && y <= view.getBottom();
    }

    public static float getTextWidth(Paint paint, String text) {
        return paint.measureText(text);
    }

    public static int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        // Height of the tight ink bounds of this text, so "ace" measures shorter than "Ag"; empty
        // text gives 0.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    public static PowerManager.WakeLock acquireScreenWakeLock(Context context, String tag) {
        PowerManager.WakeLock wakeLock = newScreenWakeLock(context, tag);
        // Held until releaseWakeLock; an untimed lock keeps the screen on for as long as it is
        // held.
        wakeLock.acquire();
        return wakeLock;
    }

    public static PowerManager.WakeLock acquireWakeLockTimed(Context context, String tag, int timeout) {
        PowerManager.WakeLock wakeLock = newScreenWakeLock(context, tag);
        // The system lets go of the lock after timeout milliseconds if it was not released first.
        wakeLock.acquire(timeout);
        return wakeLock;
    }

    private static PowerManager.WakeLock newScreenWakeLock(Context context, String tag) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Turns the screen on at full brightness when acquired; needs the WAKE_LOCK permission.
        return pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, tag);
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // Checks isHeld first, since releasing a lock that is not held throws; null is ignored.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
