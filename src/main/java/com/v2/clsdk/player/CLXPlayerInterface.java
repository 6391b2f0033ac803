/*
 * The playback control, state queries, frame capture, volume, zoom and fisheye touch input of a
 * player.
 */
package com.v2.clsdk.player;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * What a CLXPlayer answers; a {@link CLXPlayerController} hands these calls to its current player.
 */
public interface CLXPlayerInterface {
    void start();

    void pause();

    void stop();

    void seekTo(int msec);

    boolean isPlaying();

    boolean isPrepared();

    int getPlayStatus();

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Writes its result into the array the caller passes instead of returning it, so the caller
     * allocates that array.
     */
    void getAspectRatio(int[] ar);

    int getDisplayZoom();

    int getDownloadBitrate();

    int getPlayFPS();

    long getAudioOutputPointer();

    /**
     * Like getAspectRatio, writes the setting for id into the caller's array rather than returning
     * it.
     */
    void getConfig(int id, int[] value);

    Bitmap captureFrame();

    void enableStatisticInfo(boolean enable);

    void setVolume(float volume);

    float getVolume();

    /**
     * Returns a boolean, which tells the caller whether the data was accepted, unlike the void
     * setters around it.
     */
    boolean setExternalData(byte[] data, int length);

    void setFishEyeCruiseStatus(boolean enable, float velocity);

    void setFishEyeMode(int mode);

    void setMP4MuxHandle(long handle);

    boolean setMaxScale(float scale);

    void setScaleRation(float ratio);

    void updateTimelineURL(String url);

    void updateFETouchEvent(int type, PointF first, PointF second);

    void updateFETouchMoveVelocity(float x, float y);

    void updateFETouchPinch(float scale, PointF center);
}
