package com.v2.clsdk.player;

/**
 * get device play timeline status
 */
public interface CLXPlayerGetLimit {
    /**
     * Receives the result requested through CLXPlayerDataSource.getDevicePlayLimit.
     */
    void getPlayLimit(boolean isLimited);
}
