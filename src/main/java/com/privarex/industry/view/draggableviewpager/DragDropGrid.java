/*
 * Lays out one page of items as a grid, or as a single item filling the page. bind() refills the
 * children from a PagedAdapter for one page and clears any full-screen item, and
 * setFullScreenIndex() switches between the two modes. onMeasure and onLayout read the same
 * spanCount and fullScreenIndex, so cell sizes and positions agree. indexAt() maps a touch point
 * back to a child index for the pager's gestures.
 */
package com.privarex.industry.view.draggableviewpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of a DraggableViewPager: its items in a square grid of span x span cells, or one item
 * over the whole page while it is full screen.
 */
public class DragDropGrid extends ViewGroup {
    private int spanCount = 1;
    /**
     * -1 means grid mode; any other value is the child index shown over the whole page.
     */
    private int fullScreenIndex = -1;

    public DragDropGrid(Context context) {
        super(context);
    }

    void bind(PagedAdapter adapter, int page) {
        removeAllViews();
        fullScreenIndex = -1;
        // A missing adapter or a page past the end leaves the grid empty, and spanCount keeps its
        // last value.
        if (adapter == null || page >= adapter.getPageCount()) {
            return;
        }
        // Clamped to at least 1 so the divisions and modulo in measuring and layout never divide
        // by zero.
        spanCount = Math.max(1, adapter.getSpanCount());
        for (int i = 0; i < adapter.getPageItemCount(page); i++) {
            View view = adapter.getView(page, i);
            // A view can have only one parent, so a view the adapter hands out again must be
            // detached from its old parent before being added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    int getFullScreenIndex() {
        return fullScreenIndex;
    }

    void setFullScreenIndex(int index) {
        fullScreenIndex = index;
        // Only sizes and positions change, so a layout pass is enough; the children are not
        // rebound.
        requestLayout();
    }

    /** Index of the item under the point, or -1. */
    int indexAt(float x, float y) {
        // Hit-tests against the children's laid-out bounds, ignoring translation, with left and
        // top inclusive and right and bottom exclusive. The first match wins.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            boolean full = i == fullScreenIndex;
            // In full-screen mode every other child is measured at 0 x 0 so it takes no room. In
            // grid mode, for example, a width of 900 with span 3 gives 300 px cells.
            int w = fullScreenIndex < 0 ? width / spanCount : (full ? width : 0);
            int h = fullScreenIndex < 0 ? height / spanCount : (full ? height : 0);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Cells fill row by row, so with span 3, child 4 lands in column 1, row 1. In
            // full-screen mode every child sits at the origin, and the full one covers the page.
            int left = fullScreenIndex < 0 ? (i % spanCount) * child.getMeasuredWidth() : 0;
            int top = fullScreenIndex < 0 ? (i / spanCount) * child.getMeasuredHeight() : 0;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public interface ItemClickListener {
        void onItemClick(View clickedView, int pagePosition, int itemPosition);

        void onItemPressed(View itemView, int pagePosition, int itemPosition);

        void onFullScreenChanged(View clickedView, int pagePosition, int itemPosition, boolean isInFullscreen);
    }

    public interface SwapListener {
        void onSwap(int from, int to);
    }
}
