package com.v2.clsdk.player;

import android.content.Context;
import android.view.SurfaceView;

import com.pelderex.MediaPlayer.CMMFMediaPlayer;

import java.nio.ByteBuffer;

/**
 * CLXPlayer controller, provide to external.
 * <p> It is recommended to use {@link CLXPlayerController} instead of CLXPlayerControllerInterface directly, for more detail, see {@link CLXPlayerProxyHandler#getController}.
 */
public interface CLXPlayerControllerInterface {

    /**
     * 打开播放实例
     */
    void preparePlayer();

    /**
     * Overloads add, in turn, a URL, a time list, a playback type and a cloud user; the time list
     * is the same long[] form the seek overloads take.
     */
    void preparePlayer(String url);

    void preparePlayer(String url, long[] times);

    void preparePlayer(String url, long[] times, PLAYBACK_TYPE playbackType);

    void preparePlayer(String timeLineUrl, long[] timeList, PLAYBACK_TYPE type, String cloudUser);

    void preparePlayer(CLXPlayerParam clxPlayerParam);

    void releasePlayer();

    void resetSurfaceView();

    /**
     * The seek overloads follow the preparePlayer pattern: each adds the time list, then the
     * timeline URL with its type, then the cloud user.
     */
    void seek(int progress);

    void seek(int progress, long[] timeList);

    void seek(int progress, long[] timeList, String timeLineUrl, PLAYBACK_TYPE type);

    void seek(int progress, long[] timeList, String timeLineUrl, PLAYBACK_TYPE type, String cloudUser);

    /**
     * Initialize the rendered view, only for render
     *
     * @param context activity context
     */
    void initRenderView(Context context);

    /**
     * Set the player status callback, refer to the upstream interface
     *
     * @param delegate player status callback
     */
    void setPlayerStateDelegate(CLXPlayerDelegate delegate);

    /**
     * CLXPlayerHttp reads its next time list and next URL from this source when the player asks
     * for more timeline.
     */
    void setPlayerDataSource(CLXPlayerDataSource playerDataSource);

    /**
     * 播放倍速
     *
     * @param speed playback speed
     * @return boolean
     */
    boolean setPlaybackSpeed(double speed);

    long getCurrentTime();

    PLAYBACK_TYPE getPlaybackType();

    /**
     * Enable playbackRelay
     * <p>
     * Notes: only for playback
     */
    void setPlaybackP2pToRelay(CLXPlayerParam streamPlayerParam);

    /**
     * If a video needs to be played repeatedly, the number of video retries can be set through this method
     *
     * @return boolean
     */
    boolean setPlayRetryTime(int retry);

    /**
     * getPlayerType in CLXPlayerDataSource returns these values; CLXPlayerHttp and CLXPlayerP2P
     * are the matching CLXPlayer subclasses.
     */
    enum PLAYER_TYPE {
        PLAYER_RELAY, PLAYER_HTTP, PLAYER_PATH, PLAYER_P2P
    }

    /**
     * Passed through to CLXPlayerDataSource.getPlayUrl and PlayerUtils.formatPlaybackUrl when
     * building playback URLs.
     */
    enum PLAYBACK_TYPE {
        TYPE_NORMAL, TYPE_AI, TYPE_FAST, TYPE_KEY
    }

    void switchVCODEC();

    /**
     * Set Distortion Correction(left-right display distortionNum)
     *
     * @param distortionNum distortion_num
     */
    void setDistortionParam(String distortionNum);

    /**
     * Set FEYUV bufferAddr
     *
     * @param feyuvbuf readAbleBlock
     */
    void setFEYUVBuffer(ByteBuffer feyuvbuf, int querynum);

    /**
     * Set the display screen type
     *
     * @param mode display scale mode
     */
    void setDisplayScaleMode(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode mode);

    /**
     * 判断是否使用了硬件模式
     */
    boolean isHardWareMode();

    /**
     * CLXPlayerProxyHandler passes this callback into the CLXPlayerControllerImpl it creates.
     */
    interface SurfaceViewInitCallback {
        void onSurfaceViewInit(SurfaceView surfaceView);
        void onSurfaceViewRemove(SurfaceView surfaceView);
    }

    /**
     * 获取当前播放器播放实例
     */
    CLXPlayer getMediaPlayer();
}
