/*
 * Spreads a fixed horizontal and vertical spacing across a grid in which every item fills one
 * column. Each item's column is its adapter position modulo spanCount. With includeEdge the outer
 * edges also get the full spacing; without it, only the gaps between items do.
 */
package com.privarex.industry.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private boolean includeEdge;
    private int spanCount;
    private int horizontalSpacing;
    private int verticalSpacing;

    /**
     * @param spanCount   - Total columns
     * @param horizontalSpacing - horizontal distance
     * @param verticalSpacing - vertical distance
     * @param includeEdge - a boolean to determine whether margins included on Edge
     */
    public GridSpacingItemDecoration(int spanCount,
                                     int horizontalSpacing,
                                     int verticalSpacing,
                                     boolean includeEdge) {
        // spanCount must be positive, because it is used as both a divisor and a modulus. Integer
        // division can drop a remainder when the spacing does not divide evenly.
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount; // item column position

        if (includeEdge) {
            // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right of 30/10, 20/20
            // and 10/30. Each inner gap and each edge therefore comes to 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            if (position < spanCount) { // top edge
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing; // item bottom
        } else {
            // The same example without edges gives 0/20, 10/10 and 20/0, which leaves inner gaps
            // of 30 and no space at the edges.
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            outRect.left = column * horizontalSpacing / spanCount;
            // Only rows after the first get a top gap, and in this mode no item gets a bottom gap.
            if (position >= spanCount) {
                outRect.top = verticalSpacing; // item top
            }
        }
    }

}
