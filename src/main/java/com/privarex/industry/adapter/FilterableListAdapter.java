/*
 * RecyclerView adapter that keeps one full item list plus online and offline sublists, and shows
 * whichever one filterStatus selects. updateItems fills all three and sorts devices into the
 * sublists by camera status. removeItems prunes all three, and setFilterStatus switches the shown
 * list; each of these ends with notifyDataSetChanged. Counting, view types and binding all read
 * the selected list. Holders come from the ViewHolderFactory, and bound rows forward debounced
 * clicks and long clicks to the ItemClickListener.
 */
package com.privarex.industry.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.data.ViewTyped;
import com.privarex.industry.page.BaseIpcListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持筛选的列表
 */
public class FilterableListAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /**
     * Possible view types; the real type comes from each item, and an item with no type reports 0,
     * the value of TYPE_GROUP.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_DEVICE = 1;

    public Context context;
    /**
     * Pushed into every holder on bind; setFavoriteId alone does not rebind rows that are already
     * shown.
     */
    private String favoriteId = "-2";
    /**
     * When a list is passed to the constructor, this is the caller's own list object, so
     * updateItems and removeItems change it in place.
     */
    public List<T> items;
    /**
     * These are filled only by updateItems. removeItems removes items from them as well.
     */
    private final List<T> onlineItems = new ArrayList<>();
    private final List<T> offlineItems = new ArrayList<>();

    /**
     * Starts at IPC_ALL, so the full list is shown until setFilterStatus is called.
     */
    private BaseIpcListFragment.IpcFilterStatus filterStatus = BaseIpcListFragment.IpcFilterStatus.IPC_ALL;
    public ViewHolderFactory viewHolderFactory;
    public ItemClickListener itemListener;

    public FilterableListAdapter(Context context, ViewHolderFactory onViewHolderCreateListener) {
        this(context, null, onViewHolderCreateListener);
    }

    public FilterableListAdapter(Context context, List<T> items, ViewHolderFactory onViewHolderCreateListener) {
        // Only the application context is kept, so the adapter holds no reference to the caller's
        // context.
        this.context = context.getApplicationContext();
        viewHolderFactory = onViewHolderCreateListener;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    /**
     * Returns the live internal list, not a copy; any filter value other than online or offline
     * shows the full list.
     */
    public List<T> getVisibleItems() {
        switch (filterStatus) {
            case IPC_ONLINE:
                return onlineItems;
            case IPC_OFFLINE:
                return offlineItems;
            case IPC_ALL:
            default:
                return items;
        }
    }

    public T getItem(int position) {
        // Null only when the visible list is empty; a position outside a non-empty list throws
        // IndexOutOfBoundsException.
        return getVisibleItems().isEmpty() ? null : getVisibleItems().get(position);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        final List<T> items = getVisibleItems();
        if (items == null) {
            return;
        }
        // The click handlers capture this adapter position and the list that was visible at bind
        // time, then look the item up at click time by the bound position.
        final int adapterPosition = holder.getAdapterPosition();
        holder.bind(position, items.get(position));
        holder.setFavoriteId(favoriteId);
        if (itemListener != null) {
            // set the listener
            holder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    itemListener.onItemClick(holder.itemView, adapterPosition, items.get(position));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemListener.onItemLongClick(holder.itemView, adapterPosition, items.get(position));
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewHolderFactory.create(parent, viewType);
    }

    public void removeItems(List<T> items) {
        // removeAll matches by equals and drops every equal copy, including repeated entries in
        // the sublists.
        this.items.removeAll(items);
        onlineItems.removeAll(items);
        offlineItems.removeAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Mirrors getVisibleItems, but guards against a null full list.
        switch (filterStatus) {
            case IPC_ALL:
                return items == null ? 0 : items.size();
            case IPC_ONLINE:
                return onlineItems.size();
            case IPC_OFFLINE:
                return offlineItems.size();
        }
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A DeviceItem's own type wins over ViewTyped; items with neither get the superclass value
        // 0.
        T item = getVisibleItems().get(position);
        if (item instanceof DeviceItem) {
            return ((DeviceItem) item).getItemType();
        }
        if (item instanceof ViewTyped) {
            return ((ViewTyped) item).getViewType();
        }
        return super.getItemViewType(position);
    }

    public void setItems(final List<T> items, boolean refresh) {
        updateItems(items, refresh, false);
    }

    /**
     * refresh clears all three lists first; repeat lets an item already in the full list be added
     * again. Example with refresh true and [online camera A, offline camera B, device C, group D],
     * where C is a non-camera DeviceItem and D is no DeviceItem: full list A,B,C,D; online A,C;
     * offline B,C; D shows only under IPC_ALL.
     */
    public void updateItems(final List<T> items, boolean refresh, boolean repeat) {
        if (refresh) {
            this.items.clear();
            onlineItems.clear();
            offlineItems.clear();
        }

        for (T item : items) {
            // 针对分组下的设备或其他比较特殊的一些添加条件
            if (repeat || !this.items.contains(item)) {
                this.items.add(item);
            }
            if (item instanceof DeviceItem) {
                if (item instanceof CameraItem) {
                    CameraDevice cameraDevice = ((CameraItem) item).cameraInfo;
                    // A camera whose status is neither online nor offline reaches only the full
                    // list.
                    if (cameraDevice.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline) {
                        if (!onlineItems.contains(item))
                            onlineItems.add(item);
                    } else if (cameraDevice.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline) {
                        if (!offlineItems.contains(item))
                            offlineItems.add(item);
                    }
                } else {
                    // Non-camera devices belong to both filters and are appended without a
                    // contains check.
                    onlineItems.add(item);
                    offlineItems.add(item);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFilterStatus(BaseIpcListFragment.IpcFilterStatus filterStatus) {
        this.filterStatus = filterStatus;
        // Full refresh because the count and every position change with the chosen list.
        notifyDataSetChanged();
    }

    public void setItemListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    public interface ViewHolderFactory {
        BaseViewHolder create(ViewGroup parent, int viewType);
    }

    public interface ViewHolderBinder {
        <T, VH extends BaseViewHolder<T>> void bind(final BaseViewHolder holder, final int position);
    }

    /**
     * position is the adapter position captured when the row was bound.
     */
    public interface ItemClickListener<T> {
        public void onItemClick(View view, int position, T dataBean);

        public void onItemLongClick(View view, int position, T dataBean);
    }

    public interface ItemsCallback<T> {
        void onItems(List<T> items);
    }
}
