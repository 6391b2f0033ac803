/*
 * Declines to intercept a drag that has moved further sideways than up or down, so the
 * horizontally scrolling child keeps it; every other gesture goes to the refresh handling.
 */
package com.privarex.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * SwipeRefreshLayout that leaves horizontal drags to its horizontally scrolling content.
 */
public class CustomSwipeToRefresh extends SwipeRefreshLayout {
    private float downX;
    private float downY;

    public CustomSwipeToRefresh(Context context) {
        super(context);
    }

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the down point: down at (100, 200) and a move to
                // (150, 220) give 50 across against 20 down, so the drag is not intercepted.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
