package com.v2.clsdk.player;

/**
 * Controller Callback Interface,
 * <p>
 * callback return player parameters.
 */
public interface CLXPlayerViewCallback {

    long getRecordingHandler();

    boolean enableRetry();

    /**
     * Same name and return type as CLXPlayerDataSource.getNextTimeList.
     */
    long[] getNextTimeList();

    /**
     * get retry info
     */
    int getRetryTime();

    boolean isPlaySdCard();
}
