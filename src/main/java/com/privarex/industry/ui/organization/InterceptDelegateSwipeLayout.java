/*
 * Extends SwipeRefreshLayout with a slot for a pre-intercept touch listener, which is set through
 * setOnPreInterceptTouchEventDelegate. Touch interception itself is left to the superclass.
 */
package com.privarex.industry.ui.organization;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class InterceptDelegateSwipeLayout extends SwipeRefreshLayout {
    private OnPreInterceptTouchListener interceptListener;

    /**
     * Callback shape for a listener that is handed a touch event ahead of interception and returns
     * a boolean answer.
     */
    public interface OnPreInterceptTouchListener {
        boolean onPreInterceptTouchEvent(MotionEvent event);
    }

    public void setOnPreInterceptTouchEventDelegate(OnPreInterceptTouchListener listener) {
        this.interceptListener = listener;
    }

    public InterceptDelegateSwipeLayout(Context context) {
        super(context);
    }

    public InterceptDelegateSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the superclass decision unchanged.
        return super.onInterceptTouchEvent(ev);
    }
}
