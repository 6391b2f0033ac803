package com.privarex.industry.ui.live;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.logging.Logger;
import com.privarex.devicecomponents.dialog.ComponentDialog;
import com.privarex.industry.R;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.module.live.LiveTask;
import com.privarex.industry.util.LiveViewHelper;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.RockerView;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.live.LayoutForTouch;
import com.privarex.industry.view.live.LiveBellBatteryView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.LiveControlView;
import com.privarex.industry.view.live.RockerRod;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.ptz.PtzPresetView;
import com.privarex.industry.view.ptz.PtzView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.v2.clsdk.model.EventInfo;

/**
 * Owns the live-player views inflated from one layout (R.layout.dh_ref_player_bar_ipc) and reports
 * user actions through PlayerCallback. All view fields are filled during construction, so none of
 * them should be read before the constructor returns.
 */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";

    private final static int MODE_ZERO = 0;
    private final static int MODE_ONE = 1;
    private final static int MODE_TWO = 2;
    private final static int MODE_THREE = 3;
    /**
     * fishEyeMode starts at this value; MODE_ZERO to MODE_THREE are the only values defined.
     */
    private final static int MODE_DEFAULT = MODE_ONE;
    /**
     * Speed multipliers in ascending order, from half speed to four times.
     */
    private static final float[] PLAYBACK_SPEEDS = {0.5F, 1.0F, 2.0F, 4.0F};

    private LinearLayout toolbarLayout;
    private LiveBottomTab backTab;
    private View landscapeMask;
    private LinearLayout controlLayout;
    private ImageView cloudPlaybackIcon;
    private RockerView ptzRocker;
    private LinearLayout tabLayout;
    private ImageView qualityIcon;
    private ImageView closeButton;
    private LinearLayout controlsContainer;
    private ImageView playbackButton;
    private TextDrawableView ptzPresetView;
    private ConstraintLayout playerLayout;
    private ImageView extraIcon;
    private TextView playerBarTimeText;
    private ImageView audioButton;
    private RockerView.OnRockerListener ptzDirection;
    private TextView timezoneText;
    private TextView bpsTextLandscape;
    private View ptzRockerArea;
    private TextView batteryPercentText;
    private TextView castDeviceNameText;
    private View ptzQuickLocationArea;
    private TextView bitrateText;
    private TextView castStatusText;
    private ImageView quickLocationIcon;
    private TextView bpsText;
    private TextView castSettingText;
    private ToggleButton quickLocationDeleteButton;
    private TextView castActionText;
    private PtzQuickLocationView quickLocationView;
    private LayoutForTouch touchLayout;
    private TextView downloadStopText;
    Animation blinkAnimation;
    private LayoutForTouch.TouchListener touchCallback;
    private TextView audioTalkStatusText;
    private ImageButton settingsButton;
    private TextView adsExpiringText;
    private DHMarqueeView marqueeView;
    private ImageView backButton;
    private DHVolumeFloatView volumeFloatView;
    private ImageView fullscreenButton;
    private ComponentDialog speedDialog;
    private boolean adEnabled;
    private ImageView captureButton;
    private ComponentDialog qualityDialog;
    private int lightLevel;
    private ImageView recordButton;
    private ComponentDialog moreDialog;
    private LiveBellBatteryView bellBatteryView;
    private ImageView muteButton;
    private LiveMenuController menuController;
    private TextView bellBatteryText;
    private ImageView talkButton;
    private BubblePopup topPopup;
    private ImageView chargingIcon;
    private ImageView qualityButton;
    private BubblePopup brightnessPopup;
    private ImageView eventIcon;
    private ImageView lightOnButton;
    private ImageView lightOffButton;
    private LinearLayout dynamicViewContainer;
    private ImageView lightAutoButton;
    private ImageView fisheyeLeftButton;
    private ImageView castScreenButton;
    private ImageView fisheyeRightButton;
    private ImageView cruiseButton;
    private ImageView bottomIconLeft;
    private ImageView aspectRatioButton;
    private LiveViewHelper liveViewHelper;
    private ImageView bottomIconCenter;
    private ImageView landscapeCaptureButton;
    private GuideView ptzGuideView;
    private ImageView bottomIconRight;
    private ImageView landscapeRecordButton;
    private GuideView talkGuideView;
    private ImageView landscapeMuteButton;
    private GuideView recordGuideView;
    private ImageView landscapeTalkButton;
    private GuideView snapshotGuideView;
    private RockerRod zoomRod;
    private ImageView landscapeQualityButton;
    private GuideView qualityGuideView;
    private RockerRod focusRod;
    private ImageView landscapeBackButton;
    private GuideView playbackGuideView;
    private Chronometer recordChronometer;
    private GuideView lightGuideView;
    private PtzView ptzView;
    private Chronometer landscapeRecordChronometer;
    private GuideView castGuideView;
    private LiveBottomTab talkTab;
    private TextView muteText;
    private LiveTipsController tipsController;
    private LiveBottomTab recordTab;
    private TextView recordTimeText;
    private LiveTask refreshTask;
    private LiveBottomTab snapshotTab;
    private View clipPanel;
    private LiveTask reportTask;
    private LiveBottomTab muteTab;
    private View clipCloseView;
    private NewTimeline timeline;
    private LiveBottomTab qualityTab;
    private TextView clipWarningText;
    private LiveBottomTab ptzTab;
    private TextView startTimeText;
    private RelativeLayout playerBarToolbar;
    private LiveBottomTab playbackTab;
    private LinearLayout clipBeginLayout;
    private boolean isPlaybackMode;
    private RelativeLayout bottomBar;
    private LiveBottomTab clipTab;
    private LinearLayout clipDurationLayout;
    private RelativeLayout bottomBarLayout;
    private LiveBottomTab castTab;
    private TextView clipDurationText;
    private com.yanbo.lib_screen.h.c_2 castScreenDevice;
    private RelativeLayout centerTouchLayout;
    private LiveBottomTab speedTab;
    private TextView clipStartButton;
    private RelativeLayout castLayout;
    private LiveBottomTab fisheyeTab;
    private TextView clipEndButton;
    private RelativeLayout clipLayout;
    private LiveBottomTab presetTab;
    private View idleHintView;
    private LinearLayout bottomLayout;
    private LiveBottomTab alarmTab;
    private TextView idleHintText;
    private LinearLayout ptzLayout;
    private LiveBottomTab cruiseTab;
    private Button confirmButton;
    private LinearLayout lightLayout;
    private LiveBottomTab zoomTab;
    private PtzPresetView.PresetAdapter presetAdapter;
    private LinearLayout speedLayout;
    private LiveBottomTab moreTab;
    private TextView dateText;
    private LinearLayout fisheyeLayout;
    private LiveBottomTab lightTab;
    private LiveControlView dateOverlay;
    CountDownTimer countDownTimer = null;
    private CustomDialog continueDialog = null;
    /**
     * Two ints filled by ScreenUtils.getRealScreenSize during construction.
     */
    private int[] location = new int[2];
    private int fishEyeMode = MODE_DEFAULT;
    private boolean isFullscreen = false;
    private boolean isRecording = false;
    private boolean isCasting = false;
    private boolean isPtzShown = false;
    private boolean isQuickLocationEditing = false;
    private TextView adHintText = null;
    private String adsText = "";
    private boolean isClipMode = false;
    private boolean isPendingLandscape = true;
    /**
     * Starts true, so the timeline follows live until the user scrolls away from the live end.
     */
    private boolean followTimeline = true;

    private View.OnClickListener fisheyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onMuteChanged(isFullscreen);
            }
        }
    };

    private View.OnClickListener lightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // All three light buttons are deselected first; the matching branch then reselects
            // one. Levels are 1 on, 0 off and 2 auto, and the tab image level uses the same
            // numbers.
            lightOnButton.setSelected(false);
            lightOffButton.setSelected(false);
            lightAutoButton.setSelected(false);
            brightnessPopup.dismiss();
            switch (view.getId()) {
                case R.id.iv_light_on:
                    // Re-tapping the current level returns before lightLevel changes and before
                    // the listener is notified.
                    if (lightLevel == 1) return;
                    lightOnButton.setSelected(true);
                    lightTab.setImageLevel(1);
                    lightTab.setText(R.string.device_manage_status_on);
                    lightLevel = 1;
                    break;
                case R.id.iv_light_off:
                    if (lightLevel == 0) return;
                    lightOffButton.setSelected(true);
                    lightTab.setImageLevel(0);
                    lightTab.setText(R.string.device_manage_status_off);
                    lightLevel = 0;
                    break;
                case R.id.iv_light_auto:
                    if (lightLevel == 2) return;
                    lightTab.setImageLevel(2);
                    lightTab.setText(R.string.setting_auto);
                    lightAutoButton.setSelected(true);
                    lightLevel = 2;
                    break;
            }
            if (listener != null)
                listener.onQualityChanged(lightLevel);
        }
    };

    private boolean showDeviceList = false;

    private NewTimeline.TimelineDelegate timelineListener = new NewTimeline.TimelineDelegate() {
        @Override
        public void onViewportChanged() {}

        @Override
        public void onTimeSelected(long selectedTime) {
            String dates = TimeUtil.formatSlashDate(selectedTime);
            Logger.debug("onDateChanged dates" + dates);
            TimelineRecord record = timeline.findRecordAt(selectedTime);
            // Paddings are in dp scaled by screen density; at density 3.0, 7 dp top becomes 21 px.
            // Left padding depends on the icon: 10 dp when an event icon is shown, 22 dp for an
            // event type with no icon, and 27 dp for a non-event position. This keeps the text in
            // the same place whether or not an icon sits beside it.
            int paddingLeft;
            int paddingTop = (int) (7 * ScreenUtils.getDensity(activity));
            int paddingRight = (int) (27 * ScreenUtils.getDensity(activity));
            int paddingBottom = (int) (12 * ScreenUtils.getDensity(activity));
            if (record != null && record.isEventRecord()) {
                EventInfo.EventType eventType = record.getEventInfo().getEventType();
                Logger.debug("onDateChanged dates is" + eventType.name().toString());
                paddingLeft = (int) (10 * ScreenUtils.getDensity(activity));
                if (eventType == EventInfo.EventType.Face) {
                    setEventIcon(R.drawable.news_face_n);
                } else if (eventType == EventInfo.EventType.PEOPLE) {
                    setEventIcon(R.drawable.news_people_n);
                } else if (eventType == EventInfo.EventType.Motion) {
                    setEventIcon(R.drawable.news_move_n);
                } else if (eventType == EventInfo.EventType.Sound) {
                    setEventIcon(R.drawable.news_voice_n);
                } else if (eventType == EventInfo.EventType.PIR) {
                    setEventIcon(R.drawable.motion_tk);
                } else if (eventType == EventInfo.EventType.TK_RING_LIVING) {
                    setEventIcon(R.drawable.events_living);
                } else if (eventType == EventInfo.EventType.TK_RING_CALLING) {
                    setEventIcon(R.drawable.events_calling);
                } else if (eventType == EventInfo.EventType.TK_RING_MISSED) {
                    setEventIcon(R.drawable.events_missed_called);
                } else if (eventType == EventInfo.EventType.INTRUSION_DETECTION) {
                    setEventIcon(R.drawable.events_rqjc);
                } else if (eventType == EventInfo.EventType.Remnant) {
                    setEventIcon(R.drawable.event_wpyl);
                } else if (eventType == EventInfo.EventType.Take) {
                    setEventIcon(R.drawable.event_wpnq);
                } else if (eventType == EventInfo.EventType.CrossLine) {
                    setEventIcon(R.drawable.event_yxjc);
                } else if (eventType == EventInfo.EventType.MaskDetection) {
                    setEventIcon(R.drawable.event_mask_detection);
                } else if (eventType == EventInfo.EventType.HelmetDetection) {
                    setEventIcon(R.drawable.event_helmet_detection);
                } else if (eventType == EventInfo.EventType.FloatingObjectDetection) {
                    setEventIcon(R.drawable.event_pfw_detection);
                } else if (eventType == EventInfo.EventType.WaterLevelDetection) {
                    setEventIcon(R.drawable.event_many_people);
                } else if (eventType == EventInfo.EventType.Linger) {
                    setEventIcon(R.drawable.events_phjc);
                } else if (eventType == EventInfo.EventType.VideoAnomaly) {//视频异常
                    setEventIcon(R.drawable.event_spyc);
                } else if (eventType == EventInfo.EventType.ManualVA) {//人工研判布防
                    setEventIcon(R.drawable.event_rgycbj);
                } else if (eventType == EventInfo.EventType.PersonIdentification) {//人员识别
                    setEventIcon(R.drawable.event_person_identification);
                } else if (eventType == EventInfo.EventType.Humanoid) {//人型检测
                    setEventIcon(R.drawable.event_humanoid);
                } else if (eventType == EventInfo.EventType.OccupationFirePassage) {
                    setEventIcon(R.drawable.event_occupation_fire_passage);
                } else if (eventType == EventInfo.EventType.NonMotorVehicleDetection) {
                    setEventIcon(R.drawable.event_non_motor);
                } else if (eventType == EventInfo.EventType.ItemsLeftOver2) {
                    setEventIcon(R.drawable.event_item_left_over);
                } else if (eventType == EventInfo.EventType.OccupyRoad) {
                    setEventIcon(R.drawable.event_occupy_road);
                } else if (eventType == EventInfo.EventType.AbnormalParking) {
                    setEventIcon(R.drawable.event_abnormal_parking);
                } else if (eventType == EventInfo.EventType.GarbageDetection) {
                    setEventIcon(R.drawable.event_garbage);
                } else {
                    // Event types not listed above get no icon, and any icon left from an earlier
                    // selection is cleared.
                    paddingLeft = (int) (22 * ScreenUtils.getDensity(activity));
                    dateText.setCompoundDrawables(null, null, null, null);
                    dateOverlay.getTimeTextView().setCompoundDrawables(null, null, null, null);
                }
            } else {
                paddingLeft = (int) (27 * ScreenUtils.getDensity(activity));
                dateText.setCompoundDrawables(null, null, null, null);
                dateOverlay.getTimeTextView().setCompoundDrawables(null, null, null, null);
            }
            // Padding and text are applied identically to dateText and the overlay time view so
            // the two always show the same label.
            dateText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            dateText.setText(dates);

            dateOverlay.getTimeTextView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            dateOverlay.getTimeTextView().setText(dates);
            if (listener != null) {
                listener.onSeekFinished(selectedTime);
            }
        }

        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // first; without them the icon has zero size. The same 18 dp square drawable is put on
        // both the date label and the overlay time view.
        private void setEventIcon(@DrawableRes int imgId) {
            Drawable drawable = activity.getResources().getDrawable(
                    imgId);
            int width2 = ScreenUtils.dpToPx(activity, 18.0F);
            int height = width2;
            drawable.setBounds(0, 0, width2, height);
            dateText.setCompoundDrawables(drawable, null, null, null);
            dateOverlay.getTimeTextView().setCompoundDrawables(drawable, null, null, null);
        }

        @Override
        public void onSelectionChanged(NewTimeline.SelectionInfo selection) {
            startTimeText.setText(TimeUtil.formatFullDateTime(selection.startTime));
            clipDurationText.setText(TimeUtil.formatDuration(selection.during));
            if (selection.during > 600) {
                UiUtils.showToast(activity, activity.getString(R.string.refactor_timeline_clip_over_ten_minutes), 0);
                clipStartButton.setEnabled(false);
                clipEndButton.setEnabled(false);
            } else {
                clipWarningText.setVisibility(View.GONE);
                // Clipping is allowed only when at least one recording exists inside the selected
                // range. An empty range disables both buttons, the same as an over-long one.
                TimelineRecord startRecord = queryPlaybackRecord(selection.startTime, selection.startTime + selection.during * 1000);
                if (startRecord != null) {
                    clipStartButton.setEnabled(true);
                    clipEndButton.setEnabled(true);
                } else {
                    clipStartButton.setEnabled(false);
                    clipEndButton.setEnabled(false);
                }
            }
        }

        @Override
        public void onEdgeReached(boolean isRightEdge) {
            // Reaching the right (live) edge, or being in a talk session, goes back to following
            // live instead of seeking into history.
            if (isRightEdge || listener.isTalking()) {
                followTimeline = true;
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            } else {
                followTimeline = false;
                // Jumps to the oldest visible moment: visibleDays - 1 whole days before now. For
                // example, visibleDays = 7 gives now - 6 * 86400000 = now - 518400000 ms. The long
                // literal keeps the multiplication from overflowing int.
                long selectedTime = System.currentTimeMillis() - (NewTimeline.visibleDays - 1) * 86400000L;
                TimelineRecord startRecord = timeline.findRecordAt(selectedTime);
                // A null record is still passed on, so the listener learns the target time even
                // when nothing was recorded there.
                if (startRecord != null)
                    listener.onRecordSelected(startRecord, selectedTime);
                else
                    listener.onRecordSelected(null, selectedTime);
            }
        }

        @Override
        public void onRecordSelected(TimelineRecord record, long time, boolean needUpdateViewPort) {
            // While the timeline is in live mode and following, selections it reports are ignored
            // so playback is not pulled away from live.
            if (timeline.isLiveMode() && followTimeline) return;

            if (listener != null)
                listener.onRecordSelected(record, time);
        }

        @Override
        public void onScrollStateChanged(int state) {
            // States are plain ints here: 1 scrolling, 2 scroll started, 3 scroll ended, 4 reached
            // the live end, 5 left the live end.
            switch (state) {
                case 1: // scrolling
                    Logger.debug("NewTimeline.SCROLL_STATE_SCROLLING");
                    // Clearing the animation stops the blink started at scroll end, so the date
                    // stays steadily visible while dragging.
                    dateText.clearAnimation();
                    dateText.setVisibility(View.GONE);
                    Logger.debug("NewTimeline.SCROLL_STATE_SCROLLING " + dateText.getVisibility());
                    dateText.setVisibility(View.VISIBLE);
                    // The floating date overlay is repositioned only in portrait; in landscape it
                    // is left where it is.
                    if (!isLandscape())
                        dateOverlay.updatePosition(timeline);
                    break;
                case 2: // scroll started
                    Logger.debug("NewTimeline.SCROLL_STATE_START");
                    if (listener != null)
                        listener.onLoginCheck();
                    dateText.setVisibility(View.VISIBLE);
                    if (!isLandscape())
                        dateOverlay.updatePosition(timeline);
                    break;
                case 3: // scroll ended
                    Logger.debug("NewTimeline.SCROLL_STATE_END");
                    dateText.clearAnimation();
                    // The date blinks once scrolling stops, and the overlay is hidden until the
                    // next scroll.
                    dateText.startAnimation(blinkAnimation);
                    dateOverlay.hideOverlay();
                    break;

                case 4: // scrolled to the live end
                    Logger.debug("timeline onScroll onScrollStateChanged receive SCROLL_TO_END");
                    // States 4 and 5 are the only places that switch timeline live mode, and
                    // followTimeline is kept in step with it. onRecordSelected relies on both
                    // flags together.
                    timeline.setLiveMode(true);
                    followTimeline = true;
                    break;
                case 5: // scrolled away from the live end
                    Logger.debug("timeline onScroll onScrollStateChanged receive SCROLL_TO_NOT_END");
                    timeline.setLiveMode(false);
                    followTimeline = false;
                    break;
            }
        }

        @Override
        public void onFrameRefresh(boolean isRefresh) {
        }

        @Override
        public void onRangeReset() {
            if (listener != null)
                listener.onSettingsOpen();
        }

        @Override
        public void onTouch(MotionEvent event) {

        }
    };

    private Activity activity;
    private LiveParams.LiveConfig liveConfig;
    private final View rootView;
    private PlayerView.PlayerCallback listener;
    private TodayEventsPresenter deviceListController;
    private WindowManager windowManager;
    private PtzQuickLocationView.PtzQuickLocationController iptzControllerRef;

    public LivePlayerController(Activity activity, LiveParams.LiveConfig liveConfig, PlayerView.PlayerCallback mcCallback, PtzQuickLocationView.PtzQuickLocationController iptzController, boolean showDeviceList) {
        this.activity = activity;
        this.liveConfig = liveConfig;
        // Inflated without a parent; the caller must attach rootView to its own hierarchy. Every
        // later init step looks up its views inside this root.
        rootView = LayoutInflater.from(activity).inflate(R.layout.dh_ref_player_bar_ipc, null);
        this.listener = mcCallback;

        this.showDeviceList = showDeviceList;
        deviceListController = new TodayEventsPresenter(this.activity);
        // The presenter is bound to the same root as the player bar, so it must run after
        // inflation.
        deviceListController.bindView(rootView, getCurrentDevice(), showDeviceList);

        Logger.debug("test live init live view, start : " + System.currentTimeMillis());

        this.windowManager = activity.getWindow().getWindowManager();

        // The player bar and bottom bar are set up before the timeline, status views and listeners
        // that come after them in this constructor.
        this.initPlayerBar();
        this.initBottomBar();

        setupPlaybackControls();
        initCastScreenController();
        this.initViews();
        this.initTimelineViews(rootView);

        // location is filled with the real screen size before the overlay window is added.
        ScreenUtils.getRealScreenSize(this.activity, location);
        addOverlayWindow();
        initStatusView();
        bindListeners();
        // 初始化云台相关信息
        initPtzControls(iptzController);
        initPopupPanels();
        // The controller is passed to initPtzControls as an argument because this field is still
        // null until this line.
        iptzControllerRef = iptzController;
        Logger.debug("test live init live view, end : " + System.currentTimeMillis());

    }

}
