/*
 * Opens one camera's live view and timeline playback. onCreate finds the camera from the intent's
 * source id and optional channel, then builds in order the device model, the player view and its
 * controller, the presenter and the player bar, and finally starts the timeline at live. Player
 * states reach the presenter through playerDelegate, and the presenter answers through the
 * PlaybackController methods here. Bar taps go to the presenter or the player, and LiveConfig
 * getters answer from cameraInfo, the model or the presenter. Fields are set only when a camera is
 * found, so the lifecycle methods check presenter for null.
 */
package com.privarex.industry.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.R;
import com.privarex.industry.business.manager.sdkmanager.bean.GetCastScreenUrlResult;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.media2.MediaStoreUtil;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.ui.myFavorites.AddMyFavorites;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.player.CLXPlayerViewCallback;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.yanbo.lib_screen.entity.RemoteItem;

import app.cloud.manager.PrivilegeManager;
import device.message.PtzCommand;

import java.io.File;
import java.util.List;

/**
 * The single-camera live page. It joins the player view (LivePlayerController), the presenter
 * (LivePresenter) and the device model (LiveModelAdapter): the presenter drives this page through
 * PlaybackController, the player bar reports taps through PlayerCallback, and both read the page
 * and device state through LiveConfig.
 */
public class DHRefactorPlayerActivity extends AppCompatActivity implements LiveContracts.PlaybackController,
        PlayerView.PlayerCallback, LiveContracts.LiveConfig, PtzQuickLocationView.PtzQuickLocationController {

    /**
     * Indexed by the bar's speed choice: index 0 gives 0.5x and index 3 gives 4x. Any index
     * outside 0 to 3 throws ArrayIndexOutOfBoundsException in onSpeedChanged.
     */
    private static final float[] PLAYBACK_SPEEDS = {0.5F, 1.0F, 2.0F, 4.0F};

    /**
     * Set once in onCreate. It stays null only when neither lookup finds the camera, and the page
     * then finishes.
     */
    private CameraDevice cameraInfo;
    private LiveModelAdapter model;
    private LivePresenter presenter;
    private LivePlayerController playerController;
    private CLXPlayerView clxPlayerView;
    private CLXPlayerController player;
    /**
     * Becomes true on player state 9 and false on state 2, state 0 or stopPlayer. isRendering and
     * updatePlayDuration read it.
     */
    private boolean rendering;
    /**
     * Starts true and changes only through setControlsVisible, which also updates the bar.
     */
    private boolean controlsVisible = true;
    /**
     * Mirrors the value the presenter last passed to setTalking. onVoiceClick uses it to choose
     * between stopping and starting a talk.
     */
    private boolean talking;

    private final CLXPlayerDelegate playerDelegate = new CLXPlayerDelegate() {
        @Override
        public void onPlayStateChanged(int state, int errorCode) {
            // State 9 is handled as success, 2 as error and 0 as stop. Any other state is ignored
            // and leaves rendering unchanged.
            if (state == 9) {
                rendering = true;
                presenter.onPlaySuccess(false, true);
            } else if (state == 2) {
                rendering = false;
                presenter.onPlayError(errorCode);
            } else if (state == 0) {
                rendering = false;
                presenter.onPlayStopped();
            }
        }

        @Override
        public void onPlayMessage(int code, int extra) {
            // Only message code 14 is forwarded, to the presenter's onPlayVCodec; all other codes
            // and the extra value are dropped.
            if (code == 14) {
                presenter.onPlayVCodec();
            }
        }

        @Override
        public void onPlayerVideoSize(CLXPlayerInterface clxPlayer, int width, int height) {
            // The size goes to the bar as a two-element array, width first, so the bar can fit the
            // video's aspect ratio.
            playerController.setVideoAspectSize(new int[]{width, height});
        }

        @Override
        public void onPlayerDataCollection(CMMFMediaPlayer mediaPlayer, String key, String value) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String srcId = getIntent().getStringExtra(".src");
        String channelNo = getIntent().getStringExtra(".device_channel_no");
        // With a channel number the device list is searched by source and channel, and without one
        // by source id alone. The camera cache is the fallback.
        cameraInfo = TextUtils.isEmpty(channelNo) ? DeviceListManager.getInstance().findBySrcId(srcId)
                : DeviceListManager.getInstance().findByChannel(srcId, channelNo);
        if (cameraInfo == null) {
            cameraInfo = CameraCache.getInstance().findCamera(srcId);
        }
        // Returns before any other field is set, so presenter, model and the player stay null in
        // the lifecycle methods that follow.
        if (cameraInfo == null) {
            finish();
            return;
        }
        // The model is built before the layout, because the recording callback and the presenter
        // both need it.
        model = new LiveModelAdapter(PrivarexApiClient.getInstance().buildStats(), cameraInfo,
                new CameraInfoAdapter(cameraInfo), PreferenceStore.getInstance(this, "GeneralInfo"),
                MediaPathUtils.getFileDirPath(this));
        setContentView(R.layout.activity_dh_refactor_player);
        clxPlayerView = findViewById(R.id.live_player_view);
        // The view is set up for fish-eye and NVR display from the camera's own flags.
        clxPlayerView.init(cameraInfo.isFishEyeCamera(), false, cameraInfo, cameraInfo.isNVRDevice());
        player = clxPlayerView.getPlayerController();
        // The delegate forwards to presenter and playerController, which are assigned further down
        // in this method.
        player.setPlayerStateDelegate(playerDelegate);
        // The stream carries the model's recorder handle, so a recording is muxed into the app's file directory.
        clxPlayerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
            @Override
            public long getRecordingHandler() {
                return model.getMuxRecordTime(cameraInfo.getAudioFormat());
            }

            @Override
            public boolean enableRetry() {
                // With retry off, no next-time list and no SD-card source, a failed stream reaches
                // the delegate's error state and then the presenter's onPlayError.
                return false;
            }

            @Override
            public long[] getNextTimeList() {
                return null;
            }

            @Override
            public int getRetryTime() {
                return -1;
            }

            @Override
            public boolean isPlaySdCard() {
                return false;
            }
        });
        // This activity is passed twice, once as the PlaybackController the presenter drives and
        // once as the LiveConfig it reads.
        presenter = new LivePresenter(PrivarexApiClient.getInstance().buildStats(), model, this, this);
        // The bar gets this activity in four roles. Whether it shows the device list comes from
        // the intent and defaults to false.
        playerController = new LivePlayerController(this, this, this, this,
                getIntent().getBooleanExtra("is_show_device_list", false));
        // The bar's window lies over the video: its touches are handed on to the video's gestures,
        // and a single tap in the video space (not on a control) shows or hides the controls.
        GestureDetector taps = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Uses raw screen coordinates, so a tap on a control over the video does not
                // toggle the controls.
                if (playerController.isTouchVideoSpace(e.getRawX(), e.getRawY())) {
                    presenter.toggleControls();
                }
                // Every confirmed single tap is consumed, whether or not it toggled the controls.
                return true;
            }
        });
        // Each touch goes first to the tap detector and then to the player view, so the video's
        // own gestures still receive every event.
        playerController.setTouchListener(ev -> {
            taps.onTouchEvent(ev);
            clxPlayerView.onTouchEvent(ev);
        });
        // The surface is cleared before the first timeline start.
        model.clearSurface();
        // The timeline starts live: it loads the records up to now, and the presenter hears the relay until stop().
        presenter.onTimelineStart(-1L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter is null when onCreate finished early.
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (presenter != null) {
            presenter.onPause(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs presenter, bar, player and then model. All four exist whenever presenter
        // does, so this one check covers them all.
        if (presenter != null) {
            presenter.onDestroy();
            playerController.close();
            player.releasePlayer();
            model.release();
        }
        super.onDestroy();
    }

    /**
     * The cast device picker (request 10099) answers 10100 once a TV is chosen; the cast panel
     * then names it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored.
        if (requestCode == 10099 && resultCode == 10100) {
            playerController.setCastConnected(true);
        }
    }

    public CameraDevice getCameraInfo() {
        return cameraInfo;
    }

    private void setFullscreen(boolean fullscreen) {
        // Fullscreen means landscape. The bar and then the presenter are told, with the bar's
        // toolbar depending on whether the presenter is live.
        setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        playerController.setToolbarVisible(fullscreen, presenter.isLive());
        presenter.onOrientationChanged(fullscreen);
    }

    /**
     * The page turned back to portrait: its bars are laid out again, as setToolbarVisible reads the
     * turned configuration (the playback bar shows in portrait only).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape needs no call here, because setFullscreen already laid out the toolbar for it.
        if (presenter != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerController.setToolbarVisible(false, presenter.isLive());
        }
    }

    // ---- LiveContracts.PlaybackController: what the presenter shows ----

    @Override
    public boolean areControlsVisible() {
        return controlsVisible;
    }

    @Override
    public void dismissProgressDialog() {
        // Closes the DialogUtils dialog that showProgressDialog opens, as hideLoading also does.
        DialogUtils.dismissLoading();
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissLoading();
    }

    @Override
    public void onCloudRequestResult(boolean success, int code) {
        // The error code is not used; only a failure shows the generic toast.
        if (!success) {
            showToast(R.string.common_fail_et);
        }
    }

    @Override
    public void postOnUi(Runnable runnable) {
        // Lets the presenter run view updates on the UI thread from any thread.
        runOnUiThread(runnable);
    }

    @Override
    public long getCurrentPlayTime() {
        return player.getCurrentTime();
    }

    @Override
    public int getPlayStatus() {
        return player.getPlayStatus();
    }

    @Override
    public String getPlaybackUrl() {
        // String.valueOf turns a null url into the text "null" rather than returning null.
        return String.valueOf(model.getPlaybackUrl());
    }

    @Override
    public boolean isControlLocked() {
        // The controls count as locked while the bar has a popup open.
        return playerController.isPopupShowing();
    }

    @Override
    public boolean isMobileNetwork() {
        return NetworkManager.isMobileConnected(this);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isRendering() {
        return rendering;
    }

    @Override
    public void onBatteryRecovered() {
        playerController.updateUpgradeStatus(model.getUpgradeState().getStatus());
    }

    @Override
    public void onClipResult(boolean success, int error, String title) {
        // On success the given title is the toast text; on failure the error code is ignored.
        UiUtils.showToast(this, success ? title : getString(R.string.common_fail_et), Toast.LENGTH_SHORT);
    }

    @Override
    public void onCodecChanged() {
        player.switchVCODEC();
    }

    @Override
    public void onEventPlayCompleted(boolean completed) {
        // The bar's control panel shows when event playback completes and hides otherwise.
        playerController.setControlPanelVisible(completed);
    }

    @Override
    public void onIotOperationSuccess() {
        playerController.onIotOperationSuccess();
    }

    @Override
    public void onPlaySuccess(boolean isLive) {
        playerController.onPlaySuccess(isLive);
    }

    @Override
    public void onRecordFinished(boolean success, String path, boolean inLocal) {
        // The recording button is reset first, so it also clears when recording fails.
        playerController.setRecordingState(false);
        if (!success) {
            showToast(R.string.common_fail_et);
            return;
        }
        // As on the multi-screen page: the file is announced, and from API 29 copied into the
        // media store (Movies/VMSRecord, which the Local album lists) and the app's copy deleted.
        for (String file : path.split(",")) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file))));
        }
        showToast(R.string.tip_snap_video);
        if (Build.VERSION.SDK_INT >= 29) {
            for (String file : path.split(",")) {
                MediaStoreUtil.copyVideoToMediaStore(this, file, "VMSRecord");
                new File(file).delete();
            }
        }
    }

    @Override
    public void onShareAlbumResult(boolean success, int error) {
        if (!success) {
            showToast(R.string.common_fail_et);
        }
    }

    @Override
    public void onShareCancelled() {
        // Clip mode is turned off before the page finishes.
        playerController.setClipMode(false);
        finish();
    }

    @Override
    public void onSnapshotResult(SnapshotManager.SnapshotResult result) {
        playerController.onSnapshotResult(result);
    }

    @Override
    public void onUpgradeTimeout() {
        playerController.showUpdateFailed();
    }

    @Override
    public void pausePlayer() {
        player.pause();
    }

    @Override
    public void playTimeline(long[] timelineInfo, String deviceId, boolean justRestart) {
        // The old stream is closed before preparing, so each timeline play starts a new session;
        // justRestart is not read.
        clxPlayerView.closeStream();
        player.preparePlayer(deviceId, timelineInfo, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        player.start();
    }

    @Override
    public void playTimelineByRelay(long[] timelineInfo, boolean isRetryRelayBck) {
        clxPlayerView.closeStream();
        // The relay path prepares with no device id; isRetryRelayBck is not read.
        player.preparePlayer(null, timelineInfo, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        player.start();
    }

    @Override
    public void refreshPtzButton() {
        // The PTZ button follows whether the model reports pan and tilt.
        playerController.setDirectionalControl(model.hasPanTilt());
    }

    @Override
    public void refreshTimeline() {
        playerController.refreshPlayPosition();
    }

    @Override
    public void resetTimeline() {
        playerController.redrawTimeline();
    }

    @Override
    public void restartPlayer() {
        // Uses the same live start as the presenter, after stopPlayer has closed the current
        // stream.
        stopPlayer();
        startLive();
    }

    /**
     * One audio channel is played; the sound itself follows setSoundOn.
     */
    @Override
    public void setAudioChannel(int channel) {
    }

    @Override
    public void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        // The field is updated first, so areControlsVisible returns the new value at once.
        playerController.setControlsVisible(visible);
    }

    @Override
    public void setLiveState(boolean isLive) {
        playerController.setLiveState(isLive);
    }

    @Override
    public void setPauseView(boolean show) {
        // Both pause methods pass the inverse to the bar: show true gives
        // refreshPauseState(false).
        playerController.refreshPauseState(!show);
    }

    @Override
    public void setPausedIcon(boolean paused) {
        playerController.refreshPauseState(!paused);
    }

    @Override
    public void setRecording(boolean recording) {
        playerController.setRecordingState(recording);
    }

    @Override
    public void setSoundOn(boolean on) {
        // Sound is full volume or silent, and the mute button is selected when sound is off.
        player.setVolume(on ? 1F : 0F);
        playerController.setMuteSelected(!on);
    }

    @Override
    public void setTalkEnabled(boolean enabled) {
        playerController.setTalkEnabled(enabled);
    }

    @Override
    public void setTalking(boolean talking) {
        this.talking = talking;
        playerController.setTalking(talking);
    }

    @Override
    public void setTimelineLoading(boolean loading) {
        // While the timeline loads, switch mode is off: loading true gives setSwitchMode(false).
        playerController.setSwitchMode(!loading);
    }

    @Override
    public void showBanners(List<BannerItem> bannerBeans) {
        playerController.setCameraList(bannerBeans);
    }

    @Override
    public void showCastScreen(GetCastScreenUrlResult result) {
        // The cast item pairs the camera's name with the media url from the result's data.
        playerController.setScreenCast(new RemoteItem(cameraInfo.getName(), result.getData().getMediaUrl()));
    }

    @Override
    public void showClientCount(int count) {
        playerController.showWatcherCount(count);
    }

    @Override
    public void showDoorbellSleepView() {
        playerController.showSleepStatus();
    }

    @Override
    public void showDownloadProgress(boolean show, int progress) {
        playerController.showDownloadProgress(show, progress);
    }

    @Override
    public void showForceUpgradeView() {
        playerController.showForceUpgrade();
    }

    @Override
    public void showGuide() {
        // The camera's own kind, as model.needShowGuide asks its flags: fish-eye, rocker/PTZ, or the normal cards.
        if (model.hasPtz()) {
            // hasPtz is checked first, so a camera that has both PTZ and pan-tilt gets the
            // fish-eye guide with its two shown flags.
            playerController.showFisheyeGuide(model.isFishEyeGuideShown(), model.isFishEyeModeGuideShown());
        } else if (model.hasPanTilt()) {
            playerController.setWindowOrder(null);
        } else {
            playerController.showCardGuide();
        }
    }

    @Override
    public void showLoading() {
        playerController.showLoadingStatus();
    }

    @Override
    public void showMaxClientReached() {
        // When the client limit is reached, the player stops and the generic failure toast shows.
        stopPlayer();
        showToast(R.string.common_fail_et);
    }

    @Override
    public void showMissedEventCount(int count) {
        playerController.showMissedEventCount(count);
    }

    @Override
    public void showMobileDataWarning() {
        // No warning is shown; the presenter gets onMobileDataConfirmed(false) straight away.
        presenter.onMobileDataConfirmed(false);
    }

    @Override
    public void showNoNetworkView() {
        playerController.showNoNetworkStatus();
    }

    @Override
    public void showNoVideoTip(int resId) {
        showToast(resId);
    }

    @Override
    public void showOfflineView() {
        playerController.showOfflineStatus();
    }

    @Override
    public void showPowerSavingView() {
        playerController.showPowerSavingStatus();
    }

    /**
     * The player bar opens and closes its preset panel itself.
     */
    @Override
    public void showPresetPanel(boolean show) {
    }

    @Override
    public void showProgressDialog(String title, int messageId) {
        // The title and message id are not used; the same connecting dialog shows each time.
        DialogUtils.showConnecting(this);
    }

    @Override
    public void showPtzPanel(boolean show) {
        playerController.setDirectionalControl(show);
    }

    @Override
    public void showTalkPanel(boolean show) {
        // The talk panel is shown by enabling the bar's talk controls.
        playerController.setTalkEnabled(show);
    }

    @Override
    public void showToast(int resId) {
        UiUtils.showToast(this, getString(resId), Toast.LENGTH_SHORT);
    }

    @Override
    public void showTurnedOffView(boolean show) {
        playerController.showTurnedOff(show);
    }

    @Override
    public void showUpgradeProgress(int progress) {
        playerController.showUpgradeProgress(progress);
    }

    @Override
    public void showVolumeIndex(int days) {
        // The value passed in is handed to the bar's setStreamMode unchanged.
        playerController.setStreamMode(days);
    }

    @Override
    public void showWakingUpView() {
        // Shows the same sleep status as showDoorbellSleepView.
        playerController.showSleepStatus();
    }

    /**
     * Opens the live stream of the camera: the player starts the stream session and checks the camera's play limit.
     */
    @Override
    public void startLive() {
        // Unlike playTimeline, this does not close the stream first.
        player.preparePlayer(null, new long[]{1L, 0L, 0L}, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        player.start();
    }

    @Override
    public void stopPlayer() {
        // Cleared before stopping, so isRendering reads false at once, before the delegate reports
        // state 0.
        rendering = false;
        player.stop();
        clxPlayerView.closeStream();
    }

    @Override
    public void updateBattery(int status, int percent) {
        playerController.updateBattery(status, percent);
    }

    @Override
    public void updatePlayDuration(long elapsedMs) {
        // The player's current time is read once for the slider and once for the event types at
        // that moment; the bitrate goes to the bar as text.
        playerController.updatePlayProgress(elapsedMs, player.getCurrentTime(), presenter.isLive(), rendering,
                presenter.getEventTypes(player.getCurrentTime()), String.valueOf(player.getDownloadBitrate()));
    }

    @Override
    public void updateTalkVolume(long volume) {
        playerController.updateTalkVolume(volume);
    }

    @Override
    public void updateTimelineData(boolean isEvent) {
        // isEvent is not read; the timeline is redrawn the same way for both kinds.
        playerController.redrawTimeline();
    }

    @Override
    public void updateTimelinePosition(long time, boolean isLive) {
        playerController.updateSliderTimestamp(time, isLive);
    }

    @Override
    public void updateUpgradeView(FirmwareUpdater.UpdateStatus status) {
        playerController.updateUpgradeStatus(status);
    }

    @Override
    public void updateWifiSignal(int level) {
        playerController.updateWifiSignal(level);
    }

    // ---- PlayerView.PlayerCallback: taps on the player bar ----

    @Override
    public void onLoginCheck() {
    }

    @Override
    public void onLeavePlayback() {
        // Leaving playback stops the presenter's timeline play.
        presenter.stopTimelinePlay();
    }

    @Override
    public void onCancelShare() {
        presenter.cancelShare();
    }

    /**
     * The cloud or SD-card source was picked; the bar reports its first pick while it is built.
     */
    @Override
    public void onPlaybackModeChanged(int mode) {
        // During the LivePlayerController constructor this field is still null, so the bar's first
        // report does not reload the timeline.
        if (playerController != null) {
            presenter.reloadTimeline();
        }
    }

    @Override
    public void onReconnect() {
        presenter.onRefresh();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSpeedChanged(int speed) {
        // speed is an index into PLAYBACK_SPEEDS; for example, 2 plays at 2x.
        player.setPlaybackSpeed(PLAYBACK_SPEEDS[speed]);
    }

    @Override
    public void onSeekFinished(long startMillisec) {
        // A finished seek restarts the timeline at the chosen time, as onSeekTo does.
        presenter.onTimelineStart(startMillisec);
    }

    @Override
    public void onWakeUp() {
        presenter.onWakeUpDoorBellClick();
    }

    @Override
    public void onFullscreenState(boolean fullscreen) {
        setFullscreen(fullscreen);
    }

    @Override
    public void onRetryUpgrade() {
        presenter.retryUpgrade();
    }

    @Override
    public void onPtzReset() {
        // Resets the PTZ with a null argument.
        presenter.resetPtz(null);
    }

    @Override
    public void onFullscreen() {
        // Toggles the screen: in landscape it goes back to portrait, and in any other orientation
        // it goes fullscreen.
        setFullscreen(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onHdToggle() {
        presenter.toggleHdVideo(this);
    }

    @Override
    public void onTimeRangeSelected(long startTime, long endTime, String type) {
        // The type "local" downloads the range to the phone. Any other type makes a clip from a
        // TimelineItem that carries the camera's source id twice.
        if ("local".equals(type)) {
            presenter.downloadClip(this, cameraInfo, cameraInfo.getName(), startTime, endTime);
        } else {
            presenter.makeClip(new TimelineItem(cameraInfo.getSrcId(), startTime, endTime, type, false, cameraInfo.getSrcId()));
        }
    }

    @Override
    public void onLightLevelChanged(int lightLevel) {
        // Light level and brightness, at onBrightnessChanged, both set the model's light
        // intensity.
        model.setLightIntensity(lightLevel);
    }

    @Override
    public void onContinueWatching() {
        presenter.onResumePlayClick();
    }

    @Override
    public void onTouchEnd() {
        presenter.onUserInteraction();
    }

    @Override
    public void onBackPressed() {
        // The presenter closes an open panel first; the activity handles back only when
        // closePanels returns false.
        if (!presenter.closePanels()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDirectionChanged(int direction) {
        // Direction buttons, PTZ commands (by their code) and rod clicks all go to the same
        // ptzMove.
        presenter.ptzMove(direction);
    }

    @Override
    public void onPtzCommand(PtzCommand command) {
        presenter.ptzMove(command.code);
    }

    @Override
    public boolean isLiveMode() {
        return presenter.isLive();
    }

    @Override
    public void onResumePlayClick() {
        presenter.onResumePlayClick();
    }

    @Override
    public void onPlaybackRangeChanged(long startMillisec, long endMillisec) {
        presenter.shareAlbum(startMillisec, endMillisec);
    }

    /**
     * The Favorites tabs: the camera is filed in a folder picked on the favourites page.
     */
    @Override
    public void onAddFavorites() {
        AddMyFavorites.start(this, cameraInfo);
    }

    @Override
    public void onSwitchToLive() {
        presenter.onGotoLivePressed();
    }

    /**
     * The timeline reports it has laid its range out again (new size or days); nothing opens.
     */
    @Override
    public void onSettingsOpen() {
    }

    @Override
    public void onTimeChanged(long startMillisec) {
        // A time change asks for the timeline at that time and turns clip mode on.
        presenter.requestTimeline(startMillisec);
        playerController.setClipMode(true);
    }

    @Override
    public void onSettingsClicked() {
        // Settings, open-settings and banner clicks all open the IPC settings for this camera.
        Navigator.openIpcSettings(this, cameraInfo.getSrcId());
    }

    @Override
    public void onOpenSettings() {
        Navigator.openIpcSettings(this, cameraInfo.getSrcId());
    }

    @Override
    public boolean isTalking() {
        return talking;
    }

    @Override
    public void onBrightnessChanged(int brightness) {
        model.setLightIntensity(brightness);
    }

    @Override
    public void onRecordStart() {
        presenter.toggleRecord();
    }

    @Override
    public void onRecordToggle() {
        presenter.toggleRecord();
    }

    @Override
    public void onTurnOn(boolean turnOn) {
        presenter.onTurnOnClick(turnOn);
    }

    @Override
    public void onCastScreenRequest() {
        presenter.requestCastScreenUrl(cameraInfo.getSrcId(), cameraInfo.getToken());
    }

    @Override
    public void onSeekTo(long startMillisec) {
        presenter.onTimelineStart(startMillisec);
    }

    @Override
    public void onAdClick(BannerItem item, int nextPosition) {
        Navigator.openIpcSettings(this, cameraInfo.getSrcId());
    }

    @Override
    public boolean isPlaybackActive() {
        // Playback is active whenever the presenter is not live.
        return !presenter.isLive();
    }

    @Override
    public void onReplayEvent() {
        presenter.replayEvent();
    }

    @Override
    public void onStartTalk() {
        // The talk runs over the player view's current stream session and the player's audio
        // output.
        presenter.startTalk(clxPlayerView.getStreamSession(), player.getAudioOutputPointer());
    }

    @Override
    public void onVoiceClick() {
        // The voice button toggles: while talking it stops the talk, otherwise it starts one.
        if (talking) {
            presenter.onStopTalkClick();
        } else {
            onStartTalk();
        }
    }

    @Override
    public void onPlayClicked() {
        presenter.onResumePlayClick();
    }

    @Override
    public void onGuideFinished() {
    }

    @Override
    public void onRecordSelected(TimelineRecord timelineRecord, long currentMillisSec) {
        presenter.onTimelineRecordSelected(timelineRecord, currentMillisSec);
    }

    @Override
    public void onTimeRangeChanged(long startTime, long endTime) {
        presenter.shareAlbum(startTime, endTime);
    }

    @Override
    public void onFishEyeModeChanged(int fishEyeMode) {
        // The fish-eye mode goes straight to the player.
        player.setFishEyeMode(fishEyeMode);
    }

    @Override
    public boolean isPtzActive() {
        return model.hasPanTilt();
    }

    @Override
    public void onScreenshot() {
        // The snapshot is saved under the app's snapshot path, and the presenter checks the
        // permission first.
        presenter.takeSnapshotWithPermission(this, player, MediaPathUtils.getSnapshotSavePath(this), cameraInfo);
    }

    @Override
    public void onCruiseChanged(boolean selected) {
        // Cruise is switched on or off with a fixed speed of 1.
        player.setFishEyeCruiseStatus(selected, 1F);
    }

    /**
     * The bar calls this on entering playback and, before onSwitchToLive, on leaving it; the record
     * picked on the timeline then starts the playback.
     */
    @Override
    public void onStopTalkAndRecord() {
        presenter.stopTalkAndRecord();
    }

    @Override
    public void onPtzPanelClick() {
        presenter.togglePtzPanel();
    }

    /** The talk controls' release (their only call): the talk stops. */
    @Override
    public void onStopTalk() {
        presenter.onStopTalkClick();
    }

    @Override
    public void onFullscreenToggle(boolean fullScreen) {
        setFullscreen(fullScreen);
    }

    @Override
    public void onPtzStop() {
        presenter.stopPtz();
    }

    @Override
    public void onSnapshot() {
        // Same snapshot path as onScreenshot.
        onScreenshot();
    }

    /** The timeline reached its live end (LivePlayerController.onEdgeReached): back to live unless live. */
    @Override
    public void onScrollToEnd(boolean isShow) {
        presenter.onScrollToEnd(isShow);
    }

    @Override
    public String getCurrentDeviceId() {
        return cameraInfo.getSrcId();
    }

    @Override
    public void onMarqueeClick(BannerItem item, int position) {
        // A marquee click is handled as a banner click.
        onAdClick(item, position);
    }

    @Override
    public void onBitrateMultiClick() {
    }

    @Override
    public void onCreateEvent() {
    }

    @Override
    public void onUnused() {
    }

    // ---- PtzQuickLocationView.PtzQuickLocationController: preset places ----

    @Override
    public void moveToPosition(int zoom, int angle, CameraRequestTask.RequestResultCallback callback) {
        // A preset move sends zoom and angle through the model, and the callback receives the
        // answer.
        model.sendPtzCommand(zoom, angle, callback);
    }

    @Override
    public void setSpeed(int speed) {
        // The speed goes to the model as command 5, with the value as its argument.
        model.sendCommand(5, speed);
    }

    @Override
    public Bitmap getSnapshot() {
        // The snapshot is the frame the player is showing now.
        return player.captureFrame();
    }

    @Override
    public void getCurrentPtz(CameraRequestTask.RequestResultCallback callback) {
        // The callback is registered through setPlaybackListener, so the current PTZ arrives later
        // through it rather than as a return value.
        model.setPlaybackListener(callback);
    }

    @Override
    public void onRodClick(int state) {
        presenter.ptzMove(state);
    }

    // ---- LiveContracts.LiveConfig: device and page state ----

    @Override
    public String getChannelNo() {
        return cameraInfo.getChannelNo();
    }

    @Override
    public int getChannelPtzType() {
        return model.getPrivatePtz();
    }

    @Override
    public int getChannelStreamMode() {
        // Both stream-mode getters return the model's stream profile.
        return model.getStreamProfile();
    }

    @Override
    public int getCloudDays() {
        return cameraInfo.getServiceDays();
    }

    @Override
    public int getCloudState() {
        return cameraInfo.getServiceStatus();
    }

    @Override
    public String getDeviceKey() {
        return cameraInfo.getToken();
    }

    @Override
    public String getDeviceName() {
        return cameraInfo.getName();
    }

    @Override
    public int getDeviceStreamMode() {
        return model.getStreamProfile();
    }

    @Override
    public String getDeviceType() {
        return String.valueOf(cameraInfo.getType());
    }

    @Override
    public int getDualLightAbility() {
        // Dual-light ability and light ability return the same feature value.
        return cameraInfo.getLightControlFeature();
    }

    @Override
    public int getLayoutMode() {
        return cameraInfo.getImageType();
    }

    @Override
    public int getLightAbility() {
        return cameraInfo.getLightControlFeature();
    }

    @Override
    public int getLightBrightness() {
        return cameraInfo.getLightIntensity();
    }

    @Override
    public int getServiceDays() {
        // Service, storage and visible days all return the model's service days.
        return model.getServiceDays();
    }

    @Override
    public int getServiceStatus() {
        return cameraInfo.getServiceStatus();
    }

    @Override
    public boolean getShareState() {
        return cameraInfo.isPrivateShare();
    }

    @Override
    public String getSrcId() {
        return cameraInfo.getSrcId();
    }

    @Override
    public int getStorageDays() {
        return model.getServiceDays();
    }

    @Override
    public String getTimeZone() {
        return cameraInfo.getTimeZone();
    }

    @Override
    public String getTimeZoneId() {
        return cameraInfo.getTimeZone();
    }

    @Override
    public int getVisibleDays() {
        return model.getServiceDays();
    }

    @Override
    public boolean hasCloudService() {
        // This is the inverse of isCloudNotOpen.
        return !model.isServiceInactive();
    }

    @Override
    public boolean hasCloudStorage() {
        return cameraInfo.isServiceActive();
    }

    @Override
    public boolean hasFirmwareUpdate() {
        return model.hasNewFirmware();
    }

    /** The bar's only call enables the talk controls by it: a camera with microphone and speaker can talk. */
    @Override
    public boolean hasMultiChannel() {
        return model.hasAudioIO();
    }

    @Override
    public boolean hasPtz() {
        return model.hasPtz();
    }

    @Override
    public boolean hasSdCard() {
        return cameraInfo.isSupportSdcard();
    }

    /** The talk bar the bar shows on going back to live holds only a doorbell's talk views. */
    @Override
    public boolean hasTalkBar() {
        return model.isDoorbell();
    }

    @Override
    public boolean isAcoustoOpticSupported() {
        return cameraInfo.isSupportAcoustoOptic();
    }

    @Override
    public boolean isAltMode() {
        // Same answer as isSdMode: false until the presenter exists.
        return presenter != null && presenter.isPlaySDCard();
    }

    @Override
    public boolean isApMode() {
        return cameraInfo.isApMode();
    }

    @Override
    public boolean isAudioDisabled() {
        return !cameraInfo.hasSpeaker();
    }

    @Override
    public boolean isBottomBarHidden() {
        return cameraInfo.isApMode();
    }

    @Override
    public boolean isChannelDevice() {
        return cameraInfo.isNewNvrDevice();
    }

    @Override
    public boolean isCloudDefaultPlan() {
        return !cameraInfo.isHasPackage();
    }

    @Override
    public boolean isCloudNotOpen() {
        return model.isServiceInactive();
    }

    @Override
    public boolean isCloudOnly() {
        return !cameraInfo.isSupportSdcard();
    }

    @Override
    public boolean isCloudPlayback() {
        // Before the presenter exists, isSdMode is false, so playback counts as cloud.
        return !isSdMode();
    }

    @Override
    public boolean isDefenceOn() {
        return model.isGatewayDefended();
    }

    @Override
    public boolean isDeviceOnline() {
        return cameraInfo.isOnline();
    }

    @Override
    public boolean isDisplayLocked() {
        return model.isFirmwareLocked();
    }

    @Override
    public boolean isDoorbell() {
        return model.isDoorbell();
    }

    @Override
    public boolean isDownloadBlocked() {
        return isDownloadBusy();
    }

    @Override
    public boolean isDownloadBusy() {
        // Busy only when a presenter exists and reports its download as not idle.
        return presenter != null && !presenter.isDownloadIdle();
    }

    @Override
    public boolean isDualLight() {
        // Only a positive feature value counts as dual light; 0 or a negative value does not.
        return cameraInfo.getLightControlFeature() > 0;
    }

    @Override
    public boolean isDuplexTalk() {
        return cameraInfo.isSupportFullDuplexTalk();
    }

    @Override
    public boolean isFisheye() {
        return cameraInfo.isFishEyeCamera();
    }

    @Override
    public boolean isFisheyeCamera() {
        return cameraInfo.isFishEyeCamera();
    }

    @Override
    public boolean isFisheyeDisabled() {
        return !cameraInfo.isFishEyeCamera();
    }

    @Override
    public boolean isFullHd() {
        return cameraInfo.isHighResolution();
    }

    @Override
    public boolean isGuardSupported() {
        return model.isGateway();
    }

    @Override
    public boolean isHighQuality() {
        return model.isHdVideoOn();
    }

    @Override
    public boolean isIotGateway() {
        return model.isGateway();
    }

    @Override
    public boolean isLightAdjustSupported() {
        return cameraInfo.isSupportLightIntensity();
    }

    @Override
    public boolean isLightSupported() {
        return cameraInfo.isSupportLightControl();
    }

    @Override
    public boolean isLive() {
        // With no presenter yet the page counts as live, so isPlaybackMode reads false.
        return presenter == null || presenter.isLive();
    }

    @Override
    public boolean isLocalDevice() {
        return cameraInfo.isApMode();
    }

    @Override
    public boolean isLowBandwidth() {
        return isMobileNetwork();
    }

    @Override
    public boolean isMultiChannel() {
        return cameraInfo.isNVRDevice();
    }

    @Override
    public boolean isNightLightSupported() {
        return cameraInfo.isSupportLightControl();
    }

    @Override
    public boolean isOfflineMode() {
        return !cameraInfo.isOnline();
    }

    @Override
    public boolean isOnline() {
        return cameraInfo.isOnline();
    }

    /**
     * The user counts as owner whenever the camera is not a private share.
     */
    @Override
    public boolean isOwner() {
        return !cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isPaused() {
        return model.isPaused();
    }

    @Override
    public boolean isPlaybackMode() {
        return !isLive();
    }

    @Override
    public boolean isPlaybackOnly() {
        return model.isLocked();
    }

    @Override
    public boolean isPlaybackRestricted() {
        // Playback is restricted when the current account lacks the VideoControl_Playback
        // privilege.
        return !PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Playback);
    }

    @Override
    public boolean isPortraitLocked() {
        // Fixed answers for this page: never portrait-locked, never a short timeline, and always a
        // single window.
        return false;
    }

    @Override
    public boolean isPrivateMode() {
        return cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isPtzDevice() {
        return model.isPtzCamera();
    }

    @Override
    public boolean isPtzLimited() {
        // Only shared cameras can be limited. For example, a share with privPTZ 0 is limited, one
        // with privPTZ 1 is not, and an owned camera never is.
        return cameraInfo.isPrivateShare() && cameraInfo.getPrivPTZ() != 1;
    }

    @Override
    public boolean isPtzSupported() {
        return model.hasPanTilt();
    }

    @Override
    public boolean isRecordSupported() {
        return !cameraInfo.isApMode();
    }

    @Override
    public boolean isRestricted() {
        return model.isRestricted();
    }

    @Override
    public boolean isSdMode() {
        return presenter != null && presenter.isPlaySDCard();
    }

    @Override
    public boolean isServiceExpired() {
        return cameraInfo.isExpired();
    }

    @Override
    public boolean isShareMode() {
        return cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isShared() {
        return cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isSharedDevice() {
        return cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isShortTimeline() {
        return false;
    }

    @Override
    public boolean isSingleWindow() {
        return true;
    }

    @Override
    public boolean isSoundOn() {
        return model.isAudioOn();
    }

    @Override
    public boolean isSpeedRestricted() {
        return cameraInfo.isGBDevice();
    }

    @Override
    public boolean isSpeedTextHidden() {
        return cameraInfo.isGBDevice();
    }

    @Override
    public boolean isTalkSupported() {
        return model.hasAudioIO();
    }

    @Override
    public boolean isTalkVolumeHidden() {
        return cameraInfo.isSupportFullDuplexTalk();
    }

    @Override
    public boolean isTrialExpired() {
        // True only when the camera is on a trial and that trial has expired.
        return cameraInfo.isTrial() && cameraInfo.isExpired();
    }

    @Override
    public boolean isUnlimited() {
        return cameraInfo.isHasPackage();
    }

    @Override
    public boolean isUpdateAvailable() {
        return model.hasNewFirmware();
    }

    @Override
    public boolean isViewOnly() {
        // View-only applies to shared cameras with privView of 1 or less; for example 2 is not
        // view-only, and 0 or 1 is.
        return cameraInfo.isPrivateShare() && cameraInfo.getPrivView() <= 1;
    }

    @Override
    public boolean isWakeUpDisabled() {
        // Wake-up is offered only for battery cameras.
        return !cameraInfo.isBatteryCamera();
    }

    @Override
    public boolean isZoomSupported() {
        return cameraInfo.isSupportOpticalZoom();
    }

    @Override
    public void setPaused(Boolean isPaused) {
        model.setPaused(isPaused);
    }

    @Override
    public boolean showTimeZone() {
        // The time zone shows only when the camera's time zone text is non-empty.
        return !TextUtils.isEmpty(cameraInfo.getTimeZone());
    }

    @Override
    public boolean supportsAudio() {
        return cameraInfo.hasMicrophone();
    }

    @Override
    public boolean supportsCruise() {
        return cameraInfo.isSupportCruiseMode();
    }

    @Override
    public boolean supportsSdCard() {
        return cameraInfo.isSupportSdcard();
    }

    @Override
    public boolean useDefaultRefreshTime() {
        // The default refresh time is used while the camera's service is not active.
        return !cameraInfo.isServiceActive();
    }

    @Override
    public boolean useFullVideoHeight() {
        // Fish-eye cameras use the full video height.
        return cameraInfo.isFishEyeCamera();
    }
}
