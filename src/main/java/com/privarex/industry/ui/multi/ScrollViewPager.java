/*
 * A ViewPager whose paging can be switched off by a gate checked on every touch event; with no
 * gate set, it behaves like a plain ViewPager.
 */
package com.privarex.industry.ui.multi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ScrollViewPager extends ViewPager {

    private ScrollGate scrollGate;

    public ScrollViewPager(Context context) {
        super(context);
    }

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets child views keep the touch stream instead of the pager taking it
        // for a swipe.
        if (null != scrollGate && !scrollGate.canScroll()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Left unconsumed, so a touch that reaches the pager while the gate is closed does not
        // move pages.
        if (null != scrollGate && !scrollGate.canScroll()) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setOnScrollListener(ScrollGate scrollGate) {
        this.scrollGate = scrollGate;
    }

    public interface ScrollGate {
        boolean canScroll();
    }
}
