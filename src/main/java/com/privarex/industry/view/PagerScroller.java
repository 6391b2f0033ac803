package com.privarex.industry.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager so that every page change animates over the same fixed time.
 */
public class PagerScroller extends Scroller {
    private static final int DURATION = 500;

    public PagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
