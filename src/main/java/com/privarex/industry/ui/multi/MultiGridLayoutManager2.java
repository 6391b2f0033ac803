/*
 * A GridLayoutManager subclass whose constructors and layout pass go straight to the parent, so
 * items are laid out as in a plain grid; being a GridLayoutManager, it gets four-way dragging in
 * DragItemTouchHelperCallback.
 */
package com.privarex.industry.ui.multi;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MultiGridLayoutManager2 extends GridLayoutManager {
    public MultiGridLayoutManager2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }

    public MultiGridLayoutManager2(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MultiGridLayoutManager2(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
