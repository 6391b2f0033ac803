/*
 * Lets swipe paging be switched off: while disableScroll is set, the pager neither intercepts
 * touches from its children nor handles them itself, so the touches go to the page content.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (while a video is zoomed or playing full screen).
 */
public class MyViewPager extends ViewPager {
    private boolean disableScroll;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the gesture with the child under the finger.
        return !disableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager doesn't consume the touch, so no paging happens.
        return !disableScroll && super.onTouchEvent(ev);
    }
}
