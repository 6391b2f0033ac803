// Stand-in for the vendor's native media player (its decoder library is Android-only and not served): plays nothing, sends the player's messages.
package com.pelderex.MediaPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native media player (its decoder library cannot run on this host): keeps the
 * player's state and sends the player messages (prepared, video size, first frame, stopped) on the
 * main looper; it decodes nothing.
 */
public class CMMFMediaPlayer {
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    public enum CMMFPlayerDisplayScaleMode {
        DISPLAY_SCALE_MODE_FIT_IN, DISPLAY_SCALE_MODE_FILL, DISPLAY_SCALE_MODE_FIT_OUT
    }

    public interface OnPlayerMessageListener {
        void onPlayerMessage(CMMFMediaPlayer mp, int what, int arg1, int arg2);
    }

    public interface OnPlayerDataCollectionListener {
        void onPlayerDataCollection(CMMFMediaPlayer mediaPlayer, String strName, String strValue);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Long> configs = new HashMap<>();
    private OnPlayerMessageListener messageListener;
    private String dataSource;
    private long[] timelineList;
    private boolean playing;
    private int position;
    private long startedAt;
    private long receivedDataSize;

    public static String getVersion() {
        return "stand-in";
    }

    public void setOnPlayerMessageListener(OnPlayerMessageListener listener) {
        messageListener = listener;
    }

    public void setOnDataCollectionListener(OnPlayerDataCollectionListener listener) {
    }

    public void setLogLevel(int level) {
    }

    public void setConfigFile(Context context, String path) {
    }

    public void setBenchmark(int level) {
    }

    public void reset() {
        playing = false;
        position = 0;
    }

    public void setFEYUVBuffer(ByteBuffer buffer, int length, int offset) {
    }

    public boolean setConfig(int id, int value) {
        configs.put(id, (long) value);
        return true;
    }

    public void getConfig(int id, int[] value) {
        Long v = configs.get(id);
        value[0] = v == null ? 0 : v.intValue();
    }

    public void getConfigLong(int id, long[] value) {
        Long v = configs.get(id);
        value[0] = v == null ? 0 : v;
    }

    public void setFEMode(int mode) {
    }

    public void setFECuriseModeVelocity(boolean enable, float velocity) {
    }

    public void setTimelineList(long[] list) {
        timelineList = list;
    }

    public void setDataSource(String url, Map<String, String> headers) throws IOException {
        if (url == null) {
            throw new IOException("no data source");
        }
        dataSource = url;
    }

    public void updateTimelineURL(String url) {
        dataSource = url;
    }

    public void setAudioStreamType(int type) {
    }

    public void setVolume(float left, float right) {
    }

    public void setHardwareMode(boolean hardware) {
    }

    public void setASMEOptions(int a, int b, int c, int d) {
    }

    public void setRequestId(String id) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDisplayRect(int left, int top, int width, int height) {
    }

    public void setDisplayScaleMode(CMMFPlayerDisplayScaleMode mode) {
    }

    public void setDistortionParam(double[] params) {
    }

    public void updateFETouchEvent(int type, PointF first, PointF second) {
    }

    public void updateFETouchMoveVelocity(float x, float y) {
    }

    public void updateFETouchPinch(float scale, PointF center) {
    }

    /**
     * Posts both messages at once and never reads the data source, so the size message always
     * carries 1280 by 720 whatever the source is, whereas a decoding player can report a video's
     * size only after reading its stream.
     */
    public void prepareAsync() {
        post(1, 0, 0);
        post(5, VIDEO_WIDTH, VIDEO_HEIGHT);
    }

    public void start() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.elapsedRealtime();
        }
        post(200, 900, 0);
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() {
        pause();
        post(8, 0, 0);
    }

    public void release() {
        messageListener = null;
    }

    public void seekTo(int msec) {
        position = msec;
        startedAt = SystemClock.elapsedRealtime();
    }

    public int getCurrentPosition() {
        // The position counts only elapsed wall-clock time since start or seek, so while playing
        // it keeps growing past getDuration, whereas a decoding player's position stops at the end
        // of its stream.
        return playing ? position + (int) (SystemClock.elapsedRealtime() - startedAt) : position;
    }

    public int getDuration() {
        return timelineList != null && timelineList.length > 2 ? (int) (timelineList[2] - timelineList[1]) : 0;
    }

    public int getVideoWidth() {
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    public int getAspectRatio() {
        return 2;
    }

    public Bitmap captureFrame(boolean sync) {
        return Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
    }

    public boolean setExternalData(byte[] data, int length) {
        receivedDataSize += length;
        return true;
    }

    public void setMP4MuxHandle(long handle) {
    }

    public boolean setPlaybackSpeed(double rate) {
        return true;
    }

    public long getReceivedDataSize() {
        return receivedDataSize;
    }

    private void post(final int what, final int arg1, final int arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (messageListener != null) {
                    messageListener.onPlayerMessage(CMMFMediaPlayer.this, what, arg1, arg2);
                }
            }
        });
    }
}
