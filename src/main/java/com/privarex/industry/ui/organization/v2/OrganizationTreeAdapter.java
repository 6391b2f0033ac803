/*
 * Renders a flat list of store models as tree rows in a RecyclerView. Rows deeper than level 1 use
 * the child layout and all others use the parent layout. setMode must run before any row is
 * created or bound, because it builds the StoreAction that supplies the icon and drives visibility
 * and click handling. Each bind picks the row's look from the action's concrete class. Each click
 * first records the tapped store in VirtualUserManager, then updates the adapter's own selection
 * or passes the model to the action or the listener.
 */
package com.privarex.industry.ui.organization.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.action.ActionFactory;
import com.privarex.industry.ui.organization.action.MultiDeviceAction;
import com.privarex.industry.ui.organization.action.MultiStoreAction;
import com.privarex.industry.ui.organization.action.NoneAction;
import com.privarex.industry.ui.organization.action.ShowDialogAction;
import com.privarex.industry.ui.organization.action.SingleSelectAction;
import com.privarex.industry.ui.organization.action.StoreAction;
import com.privarex.industry.ui.organization.action.ToggleStoreAction;
import com.privarex.industry.util2.ScreenUtils;

import app.cloud.manager.PrivilegeManager;

import java.util.LinkedList;
import java.util.List;

public class OrganizationTreeAdapter extends RecyclerView.Adapter<OrganizationTreeAdapter.ViewHolder> {
    /**
     * viewType is kept so that show() can restore the right row height after hide() has collapsed
     * the row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView button;
        ViewGroup root;
        int viewType;

        private ViewHolder(View itemView, int type) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_org_item);
            button = itemView.findViewById(R.id.iv_org_item_btn);
            root = (ViewGroup) itemView.findViewById(R.id.rl_root);
            this.viewType = type;
        }

        /**
         * The row is set to GONE and given 0x0 params so it takes no space; because holders are
         * recycled, show() must run when the holder is bound again.
         */
        public void hide() {
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
            this.itemView.setVisibility(View.GONE);
            this.itemView.setLayoutParams(layoutParams);
        }

        /**
         * Parent rows (viewType 1) get 55dp and child rows get 45dp, converted to pixels for the
         * screen density, at full width.
         */
        public void show() {
            int height = ScreenUtils.dpToPx(context, this.viewType == 1 ? 55.0F : 45.0F);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            this.itemView.setVisibility(View.VISIBLE);
            this.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Built by setMode through ActionFactory and null until then; bindIcon and onBindViewHolder
     * use it directly, so setMode must come first.
     */
    private StoreAction presenter = null;
    private List<IStoreModel> storeList;
    private Context context;
    private OnItemClickListener listener;
    private int mode = 0;
    /**
     * Index of the single selected row in NoneAction mode; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Rows toggled in SingleSelectAction mode, stored as adapter positions.
     */
    private List<Integer> selectedPositions = new LinkedList<>();

    public OrganizationTreeAdapter(Context context, List<IStoreModel> storeList, OnItemClickListener listener) {
        this.context = context;
        this.storeList = storeList;
        this.listener = listener;
    }

    private void bindIcon(View container) {
        ImageView icon = container.findViewById(R.id.iv_org_item);
        icon.setImageResource(presenter.getIconRes());
    }

    public int getMode() {
        return this.mode;
    }

    @Override
    public int getItemCount() {
        return storeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a SimpleStoreModel or the cast throws. Level 1 or lower maps to
        // parent type 1 and deeper levels to child type 2, so a level-3 item gives 2.
        SimpleStoreModel s = (SimpleStoreModel) storeList.get(position);
        if (s.getLevel() > 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Acts only in MultiStoreAction and MultiDeviceAction modes; other modes do nothing.
     */
    public void notifyFilterChanged() {
        if (presenter instanceof MultiStoreAction) {
            ((MultiStoreAction)presenter).finishWithStores(context);
        }
        if (presenter instanceof MultiDeviceAction) {
            ((MultiDeviceAction)presenter).finishWithDevices(context);
        }
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final IStoreModel model = storeList.get(position);
        final SimpleStoreModel item = (SimpleStoreModel) model;

        // Top and virtual top rows collapse entirely when the action is not clickable; all other
        // rows are restored, since the holder may have been hidden at an earlier position.
        if (!presenter.isClickable() && (item.isTopModelV2() || item.isVirtualTopModelV2())) {
            holder.hide();
            return;
        } else {
            holder.show();
        }

        //第一个元素的storeId为-1时隐藏
        if (position == 0 && !(presenter instanceof SingleSelectAction) &&"-1".equals(item.getStoreId())) {
            holder.root.setVisibility(View.GONE);
            return;
        } else {
            holder.root.setVisibility(View.VISIBLE);
        }
        // In dialog mode, device and NVR rows need the device-management privilege; other rows
        // need the org-management privilege and must not be top rows.
        if (presenter instanceof ShowDialogAction) {
            if ((item instanceof DeviceStoreModel || item instanceof NVRStoreModel)) {
                if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage)) {
                    holder.root.setVisibility(View.VISIBLE);
                } else {
                    holder.root.setVisibility(View.GONE);
                }
            } else {
                if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.ResourceManage_OrgManage)) {
                    if (item.isTopModelV2() || item.isVirtualTopModelV2()) {
                        holder.root.setVisibility(View.GONE);
                    } else {
                        holder.root.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.root.setVisibility(View.GONE);
                }
            }
        } else if (presenter instanceof ToggleStoreAction) {
            ToggleStoreAction storeAction = (ToggleStoreAction) presenter;
            holder.icon.setVisibility(View.GONE);
            // A selected store shows the abolish button and has its type reset to 0. Once
            // deselected it therefore shows the set button. Unselected stores of type 1 show no
            // button.
            if (storeAction.isSelected(item.getStoreId())) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setTextColor(context.getResources().getColor(R.color.color_666666));
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.btn_store_setting_abolish));
                holder.button.setText(context.getResources().getString(R.string.abolish_store));
                item.setType(0);
            } else if (item.getType() != 1) {
                holder.button.setVisibility(View.VISIBLE);
                holder.button.setTextColor(context.getResources().getColor(R.color.color_FFFFFF));
                holder.button.setBackground(context.getResources().getDrawable(R.drawable.btn_store_setting_add));
                holder.button.setText(context.getResources().getString(R.string.set_store));
            } else {
                holder.button.setVisibility(View.GONE);
            }
        } else if (presenter instanceof NoneAction) {
            holder.icon.setSelected(position == selectedPosition);
        } else if (presenter instanceof SingleSelectAction) {
            holder.icon.setSelected(selectedPositions.contains(position));
            holder.icon.setVisibility((model instanceof NVRStoreModel) ? View.GONE : View.VISIBLE);
        } else if (presenter instanceof MultiStoreAction) {
            MultiStoreAction multiStoreAction = (MultiStoreAction) presenter;
            // The icon is disabled when an ancestor link id is already selected; the click handler
            // reads this back through isEnabled().
            holder.icon.setEnabled(multiStoreAction.hasNoSelectedAncestor(item.getLinkStoreId()));
            holder.icon.setSelected(multiStoreAction.isSelected(item.getLinkStoreId()));
            if (item.isTopModelV2() || item.isVirtualTopModelV2()) {
                holder.root.setVisibility(View.GONE);
            } else {
                holder.root.setVisibility(View.VISIBLE);
            }
        } else if (presenter instanceof MultiDeviceAction) {
            MultiDeviceAction deviceAction = (MultiDeviceAction) presenter;
            if (model instanceof DeviceStoreModel) {
                holder.root.setVisibility(View.VISIBLE);
                DeviceStoreModel d = (DeviceStoreModel) model;
                // Only online devices that are not disabled can be selected; rows that are not
                // devices are hidden in this mode.
                holder.icon.setEnabled(d.isOnline() && !d.isDisabled());
                holder.icon.setSelected(deviceAction.containsDevice(model));
            } else {
                //如果不是设备，parent container不可见
                holder.root.setVisibility(View.GONE);
            }
        } else {
            holder.icon.setEnabled(!listener.isItemDisabled(model));
        }
        // In every mode, a click first writes the store's id, name, short token and any virtual
        // user name into VirtualUserManager, then handles the mode.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (!TextUtils.isEmpty(model.getVirUserName())) {
                    VirtualUserManager.getInstance().setStoreUsername(model.getVirUserName());
                }
                VirtualUserManager.getInstance().setStoreId(model.getStoreId());
                VirtualUserManager.getInstance().setStoreName(model.getName());
                VirtualUserManager.getInstance().setStoreShortToken(model.getShortToken());
                if (presenter instanceof NoneAction) {
                    if (listener.isItemDisabled(model)) {
                        return;
                    }
                    int previousPosition = selectedPosition;
                    selectedPosition = position;
                    // Only the old and new rows are redrawn, and a stale old index past the list
                    // end is skipped. Tapping row 4 after row 2 refreshes rows 2 and 4.
                    if (previousPosition >= 0 && previousPosition != position && previousPosition < getItemCount()) {
                        notifyItemChanged(previousPosition);
                    }
                    notifyItemChanged(position);
                    // The listener is called 200 ms later through a Handler on the current thread,
                    // after the selection redraw has been queued.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected(model);
                        }
                    }, 200);
                } else if (presenter instanceof SingleSelectAction) {
                    if (selectedPositions.contains(position)) {
                        // Integer.valueOf makes this remove by value; remove(position) with an int
                        // would remove by index.
                        selectedPositions.remove(Integer.valueOf(position));
                    } else {
                        selectedPositions.add(position);
                    }
                    notifyItemChanged(position);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            presenter.onSelect(v.getContext(), model);
                        }
                    }, 200);
                } else if (presenter instanceof MultiStoreAction) {
                    // Taps on disabled icons are ignored. After an accepted selection the whole
                    // list rebinds, because every row's enabled and selected state comes from the
                    // action's selection.
                    if (holder.icon.isEnabled()) {
                        presenter.onSelect(v.getContext(), model);
                        notifyDataSetChanged();
                    }
                } else if (presenter instanceof MultiDeviceAction) {
                    if (holder.icon.isEnabled()) {
                        presenter.onSelect(v.getContext(), model);
                        notifyDataSetChanged();
                    }
                } else {
                    presenter.onSelect(v.getContext(), model);
                }
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        ViewHolder vh;
        // Both layouts get the mode's icon when created. Rows are inflated without a parent, so
        // their layout params come from show() at bind time.
        if (viewType == 2) {
            v = LayoutInflater.from(context).inflate(R.layout.layout_organization_tag_child, null);
            bindIcon(v);
            vh = new ViewHolder(v, viewType);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.layout_organization_tag_father, null);
            bindIcon(v);
            vh = new ViewHolder(v, viewType);
        }
        return vh;
    }

    /**
     * An existing list is cleared and refilled in place, which also changes the list passed to the
     * constructor. data must not be that same list, or clear() empties it before addAll.
     */
    public void setData(List<IStoreModel> data) {
        if (storeList != null) {
            storeList.clear();
            storeList.addAll(data);
        } else {
            storeList = data;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Has effect only in MultiDeviceAction mode, so call it after setMode.
     */
    public void setMaxSelect(int num) {
        if (presenter instanceof MultiDeviceAction) {
            ((MultiDeviceAction) presenter).setMaxSelect(num);
        }
    }

    /**
     * Calling this again swaps the action used by later binds and clicks, but existing rows keep
     * the icon set when they were created.
     */
    public void setMode(int mode_i) {
        mode = mode_i;
        presenter = ActionFactory.create(mode_i);
    }

    public interface OnItemClickListener {
        void onItemSelected(IStoreModel item);

        boolean isItemDisabled(IStoreModel item);
    }
}
