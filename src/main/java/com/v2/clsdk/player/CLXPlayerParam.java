package com.v2.clsdk.player;

/**
 * Options for one stream: whether the player buffers before it plays, and whether playback retries
 * over the backup relay.
 */
public class CLXPlayerParam {
    private boolean needBuffer;
    private boolean retryRelayBck;

    public boolean isNeedBuffer() {
        return needBuffer;
    }

    public boolean isRetryRelayBck() {
        return retryRelayBck;
    }
}
