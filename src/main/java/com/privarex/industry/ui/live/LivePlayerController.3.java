package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privarex.common.logging.Logger;
import com.privarex.devicecomponents.AudioTalkController;
import com.privarex.industry.R;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.RockerView;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.LiveControlView;
import com.privarex.industry.view.live.RockerRod;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.timeline.NewTimeline;

import app.cloud.manager.PrivilegeManager;
import device.message.PtzCommand;

/*
 * Controller for the live player overlay: control bars, the cast-screen panel,
 * the PTZ rocker and quick-location controls, the ad banners and the switch
 * between live and playback.
 */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";
    /**
     * These values are passed to onStreamChanged by the mode buttons.
     */
    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    private static final int MODE_THREE = 3;
    private static final float[] PLAYBACK_SPEEDS = {0.5F, 1.0F, 2.0F, 4.0F};

    CountDownTimer countDownTimer = null;

    private Activity activity;
    private final View rootView;
    private LiveContract.LiveConfig liveConfig;
    private PlayerView.PlayerCallback listener;

    // Timeline controller
    private TodayEventsPresenter todayEventsPresenter;

    // PTZ overall view
    private PtzOverallViewPresenter overallViewPresenter;

    /**
     * Only location[1] is read, as the y value for the center touch area height.
     */
    private int[] location = new int[2];

    private boolean liveStateFlag = false;
    private boolean adEnabled;
    private boolean pendingState = false;
    private boolean isCasting = false;

    // --- Cast UI ---
    private ConstraintLayout castPanel;
    private TextView castStatusText, castDeviceNameText;
    private TextView castActionText, castSettingText;
    private TextView titleText;

    private boolean ptzMoving = false;

    // --- PTZ direction ---
    private RockerView.Direction ptzDirection;

    // --- Views ---
    private DHMarqueeView marqueeView;
    private ImageView firstModeButton, secondModeButton;
    private AudioTalkController audioTalkController;

    private RockerRod apertureRockerRod, zoomRockerRod;
    private ToggleButton quickLocationDeleteButton;

    private PtzQuickLocationController quickLocationController;
    private ImageView cruiseRightButton, cruiseButton, fisheyeRightButton, fisheyeLeftButton,
            screenshotButton, screenshotRightButton, screenshotBottomButton, eventIcon,
            voiceRightButton, voiceLeftButton, voiceBottomButton,
            recordLeftButton, recordBottomButton, fullscreenButton,
            sausagePanButton, castScreenButton, playbackButton, ptzTabButton,
            ptzResetButton, quickLocationCloseButton, liveIcon, extraButton;

    private ImageButton optionButton;
    private ClickNotifier clickNotifier;
    private View ptzLayout, ptzRockerArea, ptzQuickLocationArea;
    private RockerView ptzRocker;
    private TextDrawableView ptzPresetView;
    private RelativeLayout bottomBarLayout, talkLayout, centerTouchLayout, playbackLayout;
    private LinearLayout bottomLayout, bottomLayout2, bottomLayout3, controlsContainer;
    private NewTimeline timeline;
    private TextView playbackTabText, modeHintText, dateText, adHintText = null, bpsTextLandscape, muteButton;
    private Chronometer elapsedChronometer, recordChronometer;
    private LiveControlView dateOverlay;
    private LiveBottomTab tabOne, tabTwo, tabThree, talkTab, tabFour;
    private String adsText = "";

    private boolean isPendingLandscape = true;

    private boolean followTimeline = true;

    private View.OnClickListener cruiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cruise is toggled only when a listener exists, so the flag never changes without the
            // device being told. Both cruise buttons share this listener and therefore one flag.
            if (listener != null) {
                cruiseEnabled = !cruiseEnabled;
                listener.onCruiseChanged(cruiseEnabled);
            }
        }
    };

    /**
     * listener must be non-null here. Only this mode hides the mode hint.
     */
    private void selectSecondMode(View v) {
        secondModeButton.setSelected(true);
        firstModeButton.setSelected(false);
        listener.onStreamChanged(MODE_TWO);
        modeHintText.setVisibility(View.GONE);
    }
    private void initCastScreenController() {
        castPanel = rootView.findViewById(R.id.ll_dh_player_castScreen_controller);
        castStatusText = rootView.findViewById(R.id.castScreenCtrl_status_tv);
        castDeviceNameText = rootView.findViewById(R.id.castScreenCtrl_devName_tv);
        castActionText = rootView.findViewById(R.id.castScreenCtrl_switch_tv);
        castSettingText = rootView.findViewById(R.id.castScreenCtrl_changeDevice_tv);

        castActionText.setOnClickListener(v -> onCastSwitchClick(v));
        castSettingText.setOnClickListener(v -> openCastDeviceSelector(v));
    }
    /**
     * listener must be non-null here. This mode leaves the mode hint as it is.
     */
    private void selectFirstMode() {
        firstModeButton.setSelected(true);
        secondModeButton.setSelected(false);
        listener.onStreamChanged(MODE_ONE);
    }
    private void onTimeRangeConfirmed(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        if (listener != null) {
            Long start = timeline.getSelectedStartTime();
            long end = timeline.getSelectedEndTime();
            listener.onTimeRangeChanged(start, end);
        }
    }
    private void initFloatAds() {
        marqueeView = rootView.findViewById(R.id.mq_dh_player_float_ads_banner);
        marqueeView.setOnContentClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onAdClick(null, 6);
                    }
                });
        marqueeView.setOnCloseListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closing the marquee also clears adEnabled, not just hiding the view.
                        marqueeView.setVisibility(View.GONE);
                        adEnabled = false;
                    }
                });
    }
    /**
     * Speed control is allowed only when neither the playback restriction nor the speed
     * restriction is set.
     */
    private boolean isSpeedControlAllowed() {
        return  !(liveConfig.isPlaybackRestricted() || liveConfig.isSpeedRestricted());
    }
    private void initBottomBar() {
        // Cruise buttons toggle cruise mode
        cruiseRightButton = (ImageView) rootView.findViewById(R.id.iv_cruise_dh_player_bar_middle_right);
        bottomLayout = rootView.findViewById(R.id.ll_dh_player_bar_bottom_opt);
        bottomLayout2 = rootView.findViewById(R.id.ref_dh_player_opt_middle);
        cruiseRightButton.setOnClickListener(cruiseClickListener);
        cruiseButton = rootView.findViewById(R.id.iv_cruise_dh_player_bar_middle_left);
        cruiseButton.setOnClickListener(cruiseClickListener);

        fisheyeRightButton = rootView.findViewById(R.id.iv_fisheye_mode_dh_player_bar_middle_right);
        fisheyeLeftButton = rootView.findViewById(R.id.iv_fisheye_mode_dh_player_bar_middle_left);
        fisheyeRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFisheyeModeClick(view);
            }
        });
        fisheyeLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFisheyeModeClick(view);
            }
        });
        if (!liveConfig.supportsCruise()) {
            cruiseRightButton.setVisibility(View.GONE);
            cruiseButton.setVisibility(View.GONE);
        }
        if (!isFisheyeSupported()) {
            fisheyeRightButton.setVisibility(View.GONE);
            fisheyeLeftButton.setVisibility(View.GONE);
        }

        screenshotButton = (ImageView) rootView.findViewById(R.id.iv_screenshot_dh_player_bar_middle);
        screenshotBottomButton = (ImageView) rootView.findViewById(R.id.iv_screenshot_dh_player_bar_middle_bottom_horiz);
        eventIcon = rootView.findViewById(R.id.iv_create_event_dh_player_bar_middle_bottom_horiz);
        talkLayout = rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_middle_bottom_db_horiz);
        // The debounced listener drops rapid repeat taps. Resources are released before the event
        // screen is requested.
        eventIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                releaseResources();
                if (listener != null) {
                    listener.onCreateEvent();
                }
            }
        });
        screenshotBottomButton.setOnClickListener(view -> onExitClick(view));
        screenshotButton.setOnClickListener(view -> onCloseButtonClick(view));

        // Initialize screenshot button
        screenshotRightButton = (ImageView) rootView.findViewById(R.id.iv_screenshot_dh_player_bar_middle_right);
        screenshotRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onScreenshot();
                }
            }
        });
        voiceRightButton = rootView.findViewById(R.id.iv_voice_dh_player_bar_middle_right);
        voiceBottomButton = (ImageView) rootView.findViewById(R.id.iv_voice_dh_player_bar_middle_bottom_horiz);
        voiceBottomButton.setOnClickListener(view -> onPlayClick(view));
        voiceRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVoiceClick();
                }
            }
        });
        voiceLeftButton = rootView.findViewById(R.id.iv_voice_dh_player_bar_middle_left_db);
        voiceLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onVoiceClick();
                }
            }
        });
        recordLeftButton = rootView.findViewById(R.id.iv_record_dh_player_bar_middle_left_db);
        recordBottomButton = (ImageView) rootView.findViewById(R.id.iv_record_dh_player_bar_middle_bottom_db_horiz);
        recordBottomButton.setOnClickListener(view -> onSettingsClick(view));
        recordLeftButton.setOnClickListener(view -> onAlarmClick(view));

        // Initialize fullscreen button
        fullscreenButton = (ImageView) rootView.findViewById(R.id.iv_fullscreen_dh_player_bar_middle);
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFullscreen();
                }
            }
        });

        recordChronometer = rootView.findViewById(R.id.ch_record_time);
        bpsTextLandscape = activity.findViewById(R.id.tv_dh_player_bar_bitrate_middle);
        // The multi-tap handler is attached only when debugging is enabled.
        if (AppConfig.debugEnabled) {
            // Repeated taps on the bitrate text trigger a hidden action
            activity.findViewById(R.id.tv_dh_player_bar_bitrate_middle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The notifier is created lazily on the first tap and then reused, so taps
                    // keep counting toward the trigger across clicks.
                    if (clickNotifier == null) {
                        clickNotifier = new ClickNotifier(
                                10,
                                5000,
                                new ClickNotifier.Callback() {
                                    @Override
                                    public void onTriggered() {
                                        if (listener != null) {
                                            listener.onBitrateMultiClick();
                                        }
                                    }
                                }
                        );
                    }
                    clickNotifier.recordClick();

                }
            });
        }

        sausagePanButton = rootView.findViewById(R.id.iv_sausage_pan_bar_middle);
        sausagePanButton.setOnClickListener(view -> onInfoClick(view));
        castScreenButton = (ImageView) rootView.findViewById(R.id.iv_castscreen_dh_player_bar_middle);
        castScreenButton.setOnClickListener(view -> toggleCastPanel(view));
        playbackButton = (ImageView) rootView.findViewById(R.id.iv_live_playback_bar_middle);
        playbackButton.setOnClickListener(view -> onHideClick(view));

        // This runs after every bar button above has been looked up.
        refreshVideoControls();

        ptzTabButton = (ImageView) rootView.findViewById(R.id.iv_yun_tab_dh_player_bar_middle_bottom_horiz);
        ptzTabButton.setEnabled(false);
        ptzTabButton.setOnClickListener(view -> togglePopupMenu(view));
        // The PTZ tab is shown only for a PTZ device that is not shared and only when the user
        // holds the PTZ control privilege. It starts disabled whichever way this goes.
        if (!liveConfig.isPtzDevice() || liveConfig.isSharedDevice() || !PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_PtzControl)) {
            ptzTabButton.setVisibility(View.GONE);
        } else {
            ptzTabButton.setVisibility(View.VISIBLE);
        }

        adjustStatusBarMargin();
    }
    /**
     * Fisheye needs cruise support, so a device without cruise also loses both fisheye buttons.
     * getDeviceType() must not return null here.
     */
    private boolean isFisheyeSupported() {
        if (!liveConfig.supportsCruise()) {
            return false;
        }

        if (liveConfig.getDeviceType().equalsIgnoreCase(String.valueOf(2))) {
            return false;
        }
        if (liveConfig.isFisheyeDisabled()) {
            return false;
        }
        return true;
    }
    private void initPtzControls(PtzQuickLocationController.PtzActionListener actionListener) {
        ptzLayout = rootView.findViewById(R.id.rl_dh_player_ptz);
        // The PTZ panel starts visible only in portrait on devices with PTZ.
        if (liveConfig.hasPtz() && !isLandscape()) {
            ptzLayout.setVisibility(View.VISIBLE);
        } else {
            ptzLayout.setVisibility(View.GONE);
        }

        ptzResetButton = (ImageView) rootView.findViewById(R.id.iv_dh_player_ptz_reset);
        ptzResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPtzReset();
                }
            }
        });
        ptzRockerArea = rootView.findViewById(R.id.rl_dh_player_ptz_rocker_area);
        ptzQuickLocationArea = rootView.findViewById(R.id.rl_dh_player_ptz_quick_location);
        ptzPresetView = rootView.findViewById(R.id.iv_dh_player_ptz_location);
        overallViewPresenter = new PtzOverallViewPresenter(rootView.findViewById(R.id.rl_dh_player_ptz_overall_view),
                liveConfig.getDeviceId());
        // Closing the overall view restores the bottom action bar and the rocker area.
        overallViewPresenter.setCloseListener(new PtzOverallViewPresenter.CloseListener() {
            @Override
            public void onClose() {
                rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.VISIBLE);
                ptzRockerArea.setVisibility(View.VISIBLE);
            }
        });
        // The preset view swaps the rocker area for the quick-location area and reloads the
        // locations.
        ptzPresetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzQuickLocationArea.setVisibility(View.VISIBLE);
                ptzRockerArea.setVisibility(View.GONE);
                quickLocationController.refresh();
            }
        });
        quickLocationDeleteButton = rootView.findViewById(R.id.iv_ptz_quick_location_delete);
        quickLocationDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickLocationController.refreshDeleteMode();
            }
        });
        quickLocationCloseButton = rootView.findViewById(R.id.iv_ptz_quick_location_close);
        // Closing the quick-location area restores the rocker and leaves edit mode, so edit mode
        // is not still on when the area is reopened.
        quickLocationCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzQuickLocationArea.setVisibility(View.GONE);
                ptzRockerArea.setVisibility(View.VISIBLE);
                quickLocationController.resetEditMode();
            }
        });

        // Starting at center means the first non-center direction always counts as a change and is
        // sent.
        ptzDirection = RockerView.Direction.DIRECTION_CENTER;
        ptzRocker = rootView.findViewById(R.id.iv_dh_player_ptz_rocker);
        ptzRocker.setOnShakeListener(RockerView.Mode.DIRECTION_4_ROTATE_45,
                new RockerView.RockerListener() {
                    @Override
                    public void onDirectionChanged(RockerView.Direction ptzRockerDirection) {
                        //云台操作
                        Logger.info("PTZ Rocker Shake direction is " + ptzRockerDirection);
                        if (listener == null) {
                            return;
                        }
                        // A move command goes out only when the rocker direction changes. Repeats
                        // of the same direction are dropped until onFinish clears ptzMoving. For
                        // example, the sequence LEFT, LEFT, UP sends PTZ_MOVE_LEFT once and then
                        // PTZ_MOVE_UP.
                        if (ptzDirection != ptzRockerDirection) {
                            ptzMoving = false;
                        }
                        if (ptzMoving) {
                            return;
                        }
                        // This is set even for DIRECTION_CENTER, which sends no command. The next
                        // non-center direction differs from it, so it is still sent.
                        ptzMoving = true;
                        ptzDirection = ptzRockerDirection;

                        if (ptzRockerDirection == RockerView.Direction.DIRECTION_LEFT) {
                            listener.onPtzCommand(PtzCommand.PTZ_MOVE_LEFT);
                        } else if (ptzRockerDirection == RockerView.Direction.DIRECTION_RIGHT) {
                            listener.onPtzCommand(PtzCommand.PTZ_MOVE_RIGHT);
                        } else if (ptzRockerDirection == RockerView.Direction.DIRECTION_UP) {
                            listener.onPtzCommand(PtzCommand.PTZ_MOVE_UP);
                        } else if (ptzRockerDirection == RockerView.Direction.DIRECTION_DOWN) {
                            listener.onPtzCommand(PtzCommand.PTZ_MOVE_DOWN);
                        }
                    }

                    @Override
                    public void onFinish() {
                        Logger.info("PTZ Rocker Shake onFinish");

                        // Clearing the flag lets the next press in the same direction send its
                        // move command again. Without it, a second drag to the left would be
                        // ignored.
                        ptzMoving = false;
                        if (listener != null) {
                            listener.onPtzCommand(PtzCommand.PTZ_STOP_MOVE);
                        }
                    }

                    @Override
                    public void onStart() {
                        Logger.info("PTZ Rocker Shake onStart");

                        // releaseResources runs at the start of every rocker gesture, before any
                        // move command is sent.
                        releaseResources();
                    }
                });

        apertureRockerRod = rootView.findViewById(R.id.rockerRod_aperture);
        zoomRockerRod = rootView.findViewById(R.id.rockerRod_zoom);
        apertureRockerRod.setOnRockerRodClickListner(new RockerRod.OnRodClickListener() {
            @Override
            public void onRodClick(int state) {
                actionListener.onRodClick(state);
            }
        });
        zoomRockerRod.setOnRockerRodClickListner(new RockerRod.OnRodClickListener() {
            @Override
            public void onRodClick(int state) {
                actionListener.onRodClick(state);
            }
        });

        // isPtzDevice and hasPtz are separate flags. This check hides the rods and the rocker only
        // by isPtzDevice.
        if (!liveConfig.isPtzDevice()) {
            zoomRockerRod.setVisibility(View.GONE);
            apertureRockerRod.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_dh_player_ptz_rocker).setVisibility(View.GONE);
        }

        // The preset, delete and close listeners above read quickLocationController only when they
        // are clicked. Creating it here, later in the same method, is therefore enough.
        quickLocationController = new PtzQuickLocationController(activity, ptzQuickLocationArea,
                actionListener, liveConfig.getDeviceId(), liveConfig.getChannelNo(), liveConfig.getDeviceKey(),
                liveConfig.isPtzDevice());

        // Reset and preset are hidden for multi-channel devices, for devices without PTZ and for
        // limited PTZ. Otherwise a PTZ device gets an INVISIBLE reset button, which keeps its
        // layout space.
        if (liveConfig.isMultiChannel() || !liveConfig.hasPtz() || liveConfig.isPtzLimited()) {
            ptzResetButton.setVisibility(View.GONE);
            ptzPresetView.setVisibility(View.GONE);
        } else {
            if (liveConfig.isPtzDevice()) {
                ptzResetButton.setVisibility(View.INVISIBLE);
            }
        }
        setPtzControlsEnabled(true);
    }

    /**
     * The cast state is set to TRANSITIONING before the request starts. Each callback sets its
     * final state and isCasting on its own thread, then posts the view updates to the UI thread.
     */
    private void startCastScreen(com.yanbo.lib_screen.h.c_2 item) {
        com.yanbo.lib_screen.k.b_2.m().C(com.yanbo.lib_screen.k.b_2.p.TRANSITIONING);
        com.yanbo.lib_screen.k.b_2.m().u(item, new com.yanbo.lib_screen.f.d_2() {
            @Override
            public void onSuccess() {
                com.yanbo.lib_screen.k.b_2.m().C(com.yanbo.lib_screen.k.b_2.p.PLAYING);
                com.yanbo.lib_screen.k.b_2.m().r();
                isCasting = true;
                activity.runOnUiThread(() -> {
                    showCastSucceeded();
                });
            }

            @Override
            public void a(int type, String e) {
                com.yanbo.lib_screen.k.b_2.m().C(com.yanbo.lib_screen.k.b_2.p.STOPED);
                isCasting = false;
                activity.runOnUiThread(() -> {
                    showCastFailed();
                });
            }

            private void showCastSucceeded() {
                Toast.makeText(activity,
                        activity.getResources()
                                .getString(R.string.cast_screen_succes),
                        Toast.LENGTH_SHORT).show();
                // This clears the warning icon that an earlier failed attempt may have left on the
                // status text.
                castStatusText.setCompoundDrawables(null, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_ing)
                );
                castDeviceNameText.setText(
                        com.yanbo.lib_screen.k.c_2.f().e().a().getDetails()
                                .getFriendlyName());
                Drawable switchDrawable =
                        getScaledDrawable(
                                R.drawable.cast_screen_ico_switch, 18);
                updateCastScreenDevice(switchDrawable);
            }

            private void showCastFailed() {
                Drawable warnDrawable =
                        getScaledDrawable(
                                R.drawable.cast_ico_tips, 18);
                castStatusText.setCompoundDrawables(warnDrawable, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_fail)
                );
                // The device name is shown on failure as well, so the user can see which device
                // the retry will target.
                castDeviceNameText.setText(
                        com.yanbo.lib_screen.k.c_2.f().e().a().getDetails()
                                .getFriendlyName());
                Drawable retryDrawable =
                        getScaledDrawable(
                                R.drawable.cast_ico_renew, 18);
                // On failure the action text turns into a retry control with the highlighted
                // background.
                castActionText.setCompoundDrawables(retryDrawable, null, null, null);
                castActionText.setText(
                        activity.getResources().getString(R.string.cast_screen_retry)
                );
                castActionText.setBackground(
                        activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_on)
                );
            }
        });
    }

    private void initTimelineBanner() {
        // Ads start enabled on every init. Closing the float marquee is what turns them off.
        adEnabled = true;
        adHintText = rootView.findViewById(R.id.iv_dh_player_bar_bottom_timeline_banner);
        // The banner shows adsText as it was on entry. The cloud-not-open tip below goes to the
        // marquee and to adsText for later use.
        adHintText.setText(adsText);
        adHintText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAdClick(null, 5);
                        }
                    }
                });
        // initFloatAds must run before the marquee text is set below, because it assigns
        // marqueeView.
        initFloatAds();
        if (liveConfig.isCloudNotOpen()) {
            String noCloudTip =
                    activity.getResources()
                            .getString(R.string.refactor_timeline_ads_cloud_not_open);
            adsText = noCloudTip;
            marqueeView.setMarqueeText(noCloudTip);
            updateAdBanner(false);
        }
    }
        /**
         * Switches between live and playback.
         *
         * @param showAlways {@code true}: always show playback
         */
        private void switchLivePlayback(boolean showAlways) {
            // Live is restored only when the playback layout is not GONE and showAlways is false.
            // Every other case takes the playback branch, so showAlways = true re-applies playback
            // even when playback is already showing.
            if (playbackLayout.getVisibility() != View.GONE && !showAlways) {
                playbackTabText.setSelected(false);
                playbackButton.setImageResource(R.drawable.selector_live);
                // followTimeline is reset whenever live is restored.
                followTimeline = true;
                dateText.setVisibility(View.GONE);
                dateOverlay.hide();
                if (listener != null) {
                    // The tag is set only when a listener exists, before the callbacks run.
                    // onSwitchMode fires in both branches, but onSwitchToLive fires only here.
                    muteButton.setTag(Integer.valueOf(1));
                    listener.onSwitchMode();
                    listener.onSwitchToLive();
                }
                bottomLayout3.setVisibility(View.GONE);
                playbackLayout.setVisibility(View.GONE);
                if (!liveConfig.isPtzDevice()) {
                    liveIcon.setVisibility(View.VISIBLE);
                }
                // Single-channel devices with PTZ always show the PTZ layout. Multi-channel
                // devices show it only when the channel PTZ type is 1. Without PTZ the layout is
                // left as it is.
                if (liveConfig.hasPtz()) {
                    if (liveConfig.isMultiChannel()) {
                        if (liveConfig.getChannelPtzType() == 1) {
                            ptzLayout.setVisibility(View.VISIBLE);
                        } else {
                            ptzLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ptzLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The bottom action bars come back only for single-channel devices. AP mode takes
                // precedence over the talk bar, and the talk bar takes precedence over the upper
                // and lower bars.
                if (!liveConfig.isMultiChannel()) {
                    if (liveConfig.isApMode()) {
                        rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.VISIBLE);
                    } else if (liveConfig.hasTalkBar()) {//判断是否显示对讲
                        rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_db).setVisibility(View.VISIBLE);
                        talkTab.setVisibility(View.GONE);
                    } else {
                        rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.VISIBLE);
                    }
                }
                updateAdBanner(false);
                refreshVideoControls();
                resetSwitchForPortrait();
                // This runs after the PTZ block above. In landscape it hides ptzLayout even if
                // that block just made it visible.
                if (isLandscape()) {
                    LinearLayout.MarginLayoutParams params =
                            (LinearLayout.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                    // The touch area height is location[1] minus a 45 dp margin converted to
                    // pixels. For example, with location[1] = 900 and density 2.0 the height is
                    // 900 - 90 = 810.
                    params.height = location[1] - (int) (45 * ScreenUtils.getDensity(activity));
                    centerTouchLayout.setLayoutParams(params);
                    ptzLayout.setVisibility(View.GONE);
                }
                setAudioIconVisible(true);
            } else {
                // Playback hides every live action bar. bottomLayout3 is shown only in portrait.
                playbackTabText.setSelected(true);
                if (listener != null) {
                    listener.onSwitchMode();
                }
                if (!isLandscape()) {
                    bottomLayout3.setVisibility(View.VISIBLE);
                }
                playbackLayout.setVisibility(View.VISIBLE);
                ptzLayout.setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
                liveIcon.setVisibility(View.GONE);

                if (liveConfig.hasTalkBar()) {
                    rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_db).setVisibility(View.GONE);
                    talkTab.setVisibility(View.VISIBLE);
                }
                updateLayoutHeights();
                updateAdBanner(true);
                playbackButton.setImageResource(R.drawable.selector_playback);

                if (isLandscape()) {
                    LinearLayout.MarginLayoutParams params =
                            (LinearLayout.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                    LinearLayout.MarginLayoutParams layoutParams =
                            (LinearLayout.MarginLayoutParams) playbackLayout.getLayoutParams();
                    // This also subtracts the playback bar height, and the int cast applies to the
                    // whole sum. For example, with location[1] = 900, density 2.0 and a bar height
                    // of 200, the height is 900 - (int)(90 + 200) = 610.
                    params.height =
                            location[1]
                                    - (int) (45 * ScreenUtils.getDensity(activity)
                                    + layoutParams.height);
                    centerTouchLayout.setLayoutParams(params);
                }
                setAudioIconVisible(false);
                // Today's events are disabled while playback is shown.
                todayEventsPresenter.setEnabled(false);
                liveStateFlag = false;
                // isPendingLandscape is cleared only when playback is entered in landscape. Going
                // live never sets it back.
                if (isLandscape()) {
                    isPendingLandscape = false;
                }
                sausagePanButton.setVisibility(View.GONE);
            }
            // Both branches finish by updating the landscape buttons and releasing resources.
            updateLandscapeButtons();
            releaseResources();
        }
}
