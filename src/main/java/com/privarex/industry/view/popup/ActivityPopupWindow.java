/*
 * Shows a focusable popup that, on API 24 and later, fills the screen from an anchor's visible
 * bottom edge downward and keeps that size as the window layout changes. The constructor sets a
 * full-display size and builds a global layout listener. Each showAsDropDown override records the
 * anchor and its gap to the screen bottom, sets the height from that gap plus getNavBarHeight, and
 * registers the listener on the activity's root view. While the popup shows, the listener calls
 * update with the stored anchor and gap, and dismiss unregisters it.
 */
package com.privarex.industry.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

public class ActivityPopupWindow extends PopupWindow {


    private Activity activity;
    private View anchorView;
    /**
     * Pixels from the anchor's visible bottom to the bottom of the screen, written by
     * showAsDropDown and read by the layout listener.
     */
    private int bottomGap;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    public ActivityPopupWindow(Activity context) {
        // For a null or finishing activity construction stops here, so no size, background or
        // listener is set and activity stays null.
        if (context == null || context.isFinishing()) {
            return;
        }
        activity = context;
        setFocusable(true);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Starts at the full display size; on API 24 and later showAsDropDown replaces the height
        // before showing.
        int width = display.getWidth();
        int height = display.getHeight();
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setOutsideTouchable(true);
        setAnimationStyle(R.style.MessagePopupWindowAnim);

        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int version = Build.VERSION.SDK_INT;
                if (version >= 24) {
                    if (display.getWidth() > 0 && isShowing()) {
                        boolean isNaviGationBar = ScreenUtils.hasWindowInsets(activity, activity.getWindow());
                        int navBarThickness = ScreenUtils.getNavigationBarThickness((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));

                        // The nav bar thickness is added only when hasWindowInsets is false, e.g.
                        // a gap of 1500 with a 120-pixel bar gives 1500 or 1620.
                        update(anchorView, display.getWidth(), (isNaviGationBar ? bottomGap : bottomGap + navBarThickness));
                    }
                }
            }
        };

    }

    /**
     * Removing before adding keeps a single registration even when the popup is shown again
     * without a dismiss in between.
     */
    private void registerLayoutListener() {
        ViewTreeObserver observer = activity.getWindow().getDecorView().getRootView().getViewTreeObserver();
        observer.removeOnGlobalLayoutListener(layoutListener);
        observer.addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering stops resize calls once the popup is closed.
        if (layoutListener != null) {
            activity.getWindow().getDecorView().getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Returns the bar thickness only when it is positive, the bar is configured, there is no notch
     * and hasWindowInsets is false; any other case gives 0.
     */
    private int getNavBarHeight() {
        //判断导航栏高度
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int navBarHeight = ScreenUtils.getNavigationBarThickness(wm);
        boolean hasNotch = ScreenUtils.hasNotch(activity);
        boolean isConfigured = ScreenUtils.isNavigationBarConfigured(activity);
        boolean isHaveNavigationBar = ScreenUtils.hasWindowInsets(activity, activity.getWindow());
        if (navBarHeight <= 0 || !isConfigured || hasNotch || isHaveNavigationBar) {
            navBarHeight = 0;
        }
        return navBarHeight;
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // e.g. screen height 2000 and anchor bottom 500 give a gap of 1500, so the popup
            // height is 1500 plus the nav bar allowance.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            bottomGap = h;
            anchorView = anchor;
            setHeight(getNavBarHeight() + h);
            registerLayoutListener();
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void update(View anchor, int width, int height) {
        super.update(anchor, width, height);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Same sizing as the one-argument overload; the offsets are not subtracted from the
        // height, so the yoff of 2 from toggle still uses the full gap below the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            bottomGap = h;
            anchorView = anchor;
            setHeight(getNavBarHeight() + h);
            registerLayoutListener();
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

}
