/*
 * Turns a list into centred TextView rows for a WheelView, building the views itself instead of
 * inflating a layout, so the base layout ids are passed as 0. Items print through String.valueOf,
 * except that type 3 formats Long millisecond times as MM-dd in the default locale and time zone.
 */
package com.privarex.industry.view.wheel.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Wheel rows for a list of items; with TYPE_MONTH_DAY the items are times in milliseconds shown
 * as month-day.
 */
public class ListWheelAdapter<T> extends WheelAdapter {
    private static final int TYPE_MONTH_DAY = 3;

    private final List<T> items;
    private final int type;

    public ListWheelAdapter(Context context, List<T> items, int type) {
        super(context, 0, 0);
        this.items = items;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items.get(index);
        if (type == TYPE_MONTH_DAY && item instanceof Long) {
            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format((Long) item);
        }
        return String.valueOf(item);
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Out-of-range rows come back as null, which WheelView skips when a plain wheel draws past
        // its ends.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(getItemText(index));
        return view;
    }
}
