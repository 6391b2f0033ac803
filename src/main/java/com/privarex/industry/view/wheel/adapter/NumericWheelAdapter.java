/*
 * Serves the numbers minValue through maxValue as wheel rows, formatting each with the caller's
 * pattern; for example, 1..12 with "%02d" gives 12 rows, and row 0 shows "01".
 */
package com.privarex.industry.view.wheel.adapter;

import android.content.Context;

/**
 * Wheel rows for the whole numbers minValue..maxValue, each written with the given format.
 */
public class NumericWheelAdapter extends WheelAdapter {
    private int minValue;
    private int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, int itemResource,
                               int itemTextResource, String format) {
        super(context, itemResource, itemTextResource);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Changing the bounds changes the count at once, but the wheel only remeasures and clamps its
     * current item after invalidateWheel.
     */
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public int getItemCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        return String.format(format, minValue + index);
    }
}
