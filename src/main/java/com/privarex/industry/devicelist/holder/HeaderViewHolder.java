/*
 * Binds a section header row by showing the HeaderItem's header text in its single TextView.
 */
package com.privarex.industry.devicelist.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.data.HeaderItem;

public class HeaderViewHolder extends BaseViewHolder<DeviceItem> {

    private final TextView headerNameText;
    private final Context context;

    public HeaderViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        headerNameText = itemView.findViewById(R.id.header_name_tv);
    }

    @Override
    public void bind(int adapterPosition, DeviceItem data) {
        super.bind(adapterPosition, data);
        // The unchecked cast requires the adapter to route only HeaderItem data to this holder;
        // any other DeviceItem throws ClassCastException.
        HeaderItem header = (HeaderItem) data;
        headerNameText.setText(header.getHeader());
    }
}
