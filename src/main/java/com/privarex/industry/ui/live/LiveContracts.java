package com.privarex.industry.ui.live;

import android.content.Context;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.business.manager.sdkmanager.bean.GetCastScreenUrlResult;
import com.privarex.industry.core.iot.IotDevices;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.ui.live.timeline.BannerLoader;
import com.privarex.industry.ui.live.timeline.BannerSchedule;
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
 *   <li>{@link LiveView} — 直播视图</li>
 * </ul>
 */
public class LiveContracts {

    /** 通用结果回调接口，携带数据值和一个标志位 */
    interface ResultCallback<T> {
        /**
         * Package-private, so only types in this package can name it; wakeUpBell is its one user
         * here.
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
         * In CameraLiveAdapter this is false whenever isReadOnlyAccess or isFirmwareLocked is
         * true, or isAvailable is false.
         */
        boolean canUpgrade();

        int getPrivatePtz();

        boolean isRestricted();

        /**
         * In CameraLiveAdapter a true result implies hasPtz; the reverse fails when the image type
         * is not 1.
         */
        boolean isPtzCamera();

        boolean isApMode();

        boolean isReadOnly();

        boolean isLocked();

        boolean supportsLightControl();

        boolean supportsLightIntensity();

        boolean hasPanTilt();

        boolean allowsFullRelay();

        boolean supportsAcoustoOptic();

        boolean isThirdParty();

        boolean isPrivateShare();

        int getServiceStatus();

        int getAcoustoOpticValue();

        /**
         * Accepts null, but getFollow returns a primitive; in CameraLiveAdapter a stored null
         * makes getFollow throw.
         */
        void setFollow(final Boolean isFollowing);

        int getLightIntensity();

        boolean hasMicrophone();

        /**
         * CameraLiveAdapter returns only 103, 100 or 101.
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
         * CameraLiveAdapter matches gateways by MAC suffix of getSourceId, so changing the source
         * id format changes this result.
         */
        boolean isGatewayDefended();

        boolean isOnvifSource();

        boolean isHdVideoOn();

        boolean isExpired();

        boolean needsFisheyeMode();

        boolean isGateway();

        boolean supportsSdcard();

        /**
         * Takes a boxed Boolean while LiveScreenController.setPaused takes a primitive. A class
         * implementing both gets two overloads, and a call with a plain true or false binds to the
         * primitive one.
         */
        void setPaused(final Boolean isPaused);

        boolean isRecordingAllowed();

        /**
         * CameraLiveAdapter returns 30 for GB devices, whatever the device reports.
         */
        int getServiceDays();

        boolean isExpireAllowPlayback();

        String getTimeZone();

        int getLightControlFeature();

        int getOpticalZoomValue();

        String getChannelNo();

        int getLiveChannel();

        String getShareId();

        boolean getFollow();

        int getLightControlValue();

        boolean isFirmwareLocked();

        boolean supportsTimeOsd();

        boolean supportsLocalRecording();

        boolean isReadOnlyAccess();

        boolean isShareable();

        boolean hasPtz();

        boolean isDoorbell();

        boolean getTimeOsdFeature();

        String getName();

        boolean isFisheyeLike();

        boolean isHighQuality();

        boolean isForceUpdate();

        /**
         * Inactive means a status other than 1, 2 or 3. It is not the negation of any single
         * status value.
         */
        boolean isServiceInactive();

        /**
         * In CameraLiveAdapter GB devices are available even offline, and canUpgrade relies on
         * this.
         */
        boolean isAvailable();

        boolean isBatteryLow();

        boolean hasAudioIO();

        boolean isGBDevice();

        /**
         * In CameraLiveAdapter, true for play record mode 2, or for mode 0 on an expired non-GB
         * device.
         */
        boolean needsRenewal();

        int getRemainingDays();

        boolean isSubscribed();

        boolean supportsFullDuplex();

        String getFisheyeInstallPos();

        boolean supportsNewP2P();
    }

    /**
     * 直播实时视图控制器接口。
     * <p>在摄像机状态查询之外，定义播放、录制、监听器注册等控制能力。</p>
     */
    public interface LiveViewController extends CameraStatus {

        /**
         * This interface extends CameraStatus, so every implementation must also supply all the
         * status queries above.
         */
        String getPlaybackUrl();

        /**
         * setChannel, isChannelOpen, stop and clearSurface have the same signatures in
         * LiveScreenController. A class implementing both provides one method for each pair,
         * serving both contracts.
         */
        void setChannel(String channelId);

        boolean isChannelOpen();

        String buildLiveUrl(int i, String s);

        void resetPlayer();

        void setStatusListener(FirmwareUpdater.UpdateListener updateListener);

        void setTalkListener(BannerLoader.BannerCallback bannerCallback);

        void setMuted(boolean muted);

        void sendCommand(int command, Object param);

        void setAudioEnabled(boolean enabled);

        boolean isAudioEnabled();

        void seekTo(long timestamp, boolean preserveState);

        boolean isSeekable();

        void setPlaybackListener(CameraRequestTask.RequestResultCallback callback);

        void requestCommand(final int command, final Object param, final SaveSettingTask.ResultCallback callback);

        void releaseSession();

        void setVolume(int volume);

        void setCaptureCallback(TimelineDataManager.TimelineListener listener);

        /**
         * isTalking matches LiveView.isTalking, so a class implementing both shares one method.
         */
        boolean isTalking();

        void setQuality(int quality);

        void removeCaptureCallback(TimelineDataManager.TimelineListener listener);

        void reconnect();

        void setSpeed(int cameraId);

        long getPosition();

        void setRecording(boolean recording);

        void attachVideoView(PtzCommandType commandType, int eventId);

        void setSessionListener(final Mp4RecordProxy.RecordCallback recordCallback);

        void requestEventCount(ResponseCallback<GetMissedEventCountResult> callback);

        String getDeviceVersion();

        void removeStatusListener(FirmwareUpdater.UpdateListener updateListener);

        List<EventInfo.EventType> getEventTypes(long timestamp);

        int getDeviceStatus();

        void setPlayMode(int mode);

        void clearSurface();

        void destroy();

        void initPlayer(Context context, int i);

        /**
         * The parameter type is package-private, so any class outside this package cannot declare
         * this method. Implementations of this interface must therefore live in this package.
         */
        void wakeUpBell(ResultCallback<BellWakeUpResult> callback);

        void clearCache();

        boolean isLoading();

        boolean isMuted();

        void release();

        void applyUpdate(DeviceUpdateInfo deviceUpdateInfo);

        String getCurrentUrl();

        void attachContext(Context context);

        void prepare();

        void pause();

        FirmwareUpdater getStatusModel();

        void resume();

        void stop();

        void seekToTime(RelayDevice relayDevice, long stamp);

        void queryRecords(int i, int i2, CameraRequestTask.RequestResultCallback callback);

        void refresh();

        void retry();

        ArrayList<BannerSchedule> getClips(long start, long end);

        void setRotation(int currentLevel);
    }

    /**
     * 直播屏幕控制器接口。
     * <p>定义全屏、横/竖屏切换、加载状态、弹窗等 UI 操作。</p>
     */
    public interface LiveScreenController {
        void startLive();

        long getElapsedTime();

        void setBitrate(int bitrate);

        /**
         * setStartTime(long), setPlaySpeed(int), resetView and isRecording share signatures with
         * LiveView. One implementing class serves both with a single method each.
         */
        void setStartTime(long timestamp);

        void setRecordingEnabled(boolean enable);

        void startPlayer();

        void closeCamera();

        void showControls();

        void setChannel(String channelId);

        boolean isChannelOpen();

        String formatCommand(int cmd, String p2pId);

        void startRecording();

        void setSoundOn(boolean isOn);

        void enableTalk();

        void setAlarmListener(CameraRequestTask.RequestResultCallback callback);

        void hideTalk();

        void startAudio();

        void stopAudio();

        void stopTalk();

        void loadSnapshot(TimelineRecord csaITM, long csaImage);

        void setSnapshotListener(TimelineItem timelineItem);

        void fetchRange(long begin, long end);

        TimelineRecord getSnapshot();

        void pauseStream();

        void seekStream(RelayDevice relayDevice, long multiplier);

        void hideLoading();

        boolean isLoadingShown();

        void showLoading();

        void bindCamera(CameraDevice cameraDevice, int multiplier);

        void initializeView(Context context, CLXPlayerController clxPlayerController, String s, CameraDevice cameraDevice);

        void refreshState();

        void showError(int i, int httpCode, String s2);

        void setDisplayMode(int minute);

        void setFullscreen(boolean fullscreen);

        void setLandscape(boolean isPortrait);

        void showMessage(String msg, int level);

        void onPlayerReady();

        void setSpeakerOn(boolean isReceiving);

        void showAlert(String title, String message);

        void hideControls();

        /**
         * isFullscreen has the same signature in LiveView, so a class implementing both returns
         * one value for both.
         */
        boolean isFullscreen();

        void setTimeLine(long timeInSeconds);

        void onPause();

        void setCameraId(String cameraId);

        void onStop();

        void setControlsVisible(boolean isVisible, boolean immediate);

        void setProgress(int progress);

        long getPlayedTime(long timeInSeconds);

        void queryEvents(int i, int i2, CameraRequestTask.RequestResultCallback callback);

        void clearEvents();

        List<EventInfo.EventType> getEventsAt(long timestamp);

        long getDuration();

        void showPlayer();

        void setVideoQuality(int position);

        void reloadData();

        void dismissDialog();

        void onBackground();

        void startDownload(androidx.fragment.app.FragmentActivity activity, CameraDevice device, String url, long begin, long end);

        boolean isBusy();

        void hideTitle();

        void resetView();

        void setTitleColor(int resId);

        void setAudioMode(boolean isMute, boolean playToneNow);

        void setupListeners();

        void setPlaySpeed(int seconds);

        void setAutoPlay(boolean active);

        void onDestroy();

        void onResume();

        void stopTimer();

        void hideBanner();

        void setVolumeLevel(int level);

        void clearSurface();

        void restartStream();

        void showRetry();

        void requestPermission();

        long getCurrentTime();

        void stop();

        boolean isRecording();

        void updateSnapshot(boolean isSnapshotAvailable, TimelineRecord timelineSnapshot, long timelineTime);

        boolean isPlayingLive();

        void bindContext(Context context);

        void checkNetwork();

        void startView(Context context, CLXPlayerController clxPlayerController, String lineId);

        /**
         * Primitive overload. See CameraStatus.setPaused, which takes a boxed Boolean.
         */
        void setPaused(boolean isPause);

        void showSettings();

        void resetCache();

        void setTalkEnabled(boolean isOngoing);

        void openSettings();

        void setSize(int width, int height);

        void showSnapshot();

        void onError();
    }

    /**
     * 直播视图接口。
     * <p>由页面实现，接收播放状态、控件启用状态等界面更新。</p>
     */
    public interface LiveView {
        void refreshTitleBar();

        void setUpgradeProgress(int progress);

        void updatePlayState(int state);

        long getCurrentTimestamp();

        void showLoadingView();

        String getCurrentChannel();

        void showToast(final String message, final int duration);

        void setPtzEnabled(boolean enabled);

        void setTalkButtonEnabled(boolean enabled);

        void setRecordState(boolean recording, int seconds);

        void seekToTime(long timestamp);

        void setEventTimes(final long[] times, final boolean append);

        void hideLoadingView();

        void setSoundEnabled(boolean enabled);

        void setQualityState(boolean enabled, int quality);

        void showIotEntry(IotDevices.Entry entry);

        void showPtzPanel();

        void setVolume(int volume);

        void showServiceTip(boolean show, int type, String message);

        void onLiveStarted();

        void setEventMarks(final long[] times, final String type, boolean append);

        void showExpiredView();

        void showUpgradeState(FirmwareUpdater.UpdateState state);

        void setFullscreenMode(boolean fullscreen);

        void showNetworkError();

        /**
         * Shares its signature with LiveScreenController.isFullscreen.
         */
        boolean isFullscreen();

        void setLightEnabled(boolean enabled);

        void onCastScreenUrl(GetCastScreenUrlResult result);

        void hideUpgradeView();

        void showTrafficTip();

        void showPrivacyMode();

        void setPlaySpeed(int speed);

        void setTitle(String title);

        void setRecordEnabled(boolean enabled);

        void setSnapshotEnabled(boolean enabled);

        void setAlarmEnabled(boolean enabled);

        boolean isLandscape();

        void hidePtzPanel();

        boolean isTalking();

        void showDeviceOffline();

        void showSleepView();

        void setHdEnabled(boolean enabled);

        void setDefenseState(int state);

        void hideSleepView();

        void showRetryView();

        void finishPage();

        void setBannerItems(List<BannerItem> items);

        void updateIotEntry(IotDevices.Entry entry);

        void hideControlBar();

        int getPlayStatus();

        void showTalkView();

        void hideTalkView();

        void showPlaybackView();

        boolean isPaused();

        boolean isPlaying();

        void setLightIntensity(int intensity);

        void showControlBar();

        void setAcoustoOpticEnabled(boolean enabled);

        void setZoomEnabled(boolean enabled);

        void showUpgradeDialog();

        void hideUpgradeDialog();

        void setMicEnabled(boolean enabled);

        void setSpeakerEnabled(boolean enabled);

        boolean isRecording();

        void setStartTime(long timestamp);

        void setTimelinePosition(long timestamp, boolean animate);

        void setZoomValue(int value);

        void setFollowEnabled(boolean enabled);

        void setLocalRecordEnabled(boolean enabled);

        void setCastEnabled(boolean enabled);

        void setSdcardAvailable(boolean available);

        void setLightControlValue(int value);

        void showErrorCode(int code);

        void setPlaybackMode(boolean playback);

        void showNotice(boolean show, String message, boolean cancelable);

        void setTimeOsdEnabled(boolean enabled);

        void resetView();

        void setVideoSize(int width, int height);

        void showPauseView();

        void runOnUi(Runnable runnable);

        void setControlsEnabled(boolean enabled);
    }
}
