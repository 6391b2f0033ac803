package com.privarex.industry.ui.organization.v2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager whose n() always returns false, while o() simply defers to the superclass.
 */
public class NoScrollLayoutManager extends LinearLayoutManager {
    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean n() {
        return false;
    }

    @Override
    public boolean o() {
        return super.o();
    }

    public NoScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
