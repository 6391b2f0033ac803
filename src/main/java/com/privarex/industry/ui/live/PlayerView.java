/*
 * Declares the contract between a player screen and whatever drives it, with no behaviour of its
 * own. The outer methods are calls into the view; most return void, and a few hit tests and
 * queries return values. The nested PlayerCallback runs the other way, carrying user actions out
 * of the view. It also has query methods the view can ask before acting. getRecordInfo, declared
 * last, belongs to the outer interface.
 */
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

public interface PlayerView {
    void showForceUpgrade();

    void showUpdateSuccess();

    void seekToCameraTime();

    void showUpdateFailed();

    void setDirectionalControl(boolean isShowDirection);

    void setCameraList(List<BannerItem> cameraInfoList);

    void updateBattery(int status, int percent);

    void setTouchListener(LayoutForTouch.TouchListener listener);

    /**
     * Two hit tests take the same float coordinates; only their answers distinguish the video
     * space from the wider player area.
     */
    boolean isTouchVideoSpace(float x, float y);

    boolean isTouchPlayerArea(float x, float y);

    void initWithConfig(LiveContracts.LiveConfig liveConfig);

    void setRecordingState(boolean isRecording);

    /**
     * Upgrade state arrives as the updater's own status type, while showUpgradeProgress takes a
     * plain int.
     */
    void updateUpgradeStatus(FirmwareUpdater.UpdateStatus cameraStatus);

    void setToolbarVisible(boolean visble, boolean immediately);

    void setSoundMute(boolean mute);

    void setControlsVisible(boolean bShow);

    void dismissPlayback();

    void setTalkEnabled(boolean enable);

    void setCruiseSelected(boolean isCruise);

    void setWindowOrder(int[] windowOrder);

    void showSleepStatus();

    void hidePlaybackBar();

    void setStreamMode(int mode);

    void showDownloadProgress(boolean isShow, int progress);

    void onSnapshotResult(SnapshotManager.SnapshotResult result);

    void updateWifiSignal(int strength);

    void setWindowSize(int windowSize, int position);

    void refreshPlayPosition();

    void onPlaySuccess(boolean isLive);

    void setTalking(boolean isTalking);

    void setContinueWatchingVisible(boolean bShow);

    void setDefenceSelected(boolean defence);

    /**
     * Returns the mode as a plain int, the same type onFishEyeModeChanged later passes back.
     */
    int getFishEyeMode();

    void showSnapshot();

    void setCastConnected(boolean isConnected);

    void showUpgradeProgress(int progress);

    void setVideoAspectSize(int[] newAspectSize);

    void setSwitchMode(boolean enabled);

    void refreshPauseState(boolean isResetState);

    /**
     * The cast device type is written out by its full name because it is not imported.
     */
    void setScreenCast(com.yanbo.lib_screen.entity.RemoteItem castDevice);

    void setMuteSelected(boolean isMute);

    void setLiveState(boolean bLive);

    void dismissPopups();

    void setCaptureControlsEnabled(boolean enable);

    void showWatcherCount(int count);

    long getCurrentTime();

    void removeTouchCallback();

    void seekToRecordStart();

    void refreshDeviceList();

    void updateTalkVolume(long decibel);

    void onPlaybackStart();

    boolean isPopupShowing();

    void setSnapshotEnabled(boolean enabled);

    void showTurnedOff(boolean bShow);

    void showNoNetworkStatus();

    void resumeLive();

    void resendFullscreenState();

    void updateTimelineTimeZone();

    void showLoadingStatus();

    /**
     * Moves the timeline slider to the given time; isLive is not used.
     */
    void updateSliderTimestamp(long timestamp, boolean isLive);

    void showFisheyeGuide(boolean normalHasShow, boolean modeHasShown);

    void showPowerSavingStatus();

    /**
     * One call carries the interval, position, live and playing flags, event icons and bitrate
     * text together.
     */
    void updatePlayProgress(long interval, long playLocation, boolean bLive, boolean isPlaying, List<EventInfo.EventType> icons, String bps);

    void showOfflineStatus();

    void showCardGuide();

    boolean isPlayControlVisible();

    void showPlayingStatus(boolean isLive);

    void setMicEnabled(boolean enabled);

    void setPlaybackSpeedIndex(int index, boolean isRendering);

    /**
     * Returns the record covering a begin-to-end range; seekToEvent also returns a TimelineRecord,
     * found from a time and an event id.
     */
    TimelineRecord queryPlaybackRecord(long beginTime, long endTime);

    void stopCast(boolean isClearList);

    void refreshStreamModeButtons(int mode);

    void setZoomLevel(float level);

    void onIotOperationSuccess();

    TimelineRecord seekToEvent(long time, String eventId);

    void close();

    void redrawTimeline();

    void setMirror(boolean bShow);

    void setClipMode(boolean isClip);

    void setControlPanelVisible(boolean bShow);

    void showMissedEventCount(int counts);

    void setDeviceName(String title);

    void setBitrateText(String bps);

    /**
     * As a member of an interface it is implicitly public and static, so implementers need no
     * PlayerView instance. Its methods are event notifications, except the five that return a
     * value: isLiveMode, isTalking, isPtzActive, isPlaybackActive and getCurrentDeviceId.
     */
    interface PlayerCallback {

        void onLoginCheck();

        void onLeavePlayback();

        void onCancelShare();

        void onPlaybackModeChanged(int mode);

        void onReconnect();

        void onBack();

        void onSpeedChanged(int speed);

        void onSeekFinished(long startMillisec);

        void onWakeUp();

        void onFullscreenState(boolean fullscreen);

        void onRetryUpgrade();

        void onPtzReset();

        void onFullscreen();

        void onHdToggle();

        void onTimeRangeSelected(long startTime, long endTime, String type);

        void onLightLevelChanged(int lightLevel);

        void onContinueWatching();

        void onTouchEnd();

        void onBackPressed();

        void onDirectionChanged(int direction);

        void onPtzCommand(PtzCommand command);

        boolean isLiveMode();

        void onResumePlayClick();

        void onPlaybackRangeChanged(long startMillisec, long endMillisec);

        void onAddFavorites();

        void onSwitchToLive();

        void onSettingsOpen();

        void onTimeChanged(long startMillisec);

        void onSettingsClicked();

        void onOpenSettings();

        boolean isTalking();

        void onBrightnessChanged(int brightness);

        void onRecordStart();

        void onRecordToggle();

        void onTurnOn(boolean turnOn);

        void onCastScreenRequest();

        void onSeekTo(long startMillisec);

        void onAdClick(BannerItem item, int nextPosition);

        boolean isPlaybackActive();

        void onReplayEvent();

        void onStartTalk();

        void onVoiceClick();

        void onPlayClicked();

        void onGuideFinished();

        /**
         * Receives the record the user picked together with the playback position, named in
         * milliseconds, inside it.
         */
        void onRecordSelected(TimelineRecord timelineRecord, long currentMillisSec);

        void onTimeRangeChanged(long startTime, long endTime);

        void onFishEyeModeChanged(int fishEyeMode);

        boolean isPtzActive();

        void onScreenshot();

        void onCruiseChanged(boolean selected);

        void onStopTalkAndRecord();

        void onPtzPanelClick();

        void onStopTalk();

        void onFullscreenToggle(boolean fullScreen);

        void onPtzStop();

        void onSnapshot();

        void onScrollToEnd(boolean isShow);

        String getCurrentDeviceId();

        void onMarqueeClick(BannerItem item, int position);

        void onBitrateMultiClick();

        void onCreateEvent();

        void onUnused();
    }

    /**
     * Although it sits after the nested interface, this method belongs to PlayerView, so every
     * implementer must provide it. Its start time is named in seconds, unlike the
     * millisecond-named times in PlayerCallback.
     */
    TimelineItem getRecordInfo(String type, long startTimeSecond);
}
