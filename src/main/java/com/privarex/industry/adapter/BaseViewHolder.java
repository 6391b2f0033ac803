/*
 * Base RecyclerView holder: adapters call bind with a position and item, and push in an action
 * listener and a favorite id; bind does nothing until a subclass overrides it.
 */
package com.privarex.industry.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public ActionListener listener;
    protected String favoriteId = "-2";

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void bind(int position, T t) {
    }

    public interface ActionListener {
        void onAction();
    }
}
