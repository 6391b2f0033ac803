/*
 * Click listener that forwards a click to onDebouncedClick only when more than 800 ms have passed
 * since the last forwarded one. Each instance keeps its own last-click time.
 */
package com.privarex.industry.adapter;

import android.view.View;

/**
 * 防抖监听器
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    public static final int DEBOUNCE_MS = 800;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > DEBOUNCE_MS) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
