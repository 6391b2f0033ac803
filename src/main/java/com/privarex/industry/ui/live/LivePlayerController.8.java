package com.privarex.industry.ui.live;

import android.app.Activity;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privarex.common.dialog.CustomDialog;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.devicecomponents.api.DeviceHandle;
import com.privarex.industry.R;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.dialog.IotH5OperateDialog;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.LiveControlView;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.privarex.industry.base.PopupHelper;

import app.cloud.manager.PrivilegeManager;

/**
 * Drives the live and playback player UI. Each status path enables or disables the controls as one
 * group.
 */
public class LivePlayerController implements PlayerView {

    private static final int MODE_DEFAULT = 1;
    /**
     * Playback speed steps, from half speed up to four times.
     */
    private static final float[] PLAYBACK_SPEEDS = new float[]{0.5F, 1.0F, 2.0F, 4.0F};

    private PlayerView.PlayerCallback listener;
    private LiveSetup.LiveConfig liveConfig;
    private final View rootView;

    CountDownTimer countDownTimer = null;
    private PopupHelper liveInfoProvider;
    private PopupHelper bottomMenuController;

    private ImageView signalIcon;
    private ImageView recordButton;
    private ImageView screenshotButton;
    private LiveBottomTab cloudTab;
    private LiveBottomTab recordTab;
    private LiveBottomTab recordTabLand;
    private LiveBottomTab settingTab;
    private ImageView extraIcon;
    private ImageView audioIcon;
    private TextView muteButton;
    private ImageView closeButton;
    private LinearLayout controlPanel;
    private ImageView backButton;
    private TextView liveLabel;
    private TextView zoomText;
    private ImageView captureButton;
    private LiveControlView ptzControlView;

    private CustomDialog continueDialog = null;
    private LiveCameraItemView statusController;

    private TextView playerBarTimeText;
    private boolean recording;
    private Chronometer elapsedChronometer;
    private Chronometer recordChronometer;
    private RelativeLayout remoteViewsLayout;
    private TextView timeDisplayText;
    private TextView castDeviceNameText;
    private IotH5OperateDialog iotViewController;
    private ImageView chargingIcon;
    private ImageView coverImage;
    private LiveBottomTab ptzTab;
    private LiveBottomTab ptzTabLand;
    private LiveBottomTab talkTab;
    private LiveBottomTab messageTab;
    private LiveBottomTab messageTabLand;
    private LiveBottomTab alarmTab;
    private LiveBottomTab downloadTab;
    private LiveBottomTab lightTabLand;
    private LiveBottomTab soundTab;
    private ImageView qualityHorizIcon;
    private ImageView soundIcon;
    private LiveBottomTab pauseTab;
    private ImageView lockIcon;
    private LiveBottomTab lightLevelIcon;
    private BubblePopup volumePopup;
    private BubblePopup brightnessPopup;
    private NewTimeline timeline;
    private PtzOverallViewPresenter castController;
    private PtzQuickLocationView quickLocationView;
    private WindowManager windowManager;
    private Activity activity;
    /**
     * Holds two coordinates. setSplitLayout uses the second entry as the bound its heights are
     * measured from.
     */
    private int[] location = new int[2];
    private int fishEyeMode = 1;
    private boolean isFullscreen = false;
    private boolean isGuideShown = false;
    private boolean isCasting = false;
    private RelativeLayout castLayout;
    private boolean isPtzMode = false;

    private LinearLayout playControlLayout;
    private RelativeLayout centerTouchLayout;
    private RelativeLayout centerRefLayout;
    private TextView downloadStopText;
    private TextView clipStartButton;
    private TextView clipEndButton;
    private DHMarqueeView marqueeView;
    private TextView adHintText = null;
    private String adsText = "";
    private ImageView lightIcon;
    private ImageView fisheyeRightButton;
    private ImageView fisheyeLeftButton;
    private ImageView cruiseButton;
    private LiveBottomTab bottomTabSnapshot;
    private ImageView bottomIconRight;
    private ImageView bottomIconLeft;
    private ImageView bottomIconCenter;
    private TextView bpsText;
    private TextView bpsTextLandscape;
    private ImageView eventIcon;
    private DHVolumeFloatView volumeFloatView;
    private ImageView deviceSettingIcon;
    private ClickNotifier clickNotifier;
    private DeviceHandle firstDeviceHandle;
    private DeviceHandle secondDeviceHandle;
    private DeviceHandle thirdDeviceHandle;
    // Toggles the fullscreen flag and reports it to the callback, if one is set.
    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The flag flips only when a callback exists, so the stored state never moves
                // ahead of what was reported.
                isFullscreen = !isFullscreen;
                listener.onFullscreenToggle(isFullscreen);
            }
        }
    };

    // Maps the signal strength to one of four icon levels (0..3).
    @Override
    public void setWindowCount(int strength) {
        // Maps strength to icon levels 0..3 in steps of 25: 1..25 gives 0, 26..50 gives 1, 51..75
        // gives 2, 76..100 gives 3. Java division truncates toward zero, so 0 gives (-1)/25 = 0,
        // and the clamps below catch anything further out, e.g. 101 gives 4 and is capped at 3.
        int c = (strength - 1) / 25;
        if (c < 0) {
            c = 0;
        }
        if (c > 3) {
            c = 3;
        }
        signalIcon.setImageLevel(c);
        signalIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPlayerCallback(FirmwareUpdater.UpdateStatus cameraStatus) {
        // Firmware status picks the device status. Downloading and installing each get their own
        // status, a pending update gets HasUpdate, and anything else returns to Online with the
        // tabs re-enabled.
        if (cameraStatus == FirmwareUpdater.UpdateStatus.Downloading || cameraStatus == FirmwareUpdater.UpdateStatus.Installing) {
            showUpdateStatus();
            statusController.applyStatus((cameraStatus == FirmwareUpdater.UpdateStatus.Downloading) ? CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning : CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling, liveConfig.isLive(), true, getCurrentDevice());
        } else {
            if (liveConfig.isUpdateAvailable()) {
                showUpdateStatus();
                statusController.applyStatus(CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate, liveConfig.isLive(), true, getCurrentDevice());
            } else {
                settingTab.setEnabled(true);
                cloudTab.setEnabled(true);
                statusController.applyStatus(CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline, liveConfig.isLive(), true, getCurrentDevice());
                // Both message tabs are enabled only with the VideoControl_Message privilege.
                messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
                messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
            }
        }
    }

    @Override
    public void stopPlayer() {
        // Reports firmware update success to the status view.
        statusController.reportUpdateSuccess();
    }

    @Override
    public void startPlayer() {
        // Reports firmware update failure to the status view.
        statusController.reportUpdateFailed();
    }

    @Override
    public void setRecordingState(boolean isRecording) {
        recording = isRecording;
        // While recording, mute is disabled. The record timer is hidden in landscape, and the
        // elapsed timer is always shown.
        if (isRecording) {
            recordTab.setSelected(true);
            recordTabLand.setSelected(true);
            extraIcon.setSelected(true);
            bottomIconCenter.setSelected(true);
            recordChronometer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            // The base was set to now on the line above, so the difference is about 0 ms and this
            // value is 0. The format becomes "00:%s", so 65 seconds in shows as "00:01:05". The
            // same prefix is reused for elapsedChronometer below.
            int hour = (int) ((SystemClock.elapsedRealtime() - recordChronometer.getBase()) / 1000L / 60L);
            recordChronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            recordChronometer.start();
            elapsedChronometer.setVisibility(View.VISIBLE);
            elapsedChronometer.setBase(SystemClock.elapsedRealtime());
            elapsedChronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            elapsedChronometer.start();
            muteButton.setEnabled(false);
        } else {
            recordTab.setSelected(false);
            recordTabLand.setSelected(false);
            extraIcon.setSelected(false);
            bottomIconCenter.setSelected(false);
            recordChronometer.setVisibility(View.GONE);
            recordChronometer.stop();
            elapsedChronometer.setVisibility(View.GONE);
            elapsedChronometer.stop();
            muteButton.setEnabled(true);
        }
    }

    @Override
    public void resetPlayer() {
        if (listener != null) {
            // Seeks to the timeline's current camera time, and does nothing without a callback.
            this.listener.onSeekTo(timeline.getCameraTime());
        }
    }

    @Override
    public void showPlaybackBar() {
        // Puts the device in the Sleep status and disables every live control. Settings and cloud
        // stay usable, and message tabs follow the privilege.
        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusSleep, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        setRecording(false);
        setLandscape(false);
        setCloudEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);
        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        lightTabLand.setEnabled(false);
        soundTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        soundIcon.setEnabled(false);
        captureButton.setEnabled(false);
        settingTab.setEnabled(true);
        cloudTab.setEnabled(true);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        talkTab.setEnabled(false);
        ptzTab.setEnabled(false);
        ptzTabLand.setEnabled(false);
        recordTab.setEnabled(false);
        recordTabLand.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        lightIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setFullScreenMode(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void hidePlaybackBar() {
        if (!liveConfig.isPlaybackMode()) {
            soundTab.setSelected(liveConfig.isSoundOn());
            qualityHorizIcon.setSelected(liveConfig.isSoundOn());
            soundIcon.setSelected(liveConfig.isSoundOn());
        }
        if (isFisheyeSupported()) {
            fisheyeRightButton.setVisibility(View.VISIBLE);
            fisheyeLeftButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeRightButton.setVisibility(View.GONE);
            fisheyeLeftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFullScreenMode(boolean enable) {
        // Enables or disables the five capture and event controls together.
        screenshotButton.setEnabled(enable);
        recordButton.setEnabled(enable);
        bottomIconRight.setEnabled(enable);
        eventIcon.setEnabled(enable);
        audioIcon.setEnabled(enable);
    }

    @Override
    public void setDeviceName(String title) {
        liveLabel.setText(title);
    }

    @Override
    public void setWindowOrder(int[] newAspectSize) {
        // No guide is shown once the activity is finishing.
        if (activity.isFinishing()) return;
        showRockerGuide();
    }

    @Override
    public void onPlaybackStart() {

        // Resets controls without changing device status. alarmTab is left as it was.
        resetPlayerState();
        setRecording(false);

        setLandscape(false);
        setCloudEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);
        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        lightTabLand.setEnabled(false);
        soundTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        soundIcon.setEnabled(false);
        pauseTab.setEnabled(false);
        lockIcon.setEnabled(false);
        settingTab.setEnabled(true);
        cloudTab.setEnabled(true);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        ptzTab.setEnabled(false);
        ptzTabLand.setEnabled(false);
        talkTab.setEnabled(false);
        recordTab.setEnabled(false);
        recordTabLand.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        lightIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        setFullScreenMode(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void setCloudEnabled(boolean bShow) {
        // Hiding only changes the panel visibility. The reset paths call this with false, so the
        // block below runs only when the panel is shown.
        controlPanel.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            resetPlayerState();
            setRecording(false);

            setLandscape(false);
            clearDynamicViews();
            playerBarTimeText.setVisibility(View.GONE);
            backButton.setEnabled(false);
            lightLevelIcon.setEnabled(false);
            lightTabLand.setEnabled(false);
            soundTab.setEnabled(false);
            qualityHorizIcon.setEnabled(false);
            soundIcon.setEnabled(false);

            settingTab.setEnabled(true);
            cloudTab.setEnabled(true);
            messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
            messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
            talkTab.setEnabled(false);
            ptzTab.setEnabled(false);
            ptzTabLand.setEnabled(false);
            recordTab.setEnabled(false);
            recordTabLand.setEnabled(false);
            extraIcon.setEnabled(false);
            bottomIconCenter.setEnabled(false);
            cruiseButton.setEnabled(false);
            fisheyeRightButton.setEnabled(false);
            fisheyeLeftButton.setEnabled(false);
            bottomTabSnapshot.setEnabled(false);
            lightIcon.setEnabled(false);
            bottomIconLeft.setEnabled(false);
            closeButton.setEnabled(false);
            setTimelineVisible(false);
            // Download needs the VideoDownload privilege and no download already busy.
            downloadTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString()) && !liveConfig.isDownloadBusy());
            setFullScreenMode(false);
        }
    }

    @Override
    public void setZoomLevel(float zoom) {

        // Zoom is clamped to 1.0..4.0 before display, so 5.2 shows "4.0x" and 0.8 shows "1.0x".
        // The default locale picks the decimal separator.
        if (zoom >= 4.0F) {
            zoom = 4.0F;
        } else if (zoom <= 1.0F) {
            zoom = 1.0F;
        }
        zoomText.setText(String.format("%.1fx", Float.valueOf(zoom)));
        // Cancels any fade still running, so repeated zoom events restart the two-second delay
        // instead of hiding the new value early.
        zoomText.clearAnimation();
        zoomText.setVisibility(View.VISIBLE);
        final Animation localAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        localAnimation.setStartOffset(2000L);
        localAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation paramAnonymousAnimation) {
                zoomText.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation paramAnonymousAnimation) {
            }

            public void onAnimationStart(Animation paramAnonymousAnimation) {
            }
        });
        zoomText.startAnimation(localAnimation);

    }

    @Override
    public void clearPlayback() {
        // Redraws the timeline only if one exists.
        if (timeline != null) {
            timeline.invalidate();
        }
    }

    @Override
    public void setStreamState(boolean isShow, int progress) {
        if (castLayout == null) {
            return;
        }
        ProgressBar downProgress = (ProgressBar) castLayout.findViewById(R.id.down_event_progress);
        // This text view is looked up in the whole activity, unlike the progress bar, which comes
        // from castLayout. If either is missing, nothing changes.
        TextView downText = (TextView) activity.findViewById(R.id.tv_dh_player_down_event_tv);
        if (downProgress == null) {
            return;
        }
        if (downText == null) {
            return;
        }
        downProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        bpsTextLandscape.setVisibility(isShow ? View.GONE : View.VISIBLE);
        downText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // Shows the title followed by the percentage, e.g. progress 42 appends ":42%".
        downText.setText(String.format("%s:%d%%",
                activity.getString(R.string.left_drawer_downing_title), progress));
        // The animated setProgress(int, boolean) overload exists only from API 24 (N). Older
        // devices jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downProgress.setProgress(progress, true);
        } else {
            downProgress.setProgress(progress);
        }
        // The clip and stop controls stay disabled while download progress is shown.
        clipEndButton.setEnabled(!isShow);
        downloadStopText.setEnabled(!isShow);
        clipStartButton.setEnabled(!isShow);
    }

    @Override
    public void restoreView() {
        showCardAGuide();
    }

    @Override
    public void releaseResources() {
        if (liveInfoProvider != null) {
            liveInfoProvider.dismiss();
        }
        if (bottomMenuController != null) {
            bottomMenuController.dismiss();
            // The audio icon is deselected only when a bottom menu exists to dismiss.
            audioIcon.setSelected(false);
        }
    }

    @Override
    public void toggleRecord() {
        if (iotViewController != null) {
            refreshTimeline();
        }
    }

    @Override
    public void setRecordPath(String bps) {
        bpsText.setText(bps);
        bpsTextLandscape.setText(bps);
    }

    @Override
    public boolean isPlaying() {
        // Playing is judged only by whether the play control layout is visible.
        return playControlLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void close() {
        // Ends playback first, then drops the quick-location view and the cast callback before the
        // timeline is released and the window removed.
        onPlaybackEnd();
        if (quickLocationView != null) {
            quickLocationView.resetEditMode();
            quickLocationView = null;
        }
        if (castController != null) {
            castController.unregisterCallback();
        }
        // The mute button's tag must already hold an Integer, or this line throws. Any value other
        // than MODE_DEFAULT (1) writes LivePreviewMute = false to the GeneralInfo store.
        if (((Integer) muteButton.getTag()).intValue() != MODE_DEFAULT) {
            PreferenceStore.get(activity, "GeneralInfo").putBoolean("LivePreviewMute", false).apply();
        }

        if (timeline != null) {
            timeline.release();
        }
        if (windowManager != null) {
            // Removes rootView at once rather than on a later pass. rootView must still be
            // attached through this windowManager when close runs.
            windowManager.removeViewImmediate(rootView);
        }

    }

    @Override
    public void showSnapshot() {
        // Visible days depend on storage. With no cloud storage and an unexpired trial, the
        // config's own count is used. With unlimited cloud storage or an expired trial, it is 30.
        // Cloud storage that is not unlimited, with an unexpired trial, leaves the timeline as it
        // was.
        if ((!liveConfig.hasCloudStorage() && liveConfig.isTrialExpired() != true)) {
            timeline.setVisibleDays(liveConfig.getVisibleDays());
        } else if ((liveConfig.hasCloudStorage() && liveConfig.isUnlimited()) || liveConfig.isTrialExpired()) {
            timeline.setVisibleDays(30);
        }
        if (!liveConfig.isTrialExpired()) {
            muteButton.setVisibility(View.VISIBLE);
        } else {
            muteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView() {
        // Unlike the status paths, this disables the message tabs without checking the privilege
        // and does not touch the settings or cloud tabs.
        resetPlayerState();
        setRecording(false);

        setLandscape(false);
        setCloudEnabled(false);

        setPtzControlsEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);
        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        lightTabLand.setEnabled(false);
        soundTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        soundIcon.setEnabled(false);
        pauseTab.setEnabled(false);
        lockIcon.setEnabled(false);
        messageTab.setEnabled(false);
        messageTabLand.setEnabled(false);
        ptzTab.setEnabled(false);
        ptzTabLand.setEnabled(false);
        talkTab.setEnabled(false);
        recordTab.setEnabled(false);
        recordTabLand.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        lightIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setFullScreenMode(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void startLive() {

        // Same reset as the other status paths, but with the Offline status, and deviceSettingIcon
        // is also disabled.
        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        setRecording(false);

        setLandscape(false);
        setCloudEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);
        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        lightTabLand.setEnabled(false);
        soundTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        soundIcon.setEnabled(false);
        pauseTab.setEnabled(false);
        lockIcon.setEnabled(false);
        deviceSettingIcon.setEnabled(false);
        settingTab.setEnabled(true);
        cloudTab.setEnabled(true);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        ptzTab.setEnabled(false);
        ptzTabLand.setEnabled(false);
        talkTab.setEnabled(false);
        recordTab.setEnabled(false);
        recordTabLand.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        lightIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setFullScreenMode(false);
        muteButton.setEnabled(false);

    }

    @Override
    public void setSplitLayout(int[] newAspectSize) {
        // The layout is changed only for a two-element array with both sizes positive. Null, short
        // or zero sizes leave every view as it is.
        if (newAspectSize != null && newAspectSize.length == 2 && newAspectSize[0] > 0 && newAspectSize[1] > 0) {
            if (isLandscape()) {
                ViewGroup.MarginLayoutParams refLayoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                if (castLayout.getVisibility() == View.VISIBLE) {

                    ViewGroup.MarginLayoutParams refLayoutParams1 = (ViewGroup.MarginLayoutParams) castLayout.getLayoutParams();

                    // Height in px is the second entry of location minus 45 dp and the cast layout
                    // height. For example, at density 3 with location[1] = 1000 and a cast height
                    // of 200, the result is 1000 - (135 + 200) = 665. The int cast applies to the
                    // whole sum.
                    refLayoutParams.height = location[1] - (int) (ScreenUtils.getDensity(activity) * 45.0F + refLayoutParams1.height);

                } else if (!liveConfig.isLive()) {
                    refLayoutParams.height = location[1] - (int) (ScreenUtils.getDensity(activity) * 45.0F);
                } else {

                    refLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                centerTouchLayout.setLayoutParams(refLayoutParams);
            } else {
                // In portrait, the reference and touch layouts both get a fixed 330 dp height,
                // e.g. 990 px at density 3, whatever aspect size is passed in.
                int width = newAspectSize[0];
                int height = newAspectSize[1];
                int viewHeight = ScreenUtils.dpToPx(activity, 330.0F);
                ViewGroup.MarginLayoutParams refLayoutParams = (ViewGroup.MarginLayoutParams) centerRefLayout.getLayoutParams();
                refLayoutParams.height = viewHeight;
                centerRefLayout.setLayoutParams(refLayoutParams);
                refLayoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                refLayoutParams.height = viewHeight;
                centerTouchLayout.setLayoutParams(refLayoutParams);
            }
            // Runs after the heights are set so the status layout rules match the current
            // orientation.
            updateStatusLayoutRule(isLandscape());
        }
    }

    @Override
    public int getFishEyeMode() {
        // With fisheye support, the stored mode is returned. Otherwise it is 10 for a fisheye
        // camera and 9 for any other.
        return isFisheyeSupported() ? fishEyeMode : (liveConfig.isFisheyeCamera() ? 10 : 9);
    }

    @Override
    public void setFishEyeMode(int counts) {
        // Counts above 99 are shown as "99+", so 150 shows "99+" and 7 shows "7". adHintText
        // starts as null and must be set before this is called.
        if (counts > 99) {
            adsText = String.format(activity.getResources().getString(R.string.refactor_timeline_ads_cloud_expired),
                    "99+");
        } else {
            adsText = String.format(activity.getResources().getString(R.string.refactor_timeline_ads_cloud_expired),
                    "" + counts);

        }
        adHintText.setText(adsText);
        marqueeView.setMarqueeText(adsText);
        // The banner mode follows whether the cast layout is currently visible.
        if (castLayout.getVisibility() == View.VISIBLE) {
            updateAdBanner(true);
        } else {
            updateAdBanner(false);
        }

    }

    @Override
    public void stopLive() {

        // Same reset as startLive, but with the Disabled status.
        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusDisabled, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        setRecording(false);
        setLandscape(false);
        setCloudEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);
        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        lightTabLand.setEnabled(false);
        soundTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        soundIcon.setEnabled(false);
        pauseTab.setEnabled(false);
        lockIcon.setEnabled(false);
        deviceSettingIcon.setEnabled(false);
        settingTab.setEnabled(true);
        cloudTab.setEnabled(true);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        ptzTab.setEnabled(false);
        ptzTabLand.setEnabled(false);
        talkTab.setEnabled(false);
        recordTab.setEnabled(false);
        recordTabLand.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        lightIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setFullScreenMode(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void setPreviewEnabled(boolean isResetState) {
        if (isResetState) {
            // A reset clears the paused flag and both pause selections. The label then reads pause
            // or resume from the config.
            liveConfig.setPaused(Boolean.FALSE);
            pauseTab.setSelected(false);
            lockIcon.setSelected(false);
        }
        pauseTab.setText(!liveConfig.isPaused() ? R.string.record_play_pause : R.string.record_play_resume);
    }

    @Override
    public TimelineRecord queryEvent(long time, String eventId) {
        // Switches to playback before the lookup. timeline must be non-null here.
        switchLivePlayback(true);
        return timeline.findRecordById(time, eventId);
    }

}
