/*
 * Gives each item equal space on the left, right and bottom, plus on top for the item at position
 * 0. In a vertical list this makes the gap between items match the gap at both ends.
 */
package com.privarex.industry.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public EdgeSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Top margin only for the first item
        if (parent.getChildPosition(view) == 0)
            outRect.top = space;
    }
}
