/*
 * Lets the user reorder RecyclerView items by dragging, moving entries inside the same list the
 * adapter reads and notifying the adapter at each step. movedFrom and lastTargetPosition track one
 * drag so that clearView reports the net move once through onItemMoved. Long-press drag is off, so
 * calling code must start drags itself. Swiping is disabled by zero swipe flags.
 */
package com.privarex.industry.ui.multi;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.v2.clsdk.common.Logger;

import java.util.Collections;
import java.util.List;

public class DragItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final String TAG = "DragItemTouchHelperCallback";
    private List<T> items;
    private RecyclerView.Adapter adapter;
    private int dragColor = 0xFFCCCCCC;
    private int movedFrom = -1;
    private int lastTargetPosition = -1;

    public DragItemTouchHelperCallback(List<T> datas, RecyclerView.Adapter adapter) {
        this.items = datas;
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        Logger.log("onMove");
        final int from = viewHolder.getAdapterPosition();
        final int to = target.getAdapterPosition();
        if (!isPositionMovable(to)) {
            return false;
 }
        // Adjacent swaps shift the dragged item one step at a time. A move from 1 to 3 swaps (1,2)
        // then (2,3), so the item lands at 3 and the old items at 2 and 3 move up to 1 and 2.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
 }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
 }
 }
 /*保存移动起始点*/
        if (-1 == movedFrom) {
            // Kept from the first step only, while lastTargetPosition follows every step, so a
            // drag 1→2→3 reports 1 to 3.
            movedFrom = from;
 }
        lastTargetPosition = to;
        adapter.notifyItemMoved(from, to);
        return true;
 }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        Logger.log("onSelectedChanged");
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(dragColor);
 }
        super.onSelectedChanged(viewHolder, actionState);
 }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
 }

    /**
     * 复原
     */
    @Override
    public void clearView(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag that ends where it started, or one with no accepted step, reports nothing; both
        // fields are then reset for the next drag.
        if (-1 != movedFrom && movedFrom != lastTargetPosition) {
            onItemMoved(movedFrom, lastTargetPosition);
 }
        movedFrom = -1;
        lastTargetPosition = -1;
        Logger.log("clearView");
        // Zero is fully transparent and replaces any background the item had before the drag.
        viewHolder.itemView.setBackgroundColor(0);
 }

    /**
     * 拖动结束且位置发生变化时回调，子类可重写
     */
    public void onItemMoved(int from, int to) {

    }

    /**
     * 是否允许交换
     */
    public boolean isPositionMovable(int position) {
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        Logger.log("onSwiped");
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        Logger.log("getMovementFlags");
        // Grid layouts allow dragging in four directions; any other layout allows only up and
        // down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                || recyclerView.getLayoutManager() instanceof MultiGridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }
}
