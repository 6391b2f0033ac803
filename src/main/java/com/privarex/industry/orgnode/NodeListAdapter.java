/*
 * Builds the filterable list's view holders. create inflates node_list_item_layout with the stored
 * context, unattached to parent, and wraps it in a NodeViewHolder. That holder's bind runs the
 * base bind, then shows the CameraDevice's name in txt_tv. viewType is ignored, so every row uses
 * the same layout.
 */
package com.privarex.industry.orgnode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;

public class NodeListAdapter implements FilterableListAdapter.ViewHolderFactory {
    private final Context context;

    public NodeListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BaseViewHolder create(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.node_list_item_layout, parent, false);
        return new NodeViewHolder(view);
    }


    class NodeViewHolder extends BaseViewHolder<CameraDevice>{

        private final TextView nameText;

        public NodeViewHolder(View itemView) {
            super(itemView);
           nameText =  itemView.findViewById(R.id.txt_tv);
        }

        @Override
        public void bind(int position, CameraDevice data) {
            // The base bind runs before the name is set.
            super.bind(position, data);
            this.nameText.setText(data.getName());
        }
    }
}
