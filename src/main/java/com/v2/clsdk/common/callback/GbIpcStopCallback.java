package com.v2.clsdk.common.callback;

/**
 * Called once a GB/T28181 camera has stopped its current playback, so the next one can start.
 */
public interface GbIpcStopCallback {
    void onCallback();
}
