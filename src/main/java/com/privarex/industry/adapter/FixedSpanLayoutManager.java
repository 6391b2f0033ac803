package com.privarex.industry.adapter;

import android.content.Context;

import androidx.recyclerview.widget.q;

/**
 * Both overrides below return a fixed 1, whatever the context or content.
 */
public class FixedSpanLayoutManager extends q {

    public FixedSpanLayoutManager(Context context) {
        super(context);
    }

    @Override
    protected int A() {
        return 1;
    }

    @Override
    protected int B() {
        return 1;
    }
}
