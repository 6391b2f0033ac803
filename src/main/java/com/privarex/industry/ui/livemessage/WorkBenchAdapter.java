/*
 * Feeds a RecyclerView from a list of GridItem entries and shows each entry's image resource in a
 * row inflated from item_work_bench. The adapter stores one optional listener, and every row
 * holder forwards taps on its thumbnail to it without passing a position or an item. The
 * constructor keeps the list it is given by reference and replaces null with an empty list, so
 * getItemCount then returns zero.
 */
package com.privarex.industry.ui.livemessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.R;
import com.privarex.industry.business.data.GridItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Des 工作台Adapter
 */
public class WorkBenchAdapter extends RecyclerView.Adapter<WorkBenchAdapter.WorkBenchViewHolder> {
    private List<GridItem> items;
    private Context context;
    OnItemClickListener clickListener;

    public WorkBenchAdapter(Context mContext, List<GridItem> dates) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never read
        // through null.
        this.items = dates != null ? dates : new ArrayList<>();
        this.context = mContext;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    @Override
    public void onBindViewHolder(final WorkBenchViewHolder holder, int position) {
        // Only the thumbnail image is set per position.
        holder.thumbnailView.setImageResource(items.get(position).getResource());
    }

    @Override
    public WorkBenchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_work_bench, parent, false);
        return new WorkBenchAdapter.WorkBenchViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    interface OnItemClickListener {
        void onClick();
    }

    class WorkBenchViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnailView;
        private TextView nameView;
        private TextView tipView;

        public WorkBenchViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.siv_thumbnail);
            nameView = itemView.findViewById(R.id.tv_thumbnail);
            tipView = itemView.findViewById(R.id.tv_tip);
            // The listener is read when the click happens, not when the holder is created, so a
            // listener set after rows exist still gets taps. With none set, a tap does nothing.
            thumbnailView.setOnClickListener(view -> onThumbnailClick(view));
        }

        private void onThumbnailClick(View view) {
            if (clickListener != null) {
                clickListener.onClick();
            }

        }

    }
}
