/*
 * Shows a list of items in a popup below a view, with row content left to subclasses. initView
 * inflates popwindow_list, caps the RecyclerView at four fifths of the screen height and attaches
 * the inner ListAdapter, which inflates each row from the layout id passed in and calls onBindItem
 * for it. The adapter holds its own copy of the rows, the selected row and the click listeners.
 * The popup's setters forward to it, and getItems and setItems act on that copy rather than on the
 * items field.
 */
package com.privarex.industry.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.util2.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListPopup<T> extends ActivityPopupWindow {

    private View rootView;

    private LayoutInflater inflater;

    private Context context;

    private RecyclerView recyclerView;

    protected List<T> items;

    private int layoutResId;

    private ListAdapter adapter;

    private int selectedPosition;


    /**
     * items must not be null, since ListAdapter copies it with addAll.
     */
    public BaseListPopup(Activity activity, List<T> items, int itemLayoutResId) {
        super(activity);

        context = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
        layoutResId = itemLayoutResId;
        initView();
    }

    private void initView() {
        View contentView = inflater.inflate(R.layout.popwindow_list, null);
        setContentView(contentView);
        recyclerView = contentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) recyclerView.getLayoutParams();

        // e.g. a 2000-pixel screen caps the list at 1600 pixels.
        lp.matchConstraintMaxHeight = ScreenUtils.getScreenHeight(context) * 4 / 5;
        recyclerView.setLayoutParams(lp);

        adapter = new ListAdapter(context, items, layoutResId);
        recyclerView.setAdapter(adapter);

        // A click that reaches the content view itself, rather than being handled by a row, closes
        // the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns the adapter's own list, so changes made to it show after the next refresh; a new
     * empty list when there is no adapter.
     */
    public List<T> getItems() {
        if (adapter != null) {
            return adapter.getData();
        }
        return new ArrayList<>();
    }

    /**
     * 设置选中项
     */

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        if (adapter != null) {
            adapter.setSelection(selectedPosition);

            // Rebinding every row moves the selected state to the new position.
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * 设置列表项
     */

    public void setItems(List<T> datas) {
        // A null list leaves the rows as they are but still refreshes them.
        if (adapter != null) {
            adapter.setData(datas);
        }
    }

    /**
     * 根据item的position设置对应item view中的内容
     */


    public abstract void onBindItem(BaseListPopup<T>.ListAdapter.ViewHolder holder, int positioin);

    /**
     * 设置item的点击事件
     */

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(clickListener);
        }
    }

    /**
     * 设置item的长按事件
     */

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        if (adapter != null) {
            adapter.setOnItemLongClickListener(longClickListener);
        }
    }


    /**
     * Shows the popup 2 pixels below v when hidden, and hides it otherwise.
     */
    public void toggle(View v) {
        if (!isShowing()) {
            showAsDropDown(v, 0, 2);
        } else {
            dismiss();
        }
    }

    public class ListAdapter extends RecyclerView.Adapter<BaseListPopup<T>.ListAdapter.ViewHolder> {

        private Context context;

        private List<T> data;
        private LayoutInflater inflater;

        private int itemLayoutResId;

        /**
         * Starts at 0, so the first row shows as selected until another is chosen.
         */
        private int selectedPosition = 0;

        private OnItemClickListener clickListener;
        private OnItemLongClickListener longClickListener;

        ListAdapter(Context context, List<T> data, int itemLayoutResId) {
            this.context = context;
            // Copying means later changes to the caller's list do not reach the adapter.
            this.data = new ArrayList<>();
            this.itemLayoutResId = itemLayoutResId;
            this.data.addAll(data);
            inflater = LayoutInflater.from(this.context);
        }

        private List<T> getData() {
            return data;
        }

        private void setSelection(int position) {
            this.selectedPosition = position;
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        void setData(List<T> data) {
            if (data != null) {
                this.data.clear();
                this.data.addAll(data);
            }
            notifyDataSetChanged();

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The subclass binds first, so the selected flag set below wins over any setSelected
            // done in onBindItem.
            onBindItem(holder, position);
            // The handlers below use this captured position; every change calls
            // notifyDataSetChanged, which rebinds rows with fresh positions.
            final int adapterPotion = holder.getAdapterPosition();

            holder.itemView.setSelected(selectedPosition == adapterPotion);

            // Listeners are read at bind time, so one set after the rows are shown applies from
            // their next bind.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the tapped row, passes its item to the listener, then redraws all
                        // rows to move the selection highlight.
                        selectedPosition = adapterPotion;
                        clickListener.onItemClick(data.get(adapterPotion), adapterPotion);
                        notifyDataSetChanged();
                    }
                });
            }
            if (longClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return longClickListener.onItemLongClick(data.get(adapterPotion), adapterPotion);
                    }
                });
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(itemLayoutResId, parent, false);
            return new ViewHolder(itemView);
        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Unchecked cast to the caller's expected type; a mismatch fails with
             * ClassCastException where the result is used.
             */
            public <T extends View> T findView(int id) {
                return ((T) itemView.findViewById(id));
            }
        }
    }
}
