/*
 * Binds a VideoItem to a recycler row by showing its name and making a tap on that name open
 * DHRefactorPlayerActivity with the item's source as an extra.
 */
package com.privarex.industry.camera.list;

import android.content.Intent;

import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.privarex.industry.R;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;

public class PlayItemBinder implements ItemBinder<VideoItem> {

    @Override
    public void bind(VideoItem item, ViewHolder holder, int position, int itemCount){
        // A null item leaves the row's text and click listener as they were.
        if (item == null) return;
        holder.setText(R.id.item_tv_name, item.getName());
        // The lambda captures this item, so a tap launches the item bound here.
        holder.setOnClickListener(R.id.item_tv_name, v -> {
            Intent intent = new Intent();
            intent.setClass(v.getContext(), DHRefactorPlayerActivity.class);
            intent.putExtra(".src", item.getSource());
            v.getContext().startActivity(intent);
        });
    }
}
