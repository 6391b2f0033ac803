package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.industry.base.PopupHelper;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.devices.DeviceRepository;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.castscreen.SelectCastScreenDeviceActivity;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.squareup.picasso.Picasso;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.yanbo.lib_screen.entity.CastDevice;
import com.yanbo.lib_screen.manager.CastManager;

/**
 * Player controls for live view. Orientation layout, fisheye mode popups and guides, light
 * switching, casting, clipping and gateway defense all report to the PlayerCallback listener.
 */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";
    private final View rootView;
    private RelativeLayout playerBarToolbar;
    private RelativeLayout bottomBar;
    private RelativeLayout bottomBarLayout;
    private RelativeLayout castLayout;
    private LinearLayout bottomLayout;
    private LinearLayout bottomLayout2;
    private RelativeLayout centerRefLayout;
    private RelativeLayout centerTouchLayout;
    private TextView castSettingText;
    private TextView playerBarTimeText;
    private TextView bitrateText;
    private NewTimeline timeline;
    private LiveBottomTab defenceTab;
    private LiveBottomTab lightLevelIcon;
    private LiveBottomTab ptzTab;
    private ImageView deviceManageIcon;
    private ImageView talkLeftIcon;
    private ImageView zoomToggleIcon;
    private LiveBottomTab bottomTabClip;
    private LiveBottomTab bottomTabSnapshot;
    private TextView clipStartButton;
    private ImageView backButton;
    private LiveBottomTab speedTab;
    private LiveBottomTab shareTab;
    private LiveBottomTab presetTab;
    private LiveBottomTab qualityTab;
    private LiveBottomTab alarmTab;
    private LiveBottomTab settingsTab;
    private LiveBottomTab voiceCallTab;
    private LiveBottomTab messageTab;
    private LiveBottomTab playbackTab;
    private TextView muteButton;
    private ImageView fisheyeRightButton;
    private ImageView cruiseButton;
    private ImageView fisheyeLeftButton;
    private LiveBottomTab talkTab;
    private ImageView bottomIconCenter;
    private ImageView captureButton;
    private ImageView screenshotButton;
    private ImageButton portraitMenuButton;
    private ImageView qualityHorizIcon;
    private LinearLayout portraitControlBar;
    private LinearLayout floatingControlBar;
    private LiveBottomTab cloudTab;
    private LinearLayout portraitExtraBar;
    private ImageView closeButton;
    private ImageView applyAspectSize;
    private com.privarex.devicecomponents.DeviceComponents.AudioTalkController audioTalkController;
    private ImageView titleIcon;
    private ImageView extraIcon;
    private GuideView fisheyeModeGuide;
    private PlayerView.PlayerCallback listener;
    private Activity activity;
    private LiveModel.LiveConfig liveConfig;
    // 定时器
    CountDownTimer countDownTimer = null;
    // 弹框
    private CustomDialog continueDialog = null;
    private int[] location = new int[2];

    private static final int MODE_DEFAULT = 1;
    /**
     * MODE_DEFAULT equals MODE_ONE, so the starting fisheye mode is mode 1. Modes 4 to 6 are used
     * as bare numbers.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;

    private static final float[] PLAYBACK_SPEEDS = {0.5f, 1.0f, 2.0f, 4.0f};

    private int fishEyeMode = MODE_DEFAULT;

    private BubblePopup brightnessPopup;
    private int lightLevel;
    private ImageView lightOnButton;
    private ImageView lightOffButton;
    private ImageView lightAutoButton;

    private BubblePopup bottomAnimator;
    private boolean isCasting = false;

    private boolean needWifiSettings = false;

    private PopupHelper bottomMenuController;
    private com.privarex.industry.view.dialog.IotH5OperateDialog iotOperateDialog;
    private com.privarex.industry.view.dialog.ClipVideoDialog.Builder clipDialogBuilder;

    // 功能指引控制器
    private GuideView fisheyeButtonGuide;

    private LinearLayout bottomLayout2Bar;

    private CastDevice castScreenDevice;

    private View.OnClickListener fisheyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onMuteChanged(isFullscreen);
            }
        }
    };

    private void showClipDialog() {
        // The start button stays disabled unless a playback record covers the selection. Only the
        // record branch below enables it again.
        clipStartButton.setEnabled(false);
        final Long startTime = timeline.getSelectedStartTime();
        final long endTime = timeline.getSelectedEndTime();

        // At most one clip dialog exists. An open one is dismissed and dropped before the new
        // builder replaces it.
        if (clipDialogBuilder != null && clipDialogBuilder.getDialog() != null && clipDialogBuilder.getDialog().isShowing()) {
            clipDialogBuilder.getDialog().dismiss();
            clipDialogBuilder = null;
        }
        clipDialogBuilder = new com.privarex.industry.view.dialog.ClipVideoDialog.Builder(activity);
        clipDialogBuilder.configure(com.privarex.industry.util.TimeUtil.formatFileStamp(startTime), new com.privarex.industry.view.dialog.ClipVideoDialog.Builder.NameInputListener() {
            @Override
            public void onNameCancelled() {
            }

            @Override
            public void onNameConfirmed(String name) {
                if (clipDialogBuilder.getDialog() != null) {
                    clipDialogBuilder.getDialog().dismiss();
                }
                // Uses the range captured when the dialog opened, not whatever the timeline shows
                // at confirm time.
                listener.onTimeRangeSelected(startTime, endTime, name);
            }
        });
        clipDialogBuilder.create().show();
        DisplayMetrics dm = new DisplayMetrics();
        // Sizing reads the dialog built by create(), so it has to come after create().show().
        clipDialogBuilder.getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = clipDialogBuilder.getDialog().getWindow().getAttributes();
        // Integer math, multiply first. A 1080 px display gives 864 px, and 1081 px gives 4324 / 5
        // = 864.
        params.width = dm.widthPixels * 4 / 5;
        clipDialogBuilder.getDialog().getWindow().setGravity(Gravity.CENTER);
        clipDialogBuilder.getDialog().getWindow().setAttributes(params);

        TimelineRecord timelineRecord = queryPlaybackRecord(startTime, endTime);
        if (timelineRecord != null) {
            long defaultTime = startTime;
            // When a record is found, the thumbnail time is the record's start, not the
            // selection's start.
            if (timelineRecord.getStartTime() != defaultTime) defaultTime = timelineRecord.getStartTime();

            final String thumbnailUrl = com.privarex.industry.account.AccountManager.buildSectionThumbnailUrl(timelineRecord.getServer(), defaultTime,
                    liveConfig.getDeviceId(), "");
            Picasso.get().load(thumbnailUrl).C(com.privarex.industry.R.drawable.equipment_defaultimg_n).into(clipDialogBuilder.getThumbnail());
            clipStartButton.setEnabled(true);
        } else {
            String realDeviceId = liveConfig.getDeviceId();
            if (liveConfig.isMultiChannel()) {
                // Multi-channel devices keep their cached thumbnail under "deviceId_channelNo",
                // for example "abc" with channel 2 becomes "abc_2".
                realDeviceId += "_" + liveConfig.getChannelNo();
            }
            Bitmap bitmap = com.privarex.industry.media.ThumbnailManager.getInstance().getBitmap(realDeviceId);
            clipDialogBuilder.getThumbnail().setImageBitmap(bitmap);
            clipStartButton.setEnabled(false);
        }
    }

    private void refreshRecordDates() {
        // Rapid repeated calls are dropped. Record dates come from the SD card when the config is
        // in SD mode or has a card.
        if (SystemUtils.isRapidRepeat()) {
            return;
        }
        fetchRecordDates(liveConfig.isSdMode() || liveConfig.hasSdCard());
    }

    private void onZoomToggleClick(View v) {
        // A disabled icon ignores taps. The selection toggles before the listener is notified.
        if (!zoomToggleIcon.isEnabled()) {
            return;
        }
        if (zoomToggleIcon.isSelected()) {
            zoomToggleIcon.setSelected(false);
        } else {
            zoomToggleIcon.setSelected(true);
        }
        if (listener != null) listener.onZoomOut();
    }

    // 删除时间轴册
    private void showDeleteTimelineDialog() {
        CustomDialog.Builder builder = UiUtils.createDialogBuilder(activity);
        builder.setMessageRes(com.privarex.industry.R.string.live_delete_timeline_tip);
        builder.setPositiveButtonRes(com.privarex.industry.R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setClipMode(false);
            }
        });
        // The labels are crossed: the positive button shows "cancel" and leaves clip mode, while
        // the negative button shows "ok" and confirms the range.
        builder.setNegativeButtonRes(com.privarex.industry.R.string.common_btn_ok, this::onTimeRangeConfirmed);
        builder.create().show();
    }

    /**
     * Disables every control and hides all panels while an update runs. Nothing in this method
     * turns them back on.
     */
    private void showUpdateStatus() {
        setBottomPanelVisible(false);
        setTopPanelVisible(false);
        setSidePanelVisible(false);

        setPtzControlsEnabled(false);
        clearDynamicViews();
        playerBarTimeText.setVisibility(View.GONE);

        backButton.setEnabled(false);
        lightLevelIcon.setEnabled(false);

        talkTab.setEnabled(false);
        ptzTab.setEnabled(false);
        qualityHorizIcon.setEnabled(false);
        zoomToggleIcon.setEnabled(false);
        bottomTabClip.setEnabled(false);

        applyAspectSize.setEnabled(false);

        speedTab.setEnabled(false);
        presetTab.setEnabled(false);
        qualityTab.setEnabled(false);
        alarmTab.setEnabled(false);
        settingsTab.setEnabled(false);
        voiceCallTab.setEnabled(false);
        shareTab.setEnabled(false);
        playbackTab.setEnabled(false);
        extraIcon.setEnabled(false);
        bottomIconCenter.setEnabled(false);
        cloudTab.setEnabled(false);

        cruiseButton.setEnabled(false);
        fisheyeRightButton.setEnabled(false);
        fisheyeLeftButton.setEnabled(false);
        bottomTabSnapshot.setEnabled(false);

        setFullscreenEnabled(false);
        defenceTab.setEnabled(false);
        messageTab.setEnabled(false);
        setTimelineEnabled(false);
        setSwitchEnabled(false);
        muteButton.setEnabled(false);
    }

    private void onQualityHorizClick(View v) {
        if (!qualityHorizIcon.isEnabled()) {
            return;
        }
        if (qualityHorizIcon.isSelected()) {
            qualityHorizIcon.setSelected(false);
        } else {
            qualityHorizIcon.setSelected(true);
        }
        if (listener != null) listener.onZoomOut();
    }

    private void showFisheyeModeGuide(final boolean skipButtonGuide) {
        // 魚眼模式控件
        ImageView iconImage = new ImageView(activity);
        iconImage.setImageResource(com.privarex.industry.R.drawable.guide_fisheyea_n);
        fisheyeModeGuide = new GuideView.GuideViewBuilder(activity)
                .setTarget(backButton)
                .setCustomView(iconImage)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_BOTTOM)
                .setOffset(0, activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_offset_y))
                .setRadius(activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(com.privarex.industry.R.color.clr_guide_view_shadow))
                .setAutoDismiss(true).build();
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fisheyeModeGuide.dismiss();

                // Tapping the guide image chains into the fisheye button guide unless skipped or
                // unsupported, and otherwise goes straight to the fisheye guide.
                if (!skipButtonGuide && isFisheyeSupported()) {
                    showFisheyeButtonGuide(true);
                } else {
                    showFishEyeGuide();
                }
                // When the config is portrait-locked, the orientation is forced back to sensor
                // portrait once the guide is tapped.
                if (liveConfig.isPortraitLocked()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
        fisheyeModeGuide.show();
    }

    private void showFisheyeModePopup(final View parent) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) {
            return;
        }
        View fisheye_position = mInflater.inflate(com.privarex.industry.R.layout.ref_live_fisheye_mode_popupwindow, null, false);
        BubblePopup.ArrowPosition position = BubblePopup.ArrowPosition.LEFT;
        if (isLandscape()) {
            fisheye_position.setBackgroundResource(com.privarex.industry.R.drawable.ref_live_fish_bg_hor_n);
            position = BubblePopup.ArrowPosition.RIGHT;
        }
        bottomAnimator = new BubblePopup(activity, parent, fisheye_position, false, position);
        ImageView modeATime = (ImageView) fisheye_position.findViewById(com.privarex.industry.R.id.fisheye_mode_round);
        ImageView modeZhq = (ImageView) fisheye_position.findViewById(com.privarex.industry.R.id.fisheye_mode_rectangle);
        ImageView modeYuPaijingFenge = (ImageView) fisheye_position.findViewById(com.privarex.industry.R.id.fisheye_mode_split);
        ImageView YuPaijingtong = (ImageView) fisheye_position.findViewById(com.privarex.industry.R.id.fisheye_mode_tong);
        ImageView mode180 = (ImageView) fisheye_position.findViewById(com.privarex.industry.R.id.fisheye_mode_bow);

        // The round button counts as selected for either of its two mode values, 1 or 4.
        modeATime.setSelected(fishEyeMode == MODE_ONE || fishEyeMode == 4);
        modeATime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                // && binds tighter than ||, so this reads as (portrait and mode 1) or (landscape
                // and mode 4). The round view uses mode 4 in landscape and mode 1 in portrait, so
                // tapping it after a rotation switches between them.
                if (!isLandscape() && fishEyeMode == MODE_ONE || isLandscape() && fishEyeMode == 4) {
                    return;
                }
                // Image levels follow the mode: round 0, mode 2 gives 1, mode 3 gives 2, mode 5
                // gives 3, mode 6 gives 4. Both fisheye buttons always get the same level.
                fishEyeMode = isLandscape() ? 4 : MODE_ONE;
                listener.onWindowChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(0);
                fisheyeLeftButton.setImageLevel(0);
            }
        });
        modeZhq.setSelected(fishEyeMode == MODE_TWO);
        modeZhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                // Every mode button dismisses the popup first, then returns without notifying the
                // listener when its mode is already active.
                if (fishEyeMode == MODE_TWO) {
                    return;
                }
                fishEyeMode = MODE_TWO;
                listener.onWindowChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(1);
                fisheyeLeftButton.setImageLevel(1);
            }
        });
        modeYuPaijingFenge.setSelected(fishEyeMode == MODE_THREE);
        modeYuPaijingFenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                if (fishEyeMode == MODE_THREE) {
                    return;
                }
                fishEyeMode = MODE_THREE;
                listener.onWindowChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(2);
                fisheyeLeftButton.setImageLevel(2);
            }
        });

        YuPaijingtong.setSelected(fishEyeMode == 5);
        YuPaijingtong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                if (fishEyeMode == 5) {
                    return;
                }
                fishEyeMode = 5;
                listener.onWindowChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(3);
                fisheyeLeftButton.setImageLevel(3);
            }
        });

        mode180.setSelected(fishEyeMode == 6);
        mode180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                if (fishEyeMode == 6) {
                    return;
                }
                fishEyeMode = 6;
                listener.onWindowChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(4);
                fisheyeLeftButton.setImageLevel(4);
            }
        });
        bottomAnimator.show();
    }

    private void onReconnectClick(View view) {
        if (listener != null) listener.onReconnect();
    }

    private void showDefenseDialog() {
        // Only for IoT gateways when the portrait lock is off. Any earlier dialog is dismissed
        // first so only one is open.
        if (liveConfig.isIotGateway() && !liveConfig.isPortraitLocked()) {
            if (null != iotOperateDialog) {
                iotOperateDialog.dismiss();
                iotOperateDialog = null;
            }
            iotOperateDialog = new com.privarex.industry.view.dialog.IotH5OperateDialog(activity, liveConfig.getDeviceId(), new com.privarex.industry.view.dialog.IotH5OperateDialog.OperateListener() {
                @Override
                public void onTimeChanged(long time) {
                    // Rejects a seek target older than the timeline window. If visibleDays is 7,
                    // anything at or before now minus 6 × 86400000 ms (518400000 ms, six days)
                    // shows the no-data toast. Cloud state 3 with no cloud days left and no SD
                    // card is rejected the same way.
                    if (time <= System.currentTimeMillis() - (NewTimeline.visibleDays - 1) * 86400000L ||
                            (liveConfig.getCloudState() == 3 && liveConfig.getCloudDays() <= 0 && !liveConfig.hasSdCard())) {
                        String msg = activity.getResources().getString(com.privarex.industry.R.string.refactor_iot_h5_dialog_no_data);
                        UiUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                        return;
                    }
                    // Playback mode is switched on before seeking, so the seek lands in playback
                    // and not live.
                    switchLivePlayback(true);
                    seekToTime2(time);
                }

                @Override
                public void onDefenseChanged(final boolean defense) {
                    new com.privarex.constant.BackgroundTask<Void, Void, IOTHttpResponse>() {
                        @Override
                        protected IOTHttpResponse doInBackground2(Void... params) {
                            // defense true sends 0 and false sends 1. The first six characters of
                            // the device id are dropped, which throws if the id is shorter than
                            // six.
                            return IOTDeviceManager.getInstance().updateDeviceDefenseStatus(1, liveConfig.getDeviceId().substring(6), defense ? 0 : 1);
                        }

                        @Override
                        protected void onCancelledResult(IOTHttpResponse response) {
                            // This runs after the background request finishes, when the screen may
                            // already be closing, so it returns before touching resources or
                            // showing toasts.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if ("0".equals(response.getCode())) {
                                // Only the first gateway whose MAC equals the trimmed device id is
                                // updated. The success toast still shows when none matches.
                                for (IOTGateWayInfo gw : DeviceRepository.getInstance().getGatewayList()) {
                                    if (liveConfig.getDeviceId().substring(6).equals(gw.getGwMac())) {
                                        gw.setDefense(defense ? 0 : 1);
                                        // The stored value is 0 for defense, so this passes true
                                        // exactly when defense was requested.
                                        updateDefenseState(gw.getDefense() == 0);
                                        break;
                                    }
                                }
                                String msg = activity.getResources().getString(defense ? com.privarex.industry.R.string.homepage_gateway_defense_success : com.privarex.industry.R.string.homepage_gateway_un_defense_success);
                                UiUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                            } else {
                                String msg = activity.getResources().getString(defense ? com.privarex.industry.R.string.homepage_defense_failed_et :
                                        com.privarex.industry.R.string.homepage_un_defense_failed_et);
                                UiUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                            }
                        }
                    }.execute();
                }

                @Override
                public void onClose() {
                    iotOperateDialog.dismiss();
                }
            });
            showDefenseDialogSized();
        }
    }

    /**
     * Shows the IoT dialog at full display width along the bottom. Back and outside taps do not
     * close it. Does nothing when no dialog exists.
     */
    private void showDefenseDialogSized() {
        if (null != iotOperateDialog) {
            iotOperateDialog.show();
            iotOperateDialog.setCancelable(false);
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams params = iotOperateDialog.getWindow().getAttributes();
            params.width = dm.widthPixels;
            iotOperateDialog.getWindow().setGravity(Gravity.BOTTOM);
            iotOperateDialog.getWindow().setAttributes(params);
        }
    }

    // 功能：录像
    private void onRecordClick(View v) {
        // A disabled tab ignores taps. Otherwise the selection is toggled before the listener is
        // told.
        if (!bottomTabClip.isEnabled()) {
            return;
        }
        bottomTabClip.setSelected(!bottomTabClip.isSelected());
        if (listener != null) listener.onRecordStart();
    }

    private void applyLandscapeVisibility(boolean isLand, boolean isLive) {
        final int VISIBLE = View.VISIBLE, GONE = View.GONE;

        if (isLand) {
            bottomLayout.setVisibility(VISIBLE);
            bottomBarLayout.setVisibility(GONE);
            floatingControlBar.setVisibility(GONE);
            portraitExtraBar.setVisibility(GONE);

            titleIcon.setVisibility(GONE);
            if (liveConfig.isTalkSupported()) {
                closeButton.setVisibility(VISIBLE);
                extraIcon.setVisibility(VISIBLE);
                rootView.findViewById(com.privarex.industry.R.id.rl_dh_player_bar_actionbar_talk_middle_right_db).setVisibility(VISIBLE);

                talkLeftIcon.setVisibility(GONE);
            } else {
                talkLeftIcon.setVisibility(GONE);
                closeButton.setVisibility(GONE);
                extraIcon.setVisibility(GONE);
                rootView.findViewById(com.privarex.industry.R.id.rl_dh_player_bar_actionbar_talk_middle_right_db).setVisibility(GONE);
            }

            captureButton.setVisibility(GONE);
            screenshotButton.setVisibility(GONE);
            bottomLayout2.setVisibility(GONE);

            fisheyeRightButton.setVisibility(GONE);
            backButton.setVisibility(GONE);

            // The fisheye buttons swap sides with orientation. Landscape shows cruise and the left
            // mode button, portrait shows back and the right mode button. Each mode button appears
            // only when fisheye modes are supported.
            if (liveConfig.isFisheye()) {
                cruiseButton.setVisibility(VISIBLE);
                if (isFisheyeSupported()) {
                    fisheyeLeftButton.setVisibility(VISIBLE);
                }
            }

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerRefLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            centerRefLayout.setLayoutParams(layoutParams);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            centerTouchLayout.setLayoutParams(params);

            // Rotating to landscape dismisses and drops the IoT dialog. It has to be built again
            // by showDefenseDialog.
            if (liveConfig.isIotGateway() && !liveConfig.isPortraitLocked()) {
                if (null != iotOperateDialog) {
                    iotOperateDialog.dismiss();
                    iotOperateDialog = null;
                }
            }

            rootView.findViewById(com.privarex.industry.R.id.rl_top_bar_status_hor).setVisibility(VISIBLE);
            activity.findViewById(com.privarex.industry.R.id.rl_middle_bar_status_ver).setVisibility(GONE);
            deviceManageIcon.setVisibility(GONE);
            portraitMenuButton.setVisibility(GONE);

            playerBarToolbar.setBackgroundDrawable(activity.getResources().getDrawable(com.privarex.industry.R.drawable.bg_live_landscape_title_bar));
        } else {
            bottomLayout.setVisibility(GONE);
            floatingControlBar.setVisibility(GONE);
            bottomBarLayout.setVisibility(VISIBLE);

            titleIcon.setVisibility(GONE);
            talkLeftIcon.setVisibility(GONE);
            closeButton.setVisibility(GONE);
            extraIcon.setVisibility(GONE);
            rootView.findViewById(com.privarex.industry.R.id.rl_dh_player_bar_actionbar_talk_middle_right_db).setVisibility(GONE);

            captureButton.setVisibility(VISIBLE);
            screenshotButton.setVisibility(VISIBLE);
            bottomLayout2.setVisibility(VISIBLE);
            fisheyeLeftButton.setVisibility(GONE);
            cruiseButton.setVisibility(GONE);

            if (liveConfig.isFisheye()) {
                backButton.setVisibility(VISIBLE);
                if (isFisheyeSupported()) {
                    fisheyeRightButton.setVisibility(VISIBLE);
                }
            }

            portraitControlBar.setVisibility(VISIBLE);
            rootView.findViewById(com.privarex.industry.R.id.rl_top_bar_status_hor).setVisibility(GONE);
            activity.findViewById(com.privarex.industry.R.id.rl_middle_bar_status_ver).setVisibility(VISIBLE);
            // In portrait, a portrait-locked config shows the menu button. Otherwise the
            // device-manage icon shows only with the device-manage privilege.
            if (liveConfig.isPortraitLocked()) {
                portraitMenuButton.setVisibility(VISIBLE);
            } else {
                deviceManageIcon.setVisibility(hasPermission(app.cloud.manager.PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString()) ? VISIBLE : GONE);
            }

            playerBarToolbar.setBackgroundColor(activity.getResources().getColor(com.privarex.industry.R.color.transparent));
            playerBarToolbar.setVisibility(VISIBLE);
        }

        // Visibility is settled first, then the status layout rule, video height and orientation
        // layout are applied from it.
        updateStatusLayoutRule(isLand);
        adjustVideoHeight(isLand);

        applyOrientationLayout(isLand);
    }

    private void showLightPopup(final View parent) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) {
            return;
        }
        View light_switch = mInflater.inflate(com.privarex.industry.R.layout.ref_live_light_switch, null);
        brightnessPopup = new BubblePopup(activity, parent, light_switch, false);

        int ability = liveConfig.getLightAbility();
        // A dual-light device's ability replaces the single-light ability rather than adding to
        // it.
        if (liveConfig.isDualLight()) {
            ability = liveConfig.getDualLightAbility();
        }
        // With ability 0 the three rows keep their layout visibility. For example, ability 5 shows
        // auto and off and hides on.
        if (ability != 0) {
            // bit 1: auto, bit 2: on, bit 4: off
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_auto).setVisibility((ability & 1) != 0 ? View.VISIBLE : View.GONE);
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_on).setVisibility((ability & 2) != 0 ? View.VISIBLE : View.GONE);
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_off).setVisibility((ability & 4) != 0 ? View.VISIBLE : View.GONE);
        }
        lightOnButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_on);
        lightOffButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_off);
        lightAutoButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_auto);

        // lightLevel 0 selects off, 1 selects on, 2 selects auto. Any other value leaves all three
        // unselected.
        switch (lightLevel) {
            case 0:
                lightOffButton.setSelected(true);
                break;
            case 1:
                lightOnButton.setSelected(true);
                break;
            case 2:
                lightAutoButton.setSelected(true);
                break;
            default:
                break;
        }
        lightOnButton.setOnClickListener(lightClickListener);
        lightOffButton.setOnClickListener(lightClickListener);
        lightAutoButton.setOnClickListener(lightClickListener);
        brightnessPopup.show();
    }

    // 功能：選擇輸出設備
    private void onCastClick(View v) {
        // While Wi-Fi settings are needed, a tap only opens system Wi-Fi settings and casting
        // state is untouched.
        if (needWifiSettings) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }

        if (isCasting) {
            stopCastScreen();
        } else {
            CastDevice selected = CastManager.getInstance().getSelectedDevice();
            if (selected == null) {
                // 10099 is the request code the selection result has to be matched against.
                activity.startActivityForResult(new Intent(activity, SelectCastScreenDeviceActivity.class), 10099);
            } else {
                // A device is selected in CastManager but none is held here yet, so the listener
                // is asked to switch devices instead of casting.
                if (castScreenDevice == null) {
                    if (listener != null) {
                        listener.onDeviceSwitch();
                    }
                } else {
                    startCastScreen(castScreenDevice);
                }
            }
        }
    }

    /**
     * Returns early when fisheye modes are unsupported, so no guide or follow-on guide is shown.
     */
    private void showFisheyeButtonGuide(final boolean nextGuide) {
        if (!isFisheyeSupported()) {
            return;
        }

        // 魚眼模式控件
        ImageView iconImage = new ImageView(activity);
        iconImage.setImageResource(com.privarex.industry.R.drawable.guide_fisheyeb_n);
        fisheyeButtonGuide = new GuideView.GuideViewBuilder(activity)
                .setTarget(fisheyeRightButton)
                .setCustomView(iconImage)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_BOTTOM)
                .setOffset(0, activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_offset_y))
                .setRadius(activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(com.privarex.industry.R.color.clr_guide_view_shadow))
                .setAutoDismiss(true).build();
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fisheyeButtonGuide.dismiss();
                // 引导点击不再显示
                com.privarex.industry.prefs.PreferenceStore.open(activity, "GeneralInfo")
                        .putBoolean("GUIDE_LIVE_FISH_EYE_MODE", false).apply();

                // The stored flag is written on every tap, whether or not a follow-on guide is
                // shown.
                if (nextGuide) {
                    showFishEyeGuide();
                }
            }
        });
        fisheyeButtonGuide.show();
    }
}
