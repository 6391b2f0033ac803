/*
 * Abstract list adapter over DeviceItem rows, where subclasses supply an ItemBinder per item.
 * getView reuses a recycled row only when its stored type tag equals the position's type;
 * otherwise it asks createViewHolder for a binder, lets it build the row and tags the row with
 * binder and type. Every call then binds the current item. Each item reports its own type, and the
 * count given to the constructor is reported as the number of view types.
 */
package com.privarex.industry.event.presenter.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privarex.industry.R;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.database.favorite.ItemBinder;
import com.v2.clsdk.common.Logger;

import java.util.List;

public abstract class BaseDeviceListAdapter extends BaseAdapter {
    private final String logTag = "DeviceListAdapter";

    private List<DeviceItem> devices;
    private int itemTypeCount;

    public BaseDeviceListAdapter(List<DeviceItem> mDevices, int itemTypeCount) {
        this.devices = mDevices;
        this.itemTypeCount = itemTypeCount;
    }

    @Override
    public DeviceItem getItem(int position) {
        // A null list or a position at or beyond the count gives null.
        if (devices != null && position < getCount()) {
            return devices.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0L;
    }

    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    public int getItemViewType(int position) {

        if (devices == null) {
            return super.getItemViewType(position);
        }
        // BaseAdapter expects a value from 0 to getViewTypeCount() - 1, so each item type must
        // stay below the itemTypeCount passed to the constructor.
        return devices.get(position).getItemType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemBinder holder = null;
        int viewType = getItemViewType(position);
        // reuse the recycled view only when it was built for the same item type
        if (null != convertView && (int) convertView.getTag(R.id.tag_key_device_item_type) == viewType) {
            holder = (ItemBinder) convertView.getTag(R.id.tag_key_device_item_view);
            Logger.debug(logTag, String.format("getViewHolder=[%s]", position, convertView.getTag(R.id.tag_key_device_item_view)));
        } else {
            holder = createViewHolder(getItem(position));
            convertView = holder.createView(parent, getItemViewType(position));
            convertView.setTag(R.id.tag_key_device_item_view, holder);
            Logger.debug(logTag, "createViewHolder");
            convertView.setTag(R.id.tag_key_device_item_type, viewType);
        }
        Logger.debug(logTag, String.format("getView:position=[%s], viewHolder=[%s],viewType=[%s],ItemType=[%s]",
                position, holder, viewType, getItem(position)));
        // Binding runs for reused and new rows alike, so a recycled row always shows the item at
        // this position.
        holder.bindView(position, getItem(position));
        return convertView;
    }

    public abstract ItemBinder createViewHolder(DeviceItem item);

    @Override
    public int getViewTypeCount() {
        return devices == null ? super.getViewTypeCount() : itemTypeCount;
    }

}
