/*
 * Holds package-private retry count, status and index fields for the live page, plus a listener
 * contract for play-state changes.
 */
package com.privarex.industry.ui.live;

/**
 * 直播页面的状态持有者。
 */
public class LiveStateHolder {
    /**
     * 直播状态监听接口。
     */
    public interface StateListener {
        void onStateChanged(boolean isPlaying, int state);
    }

    int retryCount;
    int status;
    int index;
}
