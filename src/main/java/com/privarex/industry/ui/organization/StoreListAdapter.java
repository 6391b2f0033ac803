/*
 * Shows the store rows of the organization screen, each labeled with a name and a device count.
 * Row 0 is treated as a header when it holds a top store: it uses a fixed "this level" label and
 * follows the child-list flag when deciding whether a tap expands. A tap either asks the listener
 * to expand the store or selects it. Before selecting a store that carries a virtual user, the
 * adapter switches the session credentials to that user.
 */
package com.privarex.industry.ui.organization;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cloud.manager.CloudManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    private List<IStoreModel> stores;

    private OnStoreActionListener listener;
    /**
     * When true, a header row does not expand on tap and shows the leaf icon. Other rows are
     * unaffected.
     */
    private boolean showChildList = false;

    private final Activity activity;

    interface OnStoreActionListener {

        void onStoreSelected(IStoreModel store);

        void onStoreExpanded(IStoreModel store);
    }

    StoreListAdapter(List<IStoreModel> mList, OnStoreActionListener mListener, Activity activity) {
        stores = mList;
        listener = mListener;
        this.activity = activity;
        notifyDataSetChanged();
    }

    private void handleItemClick(int position, IStoreModel model, boolean hasChild, View view) {
        // The header row uses the flag computed at bind time, and other rows use their own
        // has-child value. listener must not be null, since it is called without a check.
        boolean needExpand = position == 0 && model.isTopModel() ? hasChild : model.isHasChild();
        if (needExpand) {
            listener.onStoreExpanded(model);
        } else {
            // The virtual user's name, id and tokens are written to the session and account before
            // the credential check and before onStoreSelected, so the listener runs with the
            // switched user in place.
            if (!TextUtils.isEmpty(model.getVirUserName())) {
                VirtualUserManager.getInstance().setUsername(model.getVirUserName());
                VirtualUserManager.getInstance().setUnifiedId(model.getVirUserUnifiedId());
                VirtualUserManager.getInstance().setToken(model.getVirUserToken());
                AccountInfo info = CloudManager.getInstance().getAccountInfo();
                info.setToken(model.getVirUserToken());
                info.setShortToken(model.getShortToken());
                PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
                Logger.info("VirtualUserManager info: " + VirtualUserManager.getInstance().toString());
            }
            listener.onStoreSelected(model);
        }
    }

    class StoreViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView arrowView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_store_name);
            arrowView = itemView.findViewById(R.id.iv_has_child);
        }
    }

    @Override
    public void onBindViewHolder(final StoreViewHolder holder, final int position) {
        final IStoreModel model = stores.get(position);
        // Counts from the manager replace the model's string only for non-header models, as
        // "online/total". Top models always show their own device number.
        SMBGetStoreAllCountResult.DataInfo info = StoreDataManager.getInstance().findStoreCount(model.getStoreId());
        String deviceCount = model.getAllDeviceNum();
        if (info != null) {
            if (info.getValue() != null && !model.isTopModel()) {
                deviceCount = String.format("%d/%d", info.getValue().getPcDeviceOnlineCount(), info.getValue().getPcDeviceCount());
            }
        }
        if (position == 0 && model.isTopModel()) {
            holder.nameView.setText(String.format("%s  (%s)",
                    activity.getResources().getString(R.string.this_level_of_equipment), deviceCount));
        } else {
            holder.nameView.setText(String.format("%s  (%s)", model.getName().trim(), deviceCount));
        }

        // For example, a header at row 0 with children while child lists are shown gets false, and
        // so shows the leaf icon and selects on tap.
        final boolean showExpand = !showChildList && model.isHasChild();
        holder.arrowView.setBackgroundResource((position == 0 && model.isTopModel() ? showExpand : model.isHasChild())
                ? R.drawable.img_nvr_arrow_left : R.drawable.img_org_ipc);
        // The position is captured at bind time and tells handleItemClick whether this is the
        // header row.
        holder.nameView.setOnClickListener(view -> handleItemClick(position, model, showExpand, view));
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.organization_list_item_layout, null);
        return new StoreViewHolder(view);
    }

    public void setStores(List<IStoreModel> mList) {
        stores = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stores != null ? stores.size() : 0;
    }

    /**
     * Does not redraw by itself and takes effect when rows are next bound, for example after
     * setStores.
     */
    public void setShowChildList(boolean showChildList) {
        this.showChildList = showChildList;
    }
}
