/*
 * Binds a store row: the title gets the store name, the content view gets a background chosen by
 * the row's place in the list, and taps on it go to the optional listener with position, view and
 * item.
 */
package com.privarex.amap.binder;

import android.view.View;

import androidx.core.util.Consumer;

import com.privarex.amap.R;
import com.privarex.common.ui.recycler.ItemBinder;
import com.privarex.common.ui.recycler.holder.ViewHolder;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;

public class ResultItemBinder implements ItemBinder<GetMapStoreListResult.DataBean> {

    public OnItemClickListener listener;
    private int backgroundRes;

    @Override
    public void bind(GetMapStoreListResult.DataBean cameraBean, ViewHolder injector, int position, int dataSize) {
        // Example with `dataSize` 3: position 0 gets the top shape, 2 the bottom shape, 1 the
        // plain one. A single row always keeps the plain shape.
        backgroundRes = R.drawable.shape_white_gray_bg;
        if (dataSize > 1 && position == 0) {
            backgroundRes = R.drawable.shape_white_gray_top_bg;
        }
        if (dataSize > 1 && position == dataSize - 1) {
            backgroundRes = R.drawable.shape_white_gray_bottom_bg;
        }
        // `applyBackground` reads the `backgroundRes` field, not a value captured here.
        injector.with(R.id.content, (Consumer<View>) this::applyBackground);
        injector.setText(R.id.title, cameraBean.getStoreName());
        // The click lambda captures this bind's position and item.
        injector.setOnClickListener(R.id.content, view -> notifyItemClick(position, cameraBean, view));
    }

    private void applyBackground(View view) {
        view.setBackground(view.getContext().getResources().getDrawable(backgroundRes));
    }

    private void notifyItemClick(int position, GetMapStoreListResult.DataBean cameraBean, View view) {
        // With no listener set, taps are dropped.
        if (listener != null) {
            listener.onItemClick(view, position, cameraBean);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

}
