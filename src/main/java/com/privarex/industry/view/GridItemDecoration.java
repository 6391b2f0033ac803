/*
 * Sets per-item offsets for a GridLayoutManager grid according to view type. Type 5 items get a
 * thin gap above and below. Type 0 items get a 10 dp top gap, with side margins that depend on
 * their column or on spanning the full row. All other types get no offsets. Passing skipTopRow
 * removes the top gap from the first row.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.util2.ScreenUtils;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private boolean skipTopRow;
    private Context context;

    public GridItemDecoration(Context context) {
        this.context = context;
        this.skipTopRow = false;
    }

    public GridItemDecoration(Context context, boolean skipTopRow) {
        this.context = context;
        this.skipTopRow = skipTopRow;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With any other layout manager, outRect is left exactly as RecyclerView passed it.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            int columns = layoutManager.getSpanCount();
            int position = parent.getChildAdapterPosition(view); // item position
            int viewType = parent.getAdapter().getItemViewType(position);
            int spanSize = layoutManager.getSpanSizeLookup().getSpanSize(position);

            int topMargin = 0, bottomMargin = 0, leftMargin = 0, rightMargin = 0;

            // Type 5 gets 1 dp above and below and no side margins. Its type rules out both type 0
            // branches below.
            if (viewType == 5) {
                topMargin = ScreenUtils.dpToPx(context, 1.0F);
                bottomMargin = ScreenUtils.dpToPx(context, 1.0F);
            }

            if (viewType == 0 && spanSize == 1) {
                // The column is the result of getSpanIndex(position, 2) taken modulo the span count.
                int column = layoutManager.getSpanSizeLookup().getSpanIndex(position, 2) % columns; // item column
                topMargin = ScreenUtils.dpToPx(context, 10.0F);
                // Splits the 10 dp value m between two columns: column 0 gets left m and right
                // m/2, and column 1 gets left m/2 and right m. With m at 30 px that is 30/15 and
                // 15/30, so the inner gap and both outer edges all come to 30 px.
                leftMargin = topMargin - column * topMargin / 2;
                rightMargin = (column + 1) * topMargin / 2;

                // Positions 0 and 1 make up the first row only when both are single-span items.
                if ((position == 0 || position == 1) && skipTopRow) {
                    topMargin = 0; // item top
                }
            }

            // Full-width type 0 items get fixed 7 dp sides instead of the column split, and their
            // bottom stays 0.
            if (viewType == 0 && spanSize == 2) {
                topMargin = ScreenUtils.dpToPx(context, 10.0F);
                leftMargin = ScreenUtils.dpToPx(context, 7.0F);
                rightMargin = ScreenUtils.dpToPx(context, 7.0F);

                if (position == 0 && skipTopRow) {
                    topMargin = 0; // item top
                }
            }

            outRect.top = topMargin; // item top
            outRect.bottom = bottomMargin; // item bottom
            outRect.left = leftMargin; //item left
            outRect.right = rightMargin; //item right
        }
    }
}
