package com.privarex.industry.view.viewpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that swipes between pages only when scrolling is switched on, and never from a touch
 * that starts inside the vertical band [top, bottom) a RangeProvider reports (the player's
 * timeline, which scrolls sideways itself).
 */
public class NoScrollViewPager extends ViewPager {
    private boolean scroll;
    private boolean rangeEnabled;
    private RangeProvider rangeProvider;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }

    public void setRangeProvider(boolean enabled, RangeProvider provider) {
        this.rangeEnabled = enabled;
        this.rangeProvider = provider;
    }

    private boolean canSwipe(MotionEvent ev) {
        if (!scroll) {
            return false;
        }
        if (rangeEnabled && rangeProvider != null) {
            int[] range = rangeProvider.getRange();
            return !(ev.getY() >= range[0] && ev.getY() < range[1]);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSwipe(ev) && super.onTouchEvent(ev);
    }

    public interface RangeProvider {
        int[] getRange();
    }
}
