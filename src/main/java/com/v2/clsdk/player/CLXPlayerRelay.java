/*
 * A CLXPlayer subtype that hands every constructor argument straight to CLXPlayer. Its seek
 * delegates to seekTo, and its setUp is empty, so it adds no setup of its own.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * player class for relay (live and SD card) streams
 */
public class CLXPlayerRelay extends CLXPlayer {

    public CLXPlayerRelay(Context context, SurfaceView surfaceView, boolean isUseHardware, SurfaceTexture.OnFrameAvailableListener frameListener,
                 CLXPlayerDataSource dataSource, CLXPlayerDelegate delegate, String timeLineStr, long[] times, ByteBuffer feyuvbuf, int querynum, CLXPlayerParam clxPlayerParam) {
        super(context, surfaceView, isUseHardware, frameListener, dataSource, delegate, timeLineStr, times, feyuvbuf, querynum, clxPlayerParam);
    }

    /**
     * The progress value is passed to seekTo as is, so callers use seekTo's unit.
     */
    @Override
    public void seek(int progress) {
        super.seekTo(progress);
    }

    @Override
    public void setUp() {
    }
}
