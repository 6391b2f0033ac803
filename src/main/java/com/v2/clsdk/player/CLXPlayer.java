/*
 * Abstract base player built on the camera player: a static block loads the native libraries, and
 * the constructor configures the player and starts an asynchronous prepare. It keeps its own
 * integer state in mCurrentPlayerState. Callers drive it through start, pause, stop and seekTo.
 * Native callbacks arrive in onPlayerMessage and are turned into state changes and messages for
 * the delegate. Most getters and setters act only once isPrepared holds and otherwise return 0,
 * false or null. When the source enables it, collected player data is uploaded under the request
 * id and passed to the delegate. Subclasses supply setUp and seek.
 */
package com.v2.clsdk.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

import com.clplayer.videoview.CommonVideoView;
import com.pelderex.MediaPlayer.CMMFCameraPlayer;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.elk.SessionObserverReporter;
import com.v2.clsdk.util.CountdownManager;
import com.v2.clsdk.util.SoLoaderHelper;
import com.privarex.industry.business.fulllink.model.CLGPAVFluencyMessage;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * CLXPlayer:播放器基类
 */
public abstract class CLXPlayer extends CMMFCameraPlayer implements CLXPlayerInterface, CMMFMediaPlayer.OnPlayerMessageListener {

    protected static final String TAG = "CLXPlayer";

    // 播放相关
    // 初始状态, 停止播放
    public static final int STATE_STOPPED = 0;
    // 正在停止播放
    public static final int STATE_STOPPING = 1;
    // 错误
    public static final int STATE_ERROR = 2;
    // 准备中
    public static final int STATE_PREPARING = 3;
    // 准备中调用了start，等准备完成后开始播放
    public static final int STATE_PREPARING_TO_START = 4;
    // 已准备完成
    public static final int STATE_PREPARED = 5;
    // 已准备到开始
    public static final int STATE_PREPARED_TO_START = 6;
    // 缓冲开始
    public static final int STATE_BUFFERING_START = 7;
    // 缓冲结束
    public static final int STATE_BUFFERING_END = 8;
    // 开始播放
    public static final int STATE_PLAYING = 9;
    // 暂停播放
    public static final int STATE_PAUSED = 10;
    // 播放完成
    public static final int STATE_COMPLETED = 11;
    // 播放時間軸即將結束
    public static final int MESSAGE_TIMELINE_NEAR_END = 12;
    // 巡航状态
    public static final int MESSAGE_AUTOCRUISE_STATE = 13;
    // 编码不支持
    public static final int MESSAGE_VCODEC_UNSUPPORTED = 14;
    // 到达边界
    public static final int MESSAGE_REACHED_EDGE = 15;
    // 重试开始播放
    public static final int STATE_RETRY_START_PLAY = 16;
    // 重试结束播放
    public static final int STATE_RETRY_END_PLAY = 17;

    /**
     * Codes passed to onError when a call on the base player throws IllegalStateException; they
     * reach the delegate as the error code alongside STATE_ERROR.
     */
    public static final int MEDIA_ERROR_START_EXCEPTION = 300001;
    public static final int MEDIA_ERROR_STOP_EXCEPTION = 300002;
    public static final int MEDIA_ERROR_PAUSE_EXCEPTION = 300003;
    public static final int MEDIA_ERROR_SEEK_EXCEPTION = 300004;
    public static final int MEDIA_ERROR_LIMIT_EXCEPTION = 300005;

    //初始状态
    private int mCurrentPlayerState = STATE_STOPPED;

    /**
     * Cast to CommonVideoView whenever useCommonVideoView is true, so in that mode it must be a
     * CommonVideoView or be null.
     */
    protected SurfaceView mSurfaceView;
    /**
     * Attached to the CommonVideoView's SurfaceTexture in setSurfaceView before the surface is
     * handed to the player.
     */
    private SurfaceTexture.OnFrameAvailableListener frameAvailableListener;

    protected CLXPlayerDelegate mPlayerDelegate;

    protected CLXPlayerDataSource mPlayerDataSource;

    // benchmark level
    private static final int BENCHMARK_DETAIL = 2;

    /**
     * Updated only by buffer-update callbacks; stays 0 until the first one arrives.
     */
    private int mBufferingPercentage = 0;
    /**
     * Cached by setVolume, because getVolume returns this value rather than reading it back from
     * the player.
     */
    private float mVolume = 1.0f;

    static {
        // Runs once, when the class is first initialized and before any constructor, so the native
        // libraries are loaded in this order before any instance is built.
        SoLoaderHelper.loadLibrary("mv3_platform");
        SoLoaderHelper.loadLibrary("mv3_common");

        SoLoaderHelper.loadLibrary("crypto.so");
        SoLoaderHelper.loadLibrary("c++_shared");
        SoLoaderHelper.loadLibrary("protobuf");
        SoLoaderHelper.loadLibrary("ssl.so");
        SoLoaderHelper.loadLibrary("audiobuffer");
        SoLoaderHelper.loadLibrary("tcpbuffer");

        SoLoaderHelper.loadLibrary("mv3_sourceparser");
        SoLoaderHelper.loadLibrary("mv3_mpplat");
        SoLoaderHelper.loadLibrary("mv3_playerbase");
        SoLoaderHelper.loadLibrary("mv3_rtplayer");
        SoLoaderHelper.loadLibrary("mv3_playerutils");
        SoLoaderHelper.loadLibrary("OKHttpNative");
        // On API level 14 (ICE_CREAM_SANDWICH) and above this loads "mv3_jni_4.0"; below it, it
        // loads "mv3_jni".
        SoLoaderHelper.loadLibrary(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? "mv3_jni_4.0" : "mv3_jni");
    }

    private int mPlayerId = -1;
    /**
     * True selects the CommonVideoView path: hardware decoding with a Surface set before prepare.
     * False selects the software path, where the SurfaceView holder is set as display once
     * prepared.
     */
    private boolean useCommonVideoView = true;

    /**
     * Field initializers have already run after super() returns, so mDataCollectionListener exists
     * before init registers it. Any exception thrown by init is caught here and leaves the player
     * in STATE_ERROR instead of failing construction.
     */
    public CLXPlayer(Context context, SurfaceView surfaceView, boolean useCommonVideoView, SurfaceTexture.OnFrameAvailableListener listener,
                     CLXPlayerDataSource playerSource, CLXPlayerDelegate playerDelegate,
                     String url, long[] listArr, ByteBuffer buffer, int bufLen, CLXPlayerParam param) {

        super();
        mCurrentPlayerState = STATE_PREPARING;
        // mPlayerDelegate is still unassigned here, so this notification only logs and does not
        // reach the delegate.
        onPlayStateChanged(mCurrentPlayerState);
        mSurfaceView = surfaceView;
        mPlayerDelegate = playerDelegate;
        mPlayerDataSource = playerSource;
        frameAvailableListener = listener;
        this.useCommonVideoView = useCommonVideoView;
        // The buffer and its length must be stored before init, because init hands them to
        // setFEYUVBuffer only when the buffer is non-null and bufLen is non-zero.
        this.byteBuffer = buffer;
        this.bufLen = bufLen;
        // setUp is called from this constructor, so in a subclass it runs before that subclass's
        // own field initializers and cannot rely on them.
        setUp();

        try {
            init(context, playerSource, listArr, url, param);
        } catch (Exception e) {
            e.printStackTrace();
            // The delegate is notified here, with error code -1, because it was assigned before
            // init ran.
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState);
        }
    }

    /**
     * Subclass hook run once per player, before any native configuration in init.
     */
    public abstract void setUp();

    /**
     * source is the same object as mPlayerDataSource, which the constructor assigns before calling
     * this. The order matters: the listener is registered first so that the prepare callbacks
     * reach onPlayerMessage, reset runs before all config writes, the data source is set after
     * them, and prepareAsync comes last.
     */
    protected void init(Context context, CLXPlayerDataSource source, long[] listArr, String url, CLXPlayerParam param) throws IOException {

        // 设置消息监听
        setOnPlayerMessageListener(this);

        // 设置日志
        setLogLevel(source.getPlayerLogLevel());
        setConfigFile(context, source.getInitFilePath());

        // 设置测试等级
        setBenchmark(BENCHMARK_DETAIL);
        // Everything configured below this reset is applied on top of a freshly reset player.
        reset();

        if (byteBuffer != null && bufLen != 0) {
            setFEYUVBuffer(byteBuffer, bufLen, 0);
        }


        setConfig(0x0100001E, 15);

        // Each optional config key is written only when its source flag is set; otherwise the
        // player's own default stays.
        if(source.disUseReturn()){
            setConfig(0x050000F7, 1);
        }

        if ((param != null) && param.isNeedBuffer()){
            setConfig(0x050000A0, 1);
        }

        // Fish-eye mode, cruise settings and the three fish-eye display flags are applied only to
        // fish-eye sources; each flag is written as 1 or 0.
        if (mPlayerDataSource.isFishEye()) {
            setFEMode(mPlayerDataSource.getFishEyeMode());
            setFECuriseModeVelocity(mPlayerDataSource.isCruiseMode(), mPlayerDataSource.getCruiseVelocity());
            setConfig(0x0900003D, mPlayerDataSource.enableLoadingAnimation() ? 1 : 0);
            setConfig(0x0900003F, mPlayerDataSource.enableFishEyeBackgroundCloud() ? 1 : 0);
            setConfig(0x0900003E, mPlayerDataSource.enableFishEyeBackgroundStar() ? 1 : 0);
        }

        setConfig(0x0900004A, mPlayerDataSource.isLimitedEvaluation() ? 1 : 0);

        // The collection listener is registered only when collection is enabled, so
        // uploadPlayerLog and onPlayerDataCollection never run otherwise.
        if (source.enableDataCollect()) {
            setConfig(69, 1);
            setOnDataCollectionListener(mDataCollectionListener);
        }
        // 设置时间轴
        setTimelineList(listArr);
        // The log reads listArr[0], [1] and [2], so listArr needs at least three entries. A
        // shorter array throws here, and the constructor then turns that into STATE_ERROR.
        Logger.debug("CLXPlayer","CLXPlayer setTimelineList timelineArr is " + listArr[0] + ", " + listArr[1] + ", " + listArr[2]);

        // A non-zero mux handle is appended to the URL. For example, url "x" with handler 5
        // becomes "x;muxhandle=5".
        if (source.muxProxyHandler() != 0){
            url += ";muxhandle="+source.muxProxyHandler();
        }

        // Statistics are enabled before setDataSource, so they cover the whole session.
        enableStatisticInfo(true);
        // 设置数据源
        setDataSource(url, source.getHeaders());
        // 设置音频流的类型
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 设置音量
        setVolume(source.getVolumeVal());
        // true:硬解 false:软解
        setHardwareMode(useCommonVideoView);
        //选择显示方式
        if(!useCommonVideoView)
            setConfig(150994978,1);
        else
            setConfig(150994978, 0);
        setASMEOptions(0, 0, 1000, 30);

        // The source's request id is used when it is non-empty; otherwise a new one is generated.
        // The same reqId is later attached to uploaded logs and to data-collection callbacks.
        reqId = mPlayerDataSource.getReqId();
        if (TextUtils.isEmpty(reqId)) {
            reqId = ProtoLogManager.generateRequestId();
        }
        Logger.debug(TAG, String.format("getReqId, request id = %s", reqId));
        setRequestId(reqId);
        // In hardware mode the Surface must be set before prepareAsync. In software mode the
        // display is set later, in onPrepared, and only if the holder's surface is valid by then.
        if (null != mSurfaceView && useCommonVideoView) {
            Logger.warn(TAG,String.format("use hardware setSurface %s, before prepare async",mSurfaceView.getHolder()));
            setSurfaceView("beforePrepared");
        }
        // 异步准备
        prepareAsync();
    }

    /**
     * seek
     * @param offset 时间位置
     */
    public abstract void seek(int offset);

    /**
     * Returns true if the player is playing.
     * @return whether the current state is playing
     */
    @Override
    public boolean isPlaying() {
        return mCurrentPlayerState == STATE_PLAYING;
    }

    /**
     * 是否已准备完成（状态不小于STATE_PREPARED）
     */
    @Override
    public boolean isPrepared() {
        // Relies on the order of the state constants: every value from STATE_PREPARED (5) upward
        // counts as prepared. This includes PLAYING, PAUSED and COMPLETED, but not STOPPED,
        // STOPPING, ERROR or the two preparing states. New states must keep this order.
        return mCurrentPlayerState >= STATE_PREPARED;
    }

    @Override
    public void onPlayerMessage(CMMFMediaPlayer mp, int what, int arg1, int arg2) {
        // Native callback codes are mapped to handlers here; any code not listed is ignored.
        switch (what) {
            // prepared
            case 1:
                onPrepared(mp);
                break;
            // playback completion
            case 2:
                onCompletion(mp);
                break;
            // buffer update
            case 3:
                onBufferingUpdate(mp, arg1);
                break;
            // size changes
            case 5:
                onVideoSizeChanged(mp, arg1, arg2);
                break;
            // playback stopped
            case 8:
                onStopped(mp);
                break;
            // playback error
            case 100:
                onError(mp, arg1, arg2);
                break;
            // playback info
            case 200:
                onInfo(mp, arg1, arg2);
                break;
            case 1000:
                onMessage(mp, arg1, arg2);
                break;
        }
    }

    @Override
    public void seekTo(int msec) {
        if (isPrepared()) {
            // A seek resets the cached rate to 1.0, so getCurrentRate reports 1.0 after any seek
            // until setPlaybackSpeed is called again.
            currentRate = 1.0;
            try {
                super.seekTo(msec);
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_SEEK_EXCEPTION, 0);
                Logger.debug(TAG, String.format("seekTo player exception e = %s", e.getMessage()));
            }
        } else {
            Logger.debug(TAG, String.format("Player seekTo failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        }
    }

    @Override
    public void start() {
        Logger.info(TAG, String.format("start player, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        if (isPaused()){
            // Resuming from pause sets PLAYING directly and notifies the delegate.
            try {
                super.start();
                // 设置状态
                mCurrentPlayerState = STATE_PLAYING;
                onPlayStateChanged(mCurrentPlayerState);
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_START_EXCEPTION, 0);
                Logger.debug(TAG, String.format("start player exception e = %s", e.getMessage()));
            }
        } else if (mCurrentPlayerState == STATE_PREPARING) { // 正在准备中状态播放需要等准备后
            // Only the request is recorded; onPrepared sees this state and calls start once
            // preparation finishes.
            mCurrentPlayerState = STATE_PREPARING_TO_START;
        } else {
            // This branch does not change the state; STATE_PLAYING is set later, when info 900
            // (first frame shown) arrives in onInfo.
            try {
                super.start();
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_START_EXCEPTION, 0);
                Logger.debug(TAG, String.format("start player exception e = %s", e.getMessage()));
            }
        }
    }

    public boolean isPaused() {
        return mCurrentPlayerState == STATE_PAUSED;
    }

    @Override
    public void pause() {
        Logger.info(TAG, String.format("Pause player=[%s]", this));
        // Only a playing player is paused; in every other state the call just logs.
        if (isPlaying()) {
            try {
                super.pause();
                mCurrentPlayerState = STATE_PAUSED;
                onPlayStateChanged(mCurrentPlayerState);
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_PAUSE_EXCEPTION, 0);
                Logger.debug(TAG, String.format("pause player exception e = %s", e.getMessage()));
            }
        } else {
            Logger.debug(TAG, String.format("Pause Player failed, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        }
    }

    @Override
    public void stop() {
        Logger.info(TAG, String.format("stop, currentState=[%s], player=[%s]", mCurrentPlayerState, this));
        // Acts for every state above STOPPING, including ERROR. Repeated calls while stopping or
        // stopped do nothing.
        if(mCurrentPlayerState > STATE_STOPPING) {
            // The state becomes STOPPING at once, but STATE_STOPPED is set only when the native
            // stop callback reaches onStopped.
            mCurrentPlayerState = STATE_STOPPING;
            // The display is cleared before the native stop is called.
            setDisplay(null);
            try {
                super.stop();
            } catch (IllegalStateException e) {
                onError(this, MEDIA_ERROR_STOP_EXCEPTION, 0);
                Logger.debug(TAG, String.format("stop player exception e = %s", e.getMessage()));
            }
        }
    }

    @Override
    public void updateTimelineURL(String newURL) {
        Logger.debug(TAG, String.format("Update timeline url=[%s],current state=[%s], player=[%s]", newURL, mCurrentPlayerState, this));
        // Before preparation the new URL is dropped, not queued; only the log line records it.
        if(isPrepared()) {
            super.updateTimelineURL(newURL);
        }
    }

    /**
     * capture the current video frame
     * @return the bitmap of the current video frame, or null if the player is not prepared
     */
    @Override
    public Bitmap captureFrame() {
        if (!isPrepared()) {
            Logger.debug(TAG, String.format("captureFrame failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return null;
        }

        // Returns null when not prepared instead of calling the base player.
        return super.captureFrame(true);
    }

    @Override
    public void enableStatisticInfo(boolean enable) {
        // init calls this with true before setDataSource; the flag is written as 1 or 0.
        super.setConfig(0x050000F6, (enable ? 1 : 0));
    }

    /**
     * the current playback speed
     * @return current rate
     */
    public double getCurrentRate() {
        // Holds the last rate accepted while prepared, or 1.0 initially and after each seek.
        return currentRate;
    }

    public int getCLXPlayerStatus() {
        return mCurrentPlayerState;
    }

    /**
     * Get the aspect ratio of the video
     * @param ar receives width and height parts of the ratio
     */
    @Override
    public void getAspectRatio(int[] ar) {
        // ar needs at least two slots; 16:9 is written first and is kept for any unknown code.
        ar[0] = 16;
        ar[1] = 9;

        // The base player's code is mapped as follows: 1 gives 4:3, 2 gives 16:9, 3 gives 100:221,
        // and anything else gives 16:9.
        int r = super.getAspectRatio();
        switch (r) {
            case 1:
                ar[0] = 4;
                ar[1] = 3;
                break;
            case 2:
                ar[0] = 16;
                ar[1] = 9;
                break;

            case 3:
                ar[0] = 100;
                ar[1] = 221;
                break;
            default:
                ar[0] = 16;
                ar[1] = 9;
                break;
        }
    }

    /**
     * Get the audio output pointer
     * @return value
     */
    @Override
    public long getAudioOutputPointer() {
        // Returns 0 when not prepared, and also when reading the config throws, since the
        // exception is swallowed and pointer keeps its initial 0.
        if (isPrepared()) {
            long pointer = 0;
            try {
                long[] out = new long[1];
                super.getConfigLong(0x00800010, out);
                pointer =  out[0];
            } catch (Exception e) { }
            return pointer;
        } else {
            Logger.debug(TAG, String.format("getAudioOutputPointer failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
            return 0;
        }
    }

    /**
     * Get the buffering percentage
     * @return Percentage
     */
    @Override
    public int getBufferPercentage() {
        // The cached value from the last buffer-update callback, not a live query.
        return mBufferingPercentage;
    }

    /**
     * Get the current time of the playback timestamp
     * @return CurrentPosition
     */
    @Override
    public int getCurrentPosition() {
        if (isPrepared()) {
            return super.getCurrentPosition();
        }
        return 0;
    }

    /**
     * 获取当前视频缩放比例
     * @return 放大比率(百分比)
     */
    @Override
    public int getDisplayZoom() {
        if(isPrepared()){
            // The hardware path reports the view's scale times 100, e.g. a ratio of 1.5 gives 150;
            // it reports 100 when there is no view. The software path reads the same config key
            // that setScaleRation writes.
            if(useCommonVideoView ){
                if(null != mSurfaceView){
                    return (int)(((CommonVideoView) mSurfaceView).GetScaleRatio()*100.0f);
                }
                return 100;
            }else{
                int[] GPIntValue = new int[1];
                getConfig(150995017,GPIntValue);
                return GPIntValue[0];
            }
        }
        Logger.debug(TAG, String.format("getDisplayZoom failed, player is not prepared, state = [%s]", mCurrentPlayerState));
        return 0;
    }

    /**
     * 获取下载码流
     *
     * @return
     */
    @Override
    public int getDownloadBitrate() {
        if (isPrepared()) {
            int[] GPIntValue = new int[1];
            // Reads the int config into a one-element array; 0 is returned when not prepared.
            super.getConfig(0x80000014, GPIntValue);
            return GPIntValue[0];
        }
        Logger.debug(TAG, String.format("getDownloadBitrate failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
        return 0;
    }

    /**
     * 获取时长
     *
     * @return
     */
    @Override
    public int getDuration() {
        if (isPrepared()) {
            // 获得时间长度
            return super.getDuration();
        }

        return 0;
    }

    /**
     * 获取播放帧率
     *
     * @return
     */
    @Override
    public int getPlayFPS() {
        if (isPrepared()) {
            int[] GPIntValue = new int[1];
            super.getConfig(0x80000015, GPIntValue);
            return GPIntValue[0];
        }
        Logger.debug(TAG, String.format("getPlayFPS failed, player is not prepared, state=[%s], player=[%s]", mCurrentPlayerState, this));
        return 0;
    }

    @Override
    public int getPlayStatus() {
        return mCurrentPlayerState;
    }

    /**
     * Get the height of the decoded screen. Notice: if the player is not prepared, it will return 0.
     * @return video height
     */
    @Override
    public int getVideoHeight() {
        if (isPrepared()) {
            return super.getVideoHeight();
        }
        return 0;
    }

    /**
     * Get the width of the decoded screen. Notice: if the player is not prepared, it returns 0.
     * @return VideoWidth
     */
    @Override
    public int getVideoWidth() {
        if (isPrepared()) {
            return super.getVideoWidth();
        }
        return 0;
    }

    /**
     * set the volume of the player
     * @param volume volume
     */
    @Override
    public void setVolume(float volume) {
        // The same volume is applied to both channels, and then the value is cached for getVolume.
        super.setVolume(volume, volume);
        mVolume = volume;
    }

    /**
     * Get the current volume
     * @return The volume of the current player set through setVolume
     */
    @Override
    public float getVolume() {
        return mVolume;
    }


    @Override
    public boolean setExternalData(byte[] data, int length) {
        if(isPrepared()) {
            return super.setExternalData(data, length);
        }
        return false;
    }

    @Override
    public void setFishEyeCruiseStatus(boolean enable, float velocity) {
        // Unlike most setters, the two fish-eye setters are forwarded without an isPrepared check.
        setFECuriseModeVelocity(enable, velocity);
    }

    @Override
    public void setFishEyeMode(int mode) {
        setFEMode(mode);
    }

    @Override
    public void setMP4MuxHandle(long handle) {
        // Before preparation the handle is silently ignored.
        if(isPrepared()) {
            super.setMP4MuxHandle(handle);
        }
    }

    /**
     * set option MaxScale
     * @param scale
     */
    @Override
    public boolean setMaxScale(float scale) {
        if (isPrepared()) {
            // The software path stores scale times 100 in a config key, e.g. 2.0 becomes 200. The
            // hardware path asks the view; it returns false when there is no view or the player is
            // not prepared.
            if(!useCommonVideoView){
                return setConfig(150995020, (int)(scale * 100.0f));
            }else{
                if (null != mSurfaceView) {
                    return ((CommonVideoView) mSurfaceView).SetMaxScale(scale);
                }
            }
        } else {
            Logger.debug(TAG, String.format("setMaxScale failed, player is not prepared, state = [%s]", mCurrentPlayerState));
        }
        return false;
    }

    /**
     * 播放器回调中OnPlayerMessage
     * @param listener
     */
    @Override
    public void setOnPlayerMessageListener(CMMFMediaPlayer.OnPlayerMessageListener listener) {

        super.setOnPlayerMessageListener(listener);
    }

    private double currentRate = 1.0;

    /**
     * set the playback speed
     */
    @Override
    public boolean setPlaybackSpeed(double rate) {
        Logger.info(TAG, String.format("setPlayBackSpeed, rate=[%s], player=[%s]", rate, this));
        if (isPrepared()) {
            // The rate is cached before the base call and is kept even if that call returns false.
            currentRate = rate;
            return super.setPlaybackSpeed(rate);
        }

        Logger.debug(TAG, String.format("setPlayBackSpeed failed, player is not prepared, current state=[%s], player=[%s]", mCurrentPlayerState, this));
        return false;
    }

    public void setPlayerDelegate(CLXPlayerDelegate delegate) {
        mPlayerDelegate = delegate;
    }

    /**
     * 设置视频缩放比
     * @param fRatio float 图片的放大比率
     */
    @Override
    public void setScaleRation(float fRatio) {
        // Mirrors getDisplayZoom: the hardware path sets the view's ratio directly, and the
        // software path writes ratio times 100 (1.5 becomes 150) to the config key that
        // getDisplayZoom reads.
        if (isPrepared()) {
            if(useCommonVideoView){
                if(null != mSurfaceView){
                    ((CommonVideoView) mSurfaceView).SetScaleRatio(fRatio);
                }
            }else{
                setConfig(150995017, (int)(fRatio * 100.0f));
            }
        } else {
            Logger.debug(TAG, String.format("setScaleRation failed, player is not prepared, state = [%s]", mCurrentPlayerState));
        }
    }

    // 监听器回调
    // 缓冲更新
    private void onBufferingUpdate(CMMFMediaPlayer mp, int percent) {
        // Only cached and logged; buffering progress is not forwarded to the delegate.
        mBufferingPercentage = percent;
        Logger.debug(TAG, String.format("onBufferingUpdate, percent=[%s], player=[%s]", percent, this));
    }

    /**
     * A completed player still counts as prepared, because STATE_COMPLETED is above
     * STATE_PREPARED.
     */
    private void onCompletion(CMMFMediaPlayer mp) {
        Logger.debug(TAG, String.format("onCompletion, player=[%s]", this));
        // 设置状态
        mCurrentPlayerState = STATE_COMPLETED;
        onPlayStateChanged(mCurrentPlayerState);
    }

    // 错误, 转为错误状态
    private void onError(CMMFMediaPlayer mp, int errorCode, int arg2) {
        // Used for native errors (callback code 100) and for local IllegalStateExceptions. Either
        // way the state becomes ERROR and the code is passed to the delegate.
        Logger.debug(TAG, String.format("onError, error code=[%s], player=[%s]", errorCode, this));
        // 设置状态
        mCurrentPlayerState = STATE_ERROR;
        onPlayStateChanged(mCurrentPlayerState, errorCode);
    }

    // 播放信息回调
    private void onInfo(CMMFMediaPlayer mp, int infoCode, int arg2) {
        Logger.debug(TAG, String.format("onInfo, info=[%s], player=[%s]", infoCode, this));
        // Codes 701 and 702 are only forwarded as buffering start and end. mCurrentPlayerState is
        // not changed, so isPlaying stays as it was while buffering.
        if (701 == infoCode) {
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (702 == infoCode) {
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (900 == infoCode) { // 首帧显示
            // The first displayed frame is the only place where playback started via start()
            // (rather than resumed from pause) becomes STATE_PLAYING.
            mCurrentPlayerState = STATE_PLAYING;
            onPlayStateChanged(mCurrentPlayerState);
        } else {
            Logger.debug(TAG, String.format("onInfo, info is undefined=[%s], player=[%s]", infoCode, this));
        }
    }

    private void onMessage(CMMFMediaPlayer mp, int arg1, int arg2) {
        Logger.debug(TAG, String.format("onMessage, messageInfo=[%s], extra=[%s], player=[%s]", arg1, arg2, this));

        // The checks run in order, and the ones on arg1 come first, so a message that matches an
        // arg1 code is handled that way even if arg2 also matches. The three error codes set
        // STATE_ERROR and pass arg1 as the error code.
        if (arg1 == 0x00003261) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState,arg1);
        }  else if (arg1 == 0x00003262) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState,arg1);
        }  else if (arg1 == 0xFFFFFFE3) {
            mCurrentPlayerState = STATE_ERROR;
            onPlayStateChanged(mCurrentPlayerState,arg1);
        } else if (arg1 == 0x0000800C) { // buffer start
            onPlayStateChanged(STATE_BUFFERING_START);
        } else if (arg1 == 0x0000800D) { // end
            onPlayStateChanged(STATE_BUFFERING_END);
        } else if (arg1 == 0x00008019) {
            onPlayMessage(MESSAGE_TIMELINE_NEAR_END, -1);
        } else if (arg2 == 0x0500006D) {
            onPlayMessage(MESSAGE_AUTOCRUISE_STATE, arg1);
        } else if (arg2 == 0x00000103 && (arg1 == 0x0000801A ||
                        arg1 == 0x00008003 || arg1 == 0x0000500B)) {
            // Reported with extra -1 only when arg2 matches and arg1 is one of the three listed
            // codes.
            onPlayMessage(MESSAGE_VCODEC_UNSUPPORTED, -1);
        } else if (arg2 == 0x0500006E){
            onPlayMessage(MESSAGE_REACHED_EDGE, arg1);
        }
    }

    /**
     * Completes a stop: the state becomes STOPPED and the delegate is notified before the
     * reporting player is released.
     */
    private void onStopped(CMMFMediaPlayer mp) {
        Logger.debug(TAG, String.format("onStopped, player=[%s]", this));
        // 设置状态
        mCurrentPlayerState = STATE_STOPPED;
        onPlayStateChanged(mCurrentPlayerState);
        if (null != mp) {
            mp.release();
        }
    }

    // 定时器结束
    private void onTimerEnd(String deviceId, String extraInfo) {
        // Builds the report: the received data size as text, the span passed in, and the device
        // id.
        HashMap<String, String> item = new HashMap<>();
        item.put("size", String.valueOf(getReceivedDataSize()));
        item.put("span", extraInfo);
        item.put("deviceid", deviceId);

        // Sent to the session reporter under the key "SessionObserver".
        SessionObserverReporter.getInstance().report("SessionObserver", item);
    }

    /**
     * -1 is the error code used for every change that is not an error.
     */
    private void onPlayStateChanged(int state) {
        onPlayStateChanged(state, -1);
    }

    private void onPlayStateChanged(int state, int errorCode) {
        Logger.debug(TAG, String.format("onPlayStateChanged, state=[%s], code=[%s], player=[%s]", state, errorCode, this));

        // 启动计时器
        if(CountdownManager.getInstance().getEnabled()) {
            // A countdown is started only when the manager is enabled, the new state is PLAYING
            // and the source has a non-empty device id. When it ends, onTimerEnd reports with
            // TIMER_LIMIT as the span.
            if(state == STATE_PLAYING
                    && !TextUtils.isEmpty(mPlayerDataSource.getDeviceId())) {
                CountdownManager.getInstance().startTimer(mPlayerDataSource.getDeviceId()
                        , new CountdownManager.TimerEndListener() {

                    @Override
                    public void timerEnd(String deviceId) {
                        onTimerEnd(deviceId, String.valueOf(CountdownManager.TIMER_LIMIT));
                    }
                });
            }
        }

        // The delegate is told after the timer check; with no delegate the change is only logged.
        if (null != mPlayerDelegate) {
            mPlayerDelegate.onPlayStateChanged(state, errorCode);
        }
    }

    private void onPrepared(CMMFMediaPlayer mp) {
        Logger.debug(TAG, String.format("onPrepared, player=[%s]", this));

        // A start request made while preparing becomes PREPARED_TO_START; otherwise the state is
        // PREPARED.
        if(mCurrentPlayerState == STATE_PREPARING_TO_START) {
            mCurrentPlayerState = STATE_PREPARED_TO_START;
        } else {
            mCurrentPlayerState = STATE_PREPARED;
        }

        onPlayStateChanged(mCurrentPlayerState);
        // Software mode sets the display here only when the surface is already valid.
        if (mSurfaceView != null) {
            if((mSurfaceView.getHolder().getSurface().isValid())&&(useCommonVideoView == false)){//software setSurface early waiting for preparing
                Logger.warn(TAG,String.format("use software setSurface %s, when prepared",mSurfaceView.getHolder()));
                setDisplay(mSurfaceView.getHolder());
            }
        }

        // The state is already prepared at this point, so start() skips its preparing branch and
        // calls the base start directly.
        if (mCurrentPlayerState == STATE_PREPARED_TO_START) {
            start();
        }
    }

    private void onVideoSizeChanged(CMMFMediaPlayer mp, int width, int height) {
        Logger.debug(TAG, String.format("onVideoSizeChanged, width=[%s], height=[%s], player=[%s]", width, height, this));
        // The hardware-mode view is resized only for non-zero sizes, but the delegate below is
        // told every size, zeros included.
        if (width != 0 && height != 0 && useCommonVideoView ) {
            if (mSurfaceView != null)
                ((CommonVideoView) mSurfaceView).setVideoWidthHeight(width, height);
        }

        if (null != mPlayerDelegate) {
            mPlayerDelegate.onPlayerVideoSize(this, width, height);
        } else {
            Logger.debug(TAG, "onVideoSizeChanged, but mPlayerController is null");
        }
    }

    private void onPlayMessage(int messageCode, int messageExtra) {
        Logger.debug(TAG, String.format("onPlayMessage, code=[%s], extra=[%s], player=[%s]", messageCode, messageExtra, this));
        if (mPlayerDelegate != null) {
            mPlayerDelegate.onPlayMessage(messageCode, messageExtra);
        }
    }

    /**
     * Precondition: mSurfaceView is a non-null CommonVideoView whose SurfaceTexture exists. The
     * event string only labels the log line.
     */
    private void setSurfaceView(String event){

        SurfaceTexture st = ((CommonVideoView) mSurfaceView).getSurfaceTexture();
        st.setOnFrameAvailableListener(frameAvailableListener);
        // A new Surface wraps the view's SurfaceTexture; frames the player renders into it trigger
        // frameAvailableListener.
        Surface surface = new Surface(st);
        Logger.info(TAG,String.format("setCommonVideoView on:%s,surface:%s",event,surface));
        setSurface(surface);
    }

    /**
     * 外部传入byteBuffer
     */
    private ByteBuffer byteBuffer;
    private int bufLen;

    /**
     * Set in init and shared by data-collection callbacks and uploadPlayerLog, which both tag
     * their output with it.
     */
    private String reqId;

    /**
     * Registered in init only when the source enables data collection.
     */
    private CMMFMediaPlayer.OnPlayerDataCollectionListener mDataCollectionListener = new CMMFMediaPlayer.OnPlayerDataCollectionListener() {
        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer mediaPlayer, String strName, String strValue) {
            // Each collected value is uploaded first and then forwarded to the delegate with
            // reqId; strName is not used.
            uploadPlayerLog(strValue);

            // With no delegate the value is still uploaded.
            if (null != mPlayerDelegate) {
                mPlayerDelegate.onPlayerDataCollection(mediaPlayer, reqId, strValue);
            }
        }
    };

    /**
     * Builds one event message per collected value and sends it with the application context and
     * the current reqId.
     */
    private void uploadPlayerLog(String val) {
        Logger.info(TAG, String.format("uploadPlayerLog, reqId = %s, data = %s,", reqId, val));
        // The message object is obtained by event id "70004" as a CLGPAVFluencyMessage, then given
        // type 100 and the collected value as text.
        CLGPAVFluencyMessage msg = CLGPManager.getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
        msg.setType(100);
        msg.setMsg(val);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70004", msg, reqId);
    }
}
