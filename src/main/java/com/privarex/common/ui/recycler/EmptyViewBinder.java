package com.privarex.common.ui.recycler;

import com.privarex.common.ui.recycler.holder.ViewHolder;

/**
 * Binds the row a MultiTypeAdapter shows while it has no items.
 */
public interface EmptyViewBinder {
    void bind(ViewHolder holder, int position);
}
