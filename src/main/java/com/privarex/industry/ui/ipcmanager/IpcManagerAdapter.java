/*
 * Supplies view holders for a filterable list of camera devices. create inflates the item layout
 * against the parent without attaching it. Each holder looks up its name text view and divider
 * line once, when it is built, so binding can reuse them.
 */
package com.privarex.industry.ui.ipcmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;

public class IpcManagerAdapter implements FilterableListAdapter.ViewHolderFactory {

    private final Context context;

    public IpcManagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder create(ViewGroup parent, int viewType) {
        return new IpcManagerViewHolder(
                LayoutInflater.from(context).inflate(R.layout.ipc_manager_item_layout, parent, false));
    }

    /**
     * Holder for one camera row; both child views are found by id in the inflated item.
     */
    class IpcManagerViewHolder extends BaseViewHolder<CameraDevice> {

        private final TextView nameView;
        private final View lineView;

        public IpcManagerViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.ipc_manager_item_name_tv);
            this.lineView = itemView.findViewById(R.id.ipc_manager_item_line);
        }

        /**
         * Binding passes position and device straight to the base holder.
         */
        @Override
        public void bind(int position, CameraDevice cameraDevice) {
            super.bind(position, cameraDevice);
        }
    }
}
