package com.privarex.industry.ui.live;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privarex.common.logging.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.AudioTalkController;
import com.privarex.industry.R;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.LiveBellBatteryView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.LiveGuideView;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.privarex.industry.base.PopupHelper;

import app.cloud.manager.PrivilegeManager;

public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;

    private LinearLayout bottomLayout;
    private LiveBottomTab lightLevelLandTab;
    private View idleHintView;
    private LinearLayout bottomLayout2;
    private ImageView fisheyeRightButton;
    private LinearLayout bottomLayout3;
    private ImageView fisheyeLeftButton;
    private LinearLayout streamModeLayout;
    private ImageView cruiseButton;
    private ConstraintLayout castPanel;
    private ImageView captureButton;
    private ImageView landscapeButton;
    private TextView castStatusText;
    private TextView playerBarTimezone;
    private TextView castDeviceNameText;
    private TextView playerBarTimeText;
    private TextView castActionText;
    private TextView muteButton;
    private TextView castSettingText;
    private TextView adHintText;
    private TextView infoText;
    private TextView tipText;
    private TextView audioTalkStatusText;
    private DHMarqueeView marqueeView;
    private ImageView lightIcon;
    private DHVolumeFloatView volumeFloatView;
    private ImageView chargingIcon;
    private AudioTalkController mainTalkController;
    private ImageView backButton;
    private AudioTalkController landTalkController;
    private AudioTalkController extraTalkController;
    private LiveBellBatteryView bellBatteryView;
    private ImageView actionButton;
    private LiveCameraItemView layStatusController;
    private TextView batteryPercentText;
    private ImageView closeButton;
    private BubblePopup bottomAnimator;
    private ImageView screenshotButton;
    private BubblePopup brightnessPopup;
    private ImageView audioIcon;
    private ImageView lightOffButton;
    private ImageView ptzButton;
    private ImageView hdButton;
    private ImageView playbackButton;
    private ImageView qualityHorizIcon;
    private ClickNotifier clickNotifier;
    private ImageView cloudPlayBackIcon;
    private ImageView bottomIconLeft;
    private LiveGuideView topFirstView;
    private ImageView specialModeButton;
    private ImageView bottomIconCenter;
    private LiveGuideView topSecondView;
    private LiveGuideView topThirdView;
    private ImageView optionButton;
    private LiveGuideView bottomFirstView;
    private LiveGuideView bottomSecondView;
    private ImageView applyAspectSize;
    private LiveGuideView bottomThirdView;
    private Chronometer recordChronometer;
    private LiveGuideView bottomFourthView;
    private LiveGuideView bottomFifthView;
    private LiveBottomTab onlineTab;
    private PtzOverallViewPresenter castController;
    private LiveBottomTab onlineLandTab;
    private TextView fullscreenButton;
    private PopupHelper liveInfoProvider;
    private LiveBottomTab liveTab;
    private View landscapeMask;
    private PopupHelper bottomMenuController;
    private LiveBottomTab offlineTab;
    private NewTimeline timeline;
    private LiveBottomTab offlineLandTab;
    private LiveBottomTab streamTab;
    private boolean isRecording;
    private RelativeLayout centerTouchLayout;
    private LiveBottomTab menuTab;
    private RelativeLayout bottomBarLayout;
    private LiveBottomTab messageTab;
    private RelativeLayout castLayout;
    private LiveBottomTab deviceTab;
    private RelativeLayout playerBarToolbar;
    private LiveBottomTab deviceLandTab;
    private RelativeLayout bottomBar;
    private LiveBottomTab messageLandTab;
    private LinearLayout controlPanel;
    private LiveBottomTab videoTab;
    private LiveBottomTab downloadTab;
    private LinearLayout toolLayout;
    private LiveBottomTab bottomTabSnapshot;
    private LinearLayout leftControls;
    private TextView dateText;
    private LinearLayout rightControls;
    private LiveBottomTab lightLevelIcon;
    /**
     * Index 1 is the base height used by adjustVideoHeight.
     */
    private int[] location = new int[2];
    /**
     * Mode 1 is the portrait fisheye window and 4 its landscape variant; see setToolbarVisible.
     */
    private int fishEyeMode = 1;
    private boolean isFullscreen = false;
    private boolean isTalkActive = false;
    private boolean isCasting = false;
    private boolean castDisconnected = false;
    private TextView adText = null;
    private String adMessage = "";
    /**
     * Holds the device list visibility saved on entering landscape. It starts true, so a first
     * portrait call shows the list.
     */
    private boolean isPendingLandscape = true;
    private boolean followTimeline = true;
    /**
     * Flips isFullscreen only when a listener exists; with no listener, a click leaves the flag
     * unchanged.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onMuteChanged(isFullscreen);
            }
        }
    };
    private Activity activity;
    private LivePlayContract.LiveConfig liveConfig;
    private final View rootView;
    private PlayerView.PlayerCallback listener;
    private TodayEventsPresenter deviceListController;

    /**
     * Landscape hides the portrait bars and leaves timeline manager mode; portrait does not turn
     * manager mode back on. In portrait the action bar is shown only without a stream connection,
     * and the ad banner follows the cast layout's visibility.
     */
    private void applyOrientationLayout(boolean isLand) {
        if (isLand) {
            bottomLayout3.setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.GONE);
            if (timeline.isManagerMode()) timeline.setManagerMode(false);
            landscapeMask.setVisibility(View.GONE);
            landscapeButton.setVisibility(View.VISIBLE);
            if (!liveConfig.isAltMode()) muteButton.setVisibility(View.VISIBLE);
            marqueeView.setVisibility(View.GONE);
        } else {
            fullscreenButton.setVisibility(View.GONE);
            updatePlaybackIcon();
            if (!isStreamConnected())
                rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.VISIBLE);
            if (castLayout.getVisibility() == View.VISIBLE) {
                // Re-checks the current orientation rather than the argument, so bottomLayout3
                // stays hidden while actually in landscape.
                if (!isLandscape()) bottomLayout3.setVisibility(View.VISIBLE);
                updateAdBanner(true);
            } else updateAdBanner(false);
        }
    }

    private void refreshVideoControls() {
        // Playback is only ever hidden here, never shown. PTZ needs the privilege, device support
        // and a device that is not shared.
        boolean hasVideoPlayback = PrivilegeManager.getInstance().hasPrivilegeCodeString(
                PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString());
        boolean hasVideoPTZ = PrivilegeManager.getInstance().hasPrivilegeCodeString(
                PrivilegeManager.PrivilegeCode.VideoControl_PtzControl.toString());
        if (!hasVideoPlayback) playbackButton.setVisibility(View.GONE);
        if (hasVideoPTZ && liveConfig.isPtzSupported() && !liveConfig.isSharedDevice())
            ptzButton.setVisibility(View.VISIBLE);
        else ptzButton.setVisibility(View.GONE);
    }

    /**
     * Portrait height is location[1] scaled by the app aspect ratio; -1 is MATCH_PARENT for
     * landscape. Taking the min of the ratio and its inverse keeps the factor at or below 1
     * whichever side comes first, e.g. 16x9 gives 0.5625, so 1080 becomes 607 after truncation.
     */
    private void adjustVideoHeight(boolean isLand) {
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) controlPanel.getLayoutParams();
        if (isLand) {
            mlp.height = -1;
        } else if (liveConfig.useFullVideoHeight()) {
            mlp.height = location[1];
        } else {
            int[] screenSize = AppConfig.AppInfo.getAspectSize();
            float policySize = screenSize[0] * 1.0F / screenSize[1];
            mlp.height = (int) (location[1] * Math.min(policySize, 1 / policySize));
        }
        controlPanel.setLayoutParams(mlp);
    }

    /**
     * Does nothing in portrait.
     */
    private void updateLandscapeButtons() {
        if (isLandscape()) {
            RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            // Bottom margin is 120 dp when fullscreenButton is selected, else 12; the density is
            // cut to an int first, e.g. density 3 gives 360 or 36 px.
            int marginBtm = (int) ScreenUtils.getDensity(activity)
                    * (fullscreenButton.isSelected() ? 120 : 12);
            fp.setMargins(0, 0, (int) ScreenUtils.getDensity(activity) * 4, marginBtm);
            bottomLayout.setLayoutParams(fp);
            boolean hasVideoTalk = hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VoiceTalk.toString());
            bottomBar.setVisibility(!fullscreenButton.isSelected() && liveConfig.isTalkSupported() && hasVideoTalk
                    && !liveConfig.isRestricted() ? View.VISIBLE : View.GONE);
            qualityHorizIcon.setVisibility(!fullscreenButton.isSelected() && !liveConfig.isRestricted()
                    ? View.VISIBLE : View.GONE);
            applyAspectSize.setVisibility(fullscreenButton.isSelected() ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the button's space, so neighbours do not shift.
            fullscreenButton.setVisibility(hasPermission(
                    PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onHideClick(View v) { switchLivePlayback(false); }

    private void updateCastScreenDevice(Drawable drawable) {
        castActionText.setCompoundDrawables(drawable, null, null, null);
        // Shows the placeholder text when no device is returned, otherwise that device's friendly
        // name.
        if (com.yanbo.lib_screen.k.c_2.f().e() == null) {
            castDeviceNameText.setText(activity.getResources().getString(R.string.cast_screen_dont_select_device));
        } else {
            String device = com.yanbo.lib_screen.k.c_2.f().e().a().getDetails().getFriendlyName();
            castDeviceNameText.setText(device);
        }
        // While casting, the action offers stop with the off background; otherwise start with the
        // on background.
        if (isCasting) {
            castActionText.setText(activity.getResources().getString(R.string.cast_screen_stop));
            castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_off));
        } else {
            castActionText.setText(activity.getResources().getString(R.string.cast_screen_start));
            castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_on));
        }
    }

    private void addGlobalLayoutListener() {
        final Window window = activity.getWindow();
        // Runs on every layout pass of the decor view; each call of this method registers one more
        // listener.
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // In landscape the margin is always recomputed; in portrait only when a
                        // navigation bar exists.
                        boolean hasNavBar = ScreenUtils.hasNavigationBarInActivity(activity) || isLandscape();
                        if (!hasNavBar) return;
                        // Kept as 0 or 1 and compared with 0 below.
                        int hasNotch = ScreenUtils.hasWindowInsets(activity, window) || ScreenUtils.hasNotch(activity) ? 1 : 0;
                        boolean isTransparent = ScreenUtils.isNavigationBarConfigured(activity);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerBarToolbar.getLayoutParams();
                        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
                        // Leave room for the status bar only in portrait without insets or notch
                        lp.setMargins(0, (isTransparent && hasNotch == 0 && !isLandscape()) ? statusBarHeight : 0, 0, 0);
                        playerBarToolbar.setLayoutParams(lp);
                    }
                });
    }

    private boolean hasPermission(String permission) {
        return PrivilegeManager.getInstance().hasPrivilegeCodeString(permission);
    }

    /**
     * A showing popup is closed via releaseResources; otherwise it opens 53 dp above audioIcon and
     * marks the icon selected.
     */
    private void togglePopupMenu(View v) {
        if (liveInfoProvider != null && liveInfoProvider.getPopup().isShowing()) {
            releaseResources();
        } else {
            int yOffset = ScreenUtils.dpToPx(v.getContext(), 53);
            liveInfoProvider.showAboveView(audioIcon, (-1) * yOffset, 0);
            audioIcon.setSelected(true);
        }
    }

    /**
     * Acts only in landscape. Each view is released and its field nulled, so a repeat call skips
     * it.
     */
    private void releaseFirstGroupControllers() {
        if (!isLandscape()) return;
        if (topSecondView != null) { topSecondView.release(); topSecondView = null; }
        if (topFirstView != null) { topFirstView.release(); topFirstView = null; }
        if (topThirdView != null) { topThirdView.release(); topThirdView = null; }
    }

    private void releaseSecondGroupControllers() {
        if (!isLandscape()) return;
        if (bottomThirdView != null) { bottomThirdView.release(); bottomThirdView = null; }
        if (bottomFourthView != null) { bottomFourthView.release(); bottomFourthView = null; }
        if (bottomFifthView != null) { bottomFifthView.release(); bottomFifthView = null; }
    }

    private void onRecordClick(View v) {
        // Drops rapid repeat taps so the same range is not sent twice.
        if (SystemUtils.isRapidRepeat()) return;
        long startTime = timeline.getSelectedStartTime();
        long endTime = timeline.getSelectedEndTime();
        listener.onPlaybackRangeChanged(startTime, endTime);
    }

    private void releaseThirdGroupControllers() {
        if (!isLandscape()) return;
        if (bottomFirstView != null) { bottomFirstView.release(); bottomFirstView = null; }
        if (bottomSecondView != null) { bottomSecondView.release(); bottomSecondView = null; }
    }

    private void resetPlayerState() {
        layStatusController.setVisible(false);
    }

    private void onNormalModeClick(View v) {
        cloudPlayBackIcon.setSelected(true);
        specialModeButton.setSelected(false);
        listener.onStreamChanged(MODE_ONE);
    }

    @Override
    public void setAudioPair(boolean normalHasShow, boolean modeHasShown) {
        if (normalHasShow) showNormalControls(false);
        else showModeControls(modeHasShown);
    }

    @Override
    public void setMuted(boolean isConnected) {
        if (isConnected) {
            castDisconnected = false;
            castStatusText.setCompoundDrawables(null, null, null, null);
            castStatusText.setText(activity.getResources().getString(R.string.cast_screen_dont_start));
            updateCastScreenDevice(getScaledDrawable(R.drawable.cast_screen_ico_switch, 18));
        } else {
            castDisconnected = true;
            Drawable drawable = getScaledDrawable(R.drawable.cast_ico_tips, 18);
            castStatusText.setCompoundDrawables(drawable, null, null, null);
            castStatusText.setText(activity.getResources().getString(R.string.cast_screen_net_dis));
            castDeviceNameText.setText(activity.getResources().getString(R.string.cast_screen_dont_same_network));
            castActionText.setText(activity.getResources().getString(R.string.cast_screen_go_setting));
            castActionText.setCompoundDrawables(null, null, null, null);
            castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_off));
        }
    }

    @Override
    public void setQualityLevel(int mode) {
        if (streamModeLayout.getVisibility() == View.VISIBLE) {
            if (liveConfig.isAltMode()) {
                specialModeButton.setSelected(true);
                cloudPlayBackIcon.setSelected(false);
            } else {
                cloudPlayBackIcon.setSelected(true);
                specialModeButton.setSelected(false);
            }
        }
    }

    @Override
    public void setStreamMode(int days) {
        if (days >= 0) {
            adMessage = String.format(activity.getResources().getString(
                    R.string.refactor_timeline_ads_cloud_expiring), "" + (days + 1));
            adText.setText(adMessage);
            marqueeView.setMarqueeText(adMessage);
        }
        if (castLayout.getVisibility() == View.VISIBLE) updateAdBanner(true);
        else updateAdBanner(false);
    }

    @Override
    public long getCurrentTime() { return timeline.getCurrentPlayTime(); }

    @Override
    public void setZoomPosition(int status, int percent) {
        bellBatteryView.setVisibility(View.VISIBLE);
        if (status == 1) { bellBatteryView.setStatus(0); chargingIcon.setVisibility(View.INVISIBLE); }
        else if (status == 2) { bellBatteryView.setStatus(1); chargingIcon.setVisibility(View.VISIBLE); }
        else if (status == 3) { bellBatteryView.setStatus(2); chargingIcon.setVisibility(View.INVISIBLE); }
        else if (status == 4) { bellBatteryView.setStatus(3); chargingIcon.setVisibility(View.INVISIBLE); }
        else { bellBatteryView.setVisibility(View.GONE); chargingIcon.setVisibility(View.INVISIBLE); }

        // Status 0 hides the percentage. A percent of -1 leaves the text as it was.
        if (status == 0) { batteryPercentText.setVisibility(View.GONE); }
        else if (percent != -1) { batteryPercentText.setVisibility(View.VISIBLE); setBatteryProgress(percent); }
    }

    @Override
    public boolean handleTouchMove(float x, float y) {
        int[] location1 = new int[2], location2 = new int[2];
        View timeLayout = rootView.findViewById(R.id.rl_dh_player_video_status);
        timeLayout.getLocationOnScreen(location1);
        screenshotButton.getLocationOnScreen(location2);
        boolean ret = (y < location2[1] && y > location1[1]) || isLandscape();
        Logger.log(String.format("isTouchPlayerArea,ret:%s,isLand:%s,y:(%s, %s, %s)",
                ret, isLandscape(), location1[1], y, location2[1]));
        return ret;
    }

    @Override
    public void setFullScreen(boolean bLive) {
        if (!bLive) switchLivePlayback(true);
    }

    @Override
    public TimelineRecord queryPlaybackRecord(final long start, final long end) {
        TimelineRecord record = timeline.findRecordAt(start);
        if (record == null) {
            TimelineRecord recordB = timeline.findRecordInRange(start, end);
            if (recordB != null) {
                return new TimelineRecord(recordB.getStartTime(),
                        recordB.getStartTime() + recordB.getDuration(), recordB.getServer());
            }
            return recordB;
        }
        TimelineRecord recordB = timeline.findRecordInRange(start, end);
        if (recordB != null && recordB.getStartTime() > record.getStartTime()) {
            return new TimelineRecord(recordB.getStartTime(),
                    recordB.getStartTime() + recordB.getDuration(), recordB.getServer());
        }
        return new TimelineRecord(start,
                record.getStartTime() + record.getDuration(), record.getServer());
    }

    @Override
    public void setPtzEnabled(boolean isTalking) {
        if (!liveConfig.isTalkVolumeHidden()) {
            if (isTalking) showVolumeFloatView();
            else hideVolumeFloatView();
        }
        if (isTalking) {
            if (mainTalkController != null) mainTalkController.releaseAudioTalk();
            if (landTalkController != null) landTalkController.releaseAudioTalk();
            if (extraTalkController != null) extraTalkController.releaseAudioTalk();
        } else {
            if (mainTalkController != null) mainTalkController.resumeAudioTalk();
            if (landTalkController != null) landTalkController.resumeAudioTalk();
            if (extraTalkController != null) extraTalkController.resumeAudioTalk();
        }
        isTalkActive = isTalking;
        audioTalkStatusText.setVisibility((isTalking && isLandscape()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean handleTouchUp(float x, float y) {
        int[] location0 = new int[2];
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        int[] location3 = new int[2];

        centerTouchLayout.getLocationOnScreen(location0);
        int w = centerTouchLayout.getWidth();
        int h = centerTouchLayout.getHeight();

        if (leftControls.getVisibility() == View.VISIBLE) {
            leftControls.getLocationOnScreen(location1);
            location1[0] += leftControls.getWidth();
        } else location1[0] = location0[0];

        if (rightControls.getVisibility() == View.VISIBLE) rightControls.getLocationOnScreen(location2);
        else location2[0] = location0[0] + w;

        // With bottomLayout hidden, the excluded corner becomes the layout's width and height.
        if (bottomLayout.getVisibility() == View.VISIBLE) bottomLayout.getLocationOnScreen(location3);
        else { location3[0] = w; location3[1] = h; }

        // Inside the video area between the side panels, but not below-right of the bottom controls
        boolean ret = !(x > location3[0] && y > location3[1])
                && (x > location1[0] && x < location2[0] && y > location0[1] && y < (location0[1] + h));
        Logger.log(String.format("isTouchVideoSpace,ret=%s,x:(%s,%s,%s,%s,%s),y:(%s,%s,%s)",
                ret, location0[0], location1[0], x, location2[0], location0[0] + w, location0[1], y, location0[1] + h));
        return ret;
    }

    @Override
    public void seekToTime(long decibel) {
        if (mainTalkController != null) mainTalkController.seekAudioTalk(decibel);
        if (landTalkController != null) landTalkController.seekAudioTalk(decibel);
        if (extraTalkController != null) extraTalkController.seekAudioTalk(decibel);
        if (volumeFloatView.getVisibility() == View.VISIBLE)
            volumeFloatView.setCurrentVolume((int) decibel);
    }

    @Override
    public void setPreviewMode(int progress) {
        layStatusController.updateProgress(progress);
    }

    @Override
    public void setRecording(boolean bShow) {
        if (bShow) {
            layStatusController.updateStatusWithShare(
                    CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff, liveConfig.getShareState(), getCurrentDevice());
            setPtzControlsEnabled(false);
            setLandscape(false);
            setCloudEnabled(false);
            clearDynamicViews();
            playerBarTimeText.setVisibility(View.GONE);
            backButton.setEnabled(false);
            captureButton.setEnabled(false);
            lightLevelIcon.setEnabled(false);
            lightLevelLandTab.setEnabled(false);
            liveTab.setEnabled(false);
            qualityHorizIcon.setEnabled(false);
            optionButton.setEnabled(false);
            offlineTab.setEnabled(true);
            offlineLandTab.setEnabled(true);
            messageTab.setEnabled(hasPermission(
                    PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
            messageLandTab.setEnabled(hasPermission(
                    PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));

            deviceTab.setEnabled(false);
            deviceLandTab.setEnabled(false);
            streamTab.setEnabled(false);
            onlineTab.setEnabled(false);
            onlineLandTab.setEnabled(false);
            hdButton.setEnabled(false);
            bottomIconCenter.setEnabled(false);
            cruiseButton.setEnabled(false);
            fisheyeRightButton.setEnabled(false);
            fisheyeLeftButton.setEnabled(false);
            bottomTabSnapshot.setEnabled(false);
            actionButton.setEnabled(false);
            bottomIconLeft.setEnabled(false);
            closeButton.setEnabled(false);
            setTimelineVisible(false);
            downloadTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString())
                    && !(liveConfig.isSharedDevice()));
            videoTab.setEnabled(false);
            setFullScreenMode(false);
        } else if (CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff == layStatusController.getStatus()) {
            resetPlayerState();
        }
    }

    @Override
    public void showLoading() {
        // Re-sends the current isFullscreen flag without flipping it.
        if (listener != null) listener.onMuteChanged(isFullscreen);
    }

    @Override
    public void setSoundEnabled(boolean isClearList) {
        if (isClearList) com.yanbo.lib_screen.k.c_2.f().d().clear();
        if (com.yanbo.lib_screen.k.b_2.m().o() == com.yanbo.lib_screen.k.b_2.p.PLAYING) {
            com.yanbo.lib_screen.k.b_2.m().E(new com.yanbo.lib_screen.f.d_2() {
                @Override public void onSuccess() { com.yanbo.lib_screen.k.b_2.m().F(); }
                @Override public void a(int code, String msg) { }
            });
        }
        com.yanbo.lib_screen.k.a_2.f().d();
    }

    @Override
    public void setTalkEnabled(boolean isCruise) {
        backButton.setSelected(isCruise);
        cruiseButton.setSelected(isCruise);
    }

    public void seekToTime2(long time) {
        // Cleared before the jump, and snapshot is disabled after it.
        followTimeline = false;
        timeline.playAt(time, true);
        setSnapshotEnabled(false);
    }

    @Override
    public void setToolbarVisible(boolean isLand, boolean isLive) {
        if (!isLand) dateText.clearAnimation();
        updateWindowLayoutForOrientation(isLand);
        applyPlayerLayout(isLand, isLive);
        if (isFisheyeSupported()) {
            // Switch the fisheye window mode between its portrait and landscape variants
            if (isLand && fishEyeMode == 1) fishEyeMode = 4;
            else if (!isLand && fishEyeMode == 4) fishEyeMode = 1;
            // listener must be set whenever fisheye is supported.
            listener.onWindowChanged(this.fishEyeMode);
        }
        releaseThirdGroupControllers();
        releaseFirstGroupControllers();
        releaseSecondGroupControllers();
        if (brightnessPopup != null) brightnessPopup.dismiss();
        if (bottomAnimator != null) bottomAnimator.dismiss();
        // The idle hint shows only in portrait with PTZ support and no cast panel.
        if (liveConfig.isPtzSupported() && !isLandscape() && castLayout.getVisibility() == View.GONE) {
            if (isStreamConnected()) rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.GONE);
            idleHintView.setVisibility(View.VISIBLE);
        } else idleHintView.setVisibility(View.GONE);
        audioTalkStatusText.setVisibility((isTalkActive && isLand) ? View.VISIBLE : View.GONE);
        recordChronometer.setVisibility((!isLand && isRecording) ? View.VISIBLE : View.GONE);
        optionButton.setVisibility((!liveConfig.isRestricted() && castLayout.getVisibility() != View.VISIBLE)
                ? View.VISIBLE : View.GONE);
        updateLandscapeButtons();
        releaseResources();
        // The device list's visibility is saved on entering landscape and restored on returning to
        // portrait. Two landscape calls in a row overwrite the saved value with false.
        if (isLand) { isPendingLandscape = deviceListController.isContentVisible(); deviceListController.setContentVisible(false); }
        else deviceListController.setContentVisible(isPendingLandscape);
    }

    @Override
    public void pausePlayer() {
        showUpdateStatus();
        if (getCurrentDevice() != null) layStatusController.showOffByUpdate(getCurrentDevice());
    }

}
