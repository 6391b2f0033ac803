/*
 * A WheelView set up from an array of TextWheelItem, with index accessors that map straight to the
 * current item.
 */
package com.privarex.industry.view.wheel2;

import android.content.Context;
import android.util.AttributeSet;

import com.privarex.industry.view.wheel.WheelView;
import com.privarex.industry.view.wheel.adapter.ListWheelAdapter;

import java.util.Arrays;

/**
 * Picker wheel over an array of text items, with a coloured pair of lines around the chosen row.
 */
public class WheelItemView extends WheelView {

    public WheelItemView(Context context) {
        super(context);
    }

    public WheelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(TextWheelItem[] items) {
        // Type 0 shows each item's toString; Arrays.asList wraps the array without copying, so
        // later edits to it show on the next draw.
        setViewAdapter(new ListWheelAdapter<>(getContext(), Arrays.asList(items), 0));
    }

    public int getSelectedIndex() {
        return getCurrentItem();
    }

    public void setSelectedIndex(int index) {
        setCurrentItem(index);
    }

    public void setMaskLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }
}
