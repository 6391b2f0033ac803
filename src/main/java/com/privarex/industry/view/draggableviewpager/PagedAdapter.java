/*
 * Supplies the pager's pages, span, start page and circular flag, and holds the item list the
 * pager edits. DraggableViewPager reads counts and views through it, and calls swapItems() with
 * page-local positions when a drag ends.
 */
package com.privarex.industry.view.draggableviewpager;

import android.view.View;

/**
 * Items of a DraggableViewPager, in pages of a grid getSpanCount() columns wide.
 */
public interface PagedAdapter {
    int getPageCount();

    int getPageItemCount(int pageIndex);

    View getView(int pageIndex, int position);

    Object getItemAt(int pageIndex, int position);

    int getSpanCount();

    int getStartPage();

    int getPreloadCount();

    boolean isCircular();

    int size();

    void addItem(Object item);

    void removeItem(Object item);

    boolean containsItem(Object item);

    void swapItems(int pageIndex, int position1, int position2);

    void moveItemLeft(int pageIndex, int position);

    void moveItemRight(int pageIndex, int position);

    void releasePage(int pageIndex);

    void releaseItem(Object item);

    void notifyChanged();
}
