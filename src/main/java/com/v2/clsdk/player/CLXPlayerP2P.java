/*
 * Player variant for P2P playback that adds nothing to CLXPlayer beyond forwarding seek to seekTo
 * and leaving setUp empty.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

import java.nio.ByteBuffer;

/**
 * player class for P2P playback
 */
public class CLXPlayerP2P extends CLXPlayer {

    public CLXPlayerP2P(Context context, SurfaceView surfaceView, boolean isUseHardware, SurfaceTexture.OnFrameAvailableListener frameListener,
                 CLXPlayerDataSource dataSource, CLXPlayerDelegate delegate, String timeLineStr, long[] times, ByteBuffer feyuvbuf, int querynum, CLXPlayerParam clxPlayerParam) {
        super(context, surfaceView, isUseHardware, frameListener, dataSource, delegate, timeLineStr, times, feyuvbuf, querynum, clxPlayerParam);
    }

    /**
     * Forwards the progress value unchanged to the base seekTo.
     */
    @Override
    public void seek(int mLiveTimeLineProgress) {
        super.seekTo(mLiveTimeLineProgress);
    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer mp, int what, int arg1, int arg2) {
        // Both branches make the same call, so every message reaches the base handler unchanged.
        if (what != 1) {
            super.onPlayerMessage(mp, what, arg1, arg2);
        } else {
            super.onPlayerMessage(mp, what, arg1, arg2);
        }
    }

    /**
     * Empty override, so setUp has no effect here.
     */
    @Override
    public void setUp() {
    }
}
