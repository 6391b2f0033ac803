/*
 * Callback contract that a player queries for device, stream and playback settings. It supplies
 * the live channel, player type, play URLs, retry counts, request headers, logging and fisheye
 * options, and stream start and stop hooks. Several members answer asynchronously through
 * CLXPlayerGetPlayUrl or CLXPlayerGetLimit instead of returning a value.
 */
package com.v2.clsdk.player;

import com.v2.clsdk.common.callback.GbIpcStopCallback;

import java.util.Map;

/**
 * Data source.
 * <p> we can get the device information, network related and user info.
 */
public interface CLXPlayerDataSource {

    /**
     * get channel info
     *
     * @return channel
     */
    int getLiveChannel();

    long getPlayerLiveTime(long startTime);

    CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int channel);

    CLXPlayerControllerInterface.PLAYER_TYPE getPlayerType(long startTime, int channel, CLXPlayerParam clxPlayerParam);

    boolean isGBDevice();

    boolean isVISDevice();

    boolean enableRetry();

    boolean disUseReturn();

    /**
     * Called by CLXPlayerHttp.onMessage with elements 1 and 2 of the array from getNextTimeList as
     * start and end. A null or empty result leaves the current timeline unchanged.
     */
    String getNextPlayUrl(long timeStart, long timeEnd);

    /**
     * CLXPlayerHttp only uses a result with at least three elements; null or a shorter array makes
     * it skip the segment switch.
     */
    long[] getNextTimeList();

    Map<String, String> getHeaders();

    /**
     * Delivers its result through callback.getPlayUrl instead of a return value; the second
     * overload also takes a CLXPlayerParam.
     */
    void getPlayUrl(String streamName, long startTime, long endTime, CLXPlayerControllerInterface.PLAYBACK_TYPE type, CLXPlayerGetPlayUrl callback);

    void getPlayUrl(String timeLineStr, long startTime, long endTime, CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType, CLXPlayerParam param, CLXPlayerGetPlayUrl callback);

    String getDeviceId();

    void getDevicePlayLimit(CLXPlayerGetLimit callback);

    /**
     * get retry info
     */
    int getRetryTime();

    String getReqId();

    int retry();

    String getInitFilePath();

    int getPlayerLogLevel();

    boolean enableDataCollect();

    //for VR

    /**
     * Set FishEye Mode
     */
    void setFishEyeMode(int mode);

    int getFishEyeMode();

    float getVolumeVal();

    /**
     * The fisheye mode codes run from 0 to 10; as interface fields they are implicitly public
     * static final.
     */
    int FE_MODE_NONE = 0;

    int FE_MODE_HALFSPHERE = 1;//半球
    int FE_MODE_RECTILINEAR = 2;// 矫正

    int FE_MODE_4RECTILINEAR = 3;//四矫正
    int FE_MODE_MULTIVIEWMAP = 4;//多target

    int FE_MODE_BUCKET = 5;

    int FE_MODE_BOWL = 6;

    int FE_MODE_WALLTRIVIEW = 7;

    int FE_MODE_WALLTWOVIEW = 8;

    int FE_MODE_WALLROUND = 9;

    int FE_MODE_WALLROUND_180 = 10;

    boolean isLimitedEvaluation();

    boolean isHardwareMode();

    boolean enableFishEyeBackgroundStar();

    boolean enableFishEyeBackgroundCloud();
    boolean isFishEye();

    void closeStream();

    Boolean gbMediaControl(String status, String offset);

    void setGbIPCStop(GbIpcStopCallback gbIpcStopCallback);

    boolean enableLoadingAnimation();

    void startStream(long startTime, String endTime, int channel);

    void startStream(long startTime, long endTime, int channel);

    boolean isCruiseMode();

    float getCruiseVelocity();

    long muxProxyHandler();
}
