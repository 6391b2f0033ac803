package com.privarex.industry.ui.live;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceComponents;
import com.privarex.industry.R;
import com.privarex.industry.base.PopupHelper;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.ui.live.events.EventIconHelper;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.LayoutForTouch;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.v2.clsdk.model.EventInfo;

import app.cloud.manager.PrivilegeManager;
import java.util.List;
import java.util.TimeZone;

/**
 * Drives the live and playback player UI from a LiveConfig. Most methods only enable, disable or
 * show views according to stream state, privileges and device capabilities.
 */
public class LivePlayerController implements PlayerView {

    private final static String TAG = "DHMediaPlayerController";

    private static final int MODE_ONE = 1;

    /**
     * Order matters: index 1 must stay 1x, because callers compare the stored index against
     * MODE_ONE to decide whether 1x is active.
     */
    private static final float[] PLAYBACK_SPEEDS = {0.5f, 1f, 2.0f, 4.0f};
    private final View rootView;
    private TextView muteButton;
    private DeviceComponents.AudioTalkController primaryTalkController;
    private DeviceComponents.AudioTalkController secondaryTalkController;
    private DeviceComponents.AudioTalkController tertiaryTalkController;

    private TextView bpsText;

    private RelativeLayout bottomBarLayout;
    private RelativeLayout playerBarToolbar;
    private RelativeLayout centerTouchLayout;
    private LinearLayout dynamicViewContainer;
    private LinearLayout controlBarLayout;
    private LinearLayout landscapeBarLayout;

    private TextView bpsTextLandscape;
    private LinearLayout bottomLayout;

    private ImageView applyAspectSize;
    private TextView playerBarTimeText;
    private ImageView toolbarIcon;
    private LiveCameraItemView layStatusController;
    private BubblePopup bottomAnimator;
    private ImageView playbackButton;
    private ImageView eventIcon;
    private LayoutForTouch touchLayout;
    private LayoutForTouch.TouchListener touchCallback;

    private int[] location = new int[2];

    private TextView adsExpiringText;

    private DHMarqueeView marqueeView;

    private LiveSettings.LiveConfig liveConfig;

    private Activity activity;
    private com.yanbo.lib_screen.h.c_2 castScreenDevice;

    private ImageView extraIcon;
    private ImageView bottomIconCenter;

    private TextView clipStartButton;
    private View saveClipTempEndView;
    private ImageView captureButton;
    private LiveBottomTab bottomTabClip;
    private LiveBottomTab bottomTabSnapshot;
    private PopupHelper bottomMenuController;
    private LiveBottomTab actionTab;
    private LiveBottomTab fullscreenTabLandscape;
    private LiveBottomTab normalSpeedTabLandscape;
    private LiveBottomTab fullscreenTab;
    private LiveBottomTab directionTab;
    private LiveBottomTab normalSpeedTab;
    private LiveBottomTab defenceTab;
    private View clipSpeedView;
    private TextView castSettingText;
    private LiveBottomTab muteTab;
    private NewTimeline timeline;
    private RelativeLayout bottomBar;
    private PtzQuickLocationView.PtzQuickLocationController iptzController;
    private LinearLayout bottomPanelLayout;
    private TextView liveLabel;
    private LiveBottomTab messageTab;
    private LiveBottomTab qualityTab;
    private ImageView playerActionIcon;
    private PopupHelper liveInfoProvider;
    private ImageView qualityHorizIcon;
    private Chronometer elapsedChronometer;
    private LiveBottomTab messageTabLandscape;
    private LiveBottomTab downloadTab;
    private LiveBottomTab recordTab;

    private static final float TITLE_HEIGHT_DP = 45;

    private ImageView fisheyeRightButton, fisheyeLeftButton, cruiseButton;
    private LiveBottomTab directionTabLandscape;
    private ImageView backButton;
    private ImageView bottomIconRight;
    private TodayEventsPresenter deviceListController;
    private ConstraintLayout castPanel;
    private ImageView closeButton;
    private RelativeLayout castLayout;
    private ImageView bottomIconLeft;
    private LiveBottomTab lightLevelIcon;
    private ImageView qualityVertIcon;
    private ImageView muteIcon;
    private View idleHintView;
    private ImageView lightOffButton;

    private boolean stateFlag;

    CountDownTimer countDownTimer = null;
    private CustomDialog continueDialog = null;

    // Toggles the fullscreen flag and reports it to the callback
    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        // With no listener the flag is left unchanged, so it cannot drift from what the callback
        // last saw.
        @Override
        public void onClick(View v) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onFullscreenChanged(isFullscreen);
            }
        }
    };

    /**
     * Every control is disabled except the message tabs, which keep following the message
     * privilege.
     */
    @Override
    public void closeChannel() {
        resetPlayerState();
        setRecording(false);
        setLandscape(false);
        setCloudEnabled(false);
        playerActionIcon.setEnabled(false);
        lightLevelIcon.setEnabled(false);
        recordTab.setEnabled(false);
        qualityTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        qualityVertIcon.setEnabled(false);
        bottomTabClip.setEnabled(false);
        applyAspectSize.setEnabled(false);
        fullscreenTab.setEnabled(false);
        fullscreenTabLandscape.setEnabled(false);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        messageTabLandscape.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        directionTab.setEnabled(false);
        directionTabLandscape.setEnabled(false);
        muteTab.setEnabled(false);

        normalSpeedTab.setEnabled(false);
        normalSpeedTabLandscape.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);
        muteIcon.setEnabled(false);
        bottomIconLeft.setEnabled(false);
        closeButton.setEnabled(false);
        setTimelineVisible(false);
        downloadTab.setEnabled(false);
        defenceTab.setEnabled(false);
        setFullScreenMode(false);
        setPtzControlsEnabled(false);
    }

    @Override
    public void hideAll() {
        deviceListController.updateDeviceAdapter();
    }

    @Override
    public void showAll() {
        // Seeks to the start of the recording at the timeline's current centre time.
        long startTime = timeline.getCenterTime();
        timeline.seekToRecordStart(startTime);
    }

    @Override
    public void setLocked(boolean isLive) {
        setPreviewEnabled(true);
        resetPlayerState();
        setRecording(false);
        setLandscape(false);
        setCloudEnabled(false);
        playerActionIcon.setEnabled(true);
        lightLevelIcon.setEnabled(liveConfig.isLightSupported() || liveConfig.isAcoustoOpticSupported());
        recordTab.setEnabled(liveConfig.isRecordSupported());
        // In view-only configs the quality controls keep their previous state.
        if (!liveConfig.isViewOnly()) {
            qualityTab.setEnabled(true);
            qualityHorizIcon.setEnabled(true);
            qualityVertIcon.setEnabled(true);
        }
        bottomTabClip.setEnabled(!isLive);
        applyAspectSize.setEnabled(!isLive);
        captureButton.setEnabled(true);
        messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
        fullscreenTab.setEnabled(true);
        messageTabLandscape.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));

        fullscreenTabLandscape.setEnabled(true);
        directionTab.setEnabled(true);
        directionTabLandscape.setEnabled(true);

        cruiseButton.setEnabled(true);
        fisheyeRightButton.setEnabled(true);
        fisheyeLeftButton.setEnabled(true);
        // Precondition: setWindowVisible must have run first, because it stores the speed index as
        // the tag. Until then getTag() is null and unboxing it throws a NullPointerException. A
        // tag equal to MODE_ONE means normal 1x speed.
        boolean enableAudio = ((Integer) muteButton.getTag()) == MODE_ONE;
        normalSpeedTab.setEnabled(enableAudio);
        normalSpeedTabLandscape.setEnabled(enableAudio);
        // Snapshot and zoom controls need both 1x speed and zoom support.
        bottomTabSnapshot.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteTab.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteIcon.setEnabled(enableAudio && liveConfig.isZoomSupported());
        bottomIconLeft.setEnabled(enableAudio && liveConfig.isZoomSupported());
        closeButton.setEnabled(enableAudio && liveConfig.isZoomSupported());
        extraIcon.setEnabled(enableAudio);
        bottomIconCenter.setEnabled(enableAudio);
        // Download requires playback (not live), the download privilege, and a config that does
        // not block downloads.
        downloadTab.setEnabled(!isLive && hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString()) && !liveConfig.isDownloadBlocked());
        defenceTab.setEnabled(true);
        setFullScreenMode(true);
        setPtzControlsEnabled(true);
        muteButton.setEnabled(!isLive);

    }

    @Override
    public void onPlaybackEnd() {
        touchLayout.removeTouchListener(touchCallback);
    }


    @Override
    public boolean isRecording() {
        // Returns true while either popup window is showing. A missing helper counts as not
        // showing.
        return (liveInfoProvider != null && liveInfoProvider.getPopupWindow().isShowing()) ||
                (bottomMenuController != null && bottomMenuController.getPopupWindow().isShowing());
    }

    @Override
    public void finishPlayback() {
        String timezoneID = liveConfig.getTimeZoneId();
        // The id is resolved first because TimeZone.getTimeZone silently falls back to GMT for an
        // id it does not recognise.
        timezoneID = TimeZonePicker.resolveTimeZoneId(timezoneID);
        timeline.setTimeZone(TimeZone.getTimeZone(timezoneID));
    }


    @Override
    public void setAudioOutput(boolean bShow) {
        // Only landscape changes the bottom bars and the touch-layer height. Both orientations
        // then toggle controlBarLayout.
        if (isLandscape()) {
            if (bShow) {
                AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                alphaAnim.setDuration(500);
                // One AlphaAnimation instance is shared by all three bars, so they fade in step.
                bottomBarLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.startAnimation(alphaAnim);
                landscapeBarLayout.setVisibility(View.VISIBLE);
                landscapeBarLayout.startAnimation(alphaAnim);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(alphaAnim);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                // A single window in layout mode 1 fills the parent. Other layouts leave room for
                // the title and, if visible, the cast panel.
                if (liveConfig.isSingleWindow() && liveConfig.getLayoutMode() == MODE_ONE) {
                    layoutParams.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
                } else {
                    if (castLayout.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams castparams = (ViewGroup.MarginLayoutParams) castLayout.getLayoutParams();
                        // This is the space left for the touch layer below the title bar and the
                        // cast panel. For example, density 3 gives 45dp = 135px. With location[1]
                        // = 1080 the height is 945. With a 200px cast panel it is 1080 - (int)(135
                        // + 200) = 745.
                        layoutParams.height = location[1] - (int) (ScreenUtils.getDensity(activity) * TITLE_HEIGHT_DP + castparams.height);
                    } else {
                        layoutParams.height = location[1] - (int) (ScreenUtils.getDensity(activity) * TITLE_HEIGHT_DP);
                    }
                }
                centerTouchLayout.setLayoutParams(layoutParams);
                playerBarToolbar.setVisibility(View.VISIBLE);

            } else {
                AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
                alphaAnim.setDuration(500);
                bottomBarLayout.setVisibility(View.GONE);
                bottomBarLayout.startAnimation(alphaAnim);
                landscapeBarLayout.setVisibility(View.GONE);
                landscapeBarLayout.startAnimation(alphaAnim);
                bottomLayout.setVisibility(View.GONE);
                bottomLayout.startAnimation(alphaAnim);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                layoutParams.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
                centerTouchLayout.setLayoutParams(layoutParams);
                playerBarToolbar.setVisibility(View.GONE);

            }

        }
        // This runs on every show and hide, in either orientation.
        addGlobalLayoutListener();

        if (bShow) {
            AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
            alphaAnim.setDuration(500);
            controlBarLayout.setVisibility(View.VISIBLE);
            controlBarLayout.startAnimation(alphaAnim);
        } else {
            AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
            alphaAnim.setDuration(500);
            controlBarLayout.setVisibility(View.GONE);
            controlBarLayout.startAnimation(alphaAnim);
            // Hiding the controls also closes the bubble popup, if one exists.
            if (bottomAnimator != null) {
                bottomAnimator.dismiss();
            }
        }

    }

    @Override
    public void setClipMode(boolean isClip) {
        // The timeline and clip views are switched under the controller's lock, so two calls
        // cannot interleave their steps.
        synchronized (this) {
            if (timeline != null) {
                if (isClip) {
                    timeline.setManagerMode(true);
                    // The clip selection starts at whatever time is currently under the timeline
                    // centre.
                    timeline.setSelectedStartTime(timeline.getCenterTime());
                    saveClipTempEndView.setVisibility(View.VISIBLE);
                    playbackButton.setVisibility(View.GONE);
                    toolbarIcon.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                    rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.GONE);
                    marqueeView.setVisibility(View.GONE);
                    isSpeedControlAllowed();
                    castSettingText.setVisibility(View.GONE);
                    clipSpeedView.setVisibility(isSpeedControlAllowed() ? View.VISIBLE : View.GONE);
                } else {
                    // Manager mode is left only if it is active, so repeated exits are harmless.
                    if (timeline.isManagerMode()) {
                        timeline.setManagerMode(false);
                    }
                    saveClipTempEndView.setVisibility(View.GONE);
                    updatePlaybackIcon();
                    toolbarIcon.setVisibility(View.VISIBLE);
                    if (!liveConfig.isSpeedTextHidden()) {
                        muteButton.setVisibility(View.VISIBLE);
                    }
                    // The bottom action bar comes back only for a multi-window or private layout
                    // with no connected stream.
                    if ((!liveConfig.isSingleWindow() || liveConfig.isPrivateMode()) && !isStreamConnected()) {
                        rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.VISIBLE);
                    }
                    // The ad banner state follows the cast layout's visibility.
                    if (castLayout.getVisibility() == View.VISIBLE) {
                        updateAdBanner(true);
                    } else {
                        updateAdBanner(false);
                    }
                }
            }
        }
    }

    @Override
    public void seekWithFlag(long timestamp, boolean isLive) {
        timeline.updateSliderTimestamp(timestamp);
    }

    @Override
    public void queryEventList(long interval, long playLocation, boolean bLive, boolean isPlaying, List<EventInfo.EventType> icons, final String bps) {
        // The timeline is moved only for a non-negative interval while the cast layout is visible.
        if (interval >= 0 && castLayout.getVisibility() == View.VISIBLE) {
            seekWithFlag(playLocation, bLive);
            timeline.scrollTo(playLocation);

        }
        bpsText.setText(bps);
        bpsTextLandscape.setText(bps);

        // A negative interval, or a paused stream, clears the event icons and skips updating the
        // time text.
        if (!isPlaying || interval < 0) {
            clearDynamicViews();
        } else {
            String liveTime;
            if (bLive) {
                liveTime = TimeUtil.formatClockTime(playLocation);
            } else {
                liveTime = TimeUtil.formatDateThenTime(activity, playLocation);
            }
            if (bLive) {
                // isOnline is checked first. When online, or for a cloud-only owner, or view-only,
                // only the status label is shown. Otherwise " | " and the formatted time are
                // appended.
                liveTime = liveConfig.isOnline() ? activity.getResources().getString(R.string.live_online) : liveConfig.isCloudOnly() && liveConfig.isOwner() ? activity.getResources().getString(R.string.live_live_status) : liveConfig.isViewOnly() ? activity.getResources().getString(R.string.live_live_status) : activity.getResources().getString(R.string.live_live_status) + " | " + liveTime;
            } else {
                // Same precedence as the live case: && binds tighter than ||, so either a
                // cloud-only owner or an online state alone selects the plain label.
                liveTime = liveConfig.isCloudOnly() && liveConfig.isOwner() || liveConfig.isOnline() ? activity.getResources().getString(R.string.live_playback_status) : liveConfig.isViewOnly() ? activity.getResources().getString(R.string.live_playback_status) : activity.getResources().getString(R.string.live_playback_status) + " | " + liveTime;
            }
            playerBarTimeText.setText(liveTime);
            // A play location of 0 or less hides the time text even though it was set.
            playerBarTimeText.setVisibility(playLocation > 0 ? View.VISIBLE : View.GONE);

            // Event icons are redrawn only when interval is an exact multiple of 2000 (0, 2000,
            // 4000 and so on). Values in between leave the current icons unchanged.
            if (interval % (1000 * 2) == 0) {

                if (bLive) {// live mode
                    clearDynamicViews();
                } else {
                    clearDynamicViews();
                    EventIconHelper.showEvents(icons, dynamicViewContainer);
                }

            }


        }

    }



    /**
     * Enabling turns talk controllers on only for multi-channel configs. Disabling turns off every
     * non-null controller regardless.
     */
    @Override
    public void setTimelineVisible(boolean enable) {
        if (enable) {
            if (primaryTalkController != null && liveConfig.hasMultiChannel()) {
                primaryTalkController.enable();
            }
            if (secondaryTalkController != null && liveConfig.hasMultiChannel()) {
                secondaryTalkController.enable();
            }
            if (tertiaryTalkController != null && liveConfig.hasMultiChannel()) {
                tertiaryTalkController.enable();
            }
        } else {
            // Low-bandwidth configs also reset mirroring when the timeline is hidden.
            if (liveConfig.isLowBandwidth()) {
                setMirror(false);
            }
            if (primaryTalkController != null) {
                primaryTalkController.disable();
            }
            if (secondaryTalkController != null) {
                secondaryTalkController.disable();
            }
            if (tertiaryTalkController != null) {
                tertiaryTalkController.disable();
            }
        }
    }


    @Override
    public void setLandscape(boolean bShow) {
        // When online, showing starts the continue-watching dialog. Hiding cancels its timer and
        // dismisses it, and nulls both so a second hide does nothing.
        if (liveConfig.isOnline()) {
            if (bShow) {
                resetPlayerState();
                setRecording(false);
                setCloudEnabled(false);
                showContinueWatchingDialog();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (continueDialog != null) {
                    continueDialog.dismiss();
                    continueDialog = null;
                }
            }
        } else {
            if (bShow) {
                resetPlayerState();
                setRecording(false);
                setCloudEnabled(false);
                playerActionIcon.setEnabled(false);
                lightLevelIcon.setEnabled(false);
                recordTab.setEnabled(false);
                qualityTab.setEnabled(false);
                qualityHorizIcon.setEnabled(false);

                qualityVertIcon.setEnabled(false);

                fullscreenTab.setEnabled(true);
                fullscreenTabLandscape.setEnabled(true);
                messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
                messageTabLandscape.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
                directionTab.setEnabled(false);
                cruiseButton.setEnabled(false);
                fisheyeRightButton.setEnabled(false);
                fisheyeLeftButton.setEnabled(false);
                setTimelineVisible(false);
                defenceTab.setEnabled(false);
                setPtzControlsEnabled(false);
                // With the display locked, the speed, download and zoom controls keep their
                // current state.
                if (!liveConfig.isDisplayLocked()) {
                    normalSpeedTab.setEnabled(false);
                    normalSpeedTabLandscape.setEnabled(false);
                    downloadTab.setEnabled(false);
                    extraIcon.setEnabled(false);
                    bottomIconCenter.setEnabled(false);
                    muteTab.setEnabled(false);
                    bottomTabSnapshot.setEnabled(false);
                    muteIcon.setEnabled(false);
                    bottomIconLeft.setEnabled(false);
                    closeButton.setEnabled(false);
                    setFullScreenMode(false);
                }
            } else {
                // Leaving this state resets the player only when the device reports the unused
                // status.
                if (CameraDevice.DeviceStatus.CLDeviceInfoStatusUnUsed == layStatusController.getStatus()) {
                    resetPlayerState();
                }
            }
        }

    }

    @Override
    public void setMirror(boolean bShow) {

    }

    @Override
    public void setWindowSize(final int privView, final int privPTZ) {
        // A value of 1 hides the playback button. Nothing here shows it again.
        if (privView == MODE_ONE) {
            playbackButton.setVisibility(View.GONE);
        }
        // The idle hint is touched only in private mode. Otherwise it keeps its current
        // visibility.
        if (liveConfig.isPrivateMode()) {
            if (privPTZ == MODE_ONE) {
                idleHintView.setVisibility(View.VISIBLE);
            } else {
                idleHintView.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public void setDirectionalControl(boolean isShow) {
        // The message tabs and the direction tabs are mutually exclusive. The event icon follows
        // the direction tabs.
        messageTab.setVisibility(isShow ? View.GONE : View.VISIBLE);
        messageTabLandscape.setVisibility(isShow ? View.GONE : View.VISIBLE);
        directionTab.setVisibility(isShow ? View.VISIBLE : View.GONE);
        directionTabLandscape.setVisibility(isShow ? View.VISIBLE : View.GONE);
        eventIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setSnapshotEnabled(boolean bLive) {

    }

    @Override
    public void onSnapshotResult(SnapshotManager.SnapshotResult result) {

    }

    @Override
    public void setCameraList(List<BannerItem> bannerBeans) {

    }

    /**
     * The same selected state is mirrored on all five mute-related views.
     */
    @Override
    public void setEventVisible(boolean isMute) {

        bottomTabSnapshot.setSelected(isMute);

        muteTab.setSelected(isMute);
        muteIcon.setSelected(isMute);
        bottomIconLeft.setSelected(isMute);
        closeButton.setSelected(isMute);

    }

    @Override
    public void setTouchListener(LayoutForTouch.TouchListener touchListener) {
        // The container is looked up again on each call. Clearing all listeners first keeps
        // exactly one registered. touchCallback is kept so onPlaybackEnd can remove it.
        // onPlaybackEnd before this call would find touchLayout null.
        touchLayout = rootView.findViewById(R.id.dh_player_bar_view_container);
        touchLayout.removeAllListeners();
        touchLayout.addTouchListener(touchListener);
        touchCallback = touchListener;
    }

    @Override
    public void setSwitchMode(boolean isEnable) {
        timeline.setEnabled(isEnable);
    }

    /**
     * Set show the prompt text
     */
    @Override
    public void setSelectedWindow(int count) {
        final String watchers = activity.getString(R.string.live_current_watcher, "" + count);
        adsExpiringText.setText(watchers);
        adsExpiringText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // The text stays fully shown for 5000 ms, then fades. fillAfter keeps it transparent
        // afterwards, even though its visibility stays VISIBLE.
        animation.setStartOffset(5000);
        animation.setFillAfter(true);
        adsExpiringText.startAnimation(animation);
    }

    @Override
    public TimelineItem getRecordInfo(String srcId, long time) {
        return timeline.createPlaybackSegment(srcId, time);
    }

    @Override
    public void setPtzVisible(boolean isLive) {
        setLocked(isLive);
    }

    @Override
    public void setGestureListener(LiveSettings.LiveConfig liveConfig) {
        // liveConfig is assigned only here, and most other methods dereference it. Precondition:
        // this must have run with a live activity before any of them is called. A null or
        // finishing activity skips all setup.
        if (activity != null && !activity.isFinishing()) {
            // The config is set before the init calls, since they read it.
            this.liveConfig = liveConfig;
            deviceListController.updateCamera(getCurrentDevice());
            initPlayerBar();
            initBottomBar();
            setupPlaybackControls();
            initAdditionalViews();
            initTimelineViews(rootView);
            // Fills location, which setAudioOutput later reads. Until this runs, both entries are
            // 0 and the computed touch-layer height is negative.
            ScreenUtils.getRealScreenSize(activity, location);
            initStatusView();
            dismissPlayback();
            initPtzControls(iptzController);
            initPopupPanels();

        }
    }

    private void initAdditionalViews() {

    }



    @Override
    public void hideUi() {
        timeline.refreshPlayPosition();
    }

    @Override
    public void setScreenCast(final com.yanbo.lib_screen.h.c_2 remoteItem) {
        // Any current cast is stopped through the screen library before casting to remoteItem. The
        // new cast starts straight away. A failed stop only shows a toast and does not stop it.
        com.yanbo.lib_screen.k.b_2.m().E(new com.yanbo.lib_screen.f.d_2() {
            @Override
            public void a(final int code, final String msg) {
                Toast.makeText(activity, String.format("Stop cast failed %s", msg), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                com.yanbo.lib_screen.k.b_2.m().F();
            }
        });
        com.yanbo.lib_screen.k.b_2.m().k();
        castScreenDevice = remoteItem;
        startCastScreen(remoteItem);
    }

    @Override
    public void dismissPlayback() {

    }

    @Override
    public void setWindowVisible(int index, boolean isRendering) {
        // The index must be 0 to 3 or the array lookup throws. For example, index 2 gives "X2.0"
        // and index 0 gives "X0.5". The index is kept as the tag so setLocked can read it back
        // later.
        final String playSpeed = String.format("X%.1f", PLAYBACK_SPEEDS[index]);
        muteButton.setText(playSpeed);
        muteButton.setTag(Integer.valueOf(index));
        // Audio, snapshot and zoom-related controls are enabled only while a frame is rendering at
        // 1x, which is index 1. Any other speed disables them.
        boolean enableAudio = (isRendering && index == MODE_ONE);
        normalSpeedTab.setEnabled(enableAudio);
        normalSpeedTabLandscape.setEnabled(enableAudio);

        extraIcon.setEnabled(enableAudio);
        bottomIconCenter.setEnabled(enableAudio);
        bottomTabSnapshot.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteTab.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteIcon.setEnabled(enableAudio && liveConfig.isZoomSupported());
        bottomIconLeft.setEnabled(enableAudio && liveConfig.isZoomSupported());
        closeButton.setEnabled(enableAudio && liveConfig.isZoomSupported());
    }

    @Override
    public void setSoundMute(boolean bShow) {

    }

    @Override
    public void setDebugVisible(final boolean defence) {
        defenceTab.setSelected(defence);
        // The label follows the selected state, so both must be set together.
        defenceTab.setText(defence ? R.string.gateway_defence_open : R.string.gateway_defence_close);

    }

    @Override
    public void resumeLive() {

    }

    @Override
    public void setMicEnabled(boolean bShow) {

    }
}
