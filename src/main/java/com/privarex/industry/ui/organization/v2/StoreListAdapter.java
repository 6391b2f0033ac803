/*
 * Feeds a RecyclerView with a flat list of organization tree nodes, where each node's level picks
 * an outer or inner row layout, and an optional placeholder row stands in for an empty list. A
 * StoreAction, built by ActionFactory from an int mode, decides how each row behaves: whether top
 * nodes are hidden, whether the online/total device count shows, which arrow or device icon is
 * drawn, text colours and backgrounds, and which of the three listener callbacks a tap fires. The
 * list, the action, the empty flag and the largest end padding are shared state that callers
 * change through setStoreModels, setMode, setShowEmptyItem and updateMaxTextPaddingEnd. Each bind
 * ends by capping the name width so it fits beside the indent, arrow, check icon and status tag.
 */
package com.privarex.industry.ui.organization.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.action.ActionFactory;
import com.privarex.industry.ui.organization.action.MultiDeviceAction;
import com.privarex.industry.ui.organization.action.MultiStoreAction;
import com.privarex.industry.ui.organization.action.ShowDialogAction;
import com.privarex.industry.ui.organization.action.SingleSelectAction;
import com.privarex.industry.ui.organization.action.StoreAction;
import com.privarex.industry.ui.organization.action.ToggleStoreAction;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    private Context context;
    /**
     * Built from the int mode and replaced as a whole by setMode; every bind queries it through
     * instanceof checks and isClickable/isSelectable.
     */
    private StoreAction storeMode;
    /**
     * Shared with the creator: setStoreModels clears and refills this same list when it exists, so
     * the caller's reference sees the new contents.
     */
    private List<IStoreModel> storeModels;
    private OnStoreItemClickListener itemClickListener;
    /**
     * Largest end padding reported through updateMaxTextPaddingEnd; it only grows, and binding
     * uses it only when it exceeds the 27dp default.
     */
    private int maxTextPaddingEnd = 0;
    /**
     * Mirrors storeMode.isClickable(); the constructor and setMode set the two together so they
     * stay in step.
     */
    private boolean indicatorEnabled = true;
    private boolean showEmptyItem = false;

    /**
     * Row taps end in one of these: a node whose children are already loaded, a node that reports
     * children not loaded yet, or a leaf passed with its adapter position.
     */
    public interface OnStoreItemClickListener {

        void onExpandedItemClick(IStoreModel model);

        void onExpandRequested(IStoreModel model);

        void onLeafItemClick(int position, IStoreModel model);
    }

    /**
     * onCreateViewHolder inflates the inner layout for VIEW_TYPE_INNER, the outer layout for
     * VIEW_TYPE_OUTER, and the empty layout for any other value.
     */
    public static final int VIEW_TYPE_OUTER = 0x01;
    public static final int VIEW_TYPE_INNER = 0x02;
    public static final int VIEW_TYPE_EMPTY = 0x03;

    /**
     * The mode is turned into a StoreAction at once; models must not be null, because getItemCount
     * calls size() on it without a check.
     */
    public StoreListAdapter(Context context, int mode, List<IStoreModel> models, OnStoreItemClickListener listener) {
        this.context = context;
        this.storeModels = models;
        this.storeMode = ActionFactory.create(mode);
        this.indicatorEnabled = storeMode.isClickable();
        this.itemClickListener = listener;
    }

    /**
     * Used in clickable modes outside the selection and dialog actions: a node without children
     * gets the device icon, loaded children give the down arrow, and children not loaded yet give
     * the right arrow; visibility is left as it was.
     */
    private void bindSimpleArrowIcon(final StoreViewHolder holder, SimpleStoreModel model) {
        if (!model.isHasChild()) {
            holder.arrowView.setImageResource(R.drawable.ic_orgnization_device);
        } else {
            if (model.getChild().size() > 0) {
                holder.arrowView.setImageResource(R.drawable.ic_drop_down);
            } else {
                holder.arrowView.setImageResource(R.drawable.ic_drop_right);
            }
        }
    }

    /**
     * For selection and dialog modes; a DeviceStoreModel gets the device icon, and its device name
     * replaces the text onBindViewHolder set just before. Any other node shows the down arrow when
     * children are loaded, or the right arrow when it reports children, counts devices or is an
     * NVR, meaning it can still be opened.
     */
    private void bindSelectableIcon(final StoreViewHolder holder, final SimpleStoreModel model) {
        if(model instanceof DeviceStoreModel) {
            holder.arrowView.setImageResource(R.drawable.ic_orgnization_device);
            holder.nameView.setText(((DeviceStoreModel) model).getDeviceName());
        } else {
            if (model.getChild().size() > 0) {
                holder.arrowView.setImageResource(R.drawable.ic_drop_down);
            } else if (model.isHasChild()) {
                holder.arrowView.setImageResource(R.drawable.ic_drop_right);
            } else if (model.getPcDeviceCount() > 0) {
                holder.arrowView.setImageResource(R.drawable.ic_drop_right);
            } else if (model instanceof NVRStoreModel) {
                holder.arrowView.setImageResource(R.drawable.ic_drop_right);
            } else {
                holder.arrowView.setImageResource(-1);
            }
        }
    }

    /**
     * Used when the indicator is off: the arrow shows only for nodes with children, and INVISIBLE
     * rather than GONE keeps its space so names line up across rows.
     */
    private void bindArrowIcon(final StoreViewHolder holder, final SimpleStoreModel model) {

        if (model.getChild().size() > 0) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(R.drawable.ic_drop_down);
        } else if (model.isHasChild()) {
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.arrowView.setImageResource(R.drawable.ic_drop_right);
        } else {
            holder.arrowView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only for row 0 while the placeholder is on and the list is empty; a null list counts as
     * empty here.
     */
    private boolean isEmptyPlaceholder(int position) {
        int size = storeModels != null ? storeModels.size() : 0;
        return position == 0 && showEmptyItem && size == 0;
    }

    /**
     * Looks for ellipsized characters on the last laid-out line; before the TextView has a layout
     * it returns false.
     */
    private Boolean isTextEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            if (layout.getEllipsisCount(layout.getLineCount() - 1) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * An empty list gives one row when showEmptyItem is true and zero rows when it is false.
     */
    @Override
    public int getItemCount() {
        //单独处理 -- 空视图
        if (storeModels.size() == 0 && showEmptyItem) {
            return 1;
        }
        return storeModels.size();
    }


    /**
     * Levels 0 and 1 map to outer rows and deeper levels to inner rows; the cast needs every model
     * in the list to be a SimpleStoreModel.
     */
    @Override
    public int getItemViewType(int position) {
        if (isEmptyPlaceholder(position)) {
            return VIEW_TYPE_EMPTY;
        }

        SimpleStoreModel model = (SimpleStoreModel) storeModels.get(position);
        if (model.getLevel() > 1) {
            return VIEW_TYPE_INNER;
        }
        return VIEW_TYPE_OUTER;
    }

    /**
     * Same flag that chooses the click handler in onBindViewHolder.
     */
    public boolean canClickItems() {
        return storeMode.isSelectable();
    }

    @Override
    public void onBindViewHolder(StoreViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The placeholder row has no model, so binding stops before any list access.
        if (isEmptyPlaceholder(position)) {
            return;
        }
        IStoreModel model = storeModels.get(position);
        SimpleStoreModel simpleModel = (SimpleStoreModel) model;
        // In non-clickable modes the "this level" and virtual top nodes shrink to zero size
        // instead of being removed, so adapter positions still match list indexes.
        if (!storeMode.isClickable() && (simpleModel.isTopModelV2() || simpleModel.isVirtualTopModelV2())) {
            holder.hideItem();
        } else {
            // A recycled holder may have been hidden for another model, so every visible row
            // restores its size.
            holder.showItem();
            String countString = "";
            // For example, 3 of 8 devices online gives "(3/8)"; with the indicator off or for an
            // NVR the count is empty and only the two spaces follow the name.
            if (indicatorEnabled && !(model instanceof NVRStoreModel)) {
                countString = String.format("(%d/%d)", simpleModel.getPcDeviceOnlineCount(), simpleModel.getPcDeviceCount());
            }
            if (simpleModel.isTopModelV2()) {
                holder.nameView.setText(String.format("%s  %s", context.getResources().getString(R.string.this_level_of_equipment), countString));
            } else if (simpleModel.isVirtualTopModelV2()) {
                holder.nameView.setText(String.format("%s  %s", context.getResources().getString(R.string.left_drawer_my_cameras), countString));
            } else {
                holder.nameView.setText(String.format("%s  %s", model.getName() != null ? model.getName().trim() : "", countString));
            }
            // For device nodes, bindSelectableIcon overwrites the name text just set.
            if (storeMode instanceof SingleSelectAction || storeMode instanceof MultiStoreAction || storeMode instanceof ShowDialogAction) {
                bindSelectableIcon(holder, simpleModel);
            } else {
                if (indicatorEnabled) {
                    bindSimpleArrowIcon(holder, simpleModel);
                } else {
                    bindArrowIcon(holder, simpleModel);
                }
            }
            // Dialog mode: NVR nodes show their type icon, and device nodes show a grey disabled
            // or offline tag, with disabled checked first; each branch sets colour and visibility
            // so a recycled row keeps no earlier state.
            if (storeMode instanceof ShowDialogAction) {
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                if (model instanceof NVRStoreModel) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                    holder.typeIconView.setVisibility(View.VISIBLE);
                    holder.statusView.setVisibility(View.GONE);
                } else if (model instanceof DeviceStoreModel) {
                    holder.typeIconView.setVisibility(View.GONE);
                    if (((DeviceStoreModel) model).isDisabled()) {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.statusView.setText(R.string.device_Disable);
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else if (!((DeviceStoreModel) model).isOnline()) {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.statusView.setText(R.string.homepage_device_offline);
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                        holder.statusView.setVisibility(View.GONE);
                    }
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                    holder.typeIconView.setVisibility(View.GONE);
                    holder.statusView.setVisibility(View.GONE);
                }
            }
            // Toggle mode greys out nodes whose type is 1.
            if (storeMode instanceof ToggleStoreAction) {
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
                if (simpleModel.getType() == 1) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_CCCCCC));
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                }
            }
            if (storeMode instanceof MultiStoreAction) {
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
            }
            // Multi-device mode repeats the device status styling of the dialog branch but leaves
            // typeIconView as it was.
            if (storeMode instanceof MultiDeviceAction) {
                holder.rootView.setBackgroundColor(context.getResources().getColor(R.color.color_FFFFFF));
                bindSelectableIcon(holder, simpleModel);
                if (model instanceof DeviceStoreModel) {
                    if (((DeviceStoreModel) model).isDisabled()) {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.statusView.setText(R.string.device_Disable);
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else if (!((DeviceStoreModel) model).isOnline()) {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_999999));
                        holder.statusView.setText(R.string.homepage_device_offline);
                        holder.statusView.setVisibility(View.VISIBLE);
                    } else {
                        holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                        holder.statusView.setVisibility(View.GONE);
                    }
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.color_4A4A4A));
                    holder.statusView.setVisibility(View.GONE);
                }
            }


            // Selectable modes: loaded children fire the expanded callback; NVR and device nodes
            // count as leaves even if they report children; any other node is a leaf without
            // children, or requests expansion when its children are not loaded.
            if (storeMode.isSelectable()) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (simpleModel.getChild().size() > 0) {
                            itemClickListener.onExpandedItemClick(model);
                        } else if (simpleModel instanceof NVRStoreModel || simpleModel instanceof DeviceStoreModel) {
                            // The position is the one captured when this row was bound, not looked
                            // up at tap time.
                            itemClickListener.onLeafItemClick(position, model);
                        } else if (!simpleModel.isHasChild()) {
                            itemClickListener.onLeafItemClick(position, model);
                        } else {
                            itemClickListener.onExpandRequested(model);
                        }
                    }
                });
            } else {
                // Non-selectable modes look only at isHasChild: a node with children expands or
                // collapses depending on whether they are loaded, and every other node is a leaf.
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (simpleModel.isHasChild()) {
                            if (simpleModel.getChild().size() > 0) {
                                itemClickListener.onExpandedItemClick(model);
                            } else {
                                itemClickListener.onExpandRequested(model);
                            }
                        } else {
                            itemClickListener.onLeafItemClick(position, model);
                        }
                    }
                });
            }
            // Each level adds 20dp of indent, so a level 2 node starts 40dp in.
            int startPadding = simpleModel.getLevel() * ScreenUtils.dpToPx(context, 20.0F);
            int screenWidth = ScreenUtils.getScreenWidth(context);
            int arrowWidth = ScreenUtils.dpToPx(context, 15.0F);
            // Inner rows (level above 1) reserve 18dp for the check icon, outer rows 15dp.
            int checkedIconWidth = simpleModel.getLevel() > 1 ? ScreenUtils.dpToPx(context, 18.0F) : ScreenUtils.dpToPx(context, 15.0F);
            int textPaddingEll = ScreenUtils.dpToPx(context, 27.0F);
            // The end keeps whichever is larger, the reported maximum padding or 27dp.
            int paddingEnd = maxTextPaddingEnd > textPaddingEll ? maxTextPaddingEnd : textPaddingEll;
            // Limit the name width only while the indent leaves enough room on screen
            boolean isEllipsized = startPadding + arrowWidth < screenWidth * 0.35;
            // Example, if dpToPx(20) is 60 px on a 1080 px screen: level 3 gives 180 + 45 = 225,
            // below 378 (35%), so the name is capped; level 6 gives 360 + 45 = 405, above 378, so
            // it is not.
            int curStatusViewWidth = 0;
            // The tag is measured unconstrained because it may not be laid out yet; its width plus
            // a 5dp gap comes out of the name's room.
            if (holder.statusView.getVisibility() == View.VISIBLE) {
               int measuredSpecWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
               int measuredSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
               holder.statusView.measure(measuredSpecWidth, measuredSpecHeight);
               curStatusViewWidth = holder.statusView.getMeasuredWidth() + ScreenUtils.dpToPx(context, 5.0F);
            }
            Log.d("TAG2", simpleModel.getLevel() + " " + holder.nameView.getText() + "mEllipsis:" + isEllipsized + " " + screenWidth + " " + startPadding + " " + curStatusViewWidth + " maxwidth" + holder.nameView.getMaxWidth());
            // With the numbers above, an inner level 3 row with no tag gets 1080 - 180 - 45 - 54 -
            // 81 = 720 px; an uncapped row has no width limit, and its end padding moves onto the
            // content layout.
            holder.nameView.setMaxWidth(isEllipsized ? screenWidth - startPadding - arrowWidth - checkedIconWidth - paddingEnd - curStatusViewWidth : Integer.MAX_VALUE);
            // Capped rows get no end padding because the max width already leaves that room.
            holder.contentLayout.setPadding(startPadding, 0, isEllipsized ? 0 : paddingEnd, 0);
        }
    }


    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_INNER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organization_list_item_iner, parent, false);
            return new StoreViewHolder(v, viewType);
        }

        if (viewType == VIEW_TYPE_OUTER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organization_list_item_out, parent, false);
            return new StoreViewHolder(v, viewType);
        }
        View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_organization_list_empty, parent, false);
        return new StoreViewHolder(emptyView, viewType);
    }

    /**
     * Rebuilds the action and the indicator flag without notifying, so rows keep the old styling
     * until they are bound again.
     */
    public void setMode(int mode) {
        this.storeMode = ActionFactory.create(mode);
        this.indicatorEnabled = storeMode.isClickable();
    }

    /**
     * With an existing list the new items are copied into it, otherwise the given list is adopted;
     * both paths refresh every row.
     */
    public void setStoreModels(List<IStoreModel> mList) {
        if (null != this.storeModels) {
            this.storeModels.clear();
            this.storeModels.addAll(mList);
        } else {
            this.storeModels = mList;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns true only when the value grows: current 30 and input 40 store 40 and return true,
     * while input 20 returns false; nothing is notified, so the caller decides on a refresh.
     */
    public boolean updateMaxTextPaddingEnd(int txtPaddingEnd) {
        if (txtPaddingEnd > this.maxTextPaddingEnd) {
            this.maxTextPaddingEnd = txtPaddingEnd;
            return true;
        }
        return false;
    }

    /**
     * Notifies only on a real change, so setting the same value again does not rebind.
     */
    public void setShowEmptyItem(boolean isShow) {
        if (isShow != showEmptyItem) {
            showEmptyItem = isShow;
            notifyDataSetChanged();
        }
    }

    /**
     * Views are looked up by id once per holder; an id missing from the inflated layout leaves its
     * field null.
     */
    class StoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        ViewGroup rootView;
        TextView nameView;
        TextView statusView;
        ImageView arrowView;
        ImageView typeIconView;
        int viewType;

        /**
         * Zero-size params together with GONE make the row take no space while it stays in the
         * adapter.
         */
        public void hideItem() {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);
            params.height = 0;
            params.width = 0;
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(params);
        }

        /**
         * Outer rows are 55dp high and every other view type 45dp; the stored view type decides.
         */
        public void showItem() {
            RecyclerView.LayoutParams params = null;
            if (viewType == VIEW_TYPE_OUTER) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 55.0F));
            } else {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(context, 45.0F));
            }
            itemView.setVisibility(View.VISIBLE);
            itemView.setLayoutParams(params);
        }

        /**
         * tp is kept so showItem can choose the row height.
         */
        private StoreViewHolder(View itemView, int tp) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_store_name);
            statusView = itemView.findViewById(R.id.tv_org_status_tip);
            arrowView = itemView.findViewById(R.id.iv_arrow);
            typeIconView = itemView.findViewById(R.id.iv_content_type);
            contentLayout = itemView.findViewById(R.id.rl_content);
            rootView = itemView.findViewById(R.id.rl_root);
            viewType = tp;
        }
    }
}
