/*
 * Declares the contracts the live page is split into: camera status queries, a view controller
 * that extends them with playback, talk, recording, PTZ, firmware and timeline operations, a
 * screen controller for page actions and player events, a read-only configuration set for laying
 * out player controls, and the callbacks a page implements to receive UI updates. LiveContracts
 * has no fields or methods of its own, only these nested types. CameraLiveAdapter implements
 * CameraStatus, and any LiveViewController implementation must also supply every CameraStatus
 * method through inheritance.
 */
package com.privarex.industry.ui.live;

import android.content.Context;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.business.manager.sdkmanager.bean.GetCastScreenUrlResult;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.ui.live.timeline.BannerLoader;
import com.privarex.industry.ui.live.timeline.BannerSchedule;
import com.privarex.industry.ui.multi.PtzController;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clsdk.media.Mp4RecordProxy;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.player.CLXPlayerController;

import app.callback.ResponseCallback;
import app.relay.PtzCommandType;
import relay.client.protocol.RelayDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播页面相关接口契约定义。
 * <p>
 * 包含内部回调接口与直播页面的多种接口：
 * <ul>
 *   <li>{@link CameraStatus} — 摄像机状态查询</li>
 *   <li>{@link LiveViewController} — 实时视图控制器</li>
 *   <li>{@link LiveScreenController} — 直播屏幕控制器</li>
 *   <li>{@link PlaybackController} — 直播视图</li>
 * </ul>
 */
public class LiveContracts {

    /** 通用结果回调接口，携带数据值和一个标志位 */
    interface ResultCallback<T> {
        /**
         * Package-private, so only code in this package can implement it;
         * LiveViewController.wakeUpDoorbell is the one member in these contracts that takes it.
         */
        void onResult(T result, boolean isCached);
    }

    /**
     * 摄像机状态查询接口。
     * <p>
     * 提供摄像机能力检测（PTZ/变焦/麦克风/对讲等）、服务状态查询等信息。
     */
    public interface CameraStatus {
        boolean supportsOpticalZoom();

        String getSourceId();

        /**
         * In CameraLiveAdapter this needs availability, a pending update, no download or install
         * in progress and no update lock, all at once.
         */
        boolean canUpgrade();

        int getPrivatePtz();

        boolean isRestricted();

        /**
         * CameraLiveAdapter answers hasPtz with the bare feature-bit test and this with the same
         * test plus the MODE_PRIMARY image-type condition, so this can be false while hasPtz is
         * true.
         */
        boolean isPtzCamera();

        boolean isApMode();

        boolean isReadOnly();

        boolean isLocked();

        boolean supportsLightControl();

        boolean supportsLightIntensity();

        /**
         * In CameraLiveAdapter this is true for every GB device, whatever its PTZ feature bits
         * say.
         */
        boolean hasPanTilt();

        boolean allowsFullRelay();

        boolean supportsAcoustoOptic();

        boolean isThirdParty();

        boolean isPrivateShare();

        int getServiceStatus();

        int getAcoustoOpticValue();

        /**
         * Takes a nullable Boolean while getFollow returns a primitive; in CameraLiveAdapter a
         * null or never-set value makes getFollow throw when it unboxes the field.
         */
        void setFollow(final Boolean isFollowing);

        int getLightIntensity();

        boolean hasMicrophone();

        /**
         * CameraLiveAdapter returns 103, 100 or 101, chosen from the PTZ check and then the
         * fisheye install position.
         */
        int getStreamProfile();

        boolean isTrial();

        boolean supportsPtzPano();

        int getPrivateView();

        int getAcoustoOpticFeature();

        String getToken();

        boolean isVisDevice();

        int getPlayRecordMode();

        /**
         * In CameraLiveAdapter the answer comes from the repository's global gateway list, not
         * from the camera alone, so it can change whenever that list changes.
         */
        boolean isGatewayDefended();

        boolean isOnvifSource();

        boolean isHdVideoOn();

        boolean isExpired();

        boolean needsFisheyeMode();

        boolean isGateway();

        boolean supportsSdcard();

        /**
         * setFollow and this method are the only mutators in CameraStatus; CameraLiveAdapter
         * forwards this one to the camera object instead of keeping it.
         */
        void setPaused(final Boolean isPaused);

        boolean isRecordingAllowed();

        /**
         * CameraLiveAdapter reports a fixed 30 for GB devices.
         */
        int getServiceDays();

        boolean isExpireAllowPlayback();

        String getTimeZone();

        int getLightControlFeature();

        int getOpticalZoomValue();

        String getChannelNo();

        /**
         * The only CameraStatus member that CameraLiveAdapter answers from its session rather than
         * from the camera.
         */
        int getLiveChannel();

        String getShareId();

        boolean getFollow();

        int getLightControlValue();

        boolean isFirmwareLocked();

        boolean supportsTimeOsd();

        boolean supportsLocalRecording();

        /**
         * In CameraLiveAdapter this is true while the camera is downloading or installing
         * firmware.
         */
        boolean isReadOnlyAccess();

        /**
         * CameraLiveAdapter defines this as the negation of isPrivateShare, so the two never agree
         * there.
         */
        boolean isShareable();

        boolean hasPtz();

        boolean isDoorbell();

        boolean getTimeOsdFeature();

        String getName();

        boolean isFisheyeLike();

        boolean isHighQuality();

        boolean isForceUpdate();

        /**
         * In CameraLiveAdapter any service status other than 1, 2 or 3 makes this true.
         */
        boolean isServiceInactive();

        /**
         * CameraLiveAdapter counts GB devices as available even when offline, and canUpgrade
         * depends on that.
         */
        boolean isAvailable();

        boolean isBatteryLow();

        boolean hasAudioIO();

        boolean isGBDevice();

        /**
         * In CameraLiveAdapter play-record mode 2 always returns true, and mode 0 returns true
         * only for an expired non-GB device.
         */
        boolean needsRenewal();

        /**
         * CameraLiveAdapter returns the device's remaining days before expiry here.
         */
        int getVolumeIndex();

        boolean isSubscribed();

        boolean supportsFullDuplex();

        String getFisheyeInstallPos();

        boolean isNewP2P();
    }

    /**
     * 直播实时视图控制器接口。
     * <p>在摄像机状态查询之外，定义播放、录制、监听器注册等控制能力。</p>
     */
    public interface LiveViewController extends CameraStatus {

        String getPlaybackUrl();

        void setRequestId(String channelId);

        boolean isFishEyeGuideShown();

        String getAudioFile(int i, String s);

        void resetPlayer();

        /**
         * Paired with removeUpdateListener, which takes the same FirmwareUpdater listener type.
         */
        void addUpdateListener(FirmwareUpdater.UpdateListener updateListener);

        void loadBanners(BannerLoader.BannerCallback bannerCallback);

        void setAudioOn(boolean muted);

        void sendCommand(int command, Object param);

        void markOnline(boolean enabled);

        boolean isAudioOn();

        /**
         * Takes a timestamp and a preserveState flag, while LiveScreenController.requestTimeline
         * takes only a start time; the two are separate methods on unrelated types.
         */
        void requestTimeline(long timestamp, boolean preserveState);

        boolean needShowGuide();

        void setPlaybackListener(CameraRequestTask.RequestResultCallback callback);

        void saveSetting(final int command, final Object param, final SaveSettingTask.ResultCallback callback);

        void retryUpgrade();

        void setVolume(int volume);

        void unregisterListener(TimelineDataManager.TimelineListener listener);

        boolean isFishEyeModeGuideShown();

        void setLightIntensity(int value);

        /**
         * Paired with unregisterListener, which takes the same TimelineDataManager listener type.
         */
        void registerListener(TimelineDataManager.TimelineListener listener);

        void resetData();

        void setDeviceStatus(int cameraId);

        long getTalkVolume();

        void setMobileDataWarningDisabled(boolean recording);

        /**
         * One of three PTZ entry points with different inputs: this takes a relay PtzCommandType
         * and an int, sendPtzCommand takes an int command, a duration and a request callback, and
         * movePtz takes pan and tilt values with a PtzController callback.
         */
        void setPtzPosition(PtzCommandType commandType, int eventId);

        void startRecord(final Mp4RecordProxy.RecordCallback recordCallback);

        void getMissedEventCount(ResponseCallback<GetMissedEventCountResult> callback);

        String getDeviceVersion();

        void removeUpdateListener(FirmwareUpdater.UpdateListener updateListener);

        List<EventInfo.EventType> getEventTypes(long timestamp);

        int getDeviceStatus();

        void rotate(int mode);

        void clearSurface();

        void stopRecord();

        void initPlayer(Context context, int i);

        /**
         * The result arrives through the package-private ResultCallback rather than through one of
         * the SDK callback types the other async members use.
         */
        void wakeUpDoorbell(ResultCallback<BellWakeUpResult> callback);

        void connect();

        boolean isMobileDataWarningDisabled();

        boolean isTimelineEmpty();

        void release();

        void setUpdateInfo(DeviceUpdateInfo deviceUpdateInfo);

        String getCurrentUrl();

        void toggleHdVideo(Context context);

        void releaseMp4Mux();

        void pause();

        FirmwareUpdater getUpgradeState();

        void resume();

        void stop();

        void startTalk(RelayDevice relayDevice, long stamp);

        void sendPtzCommand(int command, int duration, CameraRequestTask.RequestResultCallback callback);

        void refreshDeviceInfo();

        void cancelPendingRequests();

        /**
         * Returns a new-style ArrayList of BannerSchedule entries for the start..end range,
         * whereas loadBanners delivers BannerLoader results through a callback.
         */
        ArrayList<BannerSchedule> getClips(long start, long end);

        void setRotation(int currentLevel);

        boolean cannotWakeUp();

        void checkFirmwareUpdate();

        String getBatteryValue();

        String getWifiStrength();

        boolean hasNewFirmware();

        boolean isAlwaysShowControls();

        boolean isCachePlayback();

        boolean isClientLimitDisabled();

        boolean isDeviceOn();

        boolean isForceUpgrade();

        boolean isFullDuplexTalk();

        boolean isLocalMode();

        boolean isLocalPlayback();

        boolean isMarkedOnline();

        boolean isNewProtocol();

        boolean isOnline();

        boolean isPaused();

        boolean isPlaySDCard();

        boolean isPowerSaving();

        boolean isRecordingOnDevice();

        boolean isRelayMode();

        boolean isUpgrading();

        boolean isWaitingUpdate();

        void movePtz(int pan, int tilt, PtzController.Callback callback);

        void resetPtz(PtzController.Callback callback);

        void resetUpdateState();

        void setIrMode(int mode);

        void setNightMode(int mode);

        void stopTalk();

        boolean supportsNightMode();

        boolean supportsRelayPlayback();
    }

    /**
     * 直播屏幕控制器接口。
     * <p>定义全屏、横/竖屏切换、加载状态、弹窗等 UI 操作。</p>
     */
    public interface LiveScreenController {
        /**
         * Many members repeat LiveViewController methods with the same names and signatures, among
         * them setVolume, retryUpgrade, setRequestId, getAudioFile, resetPtz, movePtz, startTalk,
         * stopRecord, rotate, toggleHdVideo, releaseMp4Mux, getEventTypes, setNightMode, stop and
         * isPlaySDCard. This interface does not extend LiveViewController or CameraStatus.
         */
        void stopTalkAndRecord();

        long getNextRecordStartTime();

        void setVolume(int value);

        void requestTimeline(long startPlayTime);

        void onTalkPanelToggled(boolean isOpen);

        void cancelRequests();

        void stopPtz();

        void retryUpgrade();

        void setRequestId(String requestId);

        boolean isRemoteTalking();

        String getAudioFile(int audioFormat, String path);

        void stopTimelinePlay();

        void onTurnOnClick(boolean turnOn);

        void onTalkReleased();

        void resetPtz(PtzController.Callback callback);

        void onSdCardFormatSuccess();

        void stopDownload();

        void onDeviceOnline();

        void onNetworkReconnect();

        void onTimelineRecordSelected(TimelineRecord record, long time);

        void makeClip(TimelineItem item);

        void shareAlbum(long startTime, long endTime);

        TimelineRecord getCurrentRecord();

        void onPlayVCodec();

        void startTalk(RelayDevice streamSession, long audioPointer);

        void onDeviceOffline();

        boolean isDownloadIdle();

        void onNetworkDisconnected();

        void onFirmwareStatusChanged(CameraDevice cameraInfo, int value);

        /**
         * Differs from takeSnapshot only by the extra CameraDevice argument.
         */
        void takeSnapshotWithPermission(Context context, CLXPlayerController player, String savePath, CameraDevice cameraInfo);

        void onPlayTimelineNearEnd();

        void onTCPBufferMessage(int type, int code, String data);

        void onPTZPanLongClick(int position);

        void onPause(boolean toSetting);

        void onTurnOnOff(boolean turnOn);

        void onTCPBufferAudioTalkStatusChanged(String deviceId, int status);

        void reloadTimeline();

        void onScrollToEnd(boolean right);

        void requestCastScreenUrl(String deviceId, String deviceToken);

        void onStopTalkClick();

        boolean isLive();

        void onTimelineStart(long startTimeLine);

        void onGotoLivePressed();

        void onTCPBufferWakeUpMessage(String response);

        void togglePtzPanel();

        /**
         * Not the same method as PlaybackController.onPlaySuccess, which takes a single isLive
         * flag.
         */
        void onPlaySuccess(boolean fromJustRestart, boolean toJudge);

        void setAudioChannel(int channel);

        /**
         * adjustPlayOffset maps a given time, while getAdjustOffset takes no argument and returns
         * an offset directly.
         */
        long adjustPlayOffset(long current);

        void movePtz(int pan, int tilt, PtzController.Callback callback);

        void onUserInteraction();

        List<EventInfo.EventType> getEventTypes(long time);

        long getPlayTime();

        void toggleSound();

        void onPlayError(int code);

        void stopRecord();

        void onCloudStorageChanged();

        void onResumePlayClick();

        /**
         * Needs a FragmentActivity and the camera in addition to the time range, unlike
         * shareAlbum, which takes only the range.
         */
        void downloadClip(androidx.fragment.app.FragmentActivity activity, CameraDevice camera, String nickName, long startTime, long endTime);

        boolean isRecording();

        void hideControls();

        void onLiveTimeCheck();

        void rotate(int direction);

        void resumePlayTimeline(boolean justRestart, boolean isRetryRelayBck);

        void onPlayCompleted();

        void ptzMove(int direction);

        void onMobileDataConfirmed(boolean dontWarnChecked);

        void onDestroy();

        void onResume();

        void releaseMp4Mux();

        void toggleControls();

        void setNightMode(int mode);

        void refreshPlayDuration();

        void onPlayStopped();

        void replayEvent();

        long getAdjustOffset();

        void stop();

        boolean closePanels();

        /**
         * Carries the selected TimelineRecord and a time, like onTimelineRecordSelected, plus a
         * flag telling whether the call comes from an event.
         */
        void onPlayEvent(boolean bFromEvent, TimelineRecord record, long time);

        boolean isPlaySDCard();

        void toggleHdVideo(Context context);

        void onTimelineScrollStart();

        void takeSnapshot(Context context, CLXPlayerController player, String savePath);

        void togglePresetPanel(boolean isOpen);

        void onWakeUpDoorBellClick();

        void scheduleHideControls();

        void onOrientationChanged(boolean isLand);

        void toggleRecord();

        void ptzMoveStep(int direction, int step);

        void playNextRecord();

        void cancelShare();

        void onRefresh();
    }

    /**
     * Device and page state the player controls read when they lay themselves out.
     */
    public interface LiveConfig {
        /**
         * LiveConfig does not extend CameraStatus, but getChannelNo, getServiceDays,
         * getServiceStatus, getTimeZone, isApMode, isDoorbell, isHighQuality, isRestricted, hasPtz
         * and setPaused appear in both with the same signatures; the source id is getSrcId here
         * and getSourceId there.
         */
        String getChannelNo();

        int getChannelPtzType();

        int getChannelStreamMode();

        int getCloudDays();

        int getCloudState();

        String getDeviceKey();

        String getDeviceName();

        int getDeviceStreamMode();

        String getDeviceType();

        int getDualLightAbility();

        int getLayoutMode();

        int getLightAbility();

        int getLightBrightness();

        int getServiceDays();

        int getServiceStatus();

        boolean getShareState();

        String getSrcId();

        int getStorageDays();

        String getTimeZone();

        String getTimeZoneId();

        int getVisibleDays();

        boolean hasCloudService();

        boolean hasCloudStorage();

        boolean hasFirmwareUpdate();

        boolean hasMultiChannel();

        boolean hasPtz();

        boolean hasSdCard();

        boolean hasTalkBar();

        boolean isAcoustoOpticSupported();

        boolean isAltMode();

        boolean isApMode();

        boolean isAudioDisabled();

        boolean isBottomBarHidden();

        boolean isChannelDevice();

        boolean isCloudDefaultPlan();

        boolean isCloudNotOpen();

        boolean isCloudOnly();

        boolean isCloudPlayback();

        boolean isDefenceOn();

        boolean isDeviceOnline();

        boolean isDisplayLocked();

        boolean isDoorbell();

        boolean isDownloadBlocked();

        boolean isDownloadBusy();

        boolean isDualLight();

        boolean isDuplexTalk();

        boolean isFisheye();

        boolean isFisheyeCamera();

        boolean isFisheyeDisabled();

        boolean isFullHd();

        boolean isGuardSupported();

        boolean isHighQuality();

        boolean isIotGateway();

        boolean isLightAdjustSupported();

        boolean isLightSupported();

        boolean isLive();

        boolean isLocalDevice();

        boolean isLowBandwidth();

        boolean isMultiChannel();

        boolean isNightLightSupported();

        boolean isOfflineMode();

        boolean isOnline();

        boolean isOwner();

        boolean isPaused();

        boolean isPlaybackMode();

        boolean isPlaybackOnly();

        boolean isPlaybackRestricted();

        boolean isPortraitLocked();

        boolean isPrivateMode();

        boolean isPtzDevice();

        boolean isPtzLimited();

        boolean isPtzSupported();

        boolean isRecordSupported();

        boolean isRestricted();

        boolean isSdMode();

        boolean isServiceExpired();

        boolean isShareMode();

        boolean isShared();

        boolean isSharedDevice();

        boolean isShortTimeline();

        boolean isSingleWindow();

        boolean isSoundOn();

        boolean isSpeedRestricted();

        boolean isSpeedTextHidden();

        boolean isTalkSupported();

        boolean isTalkVolumeHidden();

        boolean isTrialExpired();

        boolean isUnlimited();

        boolean isUpdateAvailable();

        boolean isViewOnly();

        boolean isWakeUpDisabled();

        boolean isZoomSupported();

        /**
         * The only mutator in LiveConfig; every other member is a query.
         */
        void setPaused(Boolean isPaused);

        boolean showTimeZone();

        boolean supportsAudio();

        boolean supportsCruise();

        boolean supportsSdCard();

        boolean useDefaultRefreshTime();

        boolean useFullVideoHeight();
    }

    /**
     * 直播视图接口。
     * <p>由页面实现，接收播放状态、控件启用状态等界面更新。</p>
     */
    public interface PlaybackController {
        /**
         * The page-side surface: most members push state into the view (show, set, update and on
         * methods), while a few, such as isPlaying, getPlayStatus, getCurrentPlayTime and
         * isMobileNetwork, let callers read the page's current state back.
         */
        boolean areControlsVisible();

        void dismissProgressDialog();

        void hideLoading();

        void onCloudRequestResult(boolean success, int code);

        void postOnUi(Runnable runnable);

        long getCurrentPlayTime();

        int getPlayStatus();

        String getPlaybackUrl();

        boolean isControlLocked();

        boolean isMobileNetwork();

        boolean isPlaying();

        boolean isRendering();

        void onBatteryRecovered();

        void onClipResult(boolean success, int error, String title);

        void onCodecChanged();

        void onEventPlayCompleted(boolean completed);

        void onIotOperationSuccess();

        void onPlaySuccess(boolean isLive);

        void onRecordFinished(boolean success, String path, boolean inLocal);

        void onShareAlbumResult(boolean success, int error);

        void onShareCancelled();

        void onSnapshotResult(SnapshotManager.SnapshotResult result);

        void onUpgradeTimeout();

        void pausePlayer();

        /**
         * Both timeline play methods take a long[] timeline description; only this one also takes
         * a device id, and each carries its own restart or retry flag.
         */
        void playTimeline(long[] timelineInfo, String deviceId, boolean justRestart);

        void playTimelineByRelay(long[] timelineInfo, boolean isRetryRelayBck);

        void refreshPtzButton();

        void refreshTimeline();

        void resetTimeline();

        void restartPlayer();

        void setAudioChannel(int channel);

        void setControlsVisible(boolean visible);

        void setLiveState(boolean isLive);

        void setPauseView(boolean show);

        void setPausedIcon(boolean paused);

        void setRecording(boolean recording);

        void setSoundOn(boolean on);

        void setTalkEnabled(boolean enabled);

        void setTalking(boolean talking);

        void setTimelineLoading(boolean loading);

        void showBanners(List<BannerItem> bannerBeans);

        void showCastScreen(GetCastScreenUrlResult result);

        void showClientCount(int count);

        void showDoorbellSleepView();

        void showDownloadProgress(boolean show, int progress);

        void showForceUpgradeView();

        void showGuide();

        void showLoading();

        void showMaxClientReached();

        void showMissedEventCount(int count);

        void showMobileDataWarning();

        void showNoNetworkView();

        void showNoVideoTip(int resId);

        void showOfflineView();

        void showPowerSavingView();

        void showPresetPanel(boolean show);

        void showProgressDialog(String title, int messageId);

        void showPtzPanel(boolean show);

        void showTalkPanel(boolean show);

        void showToast(int resId);

        void showTurnedOffView(boolean show);

        void showUpgradeProgress(int progress);

        /**
         * The parameter is named days; CameraLiveAdapter's getVolumeIndex returns the device's
         * remaining days before expiry.
         */
        void showVolumeIndex(int days);

        void showWakingUpView();

        void startLive();

        void stopPlayer();

        void updateBattery(int status, int percent);

        void updatePlayDuration(long elapsedMs);

        void updateTalkVolume(long volume);

        void updateTimelineData(boolean isEvent);

        void updateTimelinePosition(long time, boolean isLive);

        void updateUpgradeView(FirmwareUpdater.UpdateStatus status);

        void updateWifiSignal(int level);
    }
}
