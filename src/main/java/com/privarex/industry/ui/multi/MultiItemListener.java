/*
 * Receives a ViewHolder on single tap and before and after a selection, and answers a boolean
 * check on long press.
 */
package com.privarex.industry.ui.multi;

import androidx.recyclerview.widget.RecyclerView;

public interface MultiItemListener {
    public void onPreSelect(RecyclerView.ViewHolder vh);

    public void onPostSelect(RecyclerView.ViewHolder vh);

    public void onSingleTap(RecyclerView.ViewHolder vh);

    public boolean onLongPressCheck(RecyclerView.ViewHolder vh);
}
