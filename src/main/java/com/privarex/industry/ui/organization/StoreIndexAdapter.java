/*
 * Shows the breadcrumb row of the organization screen. Each item is a store name, and a tap on any
 * item is passed to the listener. The last item stands for the current store. It shows a device
 * count taken from the manager's cached counts, is drawn in gray and has no arrow. Earlier items
 * are blue and show an arrow.
 */
package com.privarex.industry.ui.organization;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;

import java.util.List;

public class StoreIndexAdapter extends RecyclerView.Adapter<StoreIndexAdapter.IndexViewHolder> {

    private List<IStoreModel> stores;

    private OnIndexActionListener listener;

    private final Activity activity;

    interface OnIndexActionListener {
        void onIndexSelected(IStoreModel store);
    }

    StoreIndexAdapter(List<IStoreModel> mList, OnIndexActionListener listener, Activity activity) {
        this.stores = mList;
        this.listener = listener;
        this.activity = activity;
        notifyDataSetChanged();
    }

    class IndexViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView arrowView;
        RelativeLayout rootLayout;

        public IndexViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_index_name);
            arrowView = itemView.findViewById(R.id.iv_show_arrow);
            rootLayout = itemView.findViewById(R.id.rl_root);
        }
    }

    private void handleIndexClick(IStoreModel model, View view) {
        if (listener != null) {
            listener.onIndexSelected(model);
        }
    }

    @Override
    public void onBindViewHolder(final IndexViewHolder holder, final int position) {
        // Guards binding against a null list, which getItemCount already reports as zero items.
        if (stores == null) {
            return;
        }
        IStoreModel model = stores.get(position);
        // Only the last item shows a count. A cached entry gives "online/total", for example 3
        // online of 5 gives "Name  (3/5)". Otherwise the model's own device number string is used.
        if (stores.size() - 1 == position) {
            SMBGetStoreAllCountResult.DataInfo info = StoreDataManager.getInstance().findCachedStoreCount(model.getStoreId());
            String deviceCount = model.getAllDeviceNum();
            if (info != null) {
                if (info.getValue() != null) {
                    deviceCount = String.format("%d/%d", info.getValue().getPcDeviceOnlineCount(), info.getValue().getPcDeviceCount());
                }
            }
            holder.nameView.setText(String.format("%s  (%s)", model.getName(), deviceCount));
        } else {
            holder.nameView.setText(model.getName());
        }
        // Blue marks the earlier items that can be tapped, and gray marks the last.
        holder.nameView.setTextColor(activity.getResources().getColor(stores.size() - 1 != position ?
                R.color.color_2F8EFF : R.color.color_666666));
        holder.arrowView.setVisibility(stores.size() - 1 == position ? View.GONE : View.VISIBLE);
        // A null listener makes taps do nothing.
        holder.rootLayout.setOnClickListener(view -> handleIndexClick(model, view));
    }

    @Override
    public IndexViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_index_list_item_layout, null);
        return new IndexViewHolder(view);
    }

    /**
     * Keeps the given list reference, not a copy, and redraws every row.
     */
    public void setStores(List<IStoreModel> mList) {
        stores = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stores != null ? stores.size() : 0;
    }
}
