/*
 * Drops any click that arrives within 1000 ms of the last accepted one and passes the rest to
 * onSingleClick. lastClickTime is static, so all instances share it.
 */
package com.privarex.common.input;

import android.view.View;

/**
 * 防止快速点击
 */
public abstract class SingleClickListener implements View.OnClickListener{

    //重复点击的间隔时间，单位:ms
    private static final int MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at 0 ms; one at 600 ms is dropped without resetting the clock,
        // and one at 1000 ms passes.
        if ((currentTime - lastClickTime) >= MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            onSingleClick(v);
        }
    }

    public abstract void onSingleClick(View v);
}
