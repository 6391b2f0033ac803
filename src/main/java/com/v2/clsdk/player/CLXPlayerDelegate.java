package com.v2.clsdk.player;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

/**
 * Player state callback: state changes (CLXPlayer.STATE_*), play messages, video size and the
 * player's data collection.
 */
public interface CLXPlayerDelegate {
    void onPlayStateChanged(int state, int errorCode);

    void onPlayMessage(int code, int extra);

    void onPlayerVideoSize(CLXPlayerInterface player, int width, int height);

    void onPlayerDataCollection(CMMFMediaPlayer mediaPlayer, String key, String value);
}
