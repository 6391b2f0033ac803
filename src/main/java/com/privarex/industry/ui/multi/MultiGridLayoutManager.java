/*
 * Lays out every item in one of two modes. Collapsed, items form a two-column grid of half-width,
 * half-height cells. Expanded, one item fills the whole area and the rest shrink to 5 pixels.
 * toggleExpanded flips the mode, records the item to expand and requests a layout, so
 * onLayoutChildren reads both fields on the next pass. Every item is bound and added on each pass,
 * whether visible or not.
 */
package com.privarex.industry.ui.multi;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MultiGridLayoutManager extends RecyclerView.LayoutManager {

    private boolean expanded;
    /**
     * Stays -1 until toggleExpanded is first called; collapsing also overwrites it with the
     * position given.
     */
    private int expandedPosition = -1;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded(int position) {
        expanded = !expanded;
        expandedPosition = position;
        requestLayout();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 如果没有item，直接返回
        if (getItemCount() <= 0) {
            return;
        }
        // 跳过preLayout，preLayout主要用于支持动画
        if (state.isPreLayout()) {
            return;
        }

        // 分离当前已经attach的item
        detachAndScrapAttachedViews(recycler);

        if (expanded) {
            // 展开的item铺满，其余item缩小并移出可见区域
            for (int i = 0; i < getItemCount(); i++) {
                // 从缓存拿到item
                View view = recycler.getViewForPosition(i);
                ((RecyclerView.LayoutParams) view.getLayoutParams()).width = expandedPosition == i ? RecyclerView.LayoutParams.MATCH_PARENT : 5;
                ((RecyclerView.LayoutParams) view.getLayoutParams()).height = expandedPosition == i ? RecyclerView.LayoutParams.MATCH_PARENT : 5;
                view.setLayoutParams(view.getLayoutParams());
                addView(view);
                // 测量大小
                measureChildWithMargins(view, 0, 0);

                // The expanded item spans from 0,0 to the full width and height; every other item
                // gets left -5, top 0, right 5 and bottom 5.
                layoutDecorated(view, expandedPosition == i ? 0 : (0 - 5), 0, expandedPosition == i ? getWidth() : 5, expandedPosition == i ? getHeight() : 5);
            }
        } else {
            // 保存item左上角的offset
            int offsetX = 0;
            int offsetY = 0;
            for (int i = 0; i < getItemCount(); i++) {
                // 从缓存拿到item
                View view = recycler.getViewForPosition(i);
                ((RecyclerView.LayoutParams) view.getLayoutParams()).width = getWidth() / 2;
                ((RecyclerView.LayoutParams) view.getLayoutParams()).height = getHeight() / 2;
                view.setLayoutParams(view.getLayoutParams());

                addView(view);

                // 测量大小
                measureChildWithMargins(view, 0, 0);
                int width = getDecoratedMeasuredWidth(view);
                int height = getDecoratedMeasuredHeight(view);
                // In a 1080x720 area with no decorations each cell is 540x360. Item 3 gets
                // indexInRow 1, offsetX 540 and offsetY 360 after the row break at item 1. From
                // the fifth item on, items start at or below the bottom edge.
                int indexInRow = i % 2;
                // 更新坐标偏移量
                offsetX = indexInRow * width;

                // 指定item的上下左右位置
                layoutDecorated(view, offsetX, offsetY, offsetX + width, offsetY + height);
                // 如果需要换行，Y坐标增加
                if ((i + 1) % 2 == 0) {
                    offsetY += height;
                }
            }
        }
    }

}
