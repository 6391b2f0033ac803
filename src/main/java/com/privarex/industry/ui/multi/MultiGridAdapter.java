/*
 * Shows a list in a fixed grid of rows by columns. Each cell is sized from the parent so that all
 * cells together fill it. Views come from a factory and are bound with their position and item.
 */
package com.privarex.industry.ui.multi;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;

import java.util.List;

public class MultiGridAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    private List<T> items;
    private int rows;
    private int columns;
    private FilterableListAdapter.ViewHolderFactory createListener;

    public MultiGridAdapter(int rows, int columns, List<T> datas, FilterableListAdapter.ViewHolderFactory createListener) {
        this.items = datas;
        this.rows = rows;
        this.columns = columns;
        this.createListener = createListener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(position, items.get(position));
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = createListener.create(parent, getItemViewType(viewType));
        // Uses integer division of the parent's current size. A 1000x600 parent with 2 columns and
        // 2 rows gives 500x300 cells. The parent must already be laid out, and zero rows or
        // columns throws an ArithmeticException.
        viewHolder.itemView.getLayoutParams().width = parent.getWidth() / columns;
        viewHolder.itemView.getLayoutParams().height = parent.getHeight() / rows;

        return viewHolder;
    }

    public void setItems(List<T> datas) {
        this.items = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return null == items ? 0 : items.size();
    }
}
