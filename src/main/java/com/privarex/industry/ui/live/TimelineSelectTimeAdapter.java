/*
 * Feeds a wheel picker with time labels from a list supplied after construction, using the item
 * layout and text view set up in the constructor.
 */
package com.privarex.industry.ui.live;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.privarex.industry.R;
import com.privarex.industry.view.wheel.adapter.WheelAdapter;

import java.util.ArrayList;

/**
 * Wheel adapter that shows a list of time strings.
 */

class TimelineSelectTimeAdapter extends WheelAdapter {
    /**
     * Null until setItems runs, so setItems must come before the wheel asks for a count or text;
     * the given list is held, not copied.
     */
    private ArrayList<String> items;

    TimelineSelectTimeAdapter(Context context) {
        super(context, R.layout.timeline_select_time_dialog_item, 0);

        // Tells the base adapter which view in the item layout receives getItemText's result.
        setItemTextResource(R.id.timeline_select_time_dialog_item_tv);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        return super.getItemView(index, convertView, parent);
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }

    void setItems(ArrayList<String> items) {
        this.items = items;
    }
}
