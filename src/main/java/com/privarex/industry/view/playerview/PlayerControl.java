/*
 * Playback commands and queries a player view exposes, covering video size, camera binding, start,
 * pause, resume, seek, mute, rendering, recording, loading and paused display, and timeline state
 * and range.
 */
package com.privarex.industry.view.playerview;

import android.content.Context;

import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.media.Mp4RecordProxy;

public interface PlayerControl {
    void setVideoSize(int width, int height);

    boolean isLive();

    void setCamera(CameraDevice cameraInfo);

    void destroy();

    void onPlayStarted(int frameRate);

    void stopPlayback();

    void showLoading();

    Context getCurrentContext();

    Mp4RecordProxy getMp4MuxProxy();

    void stopRendering();

    boolean isPaused();

    boolean isPlaying();

    void stopTimelineSync();

    void hideControls();

    void releaseMp4Mux();

    void pause();

    void seekTo(long playbackBaseTime);

    boolean isRecording();

    void release();

    void resume();

    void setMuted(boolean muted);

    void start();

    void showPausedState();

    boolean isTimelineShown();

    void setPlayRange(long[] range);
}
