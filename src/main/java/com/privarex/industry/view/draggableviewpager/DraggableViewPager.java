/*
 * Pages through grid items one page at a time, showing only the current page in a single
 * DragDropGrid that is rebound on each page change. A GestureDetector turns touches into item
 * presses and taps, double-tap full-screen toggles, sideways flings that step the page, and long
 * presses that start a drag. During a drag, onInterceptTouchEvent takes the stream from the
 * children and onTouchEvent moves the picked item. On release over another item, it has the
 * adapter swap them and reports the swap as positions counted across all pages.
 */
package com.privarex.industry.view.draggableviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages of grid items (the multi-camera screen): a sideways fling or the arrows change the page,
 * a tap or double tap reports the item under it (a double tap can show it full screen), and a
 * long press picks an item up so it can be dropped on another one to swap them.
 */
public class DraggableViewPager extends FrameLayout {
    private final DragDropGrid grid;
    private final GestureDetector gestureDetector;
    private PagedAdapter adapter;
    /**
     * Receives onPageChanged and any confirmed tap that hits no item; its type is the
     * listener-package interface, not the adapter interface.
     */
    private com.privarex.industry.view.draggableviewpager.listener.PagedAdapter pageChangedListener;
    private DragDropGrid.ItemClickListener clickListener;
    private DragDropGrid.SwapListener swapListener;
    private int currentPage;
    private boolean dragEnabled;
    private boolean doubleClickFullScreenEnabled;
    /**
     * -1 when no drag is in progress. Otherwise it holds the child index picked up by a long
     * press, which sends later touches to the drag branch of onTouchEvent.
     */
    private int dragIndex = -1;
    private float dragStartX;
    private float dragStartY;

    public DraggableViewPager(Context context) {
        this(context, null);
    }

    public DraggableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        grid = new DragDropGrid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                int index = grid.indexAt(e.getX(), e.getY());
                if (index >= 0 && clickListener != null) {
                    clickListener.onItemPressed(grid.getChildAt(index), currentPage, index);
                }
                // Returning true from onDown lets the detector go on to report taps, flings and
                // long presses.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = grid.indexAt(e.getX(), e.getY());
                if (index >= 0) {
                    if (clickListener != null) {
                        clickListener.onItemClick(grid.getChildAt(index), currentPage, index);
                    }
                } else if (pageChangedListener != null) {
                    // A confirmed single tap on empty space goes to the page listener instead of
                    // the click listener.
                    pageChangedListener.onCenterTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                int index = grid.indexAt(e.getX(), e.getY());
                if (doubleClickFullScreenEnabled && index >= 0) {
                    // The same double tap both enters and leaves full screen: in full-screen mode
                    // it restores the grid, otherwise it enlarges the tapped item. In full-screen
                    // mode the other children are 0 x 0, so only the full item can be hit.
                    setFullScreen(isFullScreen() ? -1 : index, index);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Dragging is off in full-screen mode. The start point is kept so later moves
                // become offsets from it.
                if (dragEnabled && !isFullScreen()) {
                    dragIndex = grid.indexAt(e.getX(), e.getY());
                    dragStartX = e.getX();
                    dragStartY = e.getY();
                    if (dragIndex >= 0) {
                        // Once an item is picked up, parent views must not take over the rest of
                        // the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only a fling that is more horizontal than vertical, outside a drag and full
                // screen, changes the page. A leftward fling (negative velocity) goes forward.
                if (dragIndex < 0 && !isFullScreen() && Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        showNextPage();
                    } else {
                        showPreviousPage();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setAdapter(PagedAdapter adapter) {
        this.adapter = adapter;
        // Needs a non-null adapter. The start page comes from it and the grid is bound at once,
        // but the page listener is not told.
        currentPage = adapter.getStartPage();
        refresh();
    }

    public void setOnPageChangedListener(com.privarex.industry.view.draggableviewpager.listener.PagedAdapter listener) {
        this.pageChangedListener = listener;
    }

    public void setClickListener(DragDropGrid.ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setSwapListener(DragDropGrid.SwapListener listener) {
        this.swapListener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setItemDoubleClickFullScreenEnabled(boolean enabled) {
        this.doubleClickFullScreenEnabled = enabled;
    }

    /** Pages always switch at once here; there is no scroll animation to turn off. */
    public void setPageScrollAnimationEnabled(boolean enabled) {
    }

    public void refresh() {
        // bind() resets the full-screen index, so refreshing leaves full screen without calling
        // onFullScreenChanged.
        grid.bind(adapter, currentPage);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * There is no range check: the page is used as given, and the listener is told even if the
     * page equals the current one.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        refresh();
        if (pageChangedListener != null) {
            pageChangedListener.onPageChanged(this, page);
        }
    }

    private int pageCount() {
        return adapter == null ? 0 : adapter.getPageCount();
    }

    public boolean hasNextPage() {
        // A single page never has a neighbour, even when circular. With more pages, a circular
        // adapter always has one, and a linear one only before the last page.
        return pageCount() > 1 && (adapter.isCircular() || currentPage < pageCount() - 1);
    }

    public boolean hasPreviousPage() {
        return pageCount() > 1 && (adapter.isCircular() || currentPage > 0);
    }

    public void showNextPage() {
        if (hasNextPage()) {
            // The modulo wraps only in the circular case; for example, with 4 pages, page 3 goes
            // to 0. Non-circular paging stops at the last page through hasNextPage().
            setCurrentPage((currentPage + 1) % pageCount());
        }
    }

    public void showPreviousPage() {
        if (hasPreviousPage()) {
            // Adding pageCount before the modulo keeps the result non-negative; with 4 pages, page
            // 0 goes to 3.
            setCurrentPage((currentPage - 1 + pageCount()) % pageCount());
        }
    }

    public boolean isFullScreen() {
        return grid.getFullScreenIndex() >= 0;
    }

    public void exitFullScreen() {
        if (isFullScreen()) {
            // Passes the current full item so the listener learns which item left full screen.
            setFullScreen(-1, grid.getFullScreenIndex());
        }
    }

    private void setFullScreen(int fullIndex, int itemIndex) {
        grid.setFullScreenIndex(fullIndex);
        if (clickListener != null) {
            // itemIndex, not fullIndex, picks the view, because fullIndex is -1 when leaving.
            clickListener.onFullScreenChanged(grid.getChildAt(itemIndex), currentPage, itemIndex, fullIndex >= 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event also feeds the detector here, so taps and long presses over child views are
        // still seen. Children lose the stream only once a drag has started.
        gestureDetector.onTouchEvent(ev);
        return dragIndex >= 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag, the detector gets the event, and returning true keeps this view
        // receiving the rest of the gesture.
        if (dragIndex < 0) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        View dragged = grid.getChildAt(dragIndex);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Offsets from the long-press point move the view only visually. Its layout bounds
            // stay in its original cell, which is what indexAt tests.
            dragged.setTranslationX(event.getX() - dragStartX);
            dragged.setTranslationY(event.getY() - dragStartY);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragged.setTranslationX(0);
            dragged.setTranslationY(0);
            // The drop target is the cell under the finger. Dropping on the item's own cell or
            // outside every item swaps nothing.
            int target = grid.indexAt(event.getX(), event.getY());
            int from = dragIndex;
            // The drag ends on either UP or CANCEL, but only an UP over a different item swaps.
            dragIndex = -1;
            if (event.getAction() == MotionEvent.ACTION_UP && target >= 0 && target != from) {
                adapter.swapItems(currentPage, from, target);
                if (swapListener != null) {
                    // Converts page-local indices to overall positions by summing the item counts
                    // of earlier pages. For example, with 4 items on page 0, swapping 1 and 3 on
                    // page 1 reports 5 and 7.
                    int pageStart = 0;
                    for (int p = 0; p < currentPage; p++) {
                        pageStart += adapter.getPageItemCount(p);
                    }
                    swapListener.onSwap(pageStart + from, pageStart + target);
                }
                // Rebinds the page so the views appear in the adapter's new order.
                refresh();
            }
        }
        return true;
    }
}
