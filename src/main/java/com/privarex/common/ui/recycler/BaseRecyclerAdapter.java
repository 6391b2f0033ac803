/*
 * Binds every row by passing its position and getItem's value to the holder's bind. Because the
 * class is package-private, only classes in this package can extend it.
 */
package com.privarex.common.ui.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.adapter.BaseViewHolder;

/**
 * 适配器基类
 *
 */
abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Final, so subclasses cannot change how rows are bound and only supply items through getItem.
     */
    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position, getItem(position));
    }

    protected abstract Object getItem(int position);
}
