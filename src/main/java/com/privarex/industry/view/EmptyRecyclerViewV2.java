/*
 * Switches between this list and a separate empty view based on the adapter's item count, and also
 * hides a given parent container while the list is empty. setAdapter moves the data observer from
 * the old adapter to the new one and checks the count at once; later whole-data, insert and remove
 * notifications repeat the check. setEmptyView sets both views but does no check, so they only
 * change at the next adapter change or adapter swap.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerViewV2 extends RecyclerView {
    private View emptyView;
    private ViewGroup emptyParent;

    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
            // A GONE parent hides all of its descendants, so an empty view placed inside this
            // parent would be hidden as well.
            emptyParent.setVisibility(emptyViewVisible? GONE : VISIBLE);
        }
    }

    public EmptyRecyclerViewV2(Context context) {
        super(context);
    }

    public EmptyRecyclerViewV2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerViewV2(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The parent and the empty view are set together, because updateEmptyState uses the parent
     * whenever the empty view is non-null.
     */
    public void setEmptyView(ViewGroup parent, View emptyView) {
        this.emptyParent = parent;
        this.emptyView = emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = super.getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyState();
    }
}
