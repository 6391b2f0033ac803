package com.privarex.industry.view.livecustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * List row that, while not selected, keeps touches from its children so the first tap selects the
 * row; interception can be switched off.
 */
public class UnselectedInterceptEventFrameLayout extends FrameLayout {
    private boolean interceptEnable = true;

    public UnselectedInterceptEventFrameLayout(Context context) {
        super(context);
    }

    public UnselectedInterceptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEnable(boolean interceptEnable) {
        this.interceptEnable = interceptEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (interceptEnable && !isSelected()) || super.onInterceptTouchEvent(ev);
    }
}
