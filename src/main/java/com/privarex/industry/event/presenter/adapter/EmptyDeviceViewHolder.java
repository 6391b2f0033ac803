/*
 * Binder for the empty-list row: createView inflates the empty item layout without attaching it to
 * the parent, and bindView leaves the row unchanged for any position or item.
 */
package com.privarex.industry.event.presenter.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.industry.R;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.database.favorite.ItemBinder;

public class EmptyDeviceViewHolder implements ItemBinder<DeviceItem> {

    @Override
    public View createView(ViewGroup parent, int itemViewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.dh_camera_list_item_empty, parent, false);
    }

    @Override
    public void bindView(int position, DeviceItem item) {

    }
}
