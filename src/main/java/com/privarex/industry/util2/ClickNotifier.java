/*
 * Counts clicks in a window that opens at the first click of a burst and fires the callback when
 * enough clicks land inside it. recordClick drops the count once the window has passed, and
 * restarts the window when the count is zero. When the count reaches threshold it fires only if
 * the window is still open, then clears both fields for the next burst.
 */
package com.privarex.industry.util2;

import com.v2.clsdk.common.Logger;

/**
 * Fires the callback once {@code threshold} clicks arrive within {@code intervalMs}.
 */
public class ClickNotifier {
    private static final String TAG = "ClickNotifier";
    private final Callback callback;
    private final int threshold;
    private final int intervalMs;
    private long firstClickTime = 0;
    private int clickCount = 0;
    
    public interface Callback {
        void onTriggered();
    }

    public ClickNotifier(final int threshold, final int intervalMs, final Callback callback) {
        this.threshold = threshold;
        this.intervalMs = intervalMs;
        this.callback = callback;
    }

    public void recordClick() {
        final long currentTime = System.currentTimeMillis();
        // With threshold 3 and intervalMs 1000, clicks at t, t+400 and t+800 fire the callback. A
        // click at t+1001 instead resets the count and opens a new window.
        if (firstClickTime + intervalMs < currentTime) {
            Logger.log(TAG, "Reset click count");
            clickCount = 0;
        }
        
        if (clickCount <= 0) {
            Logger.log(TAG, "Reset click time");
            firstClickTime = currentTime;
        }
        
        ++clickCount;
        Logger.log(TAG, String.format("Current click count=[%s], time=[%s]", clickCount, firstClickTime));
        
        if (clickCount >= threshold) {
            if (firstClickTime + intervalMs > currentTime && callback != null) {
                Logger.log(TAG, "Trigger task");
                callback.onTriggered();
            }
            
            // Reached even when the callback is null or the window has closed, so a late threshold
            // click is used up without firing. A click landing exactly at firstClickTime +
            // intervalMs is neither reset nor fired.
            clickCount = 0;
            firstClickTime = 0;
        }
    }
}
