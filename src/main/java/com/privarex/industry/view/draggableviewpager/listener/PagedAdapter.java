package com.privarex.industry.view.draggableviewpager.listener;

import com.privarex.industry.view.draggableviewpager.DraggableViewPager;

/**
 * Told when a DraggableViewPager shows another page, and when a tap lands beside the items.
 */
public interface PagedAdapter {
    void onPageChanged(DraggableViewPager draggableViewPager, int newPageNumber);

    void onCenterTap();
}
