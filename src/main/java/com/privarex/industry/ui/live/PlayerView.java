package com.privarex.industry.ui.live;

import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.view.live.LayoutForTouch;
import com.v2.clsdk.model.EventInfo;

import device.message.PtzCommand;

import java.util.List;

/**
 * Contract between the live screen and its player view; the screen drives playback, layout and
 * recording through these calls.
 */
public interface PlayerView {
    void pausePlayer();

    void stopPlayer();

    void resetPlayer();

    void startPlayer();

    void setDirectionalControl(boolean isShowDirection);

    void setCameraList(List<BannerItem> cameraInfoList);

    void setZoomPosition(int x, int y);

    void setTouchListener(LayoutForTouch.TouchListener listener);

    boolean handleTouchUp(float x, float y);

    boolean handleTouchMove(float x, float y);

    void setGestureListener(LiveContracts.LiveConfig liveConfig);

    void setRecordingState(boolean isRecording);

    void setPlayerCallback(FirmwareUpdater.UpdateStatus status);

    void setToolbarVisible(boolean visble, boolean immediately);

    void setSoundMute(boolean mute);

    void setAudioOutput(boolean enabled);

    void dismissPlayback();

    void setTimelineVisible(boolean visible);

    void setTalkEnabled(boolean enabled);

    /**
     * Each entry of the array gives the position of one window in the split layout.
     */
    void setWindowOrder(int[] windowOrder);

    void showPlaybackBar();

    void hidePlaybackBar();

    void setStreamMode(int mode);

    void setStreamState(boolean isSwitching, int streamType);

    void onSnapshotResult(SnapshotManager.SnapshotResult result);

    void setWindowCount(int windowCount);

    void setWindowSize(int windowSize, int position);

    void hideUi();

    void setPtzVisible(boolean ptzVisible);

    void setPtzEnabled(boolean enabled);

    void setLandscape(boolean landscape);

    void setDebugVisible(boolean visible);

    int getFishEyeMode();

    void showSnapshot();

    void setMuted(boolean mute);

    void setPreviewMode(int previewMode);

    void setSplitLayout(int[] splitLayout);

    void setSwitchMode(boolean enabled);

    void setPreviewEnabled(boolean enabled);

    void setScreenCast(com.yanbo.lib_screen.entity.RemoteItem castDevice);

    void setEventVisible(boolean visible);

    void setFullScreen(boolean fullScreen);

    void releaseResources();

    void setFullScreenMode(boolean fullScreen);

    void setSelectedWindow(int windowIndex);

    long getCurrentTime();

    void onPlaybackEnd();

    void showAll();

    void hideAll();

    void seekToTime(long time);

    void onPlaybackStart();

    boolean isRecording();

    void setSnapshotEnabled(boolean enabled);

    void setRecording(boolean recording);

    void closeChannel();

    void resumeLive();

    void showLoading();

    void finishPlayback();

    void refreshView();

    /**
     * Like seekToTime, with a flag to apply the seek at once.
     */
    void seekWithFlag(long time, boolean immediately);

    void setAudioPair(boolean hasAudio, boolean hasVideo);

    void stopLive();

    /**
     * Queries events in the given time range, filtered by the listed types; requestId is passed
     * with the query.
     */
    void queryEventList(long startTime, long endTime, boolean isArchive, boolean isBase64, List<EventInfo.EventType> eventTypes, String requestId);

    void startLive();

    void restoreView();

    boolean isPlaying();

    void setLocked(boolean lock);

    void setMicEnabled(boolean enabled);

    void setWindowVisible(int windowIndex, boolean visible);

    /**
     * Returns the record covering the given begin and end times.
     */
    TimelineRecord queryPlaybackRecord(long beginTime, long endTime);

    void setSoundEnabled(boolean isClearList);

    void setQualityLevel(int level);

    void setZoomLevel(float level);

    void toggleRecord();

    TimelineRecord queryEvent(long beginTime, String type);

    void close();

    void clearPlayback();

    void setMirror(boolean bShow);

    void setClipMode(boolean isClip);

    void setCloudEnabled(boolean bShow);

    void setFishEyeMode(int counts);

    void setDeviceName(String title);

    void setRecordPath(String bps);

    /**
     * Events the player view reports back to its owner. The boolean and String methods are queries
     * the view makes about the owner's current state.
     */
    interface PlayerCallback {

        void onLoginCheck();

        void onLeavePlayback();

        void onCancelShare();

        void onStreamChanged(int privarexErrorType);

        void onReconnect();

        void onBack();

        void onSpeedChanged(int speed);

        void onSeekFinished(long startMillisec);

        void onWakeUp();

        void onMuteChanged(boolean mute);

        void onStatusRefresh();

        void onPtzReset();

        void onFullscreen();

        void onZoomOut();

        void onTimeRangeSelected(long startTime, long endTime, String type);

        void onQualityChanged(int selection);

        void onContinueWatching();

        void onTouchEnd();

        void onBackPressed();

        void onDirectionChanged(int direction);

        void onPtzCommand(PtzCommand command);

        /**
         * Tells the view whether it is showing live video rather than playback.
         */
        boolean isLiveMode();

        void onHomePressed();

        void onPlaybackRangeChanged(long startMillisec, long endMillisec);

        void onLoadingStart();

        void onSwitchToLive();

        void onSettingsOpen();

        void onTimeChanged(long startMillisec);

        void onSettingsClicked();

        void onOpenSettings();

        boolean isTalking();

        void onBrightnessChanged(int windowPosition);

        void onRecordStart();

        void onRecordToggle();

        void onTurnOn(boolean turnOn);

        void onDeviceSwitch();

        void onSeekTo(long startMillisec);

        void onAdClick(BannerItem item, int nextPosition);

        boolean isPlaybackActive();

        void onSettingsClose();

        void onStartTalk();

        void onVoiceClick();

        void onPlayClicked();

        void onGuideFinished();

        void onRecordSelected(TimelineRecord timelineRecord, long currentMillisSec);

        void onTimeRangeChanged(long startTime, long endTime);

        void onWindowChanged(int windowCount);

        boolean isPtzActive();

        void onScreenshot();

        void onCruiseChanged(boolean selected);

        void onSwitchMode();

        void onPtzPanelClick();

        void onLayoutChanged();

        void onFullscreenToggle(boolean fullScreen);

        void onPtzStop();

        void onSnapshot();

        void onVisibilityChanged(boolean isShow);

        String getCurrentDeviceId();

        void onMarqueeClick(BannerItem item, int position);

        void onBitrateMultiClick();

        void onCreateEvent();

        void onUnused();
    }

    /**
     * Start time is named in seconds here, unlike the millisecond-named times in PlayerCallback.
     */
    TimelineItem getRecordInfo(String type, long startTimeSecond);
}
