package com.v2.clsdk.player;

/**
 * get playUrl of device(LIVE PLAYBACK)
 */
public interface CLXPlayerGetPlayUrl {
    /**
     * Receives the result of either CLXPlayerDataSource.getPlayUrl overload.
     */
    void getPlayUrl(String url, boolean usePlayUrl);
}
