/*
 * Passes every size change of this layout on to a single listener, after the base class has
 * handled it. The listener is set with setOnResizeListener and dropped with release, after which
 * size changes are no longer reported.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Root layout that reports its size changes (the soft keyboard opening or closing) to a listener.
 */
public class ResizeConstraintLayout extends ConstraintLayout {
    private OnResizeListener onResizeListener;

    public ResizeConstraintLayout(Context context) {
        super(context);
    }

    public ResizeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        this.onResizeListener = listener;
    }

    public void release() {
        // Clearing the field stops further calls and drops this view's reference to the listener.
        onResizeListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class handles the change before the listener is told.
        super.onSizeChanged(w, h, oldw, oldh);
        if (onResizeListener != null) {
            onResizeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnResizeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
