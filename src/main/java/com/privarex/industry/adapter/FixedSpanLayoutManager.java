/*
 * Smooth scroller that returns 1, the LinearSmoothScroller snap-to-end value, on both axes, so a
 * child scrolled to lines up with the parent's end edge.
 */
package com.privarex.industry.adapter;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class FixedSpanLayoutManager extends LinearSmoothScroller {

    public FixedSpanLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return 1;
    }

    @Override
    protected int getVerticalSnapPreference() {
        return 1;
    }
}
