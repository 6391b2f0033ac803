package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.logging.Logger;
import com.privarex.devicecomponents.DeviceComponents;
import com.privarex.industry.R;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.business.database.favorite.FavoriteViewHolder;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.core.time.TimeFormatter;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.ui.live.camera.CameraItemView;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.LayoutForTouch;
import com.privarex.industry.view.live.LiveBellBatteryView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.PopupMenuFactory;
import com.privarex.industry.view.live.TimelineTipHelper;
import com.privarex.industry.view.timeline.NewTimeline;
import com.privarex.industry.base.PopupHelper;

import app.cloud.manager.PrivilegeManager;

import java.util.TimeZone;

public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";
    private static final int CLIP_STEP_BEGIN = 1;
    private static final int CLIP_STEP_DURATION = 2;
    private static final int CLIP_STEP_SAVE = 3;
    private static final int DEFAULT_SPEED_INDEX = 1;
    private static final float[] PLAY_SPEEDS = new float[]{0.5F, 1.0F, 2.0F, 4.0F};
    private LinearLayout playBackControls;
    private LinearLayout playStatusControls;
    private ImageView liveIcon;
    private LinearLayout timelineTopLayout;
    private LinearLayout playbackModeSwitch;
    private ImageView selectTimeLeftButton;
    private TextView statusText;
    private TextView titleText;
    private TextView playerBarTimeText;
    private TextView infoText;
    private TextView speedText;
    private TextView hintText;
    private TextView bpsText;
    private TextView playerBarTimezone;
    private Animation fadeOutAnimation;
    private LayoutForTouch.TouchListener touchCallback;
    private TextView currentWatcherText;
    private ImageButton shareCancelButton;
    private ImageView settingButton;
    private ImageView chargingIcon;
    private DeviceComponents.AudioTalkController audioTalkController;
    private ImageView ptzButton;
    private ImageView lightButton;
    private DeviceComponents.AudioTalkController panelTalkController;
    private LiveBellBatteryView bellBatteryView;
    private LiveCameraItemView layStatusController;
    private TextView batteryPercentText;
    private ImageView wifiIcon;
    private BubblePopup brightnessPopup;
    private ImageView audioIcon;
    private ImageView snapshotButton;
    private LinearLayout eventLayout;
    private ImageView collapseButton;
    private ImageView muteButton;
    private ImageView playbackButton;
    private ClickNotifier clickNotifier;
    private ImageView cloudPlayBackIcon;
    private ImageView talkIcon;
    private ImageView sdPlayBackIcon;
    private ImageView timelineReturnIcon;
    private ImageView zoomButton;
    private ImageView recordButton;
    private Chronometer elapsedChronometer;
    private PtzOverallViewPresenter castController;
    private TextView fullscreenButton;
    private PopupHelper portraitMenu;
    private View selectTimeView;
    private PopupHelper landscapeMenu;
    private NewTimeline timeline;
    private TextView clipWarningText;
    private TextView clipBeginTimeText;
    private LiveBottomTab recordTab;
    private LinearLayout clipBeginLayout;
    private RelativeLayout playerContainer;
    private LiveBottomTab snapshotTab;
    private LinearLayout clipDurationLayout;
    private TextView clipDurationText;
    private RelativeLayout timelineArea;
    private TextView saveClipButton;
    private RelativeLayout playerBarToolbar;
    private TextView saveClipLocalButton;
    private View saveClipTempEndView;
    private TextView saveClipCancelButton;
    private Button deleteButton;
    private LinearLayout shareContainer;
    private LiveBottomTab talkTab;
    private TextView timelineTypeText;
    private TimelineTipHelper tipHelper;
    CountDownTimer countDownTimer = null;
    private CustomDialog continueDialog = null;
    private TextView adHintText = null;
    private boolean isPanelCollapsed = false;
    /**
     * This starts as true, so a reset counts as pending before any orientation change.
     */
    private boolean isPendingLandscape = true;
    private Activity activity;
    private LiveSource.LiveConfig liveConfig;
    private final View rootView;
    private PlayerView.PlayerCallback listener;
    private PanelPresenter panelPresenter;
    private LiveMenuPresenter.MenuListener menuListener;

    private void adjustCenterDividerHeight() {
        ImageView divider = (ImageView) rootView.findViewById(R.id.timeline_center_divider);
        ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
        // The divider spans the timeline height minus the scale strip, so it ends above the scale
        // labels.
        layoutParams.height = activity.getResources()
                .getDimensionPixelSize(R.dimen.timeline_height_refactor) - timeline.getScaleBottom();
        divider.setLayoutParams(layoutParams);
    }

    /**
     * The button's selected state mirrors the collapsed flag. Selected means collapsed, and the
     * panel is expanded exactly when not selected.
     */
    private void togglePanelCollapse() {
        boolean collapsed = isPanelCollapsed;
        if (collapsed) {
            isPanelCollapsed = !collapsed;
            collapseButton.setSelected(false);
            panelPresenter.setExpanded(true);
        } else {
            isPanelCollapsed = !collapsed;
            collapseButton.setSelected(true);
            panelPresenter.setExpanded(false);
        }
    }

    private void initClipControls() {
        selectTimeView = rootView.findViewById(R.id.timeline_select_time);
        // The time selector, the over-length warning and the save button all start hidden.
        selectTimeView.setVisibility(View.GONE);
        clipWarningText = (TextView) rootView.findViewById(R.id.tv_make_clip_over_ten_minutes);
        clipWarningText.setVisibility(View.GONE);
        clipBeginTimeText = (TextView) rootView.findViewById(R.id.clip_begin_time_tv);
        clipBeginLayout = (LinearLayout) rootView.findViewById(R.id.clip_begin_rl);
        clipBeginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.showClipBeginPicker();
            }
        });
        clipDurationLayout = (LinearLayout) rootView.findViewById(R.id.clip_duration_rl);
        clipDurationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.showClipDurationPicker();
            }
        });
        clipDurationText = (TextView) rootView.findViewById(R.id.clip_duration_time_tv);
        saveClipButton = (TextView) rootView.findViewById(R.id.save_clip_tv);
        saveClipTempEndView = rootView.findViewById(R.id.save_clip_temp_end_view);
        saveClipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.saveClip();
            }
        });
        saveClipButton.setVisibility(View.GONE);
        saveClipCancelButton = (TextView) rootView.findViewById(R.id.save_clip_cancel_tv);
        saveClipLocalButton = (TextView) rootView.findViewById(R.id.save_clip_local_tv);
        saveClipLocalButton.setOnClickListener(view -> onSaveClipLocalClick(view));
        saveClipCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves clip mode.
                LivePlayerController.this.setClipMode(false);
            }
        });
        deleteButton = (Button) rootView.findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.deleteClip();
            }
        });
    }

    /**
     * In landscape the reset is deferred by only marking it pending. In portrait the panel is
     * expanded and the collapse button is cleared.
     */
    private void resetPanelCollapse() {
        if (isLandscape()) {
            isPendingLandscape = true;
            return;
        }
        isPanelCollapsed = false;
        collapseButton.setSelected(false);
        panelPresenter.setExpanded(true);
    }

    private void initTimelineViews(View contentView) {
        timelineTopLayout = (LinearLayout) contentView.findViewById(R.id.ll_timeline_top_ver);
        playbackModeSwitch = (LinearLayout) contentView.findViewById(R.id.switch_play_back_mode);
        cloudPlayBackIcon = (ImageView) contentView.findViewById(R.id.iv_cloud_play_back);
        sdPlayBackIcon = (ImageView) contentView.findViewById(R.id.iv_sd_play_back);
        timelineArea = (RelativeLayout) contentView.findViewById(R.id.rl_timeline_area);
        timelineArea.setVisibility(View.GONE);
        timelineTopLayout.setVisibility(View.GONE);
        timeline = (NewTimeline) contentView.findViewById(R.id.timeline);
        if (liveConfig.isShortTimeline()) {
            timeline.setScaleMode(NewTimeline.ScaleMode.TenMinutes);
        } else {
            timeline.setScaleMode(NewTimeline.ScaleMode.Hour);
        }
        // The day count from the config is used only when the stream is neither cloud playback nor
        // a local device. Because && binds before ||, the else branch means (cloud and default
        // plan) or local, which gets 30 days. Cloud playback on any other plan leaves the
        // timeline's own value.
        if (!liveConfig.isCloudPlayback() && !liveConfig.isLocalDevice()) {
            timeline.setStorageDays(liveConfig.getStorageDays());
        } else if (liveConfig.isCloudPlayback() && liveConfig.isCloudDefaultPlan() || liveConfig.isLocalDevice()) {
            timeline.setStorageDays(30);
        }
        // The cloud/SD switch is hidden only for cloud playback on a device without an SD card.
        // Every other case shows it and wires both icons.
        if (!liveConfig.supportsSdCard() && liveConfig.isCloudPlayback()) {
            playbackModeSwitch.setVisibility(View.GONE);
        } else {
            updatePlaybackModeIcons();
            playbackModeSwitch.setVisibility(View.VISIBLE);
            cloudPlayBackIcon.setOnClickListener(view -> onCloudPlaybackClick(view));
            sdPlayBackIcon.setOnClickListener(view -> onSdPlaybackClick(view));
        }
        // The timeline and TimeFormatter are both built from the same zone id, so their times
        // agree.
        timeline.setTimeZone(TimeZone.getTimeZone(TimeZonePicker.getTimeZoneId(liveConfig.getTimeZone())));
        timeline.setIs24Hour(SystemUtils.is24HourFormat(activity));
        timeline.setDelegate(timelineListener);
        // AppConfig.useTimeZoneName chooses whether formatted times also carry the zone's display
        // name.
        if (AppConfig.useTimeZoneName) {
            TimeFormatter.initWithName(TimeZone.getTimeZone(TimeZonePicker.getTimeZoneId(liveConfig.getTimeZone())),
                    TimeZonePicker.getTimeZoneName(activity, TimeZonePicker.getTimeZoneId(liveConfig.getTimeZone())),
                    SystemUtils.is24HourFormat(activity));
        } else {
            TimeFormatter.init(TimeZone.getTimeZone(TimeZonePicker.getTimeZoneId(liveConfig.getTimeZone())),
                    SystemUtils.is24HourFormat(activity));
        }
        selectTimeLeftButton = (ImageView) rootView.findViewById(R.id.timeline_select_time_left);
        selectTimeLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.onSelectTimeLeftClick();
            }
        });
        speedText = (TextView) rootView.findViewById(R.id.tv_play_timeline_speed);
        speedText.setEnabled(false);
        // The starting tag equals DEFAULT_SPEED_INDEX, which is 1.0x in PLAY_SPEEDS.
        speedText.setTag(Integer.valueOf(1));
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycle through the playback speed indexes
                int speedIndex = (Integer) LivePlayerController.this.speedText.getTag();
                if (speedIndex >= 3) {
                    speedIndex = 0;
                } else {
                    speedIndex++;
                }
                if (LivePlayerController.this.listener != null) {
                    LivePlayerController.this.listener.onSpeedChanged(speedIndex);
                }
            }
        });
        if (liveConfig.isLocalDevice()) {
            speedText.setVisibility(View.GONE);
        }
        fullscreenButton = (TextView) rootView.findViewById(R.id.btn_select_play_status_fullscreen);
        // playbackButton is dereferenced here, so it must already be bound before this method
        // runs. In landscape the fullscreen button takes its place.
        if (isLandscape()) {
            fullscreenButton.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.GONE);
        } else {
            fullscreenButton.setVisibility(View.GONE);
            updatePlaybackIcon();
        }
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.switchFullScreen(false);
            }
        });
        // Because && binds before ||, the button is disabled for shared cloud playback, or
        // whenever the playback privilege is missing.
        if (liveConfig.isShared() && liveConfig.isCloudPlayback()
                || !hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString())) {
            fullscreenButton.setEnabled(false);
        }
        timelineTypeText = (TextView) rootView.findViewById(R.id.tv_timeline_type_and_time);
        tipHelper = new TimelineTipHelper();
        tipHelper.init(activity);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        // The fade begins 1 s after start. fillAfter keeps the view faded once the animation ends.
        fadeOutAnimation.setStartOffset(1000L);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // This needs timeline to be bound, because the divider height is derived from its scale
        // bottom.
        adjustCenterDividerHeight();
        initTimelineOverlay();
    }

    private void updateTimelineHeight() {
        // The cast binds to the density alone, so the density is truncated before the multiply. A
        // density of 3 gives 3 * 81 = 243 px, and a density of 2.75 counts as 2 and gives 162 px.
        int defaultHeight = (int) ScreenUtils.getDensity(activity) * 81;
        Logger.log("orgTimelineHeight : " + defaultHeight);
        int availableHeight;
        if (!isLandscape()) {
            // In portrait this is the height left under a square player as wide as the device,
            // minus the status bar and 117 dp of other chrome. For example, 2340 - 72 - 1080 - 3 *
            // 117 = 837 px.
            availableHeight = ScreenUtils.getDeviceHeight(activity) - ScreenUtils.getStatusBarHeight(activity)
                    - ScreenUtils.getDeviceWidth(activity) - (int) ScreenUtils.getDensity(activity) * 117;
            // A negative result means the device figures do not fit, so the calculation is
            // repeated with the screen figures. The result can still be negative.
            if (availableHeight < 0) {
                availableHeight = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity)
                        - ScreenUtils.getScreenWidth(activity) - (int) ScreenUtils.getDensity(activity) * 117;
            }
        } else {
            availableHeight = defaultHeight;
        }
        Logger.log(String.format("timelineLocationHeight= [%s],getDeviceHeight= [%s],getDeviceWidth=[%s] ",
                Integer.valueOf(availableHeight), Integer.valueOf(ScreenUtils.getDeviceHeight(activity)),
                Integer.valueOf(ScreenUtils.getDeviceWidth(activity))));
        // The timeline and its overlays shrink to the available height only when it is smaller
        // than the default. Otherwise they are all set to the default height.
        if (defaultHeight > availableHeight) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timelineArea.getLayoutParams();
            layoutParams.height = availableHeight;
            timelineArea.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) timeline.getLayoutParams();
            layoutParams1.height = availableHeight;
            timeline.setLayoutParams(layoutParams1);
            ViewGroup.MarginLayoutParams layoutParams2 =
                    (ViewGroup.MarginLayoutParams) selectTimeLeftButton.getLayoutParams();
            // The left button, the speed label and the divider stop above the timeline scale, so
            // they use the height minus the scale bottom. The timeline area and the ad hint use
            // the full height.
            layoutParams2.height = availableHeight - timeline.getScaleBottom();
            selectTimeLeftButton.setLayoutParams(layoutParams2);
            ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) speedText.getLayoutParams();
            layoutParams3.height = availableHeight - timeline.getScaleBottom();
            speedText.setLayoutParams(layoutParams3);
            ImageView divider = (ImageView) rootView.findViewById(R.id.timeline_center_divider);
            ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            layoutParams4.height = availableHeight - timeline.getScaleBottom();
            divider.setLayoutParams(layoutParams4);
            ViewGroup.MarginLayoutParams layoutParams5 = (ViewGroup.MarginLayoutParams) adHintText.getLayoutParams();
            layoutParams5.height = availableHeight;
            adHintText.setLayoutParams(layoutParams5);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timelineArea.getLayoutParams();
            layoutParams.height = defaultHeight;
            timelineArea.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) timeline.getLayoutParams();
            layoutParams1.height = defaultHeight;
            timeline.setLayoutParams(layoutParams1);
            ViewGroup.MarginLayoutParams layoutParams2 =
                    (ViewGroup.MarginLayoutParams) selectTimeLeftButton.getLayoutParams();
            layoutParams2.height = defaultHeight - timeline.getScaleBottom();
            selectTimeLeftButton.setLayoutParams(layoutParams2);
            ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) speedText.getLayoutParams();
            layoutParams3.height = defaultHeight - timeline.getScaleBottom();
            speedText.setLayoutParams(layoutParams3);
            ImageView divider = (ImageView) rootView.findViewById(R.id.timeline_center_divider);
            ViewGroup.MarginLayoutParams layoutParams4 = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
            layoutParams4.height = defaultHeight - timeline.getScaleBottom();
            divider.setLayoutParams(layoutParams4);
            ViewGroup.MarginLayoutParams layoutParams5 = (ViewGroup.MarginLayoutParams) adHintText.getLayoutParams();
            layoutParams5.height = defaultHeight;
            adHintText.setLayoutParams(layoutParams5);
        }
    }

    private void initPlayerBar() {
        rootView.findViewById(R.id.tv_dh_player_bar_text_time).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // repeated taps within the time window trigger the callback
                if (clickNotifier == null) {
                    clickNotifier = new ClickNotifier(10, 5000,
                            new ClickNotifier.Callback() {
                                @Override
                                public void onTriggered() {
                                    if (listener != null) {
                                        listener.onSnapshot();
                                    }
                                }
                            });
                }
                clickNotifier.recordClick();
            }
        });

        playerBarToolbar = (RelativeLayout) rootView.findViewById(R.id.dh_ref_player_bar_toolbar);
        titleText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_title);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.tv_dh_player_bar_title_back);
        imageView.setColorFilter(Color.WHITE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        titleText.setText(liveConfig.getDeviceName());

        shareContainer = (LinearLayout) rootView.findViewById(R.id.ll_dh_player_bar_container_share);
        if (!liveConfig.isShared()) {
            shareContainer.setVisibility(View.GONE);
        }
        shareCancelButton = (ImageButton) rootView.findViewById(R.id.ib_share_cancel);
        shareCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancelShare();
                }
            }
        });
        settingButton = (ImageView) rootView.findViewById(R.id.iv_dh_player_bar_setting);

        settingButton.setOnClickListener(new DebouncedClickListener() {
            // The order matters here: playback is left first, and settings are opened afterwards.
            private void leaveAndOpenSettings() {
                listener.onLeavePlayback();
                listener.onOpenSettings();

            }

            @Override
            public void onDebouncedClick(View view) {

                // Outside live mode the user must confirm leaving playback before settings open.
                // In live mode settings open directly.
                if (listener != null) {
                    if (!listener.isLiveMode()) {
                        DialogUtils.showConfirmDialog(activity, -1, R.string.message_downto_event_leave, () -> {
                            leaveAndOpenSettings();
                        }, null);
                    } else {
                        listener.onOpenSettings();
                    }
                }
            }
        });

        // The update badge replaces the settings icon only when a firmware update exists and the
        // timeline is not short.
        if (liveConfig.hasFirmwareUpdate() && !liveConfig.isShortTimeline()) {
            settingButton.setImageResource(R.drawable.ref_nav_setting_update);
        }
        // Settings are hidden for shared devices and for users without the device-manage
        // privilege.
        if (liveConfig.isShared()
                || !hasPermission(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString())) {
            settingButton.setVisibility(View.GONE);
        }

        playerBarTimeText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_text_time);
        eventLayout = (LinearLayout) rootView.findViewById(R.id.ll_dh_palyer_bar_event);
        bpsText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_bitrate_top);
        elapsedChronometer = (Chronometer) rootView.findViewById(R.id.ch_record_time_hor);
        playerBarTimezone = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_timezone);
        // The display name is set only for a non-empty zone, otherwise the layout's default text
        // stays.
        if (!TextUtils.isEmpty(liveConfig.getTimeZone())) {
            playerBarTimezone.setText(TimeZonePicker.getDisplayNameFor(activity,
                    liveConfig.getTimeZone()));
        }
        // The timezone label fades out 5 s after it appears. fillAfter keeps it invisible
        // afterwards.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animation.setStartOffset(5000L);
        animation.setFillAfter(true);
        playerBarTimezone.startAnimation(animation);
        // The label is hidden outright for domestic builds, an empty zone, or when the config
        // turns the zone display off. The fade animation has already been started either way.
        if (AppConfig.isDomestic || TextUtils.isEmpty(liveConfig.getTimeZone()) || !liveConfig.showTimeZone()) {
            playerBarTimezone.setVisibility(View.GONE);
        }
        currentWatcherText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_current_watcher);
        currentWatcherText.setVisibility(View.GONE);
        batteryPercentText = (TextView) rootView.findViewById(R.id.iv_dh_ref_player_bar_battery_percent);

        wifiIcon = (ImageView) rootView.findViewById(R.id.iv_dh_ref_player_bar_wifi);
        bellBatteryView = (LiveBellBatteryView) rootView.findViewById(R.id.iv_dh_ref_player_bar_battery);
        bellBatteryView.setStatus(2);
        chargingIcon = (ImageView) rootView.findViewById(R.id.iv_dh_ref_player_bar_charging);
    }

    private void initStatusView() {
        layStatusController = new LiveCameraItemView();
        layStatusController.setLiveSetup(true);
        layStatusController.bindView(rootView.findViewById(R.id.layStatus), new LiveCameraItemView.ClickListener() {
            @Override
            public boolean onStatusClick(View view, CameraItemView.ItemAction itemAction) {

                // Only TurnOn, UnUsed and Sleep reach the listener. Any status click returns true,
                // including one with no listener set.
                if (CameraItemView.ItemAction.TurnOn == itemAction) {
                    if (listener != null) {
                        listener.onTurnOn(true);
                    }
                } else if (CameraItemView.ItemAction.UnUsed == itemAction) {
                    if (listener != null) {
                        listener.onUnused();
                    }
                } else if (CameraItemView.ItemAction.Sleep == itemAction && listener != null) {
                    listener.onWakeUp();
                }
                return true;
            }

            @Override
            public boolean onItemClick(View view, FavoriteViewHolder.ItemType itemType) {
                // Item clicks are not handled here, so false is returned.
                return false;
            }
        });

        layStatusController.setSrcId(liveConfig.getSrcId());
        layStatusController.setStatusListener(new LiveCameraItemView.StatusListener() {
            @Override
            public void onRefresh() {
                listener.onStatusRefresh();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        });
        // The status layout is placed for the current orientation when it is first bound.
        updateStatusLayoutRule(isLandscape());
    }

    private void setBatteryProgress(int progress) {
        // The label and the battery view show the same value, for example 75 gives "75%".
        batteryPercentText.setText(progress + "%");
        bellBatteryView.setProgress(progress);
    }

    private void initPopupPanels() {
        // Both menus forward the selected tag to menuListener. The last argument is false for the
        // portrait menu and true for the landscape one.
        portraitMenu = new PopupMenuFactory().create(rootView.getContext(), new PopupMenuFactory.Listener() {
            @Override
            public void onItemSelected(Integer tag) {
                LivePlayerController.this.menuListener.onMenuSelected(tag);
            }
        }, false);
        landscapeMenu = new PopupMenuFactory().create(rootView.getContext(), new PopupMenuFactory.Listener() {
            @Override
            public void onItemSelected(Integer tag) {
                LivePlayerController.this.menuListener.onMenuSelected(tag);
            }
        }, true);
    }

    private void updatePlaybackIcon() {
        // This only makes the button visible and never hides it. A button hidden earlier stays
        // hidden when the privilege is missing.
        if (PrivilegeManager.getInstance().hasPrivilege(PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString())) {
            playbackButton.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLandscape() {
        Activity current = activity;
        // This reports portrait (false) while no activity is attached.
        return current != null
                && current.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void setAudioIconVisible(boolean visibility) {
        // When audio is unsupported or disabled the call does nothing, and the icon keeps whatever
        // visibility it had.
        if (liveConfig.supportsAudio() && !liveConfig.isAudioDisabled()) {
            audioIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isStreamConnected() {
        PtzOverallViewPresenter controller = castController;
        // A null presenter counts as not streaming.
        return controller != null && controller.isStreaming();
    }

    private void showBrightnessPopup(final View view) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. When it yields no
        // inflater, no popup is shown.
        LayoutInflater from = (LayoutInflater) activity.getSystemService("layout_inflater");
        if (from == null) {
            return;
        }
        View inflate = from.inflate(R.layout.ref_live_light_adjust_brightness, null);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.progress_adjust_brightness);
        int brightness = liveConfig.getLightBrightness();
        Logger.log("Light progress is " + brightness);
        // The seek bar starts at the brightness stored in the config.
        seekBar.setProgress(brightness);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is reported once, when the drag ends, not on every progress step.
                int progress = seekBar.getProgress();
                Logger.log("Light progress seek value is " + progress);
                listener.onBrightnessChanged(progress);
            }
        });
        // Each call builds a new popup and replaces the reference to the previous one.
        brightnessPopup = new BubblePopup(activity, view, inflate, false);
        brightnessPopup.show();
    }

    private void onToggleButtonClick(View view) {

        // Taps on a disabled record button are ignored, and the selection is left unchanged.
        if (!recordButton.isEnabled()) {
            return;
        }
        // The selection is flipped before the listener is told, so the listener sees the new
        // state.
        recordButton.setSelected(!recordButton.isSelected());
        if (listener != null) {
            listener.onRecordToggle();
        }
    }
}
