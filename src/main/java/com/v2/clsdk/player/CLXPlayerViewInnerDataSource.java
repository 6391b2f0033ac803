package com.v2.clsdk.player;

/**
 * Lets the screen hosting a CLXPlayerView hand it the request id the player reports under.
 */
public interface CLXPlayerViewInnerDataSource {
    String getReqId();
}
