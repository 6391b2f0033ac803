package com.privarex.common.ui.recycler;

import com.privarex.common.ui.recycler.holder.ViewHolder;

/**
 * Binds one item type of a MultiTypeAdapter; the type argument decides which items it gets.
 */
public interface ItemBinder<T> {
    void bind(T data, ViewHolder holder, int position, int itemCount);
}
