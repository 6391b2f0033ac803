/*
 * Sets only outRect.bottom, to the fixed pixel value given at construction, and leaves the other
 * sides as RecyclerView passed them.
 */
package com.privarex.industry.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.ItemDecoration} that adds space below each item.
 */

public class BottomSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public BottomSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
