/*
 * Drives the overlay controls of a camera player page. It inflates one layout into rootView, adds
 * it to the activity's window manager as a translucent, non-focusable application window, and
 * wires its buttons, tabs, PTZ rocker, timeline, cast panel and guides. User actions go out
 * through the PlayerView.PlayerCallback in listener, and the player reports back through the
 * PlayerView methods, which mostly switch views on, off, enabled or disabled. Live and playback
 * are told apart by whether the rl_timeline_area view is visible, and switchLivePlayback flips it.
 * The init steps run in a fixed order, and close must run to remove the window.
 */
package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import app.cloud.api.TimelineCallback;
import app.cloud.api2.CloudApi;
import app.cloud.manager.PrivilegeManager;
import app.cloud.manager.PrivilegeManager.PrivilegeCode;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceComponents;
import com.privarex.devicecomponents.DeviceComponents.AudioTalkController;
import com.privarex.devicecomponents.DeviceComponents.AudioTalkListener;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.devicecomponents.api.DeviceHandle;
import com.privarex.devicecomponents.dialog.ComponentDialog;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.advert.AdvertManager;
import com.privarex.industry.base.PopupHelper;
import com.privarex.industry.business.database.favorite.FavoriteViewHolder;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.devices.DeviceRepository;
import com.privarex.industry.dialog.ActionSheetDialog;
import com.privarex.industry.dialog.MinuteSecondDialog;
import com.privarex.industry.dialog.TimelineDateDialog;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.module.live.LiveTask;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.castscreen.SelectCastScreenDeviceActivity;
import com.privarex.industry.ui.live.camera.CameraItemView;
import com.privarex.industry.ui.live.events.EventIconHelper;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.util.LiveViewHelper;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.RockerView;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.calendar.bean.SectionBean;
import com.privarex.industry.view.dialog.CalendarDialogFragment;
import com.privarex.industry.view.dialog.IotH5OperateDialog;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.live.LayoutForTouch;
import com.privarex.industry.view.live.LiveBellBatteryView;
import com.privarex.industry.view.live.LiveBottomTab;
import com.privarex.industry.view.live.LiveControlView;
import com.privarex.industry.view.live.PopupMenuFactory;
import com.privarex.industry.view.live.RockerRod;
import com.privarex.industry.view.live.TimelineTipHelper;
import com.privarex.industry.view.marquee.DHMarqueeView;
import com.privarex.industry.view.ptz.PtzView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.squareup.picasso.Picasso;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.v2.clsdk.model.EventInfo;
import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.DeviceItem;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.manager.ControlManager;
import com.yanbo.lib_screen.manager.DeviceManager;
import device.message.PtzCommand;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * One instance serves one player page. Many controls exist as a portrait copy and a landscape copy
 * (for example messageTab and messageTabLand), and each status method sets both. Several fields
 * are aliases of a single view; initViews assigns them, and the status methods switch the same
 * view through whichever alias they use.
 */
public class LivePlayerController implements PlayerView {
    private static final String TAG = "DHMediaPlayerController";

    private final static int MODE_ZERO = 0;
    /**
     * MODE_ONE to MODE_THREE are passed to onPlaybackModeChanged by the mode buttons.
     *
     * MODE_DEFAULT equals MODE_ONE, so the starting fisheye mode is mode 1. Modes 4 to 6 are used
     * as bare numbers.
     */
    private final static int MODE_ONE = 1;
    private final static int MODE_TWO = 2;
    private final static int MODE_THREE = 3;
    private final static int MODE_DEFAULT = MODE_ONE;
    /**
     * Speed multipliers in ascending order, from half speed to four times.
     *
     * Order matters: index 1 must stay 1x, because callers compare the stored index against
     * MODE_ONE to decide whether 1x is active.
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

    // --- PTZ direction ---
    private RockerView.Direction ptzDirection;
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
    /**
     * Reset and cleared in close. The quick-location panel that initPtzControls builds is held in
     * quickLocationController, not in this field.
     */
    private PtzQuickLocationView quickLocationView;
    /**
     * Assigned only by setTouchListener. removeTouchCallback and close both read it, so
     * setTouchListener has to have run before either of them.
     */
    private LayoutForTouch touchLayout;
    private TextView downloadStopText;
    Animation blinkAnimation;
    /**
     * The listener last handed to setTouchListener, kept so removeTouchCallback can take exactly
     * that listener off touchLayout again.
     */
    private LayoutForTouch.TouchListener touchCallback;
    private TextView audioTalkStatusText;
    private ImageButton settingsButton;
    private TextView adsExpiringText;
    private DHMarqueeView marqueeView;
    private ImageView backButton;
    private DHVolumeFloatView volumeFloatView;
    private View fullscreenButton;
    private ComponentDialog speedDialog;
    /**
     * Set true by initTimelineOverlay and false when the marquee's close control is tapped.
     * updateAdBanner shows the marquee again only while this is true, so a closed marquee stays
     * hidden until the timeline overlay is rebuilt.
     */
    private boolean adEnabled;
    private ImageView captureButton;
    private ComponentDialog qualityDialog;
    /**
     * Current light level as the icon level and label use it: 0 off, 1 on, 2 auto.
     * setupPlaybackControls seeds it from getStreamMode, and lightClickListener changes it and
     * reports each change to the listener.
     */
    private int lightLevel;
    private ImageView recordButton;
    private ComponentDialog moreDialog;
    private LiveBellBatteryView bellBatteryView;
    /**
     * Looked up in initViews by the same id as speedText (tv_play_timeline_speed), so both fields
     * are one view. Its text is the speed label and its tag the speed index that
     * setPlaybackSpeedIndex, switchLivePlayback and initTimelineViews write, and that
     * showPlayingStatus and close read back.
     */
    private TextView muteButton;
    private LiveMenuController menuController;
    private TextView bellBatteryText;
    private ImageView talkButton;
    private BubblePopup topPopup;
    private ImageView chargingIcon;
    private ImageView qualityButton;
    /**
     * Holds whichever popup was shown last, the light switch popup or the brightness popup. Both
     * showLightPopup and showBrightnessPopup write it, and lightClickListener and
     * setToolbarVisible dismiss through it.
     */
    private BubblePopup brightnessPopup;
    private ImageView eventIcon;
    private ImageView lightOnButton;
    private ImageView lightOffButton;
    /**
     * Holds the per-event icons of playback. clearDynamicViews removes its tagged children, except
     * those tagged "1", and updatePlayProgress refills it through EventIconHelper.
     */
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
    /**
     * The scrollable record timeline. Its delegate is timelineListener, its time zone comes from
     * the configuration, and close releases it.
     */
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
    /**
     * The cast target last passed to setScreenCast. onCastSwitchClick restarts a cast on it
     * directly, and asks the listener through onCastScreenRequest while it is still null.
     */
    private RemoteItem castScreenDevice;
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
    private View ptzLayout;
    private LiveBottomTab cruiseTab;
    private Button confirmButton;
    private LinearLayout lightLayout;
    private LiveBottomTab zoomTab;
    private PtzQuickLocationView.PresetAdapter presetAdapter;
    private LinearLayout speedLayout;
    private LiveBottomTab moreTab;
    private TextView dateText;
    private LinearLayout fisheyeLayout;
    private LiveBottomTab lightTab;
    private LiveControlView dateOverlay;
    /**
     * The ten-second countdown of the continue-watching dialog. Every path that shows or hides
     * that dialog cancels and clears it first, so at most one countdown runs.
     */
    CountDownTimer countDownTimer = null;
    /**
     * The continue-watching dialog. It is replaced each time it is shown and dismissed when
     * setContinueWatchingVisible(false) runs on an online device.
     */
    private CustomDialog continueDialog = null;
    /**
     * Two ints filled by ScreenUtils.getRealScreenSize during construction.
     *
     * Only location[1] is read, as the y value for the center touch area height.
     *
     * Index 1 is the base height used by adjustVideoHeight.
     *
     * Holds two coordinates. setVideoAspectSize uses the second entry as the bound its heights are
     * measured from.
     */
    private int[] location = new int[2];
    /**
     * Fisheye display mode. The popup sets 1, 2, 3, 5 and 6, while 4 is the landscape form of mode
     * 1. setToolbarVisible swaps 1 and 4 when the orientation changes, and getFishEyeMode reports
     * this value only while fisheye is supported.
     */
    private int fishEyeMode = MODE_DEFAULT;
    /**
     * Toggled by fisheyeClickListener, toggleClickListener and fullscreenClickListener, set
     * outright by switchFullScreen, and reported again by resendFullscreenState. The toggles flip
     * it only when a listener exists, so the flag never moves without a callback.
     */
    private boolean isFullscreen = false;
    private boolean isRecording = false;
    /**
     * True while a cast plays. onCastSwitchClick uses it to choose between stopping and starting,
     * and updateCastScreenDevice uses it to choose the stop or start styling. The cast callbacks
     * set it directly and post only the view updates to the UI thread.
     */
    private boolean isCasting = false;
    private boolean isPtzShown = false;
    private boolean isQuickLocationEditing = false;
    /**
     * The timeline-area hint text, found in initTimelineOverlay. updateAdBanner shows it instead
     * of the marquee for an owner without cloud service whose service has not expired.
     */
    private TextView adHintText = null;
    /**
     * Text shared by adHintText and the marquee. It starts empty and is replaced by the
     * cloud-not-open tip and by showMissedEventCount.
     */
    private String adsText = "";
    private boolean isClipMode = false;
    /**
     * This starts as true, so a reset counts as pending before any orientation change.
     *
     * Holds the device list visibility saved on entering landscape. It starts true, so a first
     * portrait call shows the list.
     */
    private boolean isPendingLandscape = true;
    /**
     * While true and the timeline is in live mode, onRecordSelected drops record selections, so
     * scrolling at the live end does not start playback. It is set true at the live edge and when
     * returning to live, and false when a time is picked or the user scrolls away.
     */
    private boolean followTimeline = true;

    /**
     * Flips isFullscreen and reports it with onFullscreenState. Without a listener nothing
     * changes, so the flag and the reported state always agree.
     */
    private View.OnClickListener fisheyeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onFullscreenState(isFullscreen);
            }
        }
    };

    /**
     * One handler for the three buttons of the light popup. It first clears all three selections
     * and closes the popup, then selects the tapped level. A tap on the level already active
     * returns before selecting or reporting anything, so the listener hears only real changes.
     */
    private View.OnClickListener lightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            lightOnButton.setSelected(false);
            lightOffButton.setSelected(false);
            lightAutoButton.setSelected(false);
            brightnessPopup.dismiss();
            switch (view.getId()) {
                case R.id.iv_light_on:
                    // For example, tapping "on" while lightLevel is 1 returns here with no
                    // callback. Tapping it while the level is 2 sets the icon level and lightLevel
                    // to 1 and then reports 1.
                    if (lightLevel == 1) return;
                    lightOnButton.setSelected(true);
                    lightLevelIcon.setImageLevel(1);
                    lightLevelIcon.setText(R.string.device_manage_status_on);
                    lightLevel = 1;
                    break;
                case R.id.iv_light_off:
                    if (lightLevel == 0) return;
                    lightOffButton.setSelected(true);
                    lightLevelIcon.setImageLevel(0);
                    lightLevelIcon.setText(R.string.device_manage_status_off);
                    lightLevel = 0;
                    break;
                case R.id.iv_light_auto:
                    if (lightLevel == 2) return;
                    lightLevelIcon.setImageLevel(2);
                    lightLevelIcon.setText(R.string.setting_auto);
                    lightAutoButton.setSelected(true);
                    lightLevel = 2;
                    break;
            }
            // The listener receives the new level as 0, 1 or 2, the same numbers the icon's image
            // level and lightLevel use.
            if (listener != null)
                listener.onLightLevelChanged(lightLevel);
        }
    };

    private boolean showDeviceList = false;

    /**
     * Receives the timeline's callbacks. Every branch that changes the date label writes the same
     * text, padding and icon to dateText and to dateOverlay's time view, so the two labels always
     * match.
     */
    private NewTimeline.TimelineDelegate timelineListener = new NewTimeline.TimelineDelegate() {
        @Override
        public void onViewportChanged() {}

        // Formats the selected time and looks up the record under it. It sets the icon and padding
        // of both date labels, then reports the time with onSeekFinished whether or not a record
        // lies there.
        @Override
        public void onTimeSelected(long selectedTime) {
            String dates = TimeUtil.formatSlashDate(selectedTime);
            Logger.debug("onDateChanged dates" + dates);
            TimelineRecord record = timeline.findRecordAt(selectedTime);
            int paddingLeft;
            // The padding is computed in px from dp. At density 3 the top is 21 px, the right 81
            // px and the bottom 36 px, and the left is 30, 66 or 81 px depending on the branch
            // below.
            int paddingTop = (int) (7 * ScreenUtils.getDensity(activity));
            int paddingRight = (int) (27 * ScreenUtils.getDensity(activity));
            int paddingBottom = (int) (12 * ScreenUtils.getDensity(activity));
            // Only event records get an icon. A mapped event type uses 10 dp left padding beside
            // the 18 dp icon. An event type with no mapping here uses 22 dp and no icon, and a
            // plain record or an empty spot uses 27 dp.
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
                    paddingLeft = (int) (22 * ScreenUtils.getDensity(activity));
                    dateText.setCompoundDrawables(null, null, null, null);
                    dateOverlay.getTimeTextView().setCompoundDrawables(null, null, null, null);
                }
            } else {
                paddingLeft = (int) (27 * ScreenUtils.getDensity(activity));
                dateText.setCompoundDrawables(null, null, null, null);
                dateOverlay.getTimeTextView().setCompoundDrawables(null, null, null, null);
            }
            dateText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            dateText.setText(dates);

            dateOverlay.getTimeTextView().setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            dateOverlay.getTimeTextView().setText(dates);
            if (listener != null) {
                listener.onSeekFinished(selectedTime);
            }
        }

        // Drawables passed to setCompoundDrawables are drawn at their own bounds, so the 18 dp
        // square bounds are set first. The same drawable object then goes on both date labels.
        private void setEventIcon(@DrawableRes int imgId) {
            Drawable drawable = activity.getResources().getDrawable(
                    imgId);
            int width2 = ScreenUtils.dpToPx(activity, 18.0F);
            int height = width2;
            drawable.setBounds(0, 0, width2, height);
            dateText.setCompoundDrawables(drawable, null, null, null);
            dateOverlay.getTimeTextView().setCompoundDrawables(drawable, null, null, null);
        }

        // Updates the clip panel's start and duration texts and decides whether the clip buttons
        // may be used. It takes the duration from selection.during in seconds and the start in
        // milliseconds.
        @Override
        public void onSelectionChanged(NewTimeline.SelectionInfo selection) {
            startTimeText.setText(TimeUtil.formatFullDateTime(selection.startTime));
            clipDurationText.setText(TimeUtil.formatDuration(selection.during));
            // Durations over 600 s, ten minutes, disable both clip buttons and show a toast.
            // Exactly 600 still passes on to the record check.
            if (selection.during > 600) {
                UiUtils.showToast(activity, activity.getString(R.string.refactor_timeline_clip_over_ten_minutes), 0);
                clipStartButton.setEnabled(false);
                clipEndButton.setEnabled(false);
            } else {
                clipWarningText.setVisibility(View.GONE);
                // selection.during is scaled by 1000 before it is added to the millisecond start.
                // For example, 300 gives an end 300000 ms after the start, and the buttons enable
                // only if queryPlaybackRecord finds a record in that span.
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
            // live instead of seeking into history: while a record plays, the way of the playback
            // bar's Live (the record stops, live plays under the live bars).
            if (isRightEdge || listener.isTalking()) {
                followTimeline = true;
                if (listener != null) {
                    if (listener.isPlaybackActive()) switchLivePlayback(false);
                    listener.onScrollToEnd(true);
                }
            } else {
                followTimeline = false;
                // Scrolling to the left edge stops following live and selects the earliest visible
                // moment, now minus (visibleDays - 1) days. With visibleDays 7 that is 6 ×
                // 86400000 = 518400000 ms back. The record found there, or null, goes to the
                // listener.
                long selectedTime = System.currentTimeMillis() - (NewTimeline.visibleDays - 1) * 86400000L;
                TimelineRecord startRecord = timeline.findRecordAt(selectedTime);
                if (startRecord != null)
                    listener.onRecordSelected(startRecord, selectedTime);
                else
                    listener.onRecordSelected(null, selectedTime);
            }
        }

        @Override
        public void onRecordSelected(TimelineRecord record, long time, boolean needUpdateViewPort) {
            // Selections are dropped while the timeline is in live mode and still following it.
            // Otherwise they are forwarded without the needUpdateViewPort flag.
            if (timeline.isLiveMode() && followTimeline) return;

            if (listener != null)
                listener.onRecordSelected(record, time);
        }

        @Override
        public void onScrollStateChanged(int state) {
            // The states arrive as plain numbers 1 to 5. States 4 and 5 set the timeline's live
            // mode and followTimeline together, which onRecordSelected relies on to ignore records
            // while parked at the live end.
            switch (state) {
                case 1: // scrolling
                    Logger.debug("NewTimeline.SCROLL_STATE_SCROLLING");
                    // The fade started at the end of a scroll keeps the label faded through
                    // fillAfter. Clearing the animation removes that before the label is shown
                    // again.
                    dateText.clearAnimation();
                    dateText.setVisibility(View.GONE);
                    Logger.debug("NewTimeline.SCROLL_STATE_SCROLLING " + dateText.getVisibility());
                    dateText.setVisibility(View.VISIBLE);
                    // dateOverlay follows the timeline position only in portrait; in landscape
                    // only dateText shows the time.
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
                    // fadeOutAnimation has a 1000 ms start offset and fillAfter, so the date stays
                    // for a second after scrolling ends and then remains faded until the next
                    // scroll clears the animation.
                    dateText.startAnimation(fadeOutAnimation);
                    dateOverlay.hideOverlay();
                    break;

                case 4: // scrolled to the live end
                    Logger.debug("timeline onScroll onScrollStateChanged receive SCROLL_TO_END");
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
            // A range reset on the timeline is reported to the listener as onSettingsOpen.
            if (listener != null)
                listener.onSettingsOpen();
        }

        @Override
        public void onTouch(MotionEvent event) {

        }
    };

    /**
     * The hosting activity. getCurrentDevice casts it to DHRefactorPlayerActivity, so the
     * controller works only inside that activity.
     */
    private Activity activity;
    private LiveContracts.LiveConfig liveConfig;
    /**
     * Inflated with a null parent, so it has no layout parameters until addOverlayWindow adds it
     * to the window manager with its own window parameters.
     */
    private final View rootView;
    /**
     * Receives every user action. Most handlers check it for null first; some guide and settings
     * handlers call it directly.
     */
    private PlayerView.PlayerCallback listener;
    /**
     * Bound to rootView with the current device and the showDeviceList flag. switchLivePlayback
     * enables it only in live, and setToolbarVisible hides its content in landscape.
     */
    private TodayEventsPresenter deviceListController;
    /**
     * The activity window's manager. addOverlayWindow adds rootView to it,
     * updateWindowLayoutForOrientation changes its parameters, and close removes it.
     */
    private WindowManager windowManager;

    /**
     * Builds the whole overlay, and the order of steps matters. initBottomBar finds eventIcon
     * before setupPlaybackControls sets its visibility. setupPlaybackControls, through
     * setupTalkControls, picks talkView before initViews copies it into the talk controller
     * fields. initPtzControls and initPopupPanels run after initViews and reassign castController,
     * bottomMenuController and liveInfoProvider, which initViews copied while they were still
     * null.
     */
    public LivePlayerController(Activity activity, LiveContracts.LiveConfig liveConfig, PlayerView.PlayerCallback mcCallback, PtzQuickLocationView.PtzQuickLocationController iptzController, boolean showDeviceList) {
        this.activity = activity;
        this.liveConfig = liveConfig;
        rootView = LayoutInflater.from(activity).inflate(R.layout.dh_ref_player_bar_ipc, null);
        // The listener is stored before the init steps run, because initTimelineViews may already
        // report playback mode 1 through updatePlaybackModeIcons.
        this.listener = mcCallback;

        this.showDeviceList = showDeviceList;
        deviceListController = new TodayEventsPresenter(this.activity);
        // getCurrentDevice casts the activity, so this line already requires the
        // DHRefactorPlayerActivity host.
        deviceListController.bindView(rootView, getCurrentDevice(), showDeviceList);

        Logger.debug("test live init live view, start : " + System.currentTimeMillis());

        this.windowManager = activity.getWindow().getWindowManager();

        this.initPlayerBar();
        this.initBottomBar();

        setupPlaybackControls();
        initCastScreenController();
        this.initViews();
        this.initTimelineViews(rootView);

        // Fills location with the real screen size. location[1] is the base from which
        // switchLivePlayback, setVideoAspectSize and setControlsVisible derive the landscape
        // touch-layer heights.
        ScreenUtils.getRealScreenSize(this.activity, location);
        // rootView becomes a separate window once its views are ready. Every construction
        // therefore needs a matching close, which removes it.
        addOverlayWindow();
        initStatusView();
        bindListeners();
        // 初始化云台相关信息
        initPtzControls(iptzController);
        initPopupPanels();
        // Kept so initWithConfig can rebuild the PTZ controls with the same controller.
        this.iptzController = iptzController;
        Logger.debug("test live init live view, end : " + System.currentTimeMillis());

    }

    private LinearLayout timelineLayout;
    private LiveBottomTab lightAdjustTab;
    private RelativeLayout centerRefLayout;
    private LinearLayout middleLeftLayout;
    private LinearLayout middleRightLayout;
    private TextView liveLabel;
    private LiveBottomTab recordPlaybackTab;

    private AudioTalkController talkView;
    private AudioTalkController mrTalkView;
    private AudioTalkController mrTalkHorizView;
    private LiveBottomTab createEventTab;
    private LiveBottomTab eventTab;
    private LiveBottomTab createEventPlaybackTab;
    private LiveBottomTab eventPlaybackTab;
    private LiveBottomTab actionTab;
    private LiveBottomTab favoritesTab;
    private LiveBottomTab favoritesPlaybackTab;
    private LiveBottomTab guardTab;
    private LinearLayout controlPanel;
    private LiveBottomTab bottomTabSnapshot;
    private LiveBottomTab bottomTabClip;
    private ImageView applyAspectSize;
    private ImageView qualityHorizIcon;
    private ImageView qualityVerticalIcon;
    private GuideView guideView;
    private LiveBottomTab voicePlaybackTab;
    private LiveBottomTab lightLevelIcon;
    private ImageView statusIcon;
    private boolean isLandscape = false;
    private TextView playerBarTimezone;
    private LinearLayout bottomPanelLayout;
    private ClickNotifier cameraController;
    private boolean isLightLocked = false;

    /**
     * Picks one talk view for the main talk control and one for each mr variant. Duplex devices
     * use the duplex views and hide every non-duplex one, and the else branch does the reverse.
     * Views of the chosen kind that are not picked keep the visibility the layout gives them.
     */
    private void setupTalkControls() {
        if (liveConfig.isDuplexTalk()) {
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db_horiz)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share_db).setVisibility(View.GONE);

            // Shared devices pick a shared variant. This duplex branch checks doorbell before AP
            // mode, while the non-duplex branch below checks AP mode first, so an AP doorbell gets
            // the doorbell view here and the AP view there.
            if(liveConfig.isShared()){
                if(liveConfig.isDoorbell()){
                    talkView =
                            rootView.findViewById(
                                    R.id.atsv_dh_player_bar_bottom_duplex_talk_share_db);
                }else{
                    talkView =
                            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share);
                }
            }else{
                if(liveConfig.isDoorbell()){
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_db);
                }else if (liveConfig.isApMode()){
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_ap);
                }else{
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk);
                }
            }
            // The two mr views depend only on duplex support, not on shared, doorbell or AP mode.
            mrTalkView =
                    (AudioTalkController) rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db);
            mrTalkHorizView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db_horiz);
        } else {
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db).setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_duplex_talk_db_horiz)
                    .setVisibility(View.GONE);
            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_duplex_talk_share_db).setVisibility(View.GONE);

            if(liveConfig.isShared()){
                if(liveConfig.isDoorbell()){
                    talkView =
                            rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share_db);
                }else{
                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_share);
                }

            }else{
                if (liveConfig.isApMode()) {

                    talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_ap);
                } else {
                    if(liveConfig.isDoorbell()){
                        talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk_db);
                    }else{
                        talkView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_talk);
                    }

                }
            }
            mrTalkView =
                    (AudioTalkController) rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db);
            mrTalkHorizView = rootView.findViewById(R.id.atsv_dh_player_bar_bottom_mr_talk_db_horiz);
        }
        // A doorbell's page opens live, where its talk bar (as switchLivePlayback shows it) holds talkView.
        if (liveConfig.hasTalkBar()) {
            rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_db).setVisibility(View.VISIBLE);
            ((View) talkView).setVisibility(View.VISIBLE);
        }

        volumeFloatView = rootView.findViewById(R.id.v_dh_player_float_volume);
        audioTalkStatusText = rootView.findViewById(R.id.dh_ref_player_audio_talk_status_tv);
        audioTalkStatusText.setVisibility(View.GONE);
        talkView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        // Ending a talk notifies onStopTalk.
                        if (listener != null) listener.onStopTalk();
                    }
                });
        // The mr views get the same forwarding as talkView, so any of the three views starts and
        // stops talk through the same two callbacks.
        mrTalkHorizView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        if (listener != null) listener.onStopTalk();
                    }
                });
        mrTalkView.setAudioTalkViewListener(
                new AudioTalkListener() {
                    @Override
                    public void onTalkStart() {
                        if (listener != null) listener.onStartTalk();
                    }

                    @Override
                    public void onTalkStop() {
                        if (listener != null) listener.onStopTalk();
                    }
                });
        // talkView is put in the paused state only in the test environment, while both mr views
        // always start paused.
        if (AppConfig.isTestEnv) {
            talkView.pauseAudioTalk();
        }
        mrTalkHorizView.pauseAudioTalk();
        mrTalkView.pauseAudioTalk();
    }

    /**
     * Hides the action bar containers that do not fit the device. The doorbell, shared and AP
     * checks run one after another and only ever hide, so a bar stays visible only if none of them
     * hides it. A plain device keeps the upper, lower and playback bars, and a shared doorbell
     * loses all of them.
     */
    private void setupPlaybackControls() {
        if(liveConfig.isDoorbell()){
            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);


            if(liveConfig.isShared()) {
                rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
                rootView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);

            }
        }else{
            rootView.findViewById(R.id.ll_bottom_actionbar_db).setVisibility(View.GONE);
        }
        if(liveConfig.isShared()) {
            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
        }

        if (liveConfig.isApMode()) {

            rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_lower).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_bottom_actionbar_playback).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_live_share).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.ll_bottom_actionbar_live_ap).setVisibility(View.GONE);
            rootView.findViewById(R.id.cl_bottom_actionbar_playback_ap).setVisibility(View.GONE);
        }


        centerRefLayout = rootView.findViewById(R.id.r1_dh_player_bar_center_ref);
        centerTouchLayout = rootView.findViewById(R.id.rl_dh_player_bar_center_touch_view);

        // The replay panel with the replay and resume buttons. It stays hidden until
        // setControlPanelVisible(true).
        controlPanel = rootView.findViewById(R.id.ll_dh_player_bar_replay);
        controlPanel.setVisibility(View.GONE);
        // Replay reports onReplayEvent and resume reports onResumePlayClick; these callbacks are
        // what the listener receives.
        controlPanel.findViewById(R.id.iv_dh_player_bar_player_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onReplayEvent();
                }

            }
        });
        controlPanel.findViewById(R.id.iv_dh_player_bar_player_resume).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onResumePlayClick();
                }
            }
        });
        timelineLayout = rootView.findViewById(R.id.ll_dh_player_bar_timeline);

        bottomBarLayout = rootView.findViewById(R.id.rl_dh_player_bar_bottom);

        middleLeftLayout = rootView.findViewById(R.id.ll_dh_player_bar_middle_left);
        middleRightLayout = rootView.findViewById(R.id.ll_dh_player_bar_middle_right);

        liveLabel = rootView.findViewById(R.id.tv_dh_player_bar_zoom_factor);
        // Starts invisible, which keeps its layout space; setDeviceName writes the title into it.
        liveLabel.setVisibility(View.INVISIBLE);


        // Hides the whole bottom bar when the configuration asks for it. The tabs below are still
        // looked up and wired.
        if(liveConfig.isBottomBarHidden()){
            bottomBarLayout.setVisibility(View.GONE);
        }

        // Doorbells use their own event and create-event tabs; all other devices use the plain
        // ones.
        if(liveConfig.isDoorbell()){
            eventTab = rootView.findViewById(R.id.tab_event_db);
            createEventTab = rootView.findViewById(R.id.tab_create_event_db);
        }else{
            eventTab = rootView.findViewById(R.id.tab_event);
            createEventTab = rootView.findViewById(R.id.tab_create_event);
        }
        createEventTab.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        // Resources are released before the listener is told, on every tab that
                        // calls dismissPopups.
                        dismissPopups();
                        if (listener != null) listener.onPtzStop();
                    }
                });
        eventTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopups();
                        if (playbackLayout.getVisibility() != View.GONE) {
                            // In Playback (the doorbell's bar stays under the playback bar): back to
                            // live the way of the playback bar's Live.
                            switchLivePlayback(false);
                        } else if (listener != null) {
                            listener.onSeekTo(timeline.getCameraTime());
                        }
                    }
                });
        eventPlaybackTab = rootView.findViewById(R.id.tab_event_playback);
        createEventPlaybackTab = rootView.findViewById(R.id.tab_create_event_playback);
        createEventPlaybackTab.setOnClickListener(
                new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View view) {
                        dismissPopups();
                        if (listener != null) listener.onPtzStop();
                    }
                });




        // With the video-event privilege, the create-event tabs and eventIcon show and the plain
        // event tabs hide; without it the reverse holds. So here only one of the two groups is
        // ever visible.
        boolean hasVideoEvent = hasPermission(PrivilegeCode.SuperviseInspect_VideoEvent.toString());
        createEventPlaybackTab.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        createEventTab.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        eventIcon.setVisibility((hasVideoEvent) ? View.VISIBLE : View.GONE);
        eventPlaybackTab.setVisibility((hasVideoEvent) ? View.GONE : View.VISIBLE);
        eventTab.setVisibility((hasVideoEvent) ? View.GONE : View.VISIBLE);
        eventPlaybackTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopups();
                // Back to live the way of the Live button (playbackButton): the record stops and live
                // plays under the live bars. The seek to the timeline's camera time it made only marked
                // the page live; that time moves only while the timeline is scrolled to its end.
                switchLivePlayback(false);
            }
        });
        // Its clicks go to onPlayControlClick, which flips its selection and reports
        // onRecordStart.
        bottomTabClip = rootView.findViewById(R.id.tab_play_control);
        // Same id as recordButton in initViews, so the two fields are one view. Its clicks go to
        // onToggleButtonClick, which checks recordButton's enabled state.
        applyAspectSize = rootView.findViewById(R.id.iv_pause_dh_player_bar_middle_bottom_horiz);
        bottomTabClip.setOnClickListener(view -> onPlayControlClick(view));
        applyAspectSize.setOnClickListener(view -> onToggleButtonClick(view));
        // AP mode uses its own quality tab; the tab's icon and click handling are the same either
        // way.
        if (liveConfig.isApMode()) {
            qualityTab = rootView.findViewById(R.id.tab_video_quality_ap);
        } else {
            qualityTab = rootView.findViewById(R.id.tab_video_quality);
        }

        qualityHorizIcon = rootView.findViewById(R.id.iv_quality_dh_player_bar_middle_bottom_horiz);
        qualityVerticalIcon = rootView.findViewById(R.id.iv_quality_dh_player_bar_middle);
        // Full-HD devices swap all three quality icons for the FHD artwork; the selection still
        // means high quality.
        if(liveConfig.isFullHd()){
            qualityTab.setImageDrawable(R.drawable.ref_tool_quality_fhd);
            qualityHorizIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ref_tool_quality_fhd_horiz));
            qualityVerticalIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ref_tool_quality_fhd_vertical));
        }


        // Each quality control starts selected when high quality is on. Each click flips only its
        // own selection before onHdToggle, so the controls stay in step only while the listener's
        // state follows.
        qualityVerticalIcon.setOnClickListener(view -> onVerticalQualityClick(view));
        qualityVerticalIcon.setSelected(liveConfig.isHighQuality());
        qualityHorizIcon.setOnClickListener(view -> onHorizontalQualityClick(view));
        qualityHorizIcon.setSelected(liveConfig.isHighQuality());
        qualityTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click does nothing while the tab is disabled. Otherwise it flips the
                        // tab's selection and then asks the listener to toggle HD.
                        if (!qualityTab.isEnabled()) return;
                        if (qualityTab.isSelected()) {
                            qualityTab.setSelected(false);
                        } else {
                            qualityTab.setSelected(true);
                        }
                        if (listener != null) {
                            listener.onHdToggle();
                        }
                    }
                });
        qualityTab.setSelected(liveConfig.isHighQuality());
        // Talk controls are set up here, so talkView and the mr views exist before initViews
        // copies them into the talk controller fields.
        setupTalkControls();
        // Picks the voice tab variant by shared, AP and doorbell mode. Its click closes popups and
        // asks the listener to reconnect.
        if(liveConfig.isShared()){
            if(liveConfig.isDoorbell()){
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_share_db);
            }else{
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_share);
            }
            if(AppConfig.isTestEnv){
                bottomTabSnapshot.setTextVisibility(View.INVISIBLE);
            }
        }else{
            if(liveConfig.isApMode()){
                bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_ap);

            }else{
                if(liveConfig.isDoorbell()){
                    bottomTabSnapshot = rootView.findViewById(R.id.tab_voice_db);
                }else{
                    bottomTabSnapshot = rootView.findViewById(R.id.tab_voice);
                }

            }
        }
        bottomTabSnapshot.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissPopups();
                        if (listener != null) listener.onReconnect();
                    }
                });

        // The "more" tab hides the upper action bar, and backTab below shows it again; the two
        // form a pair on the same container.
        actionTab = rootView.findViewById(R.id.tab_bottom_actionbar_more);
        actionTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.GONE);
                    }
                });
        // AP mode checks first, then doorbell (with or without sharing), then shared, else the
        // plain tab. Every variant reports onBackPressed after closing popups.
        if (liveConfig.isApMode()) {
            recordTab = rootView.findViewById(R.id.tab_record_ap);
        } else {
            if (liveConfig.isDoorbell()) {
                if (liveConfig.isShared()) {
                    recordTab = rootView.findViewById(R.id.tab_record_share_db);
                } else {
                    recordTab = rootView.findViewById(R.id.tab_record_db);
                }

            } else if (liveConfig.isShared()) {
                recordTab = rootView.findViewById(R.id.tab_record_share);
            } else {
                recordTab = rootView.findViewById(R.id.tab_record);
            }
        }

        // This tab calls dismissPopups before onBackPressed; recordPlaybackTab below notifies
        // without releasing.
        recordTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopups();
                        if (listener != null) {
                            listener.onBackPressed();
                        }
                    }
                });
        // The playback-side record tab reports onBackPressed directly, without closing popups
        // first.
        if (liveConfig.isApMode()) {
            recordPlaybackTab = rootView.findViewById(R.id.tab_record_playback_ap);
        } else {
            recordPlaybackTab = rootView.findViewById(R.id.tab_record_playback);
        }

        recordPlaybackTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBackPressed();
                        }
                    }
                });
        if(liveConfig.isDoorbell()){
            favoritesTab = rootView.findViewById(R.id.tab_favorites_db);
        }else{
            favoritesTab = rootView.findViewById(R.id.tab_favorites);
        }
        favoritesTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAddFavorites();
                    }
                });
        // Unlike the live favorites tab, the playback one closes popups before asking the listener
        // to add favorites.
        favoritesPlaybackTab = rootView.findViewById(R.id.tab_favorites_playback);
        favoritesPlaybackTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopups();
                        if (listener != null) listener.onAddFavorites();
                    }
                });
        // The guard tab opens the record-date picker through refreshTimeline, and it is hidden on
        // devices without guard support.
        guardTab = rootView.findViewById(R.id.tab_guard);
        guardTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshTimeline();
                    }
                });
        // defenceTab starts from the configured defence state; setDefenceSelected also sets its
        // label.
        defenceTab = rootView.findViewById(R.id.live_defence_tab);
        setDefenceSelected(liveConfig.isDefenceOn());
        if (!liveConfig.isGuardSupported()) {
            guardTab.setVisibility(View.GONE);
        }
        backTab = rootView.findViewById(R.id.tab_bottom_actionbar_back);
        backTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.findViewById(R.id.ll_bottom_actionbar_upper).setVisibility(View.VISIBLE);
                    }
                });
        if(liveConfig.isDoorbell()){
            clipTab = rootView.findViewById(R.id.tab_clip_db);
        }else{
            clipTab = rootView.findViewById(R.id.tab_clip);
        }
        // Doorbells hide the clip tab even though it is found and wired below.
        if(liveConfig.isDoorbell()){
            clipTab.setVisibility(View.GONE);
        }
        // Reports the timeline's center time and leaves timeline live mode only when a listener
        // exists; without one nothing changes.
        clipTab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onTimeChanged(timeline.getCenterTime());
                            timeline.setLiveMode(false);
                        }
                    }
                });
        if (liveConfig.isApMode()) {
            voicePlaybackTab = rootView.findViewById(R.id.tab_voice_playback_ap);
        } else {
            voicePlaybackTab = rootView.findViewById(R.id.tab_voice_playback);
        }

        voicePlaybackTab.setOnClickListener(view -> onVoicePlaybackClick(view));
        // AP mode uses its own light tab. The tab opens the light popup anchored at its image
        // view.
        if (liveConfig.isApMode()) {
            lightLevelIcon = rootView.findViewById(R.id.tab_light_ap);
        } else {
            lightLevelIcon = rootView.findViewById(R.id.tab_light);
        }

        lightLevelIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LivePlayerController.this.showLightPopup(lightLevelIcon.getImageView());
                    }
                });

        lightAdjustTab = rootView.findViewById(R.id.tab_light_adjust);
        lightAdjustTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBrightnessPopup(lightAdjustTab.getImageView());
            }
        });

        // The light tab hides when neither light nor night light is supported. Otherwise
        // lightLevel is seeded from getStreamMode, and 0, 1 and 2 get the off, on and auto labels;
        // any other value keeps the level without changing the label.
        if (!liveConfig.isLightSupported()&&!liveConfig.isNightLightSupported()) {
            lightLevelIcon.setVisibility(View.GONE);
        } else {
            lightLevel = getStreamMode();
            lightLevelIcon.setImageLevel(lightLevel);
            switch(lightLevel){
                case 1:
                    lightLevelIcon.setText(R.string.device_manage_status_on);
                    break;
                case 2:
                    lightLevelIcon.setText(R.string.setting_auto);

                    break;
                case 0:
                    lightLevelIcon.setText(R.string.device_manage_status_off);

                    break;

            }
        }
        if (!liveConfig.isLightAdjustSupported()) {
            lightAdjustTab.setVisibility(View.GONE);
        }
        // The clip panel views are wired last, after the playback tabs.
        initClipControls();
    }

    // Timeline controller

    // PTZ overall view
    private PtzOverallViewPresenter overallViewPresenter;

    private boolean liveStateFlag = false;
    private boolean pendingState = false;

    // --- Cast UI ---
    private ConstraintLayout castPanel;
    private TextView titleText;

    /**
     * Lets the rocker send one command per direction. It is reset when the direction changes and
     * when the gesture finishes.
     */
    private boolean ptzMoving = false;
    private AudioTalkController audioTalkController;

    private RockerRod apertureRockerRod, zoomRockerRod;

    private PtzQuickLocationView quickLocationController;
    private ImageView cruiseRightButton, screenshotButton, screenshotRightButton, screenshotBottomButton, voiceRightButton, voiceLeftButton, voiceBottomButton, recordLeftButton, recordBottomButton, sausagePanButton, ptzTabButton, ptzResetButton, quickLocationCloseButton, liveIcon, extraButton;

    private ImageButton optionButton;
    private ClickNotifier clickNotifier;
    private RelativeLayout talkLayout, playbackLayout;
    private LinearLayout bottomLayout2, bottomLayout3;
    private TextView playbackTabText, modeHintText;
    private Chronometer elapsedChronometer;
    private LiveBottomTab tabOne, tabTwo, tabThree, tabFour;
    /**
     * Cruise state as this class last toggled it. setCruiseSelected changes only the button
     * selection, not this flag.
     */
    private boolean cruiseEnabled = false;

    /**
     * Shared by both cruise buttons. It flips cruiseEnabled and reports it, and only when a
     * listener exists, so the flag and the callback stay together.
     */
    private View.OnClickListener cruiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                cruiseEnabled = !cruiseEnabled;
                listener.onCruiseChanged(cruiseEnabled);
            }
        }
    };

    /**
     * Selects the SD icon, clears the cloud icon, reports playback mode 2 and hides the mode hint.
     * This handler calls the listener without a null check.
     */
    private void onSdPlaybackClick(View v) {
        sdPlayBackIcon.setSelected(true);
        cloudPlayBackIcon.setSelected(false);
        listener.onPlaybackModeChanged(MODE_TWO);
        modeHintText.setVisibility(View.GONE);
    }
    /**
     * Finds the cast panel's texts. The action text starts, stops or retries a cast, and the
     * setting text opens the device picker.
     */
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
     * Selects the cloud icon and reports playback mode 1. initTimelineViews calls it during
     * construction whenever the mode switch is shown.
     */
    private void updatePlaybackModeIcons() {
        cloudPlayBackIcon.setSelected(true);
        sdPlayBackIcon.setSelected(false);
        listener.onPlaybackModeChanged(MODE_ONE);
    }
    /**
     * OK handler of the delete dialog. It closes the dialog and reports the timeline's selected
     * start and end with onTimeRangeChanged.
     */
    private void onTimeRangeConfirmed(DialogInterface dialogInterface, int id) {
        dialogInterface.dismiss();
        if (listener != null) {
            Long start = timeline.getSelectedStartTime();
            long end = timeline.getSelectedEndTime();
            listener.onTimeRangeChanged(start, end);
        }
    }
    /**
     * The marquee's close control hides it and clears adEnabled, so updateAdBanner will not bring
     * it back.
     */
    private void initFloatAds() {
        marqueeView = rootView.findViewById(R.id.mq_dh_player_float_ads_banner);
        marqueeView.setOnContentClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Marquee taps report source 6 and the timeline hint reports 5.
                        // updateAdBanner later replaces this handler whenever the marquee is
                        // shown.
                        if (listener != null) listener.onAdClick(null, 6);
                    }
                });
        marqueeView.setOnCloseListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        marqueeView.setVisibility(View.GONE);
                        adEnabled = false;
                    }
                });
    }
    /**
     * Speed control is allowed unless playback or speed is restricted; setClipMode uses it to show
     * the clip speed view.
     */
    private boolean isSpeedControlAllowed() {
        return  !(liveConfig.isPlaybackRestricted() || liveConfig.isSpeedRestricted());
    }
    /**
     * Wires the middle and bottom landscape buttons, then hides the cruise, fisheye and PTZ
     * buttons that the device or the privileges rule out.
     */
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
        // Fisheye buttons need isFisheyeSupported, which also requires cruise support, so a device
        // without cruise never shows them.
        if (!isFisheyeSupported()) {
            fisheyeRightButton.setVisibility(View.GONE);
            fisheyeLeftButton.setVisibility(View.GONE);
        }

        // Both screenshot-named buttons close popups and report onTouchEnd through onExitClick and
        // onCloseButtonClick; only screenshotRightButton reports onScreenshot.
        screenshotButton = (ImageView) rootView.findViewById(R.id.iv_screenshot_dh_player_bar_middle);
        screenshotBottomButton = (ImageView) rootView.findViewById(R.id.iv_screenshot_dh_player_bar_middle_bottom_horiz);
        eventIcon = rootView.findViewById(R.id.iv_create_event_dh_player_bar_middle_bottom_horiz);
        talkLayout = rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_middle_bottom_db_horiz);
        eventIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                dismissPopups();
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
        // The right and left-db voice buttons report onVoiceClick, while the bottom one reports
        // onPlayClicked.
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
        // The bottom record button and the left-db record button both end in onSettingsClicked,
        // through onSettingsClick and onAlarmClick.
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
        bpsTextLandscape = rootView.findViewById(R.id.tv_dh_player_bar_bitrate_middle);
        if (AppConfig.debugEnabled) {
            // Repeated taps on the bitrate text trigger a hidden action
            rootView.findViewById(R.id.tv_dh_player_bar_bitrate_middle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The notifier is created on the first tap and reused afterwards, so its tap
                    // count carries across taps until it fires onBitrateMultiClick.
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

        // Opens the PTZ panel through onInfoClick. refreshVideoControls decides whether it is
        // visible.
        sausagePanButton = rootView.findViewById(R.id.iv_sausage_pan_bar_middle);
        sausagePanButton.setOnClickListener(view -> onInfoClick(view));
        castScreenButton = (ImageView) rootView.findViewById(R.id.iv_castscreen_dh_player_bar_middle);
        castScreenButton.setOnClickListener(view -> toggleCastPanel(view));
        // Toggles between live and playback through onHideClick, which calls
        // switchLivePlayback(false).
        playbackButton = (ImageView) rootView.findViewById(R.id.iv_live_playback_bar_middle);
        playbackButton.setOnClickListener(view -> onHideClick(view));

        // Applied right after the buttons are found, so the playback and PTZ-panel buttons already
        // respect the privileges.
        refreshVideoControls();

        ptzTabButton = (ImageView) rootView.findViewById(R.id.iv_yun_tab_dh_player_bar_middle_bottom_horiz);
        ptzTabButton.setEnabled(false);
        ptzTabButton.setOnClickListener(view -> togglePopupMenu(view));
        // The PTZ tab starts disabled and shows only for a PTZ device that is not shared when the
        // user holds the PTZ-control privilege; its click opens the portrait popup menu.
        if (!liveConfig.isPtzDevice() || liveConfig.isSharedDevice() || !PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_PtzControl)) {
            ptzTabButton.setVisibility(View.GONE);
        } else {
            ptzTabButton.setVisibility(View.VISIBLE);
        }

        adjustStatusBarMargin();
    }
    /**
     * Fisheye controls need cruise support, a device type other than "2" (compared ignoring case)
     * and fisheye not being disabled. A device missing any of these gets false. Many layout and
     * mode methods gate on this.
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
    /**
     * actionListener is the quick-location controller passed to the constructor. Both rocker rods
     * forward their states to it, and it also drives the quick-location panel built below.
     */
    private void initPtzControls(PtzQuickLocationView.PtzQuickLocationController actionListener) {
        ptzLayout = rootView.findViewById(R.id.rl_dh_player_ptz);
        // The PTZ block shows only in portrait on a PTZ device; landscape hides it.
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
        // The overall-view presenter is also assigned to castController, so isStreamConnected
        // reports whether this overall view is visible.
        overallViewPresenter = new PtzOverallViewPresenter(rootView.findViewById(R.id.rl_dh_player_ptz_overall_view),
                liveConfig.getSrcId());
        castController = overallViewPresenter;
        // Closing the overall view brings back the bottom action bar and the rocker area.
        overallViewPresenter.setCloseListener(new PtzOverallViewPresenter.CloseListener() {
            @Override
            public void onClose() {
                rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.VISIBLE);
                ptzRockerArea.setVisibility(View.VISIBLE);
            }
        });
        // The preset button swaps the rocker area for the quick-location area and refreshes its
        // list. The close button swaps back and leaves edit mode.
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
        quickLocationCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ptzQuickLocationArea.setVisibility(View.GONE);
                ptzRockerArea.setVisibility(View.VISIBLE);
                quickLocationController.resetEditMode();
            }
        });

        // Starting at center means the first real direction always differs from the stored one and
        // goes through.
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
                        // For example, LEFT then LEFT again sends one PTZ_MOVE_LEFT. A later UP
                        // resets ptzMoving because the direction changed, and sends PTZ_MOVE_UP. A
                        // direction other than the four arrows still sets ptzMoving but sends
                        // nothing.
                        if (ptzDirection != ptzRockerDirection) {
                            ptzMoving = false;
                        }
                        if (ptzMoving) {
                            return;
                        }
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

                        // Lifting the finger clears ptzMoving and sends PTZ_STOP_MOVE, so the next
                        // gesture can send its first direction even if it matches the last one.
                        ptzMoving = false;
                        if (listener != null) {
                            listener.onPtzCommand(PtzCommand.PTZ_STOP_MOVE);
                        }
                    }

                    @Override
                    public void onStart() {
                        Logger.info("PTZ Rocker Shake onStart");

                        // dismissPopups runs at the start of every rocker gesture, before any
                        // move command is sent.
                        dismissPopups();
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

        // Devices that are not PTZ devices hide both rods and the rocker.
        if (!liveConfig.isPtzDevice()) {
            zoomRockerRod.setVisibility(View.GONE);
            apertureRockerRod.setVisibility(View.GONE);
            rootView.findViewById(R.id.rl_dh_player_ptz_rocker).setVisibility(View.GONE);
        }

        // The quick-location panel is built for this device's source id, channel and key. Its
        // refresh, delete-mode and edit-reset calls come from the buttons above.
        quickLocationController = new PtzQuickLocationView(activity, ptzQuickLocationArea,
                actionListener, liveConfig.getSrcId(), liveConfig.getChannelNo(), liveConfig.getDeviceKey(),
                liveConfig.isPtzDevice());

        // Reset and preset hide for multichannel devices, devices without PTZ or with limited PTZ.
        // PTZ devices otherwise make reset INVISIBLE, which keeps its layout space.
        if (liveConfig.isMultiChannel() || !liveConfig.hasPtz() || liveConfig.isPtzLimited()) {
            ptzResetButton.setVisibility(View.GONE);
            ptzPresetView.setVisibility(View.GONE);
        } else {
            if (liveConfig.isPtzDevice()) {
                ptzResetButton.setVisibility(View.INVISIBLE);
            }
        }
        // Enabling still depends on the device being online, PTZ support and the PTZ-control
        // privilege, all checked in setPtzControlsEnabled.
        setPtzControlsEnabled(true);
    }

    /**
     * Marks the cast as transitioning and asks ControlManager to play on the item. Success sets
     * PLAYING, registers callbacks and sets isCasting; an error sets STOPED and clears it. Only
     * the view updates are posted with runOnUiThread.
     */
    private void startCastScreen(RemoteItem item) {
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        ControlManager.getInstance().newPlayCast(item, new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                ControlManager.getInstance().registerCallbacks();
                isCasting = true;
                activity.runOnUiThread(() -> {
                    showCastSucceeded();
                });
            }

            @Override
            public void onError(int type, String e) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                isCasting = false;
                activity.runOnUiThread(() -> {
                    showCastFailed();
                });
            }

            // Shows the success toast and the casting status, takes the device name from
            // DeviceManager's current device, and restyles the action text as stop through
            // updateCastScreenDevice.
            private void showCastSucceeded() {
                Toast.makeText(activity,
                        activity.getResources()
                                .getString(R.string.cast_screen_succes),
                        Toast.LENGTH_SHORT).show();
                castStatusText.setCompoundDrawables(null, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_ing)
                );
                castDeviceNameText.setText(
                        DeviceManager.getInstance().getCurrentDevice().getDevice().getDetails().getFriendlyName());
                Drawable switchDrawable =
                        getScaledDrawable(
                                R.drawable.cast_screen_ico_switch, 18);
                updateCastScreenDevice(switchDrawable);
            }

            // Failure shows a warning icon and a retry action. A later tap goes through
            // onCastSwitchClick with isCasting false and starts the cast again.
            private void showCastFailed() {
                Drawable warnDrawable =
                        getScaledDrawable(
                                R.drawable.cast_ico_tips, 18);
                castStatusText.setCompoundDrawables(warnDrawable, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_fail)
                );
                castDeviceNameText.setText(
                        DeviceManager.getInstance().getCurrentDevice().getDevice().getDetails().getFriendlyName());
                Drawable retryDrawable =
                        getScaledDrawable(
                                R.drawable.cast_ico_renew, 18);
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

    /**
     * Prepares the timeline's ad hint and the floating marquee. It enables ads, and for devices
     * without cloud service it puts the no-cloud tip into the marquee and shows the banner in live
     * form.
     */
    private void initTimelineOverlay() {
        adEnabled = true;
        adHintText = rootView.findViewById(R.id.iv_dh_player_bar_bottom_timeline_banner);
        // adHintText takes adsText before the tip below replaces it, so until adHintText is set
        // again only the marquee carries the tip.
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
            // Goes to live when the playback layout shows and showAlways is false; otherwise it
            // shows playback. A call with true while playback already shows runs the playback
            // branch again.
            if (playbackLayout.getVisibility() != View.GONE && !showAlways) {
                playbackTabText.setSelected(false);
                playbackButton.setImageResource(R.drawable.selector_live);
                followTimeline = true;
                dateText.setVisibility(View.GONE);
                dateOverlay.hideOverlay();
                if (listener != null) {
                    // The tag is set only when a listener exists, before the callbacks run.
                    // onStopTalkAndRecord fires in both branches, but onSwitchToLive fires only here.
                    muteButton.setTag(Integer.valueOf(1));
                    listener.onStopTalkAndRecord();
                    listener.onSwitchToLive();
                }
                // Hides the playback action bar and the timeline area, then restores the live
                // controls that the device supports.
                bottomLayout3.setVisibility(View.GONE);
                playbackLayout.setVisibility(View.GONE);
                if (!liveConfig.isPtzDevice()) {
                    liveIcon.setVisibility(View.VISIBLE);
                }
                // On a multichannel device the PTZ block returns only when the channel's PTZ type
                // is 1; other PTZ devices always get it back.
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
                // Multichannel devices skip restoring the live action bars. AP mode restores its
                // own bar, a talk-bar device restores the talk bar and hides talkTab, and others
                // get the upper and lower bars.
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
                // In portrait the collapse panel is expanded again; in landscape only
                // isPendingLandscape is marked.
                resetSwitchForPortrait();
                // In landscape the touch layer leaves 45 dp for the title bar. At density 3 with
                // location[1] = 1080 that gives 1080 - 135 = 945 px, and the PTZ block is hidden.
                if (isLandscape()) {
                    LinearLayout.MarginLayoutParams params =
                            (LinearLayout.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                    params.height = location[1] - (int) (45 * ScreenUtils.getDensity(activity));
                    centerTouchLayout.setLayoutParams(params);
                    ptzLayout.setVisibility(View.GONE);
                }
                setAudioIconVisible(true);
                deviceListController.setEnabled(true);
            } else {
                // The playback branch stops talk and recording, shows the timeline area and, in
                // portrait only, the playback action bar, and hides the live bars and PTZ block.
                playbackTabText.setSelected(true);
                if (listener != null) {
                    listener.onStopTalkAndRecord();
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

                // Talk-bar devices swap their live talk bar for talkTab in playback; the live
                // branch swaps them back.
                if (liveConfig.hasTalkBar()) {
                    rootView.findViewById(R.id.rl_dh_player_bar_actionbar_talk_db).setVisibility(View.GONE);
                    talkTab.setVisibility(View.VISIBLE);
                }
                // The timeline views are sized and the ad banner switched to its playback form
                // before the button shows the playback icon.
                updateLayoutHeights();
                updateAdBanner(true);
                playbackButton.setImageResource(R.drawable.selector_playback);

                // Here the touch layer also leaves room for the playback layout. At density 3 with
                // location[1] = 1080 and a 200 px layout that gives 1080 - (int)(135 + 200) = 745.
                if (isLandscape()) {
                    LinearLayout.MarginLayoutParams params =
                            (LinearLayout.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                    LinearLayout.MarginLayoutParams layoutParams =
                            (LinearLayout.MarginLayoutParams) playbackLayout.getLayoutParams();
                    params.height =
                            location[1]
                                    - (int) (45 * ScreenUtils.getDensity(activity)
                                    + layoutParams.height);
                    centerTouchLayout.setLayoutParams(params);
                }
                setAudioIconVisible(false);
                deviceListController.setEnabled(false);
                // Entering playback while in landscape clears isPendingLandscape, so the device
                // list stays hidden when setToolbarVisible next returns to portrait.
                liveStateFlag = false;
                if (isLandscape()) {
                    isPendingLandscape = false;
                }
                sausagePanButton.setVisibility(View.GONE);
            }
            // Both branches end by resetting the landscape buttons and closing the popup menus.
            updateLandscapeButtons();
            dismissPopups();
        }

    private static final int CLIP_STEP_BEGIN = 1;
    private static final int CLIP_STEP_DURATION = 2;
    private static final int CLIP_STEP_SAVE = 3;
    private static final int DEFAULT_SPEED_INDEX = 1;
    private static final float[] PLAY_SPEEDS = new float[]{0.5F, 1.0F, 2.0F, 4.0F};
    private LinearLayout playBackControls;
    private LinearLayout playStatusControls;
    private LinearLayout timelineTopLayout;
    private LinearLayout playbackModeSwitch;
    private ImageView selectTimeLeftButton;
    private TextView statusText;
    private TextView infoText;
    private TextView speedText;
    private TextView hintText;
    /**
     * Built in initTimelineViews with a 1000 ms offset and fillAfter; onScrollStateChanged starts
     * it when a scroll ends.
     */
    private Animation fadeOutAnimation;
    private TextView currentWatcherText;
    private ImageButton shareCancelButton;
    private ImageView settingButton;
    private ImageView lightButton;
    private DeviceComponents.AudioTalkController panelTalkController;
    private LiveCameraItemView layStatusController;
    private ImageView wifiIcon;
    private ImageView audioIcon;
    private ImageView snapshotButton;
    private LinearLayout eventLayout;
    private ImageView collapseButton;
    private ImageView cloudPlayBackIcon;
    private ImageView talkIcon;
    private ImageView sdPlayBackIcon;
    private ImageView timelineReturnIcon;
    private ImageView zoomButton;
    private PtzOverallViewPresenter castController;
    private PopupHelper portraitMenu;
    private View selectTimeView;
    private PopupHelper landscapeMenu;
    private TextView clipBeginTimeText;
    private RelativeLayout playerContainer;
    private RelativeLayout timelineArea;
    private TextView saveClipButton;
    private TextView saveClipLocalButton;
    private View saveClipTempEndView;
    private TextView saveClipCancelButton;
    private Button deleteButton;
    private LinearLayout shareContainer;
    private TextView timelineTypeText;
    private TimelineTipHelper tipHelper;
    /**
     * True while the collapse panel is collapsed. togglePanel flips it and resetSwitchForPortrait
     * clears it.
     */
    private boolean isPanelCollapsed = false;
    private PanelPresenter panelPresenter;
    private LiveMenuPresenter.MenuListener menuListener;

    /**
     * Makes the divider as tall as the refactor timeline dimension minus the timeline's
     * getScaleBottom value; updateLayoutHeights applies the same subtraction to its own height.
     */
    private void adjustCenterDividerHeight() {
        ImageView divider = (ImageView) rootView.findViewById(R.id.timeline_center_divider);
        ViewGroup.LayoutParams layoutParams = divider.getLayoutParams();
        layoutParams.height = activity.getResources()
                .getDimensionPixelSize(R.dimen.timeline_height_refactor) - timeline.getScaleBottom();
        divider.setLayoutParams(layoutParams);
    }

    /**
     * Flips isPanelCollapsed. The collapse button is selected while collapsed, and the panel
     * presenter is told the opposite, so collapsed means not expanded.
     */
    private void togglePanel() {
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

    /**
     * Wires the clip panel. Begin opens a date picker, duration opens a minute-second picker, save
     * opens a naming dialog, local save reports the name "local", cancel leaves clip mode, and
     * delete asks for confirmation.
     */
    private void initClipControls() {
        selectTimeView = rootView.findViewById(R.id.timeline_select_time);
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
        // The save button starts hidden.
        saveClipButton.setVisibility(View.GONE);
        saveClipCancelButton = (TextView) rootView.findViewById(R.id.save_clip_cancel_tv);
        saveClipLocalButton = (TextView) rootView.findViewById(R.id.save_clip_local_tv);
        saveClipLocalButton.setOnClickListener(view -> onSaveClipLocalClick(view));
        saveClipCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * In landscape this only sets isPendingLandscape, which setToolbarVisible uses on the next
     * switch to portrait to show the device list again. In portrait it expands the collapse panel
     * at once.
     */
    private void resetSwitchForPortrait() {
        if (isLandscape()) {
            isPendingLandscape = true;
            return;
        }
        isPanelCollapsed = false;
        collapseButton.setSelected(false);
        panelPresenter.setExpanded(true);
    }

    /**
     * Sets up the timeline and its side controls. The timeline area is the same view as
     * playbackLayout and castLayout, so hiding it here makes the page start in live and the first
     * switchLivePlayback(false) open playback.
     */
    private void initTimelineViews(View contentView) {
        timelineTopLayout = (LinearLayout) contentView.findViewById(R.id.ll_timeline_top_ver);
        playbackModeSwitch = (LinearLayout) contentView.findViewById(R.id.switch_play_back_mode);
        cloudPlayBackIcon = (ImageView) contentView.findViewById(R.id.iv_cloud_play_back);
        sdPlayBackIcon = (ImageView) contentView.findViewById(R.id.iv_sd_play_back);
        timelineArea = (RelativeLayout) contentView.findViewById(R.id.rl_timeline_area);
        timelineArea.setVisibility(View.GONE);
        timelineTopLayout.setVisibility(View.GONE);
        timeline = (NewTimeline) contentView.findViewById(R.id.timeline);
        // Short-timeline devices use a ten-minute scale and others an hourly one.
        if (liveConfig.isShortTimeline()) {
            timeline.setScaleType(NewTimeline.ScaleType.TenMinutes);
        } else {
            timeline.setScaleType(NewTimeline.ScaleType.Hour);
        }
        // Devices without cloud playback that are not local show their storage days. Cloud
        // playback on the default plan, and any local device, show 30 days. Cloud playback on
        // another plan keeps the timeline's own default.
        if (!liveConfig.isCloudPlayback() && !liveConfig.isLocalDevice()) {
            timeline.setVisibleDays(liveConfig.getStorageDays());
        } else if (liveConfig.isCloudPlayback() && liveConfig.isCloudDefaultPlan() || liveConfig.isLocalDevice()) {
            timeline.setVisibleDays(30);
        }
        // The cloud/SD switch hides when there is no SD card and cloud playback is used. Otherwise
        // cloud is selected and mode 1 is reported at once.
        if (!liveConfig.supportsSdCard() && liveConfig.isCloudPlayback()) {
            playbackModeSwitch.setVisibility(View.GONE);
        } else {
            updatePlaybackModeIcons();
            playbackModeSwitch.setVisibility(View.VISIBLE);
            cloudPlayBackIcon.setOnClickListener(view -> onCloudPlaybackClick(view));
            sdPlayBackIcon.setOnClickListener(view -> onSdPlaybackClick(view));
        }
        // The timeline and TimeUtil are both built from the same zone id, so their times
        // agree.
        timeline.setTimeZone(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(liveConfig.getTimeZone())));
        timeline.setIs24Hour(SystemUtils.is24HourFormat(activity));
        timeline.setDelegate(timelineListener);
        // TimeUtil is configured through static calls with the same resolved zone, with or without
        // the zone's display name depending on AppConfig.useTimeZoneName.
        if (AppConfig.useTimeZoneName) {
            TimeUtil.applyTimeZoneAndFormat(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(liveConfig.getTimeZone())),
                    TimeZonePicker.getNameForId(activity, TimeZonePicker.resolveTimeZoneId(liveConfig.getTimeZone())),
                    SystemUtils.is24HourFormat(activity));
        } else {
            TimeUtil.applyTimeZoneAndHourFormat(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(liveConfig.getTimeZone())),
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
        // The speed label starts with index 1 as its tag, the 1x entry of PLAYBACK_SPEEDS. It is
        // the same view as muteButton.
        speedText.setTag(Integer.valueOf(1));
        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cycle through the playback speed indexes
                int speedIndex = (Integer) LivePlayerController.this.speedText.getTag();
                // The index wraps after 3, so a tag of 3 reports 0 and a tag of 1 reports 2.
                if (speedIndex >= 3) {
                    speedIndex = 0;
                } else {
                    speedIndex++;
                }
                // Only the listener is told. The tag and label change when setPlaybackSpeedIndex
                // is called back, so without that call repeated taps keep reporting the same next
                // index.
                if (LivePlayerController.this.listener != null) {
                    LivePlayerController.this.listener.onSpeedChanged(speedIndex);
                }
            }
        });
        // Local devices get no speed control.
        if (liveConfig.isLocalDevice()) {
            speedText.setVisibility(View.GONE);
        }
        // Replaces the fullscreenButton found in initBottomBar. In landscape it shows and the
        // live/playback button hides; in portrait the reverse, with playbackButton shown only
        // under the playback privilege.
        fullscreenButton = (TextView) rootView.findViewById(R.id.btn_select_play_status_fullscreen);
        if (isLandscape()) {
            fullscreenButton.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.GONE);
        } else {
            fullscreenButton.setVisibility(View.GONE);
            updatePlaybackIcon();
        }
        // The full-screen text always reports false through switchFullScreen, which sets
        // isFullscreen to false.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerController.this.switchFullScreen(false);
            }
        });
        // Disabled for shared devices in cloud playback and for users without the playback
        // privilege.
        if (liveConfig.isShared() && liveConfig.isCloudPlayback()
                || !hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString())) {
            fullscreenButton.setEnabled(false);
        }
        timelineTypeText = (TextView) rootView.findViewById(R.id.tv_timeline_type_and_time);
        tipHelper = new TimelineTipHelper();
        tipHelper.init(activity);
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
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
        // The divider height needs the timeline's scale bottom, so it is set once the timeline is
        // configured.
        adjustCenterDividerHeight();
        initTimelineOverlay();
    }

    /**
     * Sizes the timeline area, the timeline and the ad hint to the smaller of the default height
     * and the space left, and the side controls and divider to that minus the scale bottom. In
     * portrait the space left is device height minus status bar, minus device width and minus 117
     * dp.
     */
    private void updateLayoutHeights() {
        // The density is multiplied before the cast, so a fractional density keeps its share. A
        // density of 3 gives 3 * 81 = 243 px, and a density of 2.75 gives 222 px.
        int defaultHeight = (int) (ScreenUtils.getDensity(activity) * 81);
        Logger.log("orgTimelineHeight : " + defaultHeight);
        int availableHeight;
        if (!isLandscape()) {
            availableHeight = ScreenUtils.getDeviceHeight(activity) - ScreenUtils.getStatusBarHeight(activity)
                    - ScreenUtils.getDeviceWidth(activity) - (int) (ScreenUtils.getDensity(activity) * 117);
            // When device metrics leave a negative height, screen metrics are tried instead; the
            // second result is used even if it is also negative.
            if (availableHeight < 0) {
                availableHeight = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight(activity)
                        - ScreenUtils.getScreenWidth(activity) - (int) (ScreenUtils.getDensity(activity) * 117);
            }
        } else {
            availableHeight = defaultHeight;
        }
        Logger.log(String.format("timelineLocationHeight= [%s],getDeviceHeight= [%s],getDeviceWidth=[%s] ",
                Integer.valueOf(availableHeight), Integer.valueOf(ScreenUtils.getDeviceHeight(activity)),
                Integer.valueOf(ScreenUtils.getDeviceWidth(activity))));
        // For example, at density 3 with height 2340, status bar 90 and width 1080, the space left
        // is 2340 - 90 - 1080 - 351 = 819, more than 243, so 243 px is used. With height 1600 it
        // is 79, and 79 px is used.
        if (defaultHeight > availableHeight) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) timelineArea.getLayoutParams();
            layoutParams.height = availableHeight;
            timelineArea.setLayoutParams(layoutParams);
            ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) timeline.getLayoutParams();
            layoutParams1.height = availableHeight;
            timeline.setLayoutParams(layoutParams1);
            ViewGroup.MarginLayoutParams layoutParams2 =
                    (ViewGroup.MarginLayoutParams) selectTimeLeftButton.getLayoutParams();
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
        // Repeated taps on the time text report onSnapshot. The notifier is created on the first
        // tap and reused, so its count carries across taps.
        rootView.findViewById(R.id.tv_dh_player_bar_text_time).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // repeated taps within the time window trigger the callback
                if (cameraController == null) {
                    cameraController = new ClickNotifier(10, 5000,
                            new ClickNotifier.Callback() {
                                @Override
                                public void onTriggered() {
                                    if (listener != null) {
                                        listener.onSnapshot();
                                    }
                                }
                            });
                }
                cameraController.recordClick();
            }
        });

        // Wires the top toolbar: back, title, share cancel, settings, time, bitrate, time zone and
        // the battery and Wi-Fi status views.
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

        // Debounced settings entry. In live it opens settings at once; otherwise the user confirms
        // leaving playback first.
        settingButton.setOnClickListener(new DebouncedClickListener() {
            private void leaveAndOpenSettings() {
                listener.onLeavePlayback();
                listener.onOpenSettings();

            }

            @Override
            public void onDebouncedClick(View view) {

                if (listener != null) {
                    if (!listener.isLiveMode()) {
                        // Only the confirm action runs leaveAndOpenSettings, which reports
                        // onLeavePlayback and then onOpenSettings.
                        com.privarex.industry.dialog2.DialogUtils.showConfirmDialog(activity, -1, R.string.message_downto_event_leave, () -> {
                            leaveAndOpenSettings();
                        }, null);
                    } else {
                        listener.onOpenSettings();
                    }
                }
            }
        });

        // Devices with a firmware update show the settings icon with the update mark, except
        // short-timeline devices.
        if (liveConfig.hasFirmwareUpdate() && !liveConfig.isShortTimeline()) {
            settingButton.setImageResource(R.drawable.ref_nav_setting_update);
        }
        // Shared devices and users without device-management privilege get no settings button.
        if (liveConfig.isShared()
                || !hasPermission(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString())) {
            settingButton.setVisibility(View.GONE);
        }

        playerBarTimeText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_text_time);
        eventLayout = (LinearLayout) rootView.findViewById(R.id.ll_dh_palyer_bar_event);
        bpsText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_bitrate_top);
        elapsedChronometer = (Chronometer) rootView.findViewById(R.id.ch_record_time_hor);
        playerBarTimezone = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_timezone);
        // The zone's display name shows only when the configuration has a zone. It fades after
        // five seconds and stays faded, and is hidden outright for domestic builds, an empty zone
        // or when the zone is not to be shown.
        if (!TextUtils.isEmpty(liveConfig.getTimeZone())) {
            playerBarTimezone.setText(TimeZonePicker.getDisplayNameFor(activity,
                    liveConfig.getTimeZone()));
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animation.setStartOffset(5000L);
        animation.setFillAfter(true);
        playerBarTimezone.startAnimation(animation);
        if (AppConfig.isDomestic || TextUtils.isEmpty(liveConfig.getTimeZone()) || !liveConfig.showTimeZone()) {
            playerBarTimezone.setVisibility(View.GONE);
        }
        currentWatcherText = (TextView) rootView.findViewById(R.id.tv_dh_player_bar_current_watcher);
        currentWatcherText.setVisibility(View.GONE);
        batteryPercentText = (TextView) rootView.findViewById(R.id.iv_dh_ref_player_bar_battery_percent);

        wifiIcon = (ImageView) rootView.findViewById(R.id.iv_dh_ref_player_bar_wifi);
        bellBatteryView = (LiveBellBatteryView) rootView.findViewById(R.id.iv_dh_ref_player_bar_battery);
        // The battery view starts at status 2; updateBattery later sets the real status and
        // percent.
        bellBatteryView.setStatus(2);
        chargingIcon = (ImageView) rootView.findViewById(R.id.iv_dh_ref_player_bar_charging);
    }

    /**
     * Binds the status layer over the video. statusController is the same object, and the status
     * methods use both names.
     */
    private void initStatusView() {
        layStatusController = new LiveCameraItemView();
        statusController = layStatusController;
        layStatusController.setLiveSetup(true);
        layStatusController.bindView(rootView.findViewById(R.id.layStatus), new LiveCameraItemView.ClickListener() {
            @Override
            public boolean onItemAction(View view, CameraItemView.ItemAction itemAction) {

                // TurnOn reports onTurnOn(true), UnUsed reports onUnused, and Sleep reports
                // onWakeUp. Every action returns true, so each counts as handled.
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
            public boolean onItemActionFromDb(View view, FavoriteViewHolder.ItemType itemType) {
                return false;
            }
        });

        // the page's own upgrade icon, service text and turn-off button, as a list row binds its own
        layStatusController.bindServiceViews((TextView) rootView.findViewById(R.id.tv_device_status),
                (ImageView) rootView.findViewById(R.id.iv_device_upgrade), closeButton, true,
                hasPermission(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString()));
        // The source id and retry listener let the status layer report a firmware-update retry
        // through onRetryUpgrade.
        layStatusController.setSrcId(liveConfig.getSrcId());
        layStatusController.setStatusListener(new LiveCameraItemView.StatusListener() {
            @Override
            public void onRetryUpdate() {
                listener.onRetryUpgrade();
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        });
        // Applies the portrait or landscape bottom-alignment rule to the status layer.
        updateStatusLayoutRule(isLandscape());
    }

    /**
     * Writes the percent, for example 57 gives "57%", and passes the same value to the battery
     * drawing.
     */
    private void setBatteryProgress(int progress) {
        batteryPercentText.setText(progress + "%");
        bellBatteryView.setProgress(progress);
    }

    /**
     * Builds the portrait and landscape popup menus. Both forward the chosen tag to menuListener,
     * and they are then stored in liveInfoProvider and bottomMenuController, repeating the
     * initViews assignment now that the menus exist.
     */
    private void initPopupPanels() {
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
        bottomMenuController = landscapeMenu;
        liveInfoProvider = portraitMenu;
    }

    /**
     * Only ever shows the live/playback button, and only under the playback privilege; hiding is
     * left to the callers.
     */
    private void updatePlaybackIcon() {
        if (PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString())) {
            playbackButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the activity's current configuration on every call; it returns false once the activity
     * is gone.
     */
    private boolean isLandscape() {
        Activity current = activity;
        return current != null
                && current.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Audio icon visibility changes only for devices with audio that is not disabled; on other
     * devices the icon is left as it is.
     */
    private void setAudioIconVisible(boolean visibility) {
        if (liveConfig.supportsAudio() && !liveConfig.isAudioDisabled()) {
            audioIcon.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True when the overall-view presenter exists and is visible. It holds back the bottom action
     * bar in applyOrientationLayout, setToolbarVisible and setClipMode.
     */
    private boolean isStreamConnected() {
        PtzOverallViewPresenter controller = castController;
        return controller != null && controller.isVisible();
    }

    /**
     * Shows a seek bar starting at the configured brightness. The value goes to the listener only
     * when the finger lifts, not while dragging. The popup is stored in brightnessPopup, so later
     * dismiss calls reach it.
     */
    private void showBrightnessPopup(final View view) {
        LayoutInflater from = (LayoutInflater) activity.getSystemService("layout_inflater");
        if (from == null) {
            return;
        }
        View inflate = from.inflate(R.layout.ref_live_light_adjust_brightness, null);
        SeekBar seekBar = (SeekBar) inflate.findViewById(R.id.progress_adjust_brightness);
        int brightness = liveConfig.getLightBrightness();
        Logger.log("Light progress is " + brightness);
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
                int progress = seekBar.getProgress();
                Logger.log("Light progress seek value is " + progress);
                listener.onBrightnessChanged(progress);
            }
        });
        brightnessPopup = new BubblePopup(activity, view, inflate, false);
        brightnessPopup.show();
    }

    /**
     * Handles clicks on applyAspectSize, which is the same view as recordButton. It returns while
     * that view is disabled, otherwise asks the listener to toggle recording and then selects the
     * view from the recording field.
     */
    private void onToggleButtonClick(View view) {

        if (!recordButton.isEnabled()) {
            return;
        }
        // The selection follows the recording state the listener has set (a refused start
        // leaves it not recording).
        if (listener != null) {
            listener.onRecordToggle();
        }
        recordButton.setSelected(recording);
    }

    private LiveBottomTab defenceTab;
    private ImageView deviceManageIcon;
    private ImageView talkLeftIcon;
    private ImageView zoomToggleIcon;
    private LiveBottomTab shareTab;
    private LiveBottomTab settingsTab;
    private LiveBottomTab voiceCallTab;
    private LiveBottomTab messageTab;
    private ImageButton portraitMenuButton;
    private LinearLayout portraitControlBar;
    private LinearLayout floatingControlBar;
    private LiveBottomTab cloudTab;
    private LinearLayout portraitExtraBar;
    private ImageView titleIcon;
    private GuideView fisheyeModeGuide;

    private BubblePopup bottomAnimator;

    private boolean needWifiSettings = false;

    private PopupHelper bottomMenuController;
    private com.privarex.industry.view.dialog.IotH5OperateDialog iotOperateDialog;
    private com.privarex.industry.view.dialog.ClipVideoDialog.Builder clipDialogBuilder;

    // 功能指引控制器
    private GuideView fisheyeButtonGuide;

    private LinearLayout bottomLayout2Bar;

    private void saveClip() {
        clipStartButton.setEnabled(false);
        // The range is captured now, so the naming dialog later saves this selection even if the
        // timeline moves meanwhile.
        final Long startTime = timeline.getSelectedStartTime();
        final long endTime = timeline.getSelectedEndTime();

        // A naming dialog already showing is closed and dropped first, so only one is open at a
        // time.
        if (clipDialogBuilder != null && clipDialogBuilder.getDialog() != null && clipDialogBuilder.getDialog().isShowing()) {
            clipDialogBuilder.getDialog().dismiss();
            clipDialogBuilder = null;
        }
        clipDialogBuilder = new com.privarex.industry.view.dialog.ClipVideoDialog.Builder(activity);
        clipDialogBuilder.configure(com.privarex.industry.util.TimeUtil.formatFileStamp(startTime), new com.privarex.industry.view.dialog.ClipVideoDialog.Builder.NameInputListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave(String name) {
                // The dialog closes itself, then the captured start, end and typed name go to
                // onTimeRangeSelected.
                if (clipDialogBuilder.getDialog() != null) {
                    clipDialogBuilder.getDialog().dismiss();
                }
                listener.onTimeRangeSelected(startTime, endTime, name);
            }
        });
        clipDialogBuilder.create().show();
        // The dialog is made four fifths of the screen width and centred; a 1080 px wide screen
        // gives 864 px.
        DisplayMetrics dm = new DisplayMetrics();
        clipDialogBuilder.getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = clipDialogBuilder.getDialog().getWindow().getAttributes();
        params.width = dm.widthPixels * 4 / 5;
        clipDialogBuilder.getDialog().getWindow().setGravity(Gravity.CENTER);
        clipDialogBuilder.getDialog().getWindow().setAttributes(params);

        // With a record in the range the thumbnail comes from the record's server through Picasso,
        // and the start button is enabled again. Without one a cached bitmap is shown and the
        // button stays disabled.
        TimelineRecord timelineRecord = queryPlaybackRecord(startTime, endTime);
        if (timelineRecord != null) {
            long defaultTime = startTime;
            // The thumbnail time is the record's start when that differs from the selection start;
            // queryPlaybackRecord returns the selection start itself when a record covers it.
            if (timelineRecord.getStartTime() != defaultTime) defaultTime = timelineRecord.getStartTime();

            final String thumbnailUrl = com.privarex.industry.account.AccountManager.buildSectionThumbnailUrl(timelineRecord.getServer(), defaultTime,
                    liveConfig.getSrcId(), "");
            Picasso.get().load(thumbnailUrl).placeholder(com.privarex.industry.R.drawable.equipment_defaultimg_n).into(clipDialogBuilder.getThumbnail());
            clipStartButton.setEnabled(true);
        } else {
            // Cached thumbnails of multichannel devices are keyed by source id plus "_" and the
            // channel number, for example channel 2 gives the suffix "_2".
            String realDeviceId = liveConfig.getSrcId();
            if (liveConfig.isMultiChannel()) {
                realDeviceId += "_" + liveConfig.getChannelNo();
            }
            Bitmap bitmap = com.privarex.industry.media.ThumbnailManager.getInstance().getBitmap(realDeviceId);
            clipDialogBuilder.getThumbnail().setImageBitmap(bitmap);
            clipStartButton.setEnabled(false);
        }
    }

    /**
     * Rapid repeated taps are ignored. SD mode or an SD card opens the date picker without cloud
     * day flags; otherwise the cloud day flags are fetched first.
     */
    private void refreshTimeline() {
        if (SystemUtils.isRapidRepeat()) {
            return;
        }
        fetchRecordDates(liveConfig.isSdMode() || liveConfig.hasSdCard());
    }

    /**
     * zoomToggleIcon is the same view as qualityVerticalIcon, so this flips the tapped icon's
     * selection before onHdToggle.
     */
    private void onVerticalQualityClick(View v) {
        if (!zoomToggleIcon.isEnabled()) {
            return;
        }
        if (zoomToggleIcon.isSelected()) {
            zoomToggleIcon.setSelected(false);
        } else {
            zoomToggleIcon.setSelected(true);
        }
        if (listener != null) listener.onHdToggle();
    }

    // 删除时间轴册
    private void deleteClip() {
        // The positive button, labelled cancel, only leaves clip mode. The negative button,
        // labelled OK, runs onTimeRangeConfirmed and reports the selected range.
        CustomDialog.Builder builder = UiUtils.createDialogBuilder(activity);
        builder.setMessageRes(com.privarex.industry.R.string.live_delete_timeline_tip);
        builder.setPositiveButtonRes(com.privarex.industry.R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setClipMode(false);
            }
        });
        builder.setNegativeButtonRes(com.privarex.industry.R.string.common_btn_ok, this::onTimeRangeConfirmed);
        builder.create().show();
    }

    /**
     * Used while firmware is updating. It hides the bottom, top and side panels, disables PTZ and
     * nearly every control, and disables the timeline and the cloud/SD switch.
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

    /**
     * Same as onVerticalQualityClick for the landscape quality icon: it returns while disabled,
     * flips the selection and asks for HD toggling.
     */
    private void onHorizontalQualityClick(View v) {
        if (!qualityHorizIcon.isEnabled()) {
            return;
        }
        if (qualityHorizIcon.isSelected()) {
            qualityHorizIcon.setSelected(false);
        } else {
            qualityHorizIcon.setSelected(true);
        }
        if (listener != null) listener.onHdToggle();
    }

    /**
     * First step of the fisheye guide, pointed at backButton. A tap hides it and goes on to the
     * button guide, unless that was already shown or fisheye is unsupported, in which case it goes
     * straight to the last guide.
     */
    private void showModeControls(final boolean skipButtonGuide) {
        // 魚眼模式控件
        ImageView iconImage = new ImageView(activity);
        iconImage.setImageResource(com.privarex.industry.R.drawable.guide_fisheyea_n);
        fisheyeModeGuide = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setTargetView(backButton)
                .setCustomView(iconImage)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_BOTTOM)
                .setOffset(0, activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_offset_y))
                .setRadius(activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(com.privarex.industry.R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true).build();
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fisheyeModeGuide.hide();

                if (!skipButtonGuide && isFisheyeSupported()) {
                    showFisheyeButtonGuide(true);
                } else {
                    showFishEyeGuide();
                }
                // A portrait-locked page asks for sensor portrait again once this guide step is
                // passed.
                if (liveConfig.isPortraitLocked()) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }
        });
        fisheyeModeGuide.show();
    }

    /**
     * Opens the fisheye mode popup at the tapped button, with the arrow on the left in portrait
     * and on the right, over the landscape background, in landscape. Each mode item closes the
     * popup, skips an unchanged mode, stores and reports the new mode, and sets both buttons'
     * image level.
     */
    private void onFisheyeModeClick(final View parent) {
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

        // The round item counts as selected for mode 1 and its landscape form 4. Image levels
        // follow the item order: round 0, rectangle 1, split 2, then 3 and 4.
        modeATime.setSelected(fishEyeMode == MODE_ONE || fishEyeMode == 4);
        modeATime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                // Reads as (portrait and mode 1) or (landscape and mode 4). In portrait with mode
                // 4 the tap is not skipped and the mode becomes 1.
                if (!isLandscape() && fishEyeMode == MODE_ONE || isLandscape() && fishEyeMode == 4) {
                    return;
                }
                fishEyeMode = isLandscape() ? 4 : MODE_ONE;
                listener.onFishEyeModeChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(0);
                fisheyeLeftButton.setImageLevel(0);
            }
        });
        modeZhq.setSelected(fishEyeMode == MODE_TWO);
        modeZhq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomAnimator.dismiss();
                if (fishEyeMode == MODE_TWO) {
                    return;
                }
                fishEyeMode = MODE_TWO;
                listener.onFishEyeModeChanged(fishEyeMode);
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
                listener.onFishEyeModeChanged(fishEyeMode);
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
                listener.onFishEyeModeChanged(fishEyeMode);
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
                listener.onFishEyeModeChanged(fishEyeMode);
                fisheyeRightButton.setImageLevel(4);
                fisheyeLeftButton.setImageLevel(4);
            }
        });
        bottomAnimator.show();
    }

    /**
     * The playback voice tab asks the listener to reconnect.
     */
    private void onVoicePlaybackClick(View view) {
        if (listener != null) listener.onReconnect();
    }

    /**
     * Only IoT gateways on pages that are not portrait-locked get the dialog. Any open one is
     * replaced. Its time callback opens playback at the chosen time, and its defence callback
     * sends the change in the background.
     */
    private void showDefenseDialog() {
        if (liveConfig.isIotGateway() && !liveConfig.isPortraitLocked()) {
            if (null != iotOperateDialog) {
                iotOperateDialog.dismiss();
                iotOperateDialog = null;
            }
            iotOperateDialog = new com.privarex.industry.view.dialog.IotH5OperateDialog(activity, liveConfig.getSrcId(), new com.privarex.industry.view.dialog.IotH5OperateDialog.OperateListener() {
                @Override
                public void onTimeChanged(long time) {
                    // Times at or before the earliest visible day are refused. So are all times
                    // when the cloud state is 3, no cloud days remain and there is no SD card.
                    // Everything else forces playback and seeks.
                    if (time <= System.currentTimeMillis() - (NewTimeline.visibleDays - 1) * 86400000L ||
                            (liveConfig.getCloudState() == 3 && liveConfig.getCloudDays() <= 0 && !liveConfig.hasSdCard())) {
                        String msg = activity.getResources().getString(com.privarex.industry.R.string.refactor_iot_h5_dialog_no_data);
                        UiUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
                        return;
                    }
                    switchLivePlayback(true);
                    seekToTime(time);
                }

                @Override
                public void onDefenseChanged(final boolean defense) {
                    // The gateway id is the source id without its first six characters. Defence
                    // true is sent as 0 and false as 1.
                    new com.privarex.constant.BackgroundTask<Void, Void, IOTHttpResponse>() {
                        @Override
                        protected IOTHttpResponse doInBackground(Void... params) {
                            return IOTDeviceManager.getInstance().updateDeviceDefenseStatus(1, liveConfig.getSrcId().substring(6), defense ? 0 : 1);
                        }

                        @Override
                        protected void onPostExecute(IOTHttpResponse response) {
                            // A result arriving after the activity is gone is dropped before any
                            // view or toast is touched.
                            if (activity == null || activity.isFinishing()) {
                                return;
                            }
                            if ("0".equals(response.getCode())) {
                                for (IOTGateWayInfo gw : DeviceRepository.getInstance().getGatewayList()) {
                                    if (liveConfig.getSrcId().substring(6).equals(gw.getGwMac())) {
                                        // On code "0" the matching gateway in the repository
                                        // stores the new value, and the tab is selected when that
                                        // value is 0, the value sent for defence on.
                                        gw.setDefense(defense ? 0 : 1);
                                        setDefenceSelected(gw.getDefense() == 0);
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
     * Shows the IoT dialog as not cancelable, at full screen width, anchored to the bottom.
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
    private void onPlayControlClick(View v) {
        // Returns while the tab is disabled. Otherwise it flips the tab's selection and reports
        // onRecordStart.
        if (!bottomTabClip.isEnabled()) {
            return;
        }
        bottomTabClip.setSelected(!bottomTabClip.isSelected());
        if (listener != null) listener.onRecordStart();
    }

    /**
     * Lays out the bars for one orientation. Landscape shows the floating bottom controls, hides
     * the portrait bars, stretches the video layouts and drops any IoT dialog. Portrait restores
     * the bars and the 330 dp video height. Both end with the status rule, the replay panel height
     * and applyOrientationLayout.
     */
    private void applyPlayerLayout(boolean isLand, boolean isLive) {
        final int VISIBLE = View.VISIBLE, GONE = View.GONE;

        if (isLand) {
            bottomLayout.setVisibility(VISIBLE);
            bottomBarLayout.setVisibility(GONE);
            floatingControlBar.setVisibility(GONE);
            portraitExtraBar.setVisibility(GONE);

            titleIcon.setVisibility(GONE);
            // In landscape the close, extra and right talk controls show only for devices that
            // support talk; talkLeftIcon stays hidden either way.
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

            // Fisheye devices show cruise in landscape, plus the left mode button when fisheye is
            // supported; portrait does the same with backButton and the right mode button.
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

            if (liveConfig.isIotGateway() && !liveConfig.isPortraitLocked()) {
                if (null != iotOperateDialog) {
                    iotOperateDialog.dismiss();
                    iotOperateDialog = null;
                }
            }

            // The vertical status bar is looked up through the activity, not rootView, so it
            // belongs to the activity's own layout.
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

            // Portrait's video height again (setVideoAspectSize's 330 dp), which landscape set to fill the screen.
            centerRefLayout.getLayoutParams().height = ScreenUtils.dpToPx(activity, 330.0F);
            centerRefLayout.requestLayout();

            portraitControlBar.setVisibility(VISIBLE);
            rootView.findViewById(com.privarex.industry.R.id.rl_top_bar_status_hor).setVisibility(GONE);
            activity.findViewById(com.privarex.industry.R.id.rl_middle_bar_status_ver).setVisibility(VISIBLE);
            // Portrait-locked pages get the menu button; others get the device-manage icon under
            // the device-management privilege.
            if (liveConfig.isPortraitLocked()) {
                portraitMenuButton.setVisibility(VISIBLE);
            } else {
                deviceManageIcon.setVisibility(hasPermission(app.cloud.manager.PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString()) ? VISIBLE : GONE);
            }

            playerBarToolbar.setBackgroundColor(activity.getResources().getColor(com.privarex.industry.R.color.transparent));
            playerBarToolbar.setVisibility(VISIBLE);
        }

        // Runs after the visibility changes above, so the replay panel height and the bars fit the
        // new orientation.
        updateStatusLayoutRule(isLand);
        adjustVideoHeight(isLand);

        applyOrientationLayout(isLand);
    }

    /**
     * Builds the light popup. Its rows come from the light ability, or the dual-light ability on
     * dual-light devices, and the row matching lightLevel is preselected. All three buttons share
     * lightClickListener.
     */
    private void showLightPopup(final View parent) {
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mInflater == null) {
            return;
        }
        View light_switch = mInflater.inflate(com.privarex.industry.R.layout.ref_live_light_switch, null);
        brightnessPopup = new BubblePopup(activity, parent, light_switch, false);

        int ability = liveConfig.getLightAbility();
        if (liveConfig.isDualLight()) {
            ability = liveConfig.getDualLightAbility();
        }
        // An ability of 0 leaves all three rows as the layout has them. Otherwise each bit shows
        // its row, so 5 shows auto and off and hides on.
        if (ability != 0) {
            // bit 1: auto, bit 2: on, bit 4: off
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_auto).setVisibility((ability & 1) != 0 ? View.VISIBLE : View.GONE);
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_on).setVisibility((ability & 2) != 0 ? View.VISIBLE : View.GONE);
            light_switch.findViewById(com.privarex.industry.R.id.ll_light_off).setVisibility((ability & 4) != 0 ? View.VISIBLE : View.GONE);
        }
        lightOnButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_on);
        lightOffButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_off);
        lightAutoButton = (ImageView) light_switch.findViewById(com.privarex.industry.R.id.iv_light_auto);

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
    private void onCastSwitchClick(View v) {
        // Tried in order: open Wi-Fi settings, stop a running cast, open the device picker with
        // request 10099 when no device is chosen, ask the listener for a target, or start casting
        // to the remembered device.
        if (needWifiSettings) {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            return;
        }

        if (isCasting) {
            stopCastScreen();
        } else {
            DeviceItem selected = DeviceManager.getInstance().getCurrentDevice();
            if (selected == null) {
                activity.startActivityForResult(new Intent(activity, SelectCastScreenDeviceActivity.class), 10099);
            } else {
                if (castScreenDevice == null) {
                    if (listener != null) {
                        listener.onCastScreenRequest();
                    }
                } else {
                    startCastScreen(castScreenDevice);
                }
            }
        }
    }

    /**
     * Second step of the fisheye guide, pointed at the right fisheye button. A tap clears the
     * GUIDE_LIVE_FISH_EYE_MODE preference and, when nextGuide is true, shows the last fisheye
     * guide.
     */
    private void showFisheyeButtonGuide(final boolean nextGuide) {
        if (!isFisheyeSupported()) {
            return;
        }

        // 魚眼模式控件
        ImageView iconImage = new ImageView(activity);
        iconImage.setImageResource(com.privarex.industry.R.drawable.guide_fisheyeb_n);
        fisheyeButtonGuide = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setTargetView(fisheyeRightButton)
                .setCustomView(iconImage)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_BOTTOM)
                .setOffset(0, activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_offset_y))
                .setRadius(activity.getResources().getDimensionPixelSize(com.privarex.industry.R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(com.privarex.industry.R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true).build();
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fisheyeButtonGuide.hide();
                // 引导点击不再显示
                com.privarex.industry.prefs.PreferenceStore.getInstance(activity, "GeneralInfo")
                        .putBoolean("GUIDE_LIVE_FISH_EYE_MODE", false).apply();

                if (nextGuide) {
                    showFishEyeGuide();
                }
            }
        });
        fisheyeButtonGuide.show();
    }

    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;
    private static final int MODE_THIRD = 3;
    private static final int DEFAULT_MODE = 1;
    private ImageView speakerButton;
    private ImageView moreButton;
    private ImageView infraredRedButton;
    private GuideView fishEyeGuideView;
    private GuideView bottomFirstView;
    private GuideView bottomSecondView;
    private GuideView bottomThirdView;
    private GuideView bottomFourthView;
    private GuideView bottomFifthView;
    private PopupHelper liveInfoProvider;
    private boolean isReleased;
    private LiveBottomTab bottomTabSecondary;
    private RelativeLayout centerBar;
    private LinearLayout middleLayout;
    private PtzOverallViewPresenter ptzOverallViewPresenter;

    /**
     * SD mode opens the picker directly with no day flags. Cloud mode shows a loading dialog,
     * fetches a day-flag string and opens the picker with it. Every outcome closes the loading
     * dialog.
     */
    private void fetchRecordDates(boolean isSDMode) {
        if (isSDMode) {
            showDateSelectDialog("", true);
        } else {
            DialogUtils.showConnecting(activity);
            CloudApi cloudApi = PrivarexApiClient.getInstance().buildStats();
            // The access check uses the current device's token, so getCurrentDevice must return a
            // device here.
            cloudApi.checkAccess("token", getCurrentDevice().getToken());
            cloudApi.fetchStreamUrl(getCurrentDevice().getSrcId(), "", 2, new TimelineCallback<String>() {
                @Override
                public void onError(int unUsed) {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onComplete(long unUsed1, long unUsed2) {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onResult(String availableDates) {
                    DialogUtils.dismissLoading();
                    showDateSelectDialog(availableDates, false);
                }

                // Returning false tells the fetch not to continue after its result.
                @Override
                public boolean shouldContinue() {
                    return false;
                }
            });
        }
    }

    /**
     * Opens the cast device picker with request code 10099, the same code onCastSwitchClick uses.
     */
    private void openCastDeviceSelector(View view) {
        Intent intent = new Intent(activity, SelectCastScreenDeviceActivity.class);
        activity.startActivityForResult(intent, 10099);
    }

    /**
     * Opens the calendar at the timeline's center time. Cloud lists may include today's marker,
     * since isLoadToday is the opposite of isSDMode. The cast to ArrayList holds because
     * buildSectionBeans builds an ArrayList.
     */
    private void showDateSelectDialog(String availableDays, boolean isSDMode) {
        CalendarDialogFragment newInstanceWithSections = CalendarDialogFragment.newInstanceWithSections(timeline.getCenterTime(), (ArrayList<SectionBean>) buildSectionBeans(availableDays, !isSDMode), new CalendarDialogFragment.SelectFinishCallback() {
            @Override
            public void onSelect(long totalMillions, String totalTime) {
                // A non-empty pick stops following live and plays from the chosen moment.
                if (!TextUtils.isEmpty(totalTime)) {
                    followTimeline = false;
                    timeline.playAt(totalMillions, true);
                    Logger.info(TAG, "NewSelectDateFragmentDialog onSelectFinishCallback" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(totalMillions));
                }
            }
        });
        newInstanceWithSections.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog");
    }

    /**
     * First card of the normal guide. A tap moves to card B, which goes on to card C only when the
     * upper action bar and actionTab are both visible.
     */
    private void showCardAGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_carda_n);
        bottomThirdView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView) // the bar's window, over the page's
                .setCustomView(guideImage)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomThirdView.hide();
                showCardBGuide();
            }
        });
        bottomThirdView.show();
    }

    /**
     * Closes popups and the fisheye popup, then reports onTouchEnd.
     */
    private void onExitClick(View view) {
        closePanels();
        if (listener != null) {
            listener.onTouchEnd();
        }
    }

    /**
     * First PTZ guide step, circled around the rocker. A tap leads to showPtzBGuide, whose tap
     * finishes the guide and clears GUIDE_LIVE_PTZ.
     */
    private void showRockerGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_ptza_n);
        bottomFirstView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setTargetView(ptzRocker)
                .setCustomView(guideImage)
                .setAnchor(GuideView.GuideViewAnchor.TOP)
                .setRadius(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_roker))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomFirstView.hide();
                showPtzBGuide();
            }
        });
        bottomFirstView.show();
    }

    private void showPtzBGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_ptzb_n);
        bottomSecondView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setCustomView(guideImage)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                bottomSecondView.hide();
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_PTZ", false).apply();
            }
        });
        bottomSecondView.show();
    }

    private void onCloseButtonClick(View view) {
        closePanels();
        if (listener != null) {
            listener.onTouchEnd();
        }
    }

    private void showCardBGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_cardb_n);
        bottomFourthView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setCustomView(guideImage)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomFourthView.hide();
                // Without a visible upper bar and more-tab, card C is skipped: the guide finishes
                // and GUIDE_LIVE_NORMAL is cleared here.
                if (rootView.findViewById(R.id.ll_bottom_actionbar_upper).getVisibility() == View.VISIBLE
                        && actionTab.getVisibility() == View.VISIBLE) {
                    showCardCGuide();
                } else {
                    listener.onGuideFinished();
                    PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).apply();
                }
            }
        });
        bottomFourthView.show();
    }

    /**
     * Adds rootView as an application window matching the parent and translucent.
     * FLAG_NOT_FOCUSABLE keeps key focus with the activity. Landscape adds full-screen and
     * layout-in-screen flags, while portrait forces the non-full-screen flag. Nothing is added
     * when the activity is finishing.
     */
    private void addOverlayWindow() {
        if (activity != null && !activity.isFinishing()) {
            if (isLandscape()) {
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                windowManager.addView(rootView, params);
            } else {
                final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

                windowManager.addView(rootView, params);
            }
        }
    }

    /**
     * Replaces any running countdown and dialog, then shows a non-cancelable dialog. OK stops the
     * countdown and reports onContinueWatching; otherwise the activity finishes after ten seconds.
     */
    private void showContinueWatchingDialog() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (continueDialog != null) {
            continueDialog.dismiss();
            continueDialog = null;
        }

        continueDialog = UiUtils.createDialogBuilder(activity).setMessage(activity.getString(R.string.live_continue_to_watch, "10")).setPositiveButton(activity.getResources()
                .getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                d.dismiss();
                if (listener != null) {
                    listener.onContinueWatching();
                }
            }
        }).create();

        continueDialog.setCancelable(false);
        continueDialog.show();

        // Closes the screen unless the user confirms within ten seconds
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The shown seconds are the remaining milliseconds divided by 1000 with the
                // fraction dropped, so 8999 ms shows "8".
                continueDialog.setMessage(activity.getString(R.string.live_continue_to_watch, "" + millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // If the user never confirms, the whole activity finishes, not only the overlay.
                activity.finish();
            }
        }.start();
    }

    private void hideVolumeFloatView() {
        volumeFloatView.setVisibility(View.GONE);
    }

    private void onPlayClick(View view) {
        if (listener != null) {
            listener.onPlayClicked();
        }
    }

    /**
     * Opens the date picker at the time parsed back from startTimeText. The picker returns
     * milliseconds as text in rightTxt, which updates the label and moves the timeline there.
     */
    private void showClipBeginPicker() {
        Long longDateValue = TimeUtil.parseShortDateTime(startTimeText.getText().toString());
        TimelineDateDialog dialog = new TimelineDateDialog(activity, liveConfig.getServiceDays(), longDateValue, liveConfig.getTimeZone(), new ActionSheetDialog.OnResultListener() {
            @Override
            public void onResult(String leftTxt, String rightTxt) {
                if (!TextUtils.isEmpty(rightTxt)) {
                    startTimeText.setText(TimeUtil.formatFullDateTime(Long.parseLong(rightTxt)));
                    timeline.jumpToTime(Long.parseLong(rightTxt));
                }
            }
        });
        dialog.show();
    }

    private void showVolumeFloatView() {
        volumeFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the minute-second picker at the current selection. The picker returns the duration in
     * milliseconds as leftTxt.
     */
    private void showClipDurationPicker() {
        int totalSeconds = (int)(long) timeline.getSelectedSeconds();
        int currentMinutes = totalSeconds / 60;
        int currentSeconds = totalSeconds % 60;
        long differenceMs = System.currentTimeMillis() - timeline.getSelectedStartTime();
        // The limit is ten minutes, or less when the selection starts less than ten minutes ago. A
        // start 240000 ms ago gives 240 s, and one an hour ago gives 600.
        int maxSeconds = 600000 > differenceMs ? (int) differenceMs / 1000 : 600;

        MinuteSecondDialog mDlg = new MinuteSecondDialog(activity, currentMinutes, currentSeconds, maxSeconds, new ActionSheetDialog.OnResultListener() {
            @Override
            public void onResult(String leftTxt, String rightTxt) {
                if (!TextUtils.isEmpty(rightTxt)) {
                    clipDurationText.setText(rightTxt);
                }
                if (!TextUtils.isEmpty(leftTxt)) {
                    // The end is start plus the picked milliseconds and is never later than now.
                    // An end past now is pulled back to now minus 30000 ms.
                    long calculatedEndTime = timeline.getSelectedStartTime() + Integer.valueOf(leftTxt);
                    if (calculatedEndTime > System.currentTimeMillis()) {
                        calculatedEndTime = System.currentTimeMillis() - 30000;
                    }
                    timeline.setSelectedEndTime(calculatedEndTime);
                }

                // Picks over 600000 ms disable both clip buttons with a toast; others hide the
                // warning and enable them.
                if (Integer.valueOf(leftTxt) > 600000) {
                    UiUtils.showToast(activity, activity.getString(R.string.refactor_timeline_clip_over_ten_minutes),
                            0);
                    clipStartButton.setEnabled(false);
                    clipEndButton.setEnabled(false);
                } else {
                    clipWarningText.setVisibility(View.GONE);
                    clipStartButton.setEnabled(true);
                    clipEndButton.setEnabled(true);
                }
            }
        });

        mDlg.show();
    }

    /**
     * Removes children whose tag is set and is not "1". Untagged children and those tagged "1"
     * stay. After a removal the index steps back so the child that moved into the slot is checked;
     * tags [1, x, none, y] keep 1 and the untagged one.
     */
    private void clearDynamicViews() {
        int index = 0;
        while (index < dynamicViewContainer.getChildCount()) {
            if(dynamicViewContainer.getChildAt(index) != null && dynamicViewContainer.getChildAt(index).getTag() != null && !"1".equals(dynamicViewContainer.getChildAt(index).getTag().toString())){
                dynamicViewContainer.removeViewAt(index);
                index--;
            }
            index++;
        }
    }

    /**
     * Same callback as onAlarmClick: both report onSettingsClicked.
     */
    private void onSettingsClick(View view) {
        if (listener != null) {
            listener.onSettingsClicked();
        }
    }

    private void showCardCGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_cardc_n);
        bottomFifthView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setTargetView(actionTab)
                .setCustomView(guideImage)
                .setAnchor(GuideView.GuideViewAnchor.LEFT_TOP)
                .setRadius(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius_big))
                .setOffset(activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius), activity.getResources()
                        .getDimensionPixelSize(R.dimen.guide_view_radius))
                .setShape(GuideView.GuideViewShape.CIRCULAR)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                bottomFifthView.hide();
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_NORMAL", false).apply();
            }
        });
        bottomFifthView.show();
    }

    /**
     * Counts the visible ImageView children of the landscape bottom layout. Under five, it gives
     * the activity's vertical status bar a 38 dp bottom margin. The parameters are changed in
     * place, without setLayoutParams or requestLayout.
     */
    private void adjustStatusBarMargin() {
        if (bottomLayout != null) {
            int visibleCount = 0;
            for (int i = 0; i < bottomLayout.getChildCount(); i++) {
                if (bottomLayout.getChildAt(i).getVisibility() == View.VISIBLE && bottomLayout.getChildAt(i) instanceof ImageView) {
                    visibleCount++;
                }
            }
            if (visibleCount < 5) {
                RelativeLayout layout = activity.findViewById(R.id.rl_middle_bar_status_ver);
                if (layout != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                    params.bottomMargin = ScreenUtils.dpToPx(activity, 38F);
                }
            }
        }
    }

    private void showFishEyeGuide() {
        ImageView guideImage = new ImageView(activity);
        guideImage.setImageResource(R.drawable.guide_fisheyec_n);
        fishEyeGuideView = new GuideView.GuideViewBuilder(activity)
                .setParentView((ViewGroup) rootView)
                .setCustomView(guideImage)
                .setShadowColor(activity.getResources().getColor(R.color.clr_guide_view_shadow))
                .setDismissOnTouch(true)
                .build();
        guideImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onGuideFinished();
                fishEyeGuideView.hide();
                PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("GUIDE_LIVE_FISH_EYE", false).apply();
            }
        });
        fishEyeGuideView.show();
    }

    /**
     * Enabling requires the flag and also an online device, PTZ support and the PTZ-control
     * privilege. Otherwise the audio button, the preset button and the rocker are all disabled.
     */
    private void setPtzControlsEnabled(boolean isEnable) {
        if (!isEnable || !(liveConfig.isDeviceOnline() && liveConfig.isPtzSupported() && PrivilegeManager.getInstance().
                hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_PtzControl.toString()))) {
            audioButton.setEnabled(false);
            ptzPresetView.setEnabled( false);
            ptzRocker.setEnabled(false);
        } else {
            audioButton.setEnabled(true);
            ptzPresetView.setEnabled(true);
            ptzRocker.setEnabled(true);
        }
    }

    private void onAlarmClick(View view) {
        if (listener != null) {
            listener.onSettingsClicked();
        }
    }

    /**
     * Shows the timeline hint or the marquee for playback, and the marquee alone for live. It then
     * points the marquee's tap at the ad for the current service status. It does nothing for
     * share, feature-flag, offline or playback-only pages, and landscape always ends with the
     * marquee hidden.
     */
    private void updateAdBanner(boolean isShow) {
        if (liveConfig.isShareMode() || AppConfig.isFeatureOn || liveConfig.isOfflineMode() || liveConfig.isPlaybackOnly()) {
            return;
        }

        if (isShow) {
            // An owner without cloud service whose service has not expired sees the timeline hint.
            // Everyone else sees the marquee, unless service status 1 has no type-"17" ad, and
            // only while ads are enabled and the timeline is not in manager mode.
            if (!liveConfig.hasCloudService() && liveConfig.isOwner() && !liveConfig.isServiceExpired()) {
                this.marqueeView.setVisibility(View.GONE);
                this.adHintText.setVisibility(View.VISIBLE);
            } else {
                this.adHintText.setVisibility(View.GONE);
                if (liveConfig.getServiceStatus() == 1 && !AdvertManager.getInstance().hasAdType("17")) {
                    this.marqueeView.setVisibility(View.GONE);
                } else if (adEnabled && !timeline.isManagerMode()) {
                    this.marqueeView.setVisibility(View.VISIBLE);
                }
            }

        } else if (adEnabled) {
            // In live the marquee shows while ads are enabled, except for service status 1 without
            // a type-"17" ad.
            if (liveConfig.getServiceStatus() == 1 && !AdvertManager.getInstance().hasAdType("17")) {
                this.marqueeView.setVisibility(View.GONE);
            } else {
                this.marqueeView.setVisibility(View.VISIBLE);
            }
        }
        // Ad types "17", "18" and "19" pair with service status 1, 2 and 3. A matching ad's intent
        // and text replace the marquee's handler and text; with no match, taps report
        // onMarqueeClick with source 6.
        if (marqueeView.getVisibility() == View.VISIBLE) {
            GetBootStrapAdvertResult.AdsBean ad = null;

            if (AdvertManager.getInstance().hasAdType("17") && liveConfig.getServiceStatus() == 1) {
                ad = AdvertManager.getInstance().getFirstAd("17");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getSrcId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else if (AdvertManager.getInstance().hasAdType("18") && liveConfig.getServiceStatus() == 2) {
                ad = AdvertManager.getInstance().getFirstAd("18");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getSrcId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else if (AdvertManager.getInstance().hasAdType("19") && liveConfig.getServiceStatus() == 3) {
                ad = AdvertManager.getInstance().getFirstAd("19");
                final Intent intent = Navigator.createAdWithDeviceIntent(activity, ad, liveConfig.getSrcId(), 6);
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    }
                });
            } else {
                marqueeView.setOnContentClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            listener.onMarqueeClick(null, 6);
                        }
                    }
                });
            }
            if (ad != null) {
                marqueeView.setMarqueeText(ad.getDocuments());
            }
        }
        if (isLandscape()) {
            marqueeView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a drawable with square bounds boundsDP wide, for example 18 dp at density 3 gives 54
     * px, as setCompoundDrawables needs.
     */
    private Drawable getScaledDrawable(int drawableRes, int boundsDP) {
        Drawable drawable = activity.getResources().getDrawable(drawableRes);
        int dpSize = ScreenUtils.dpToPx(activity, boundsDP);
        drawable.setBounds(0, 0, dpSize, dpSize);
        return drawable;
    }

    /**
     * Stops the cast through ControlManager. On success it resets the state, clears isCasting and
     * posts the stopped styling; an error only shows a toast.
     */
    private void stopCastScreen() {
        ControlManager.getInstance().stopCast(new ControlCallback() {
            private void showCastStopped() {
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.cast_screen_stop), 0).show();
                castStatusText.setCompoundDrawables(null, null, null, null);
                castStatusText.setText(activity.getResources().getString(R.string.cast_screen_dont_start));
                castDeviceNameText.setText(DeviceManager.getInstance().getCurrentDevice().getDevice().getDetails().getFriendlyName());
                castActionText.setText(activity.getResources().getString(R.string.cast_screen_start));
                castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_on));
            }

            @Override
            public void onError(int code, String msg) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, String.format("Stop cast failed %s", msg), 0).show();
                });
            }

            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
                ControlManager.getInstance().resetState();
                LivePlayerController.this.isCasting = false;
                LivePlayerController.this.activity.runOnUiThread(() -> {
                    showCastStopped();
                });
            }
        });
    }

    /**
     * Casts the activity to DHRefactorPlayerActivity; any other host throws ClassCastException
     * here.
     */
    private CameraDevice getCurrentDevice(){
        return  ((DHRefactorPlayerActivity)activity).getCameraInfo();
    }

    private void onToggleClick(View view) {
        togglePanel();
    }

    /**
     * Portrait aligns the status layer's bottom with the video area. Landscape removes that rule,
     * with removeRule from API 17 and an anchor of 0 before it.
     */
    private void updateStatusLayoutRule(boolean isLand) {
        View view = rootView.findViewById(R.id.layStatus);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (isLand) {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
            }
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.r1_dh_player_bar_center_ref);
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Channel devices read the channel's stream mode, others the device's; setupPlaybackControls
     * uses it as the initial light level.
     */
    private int getStreamMode() {
        return liveConfig.isChannelDevice() ? liveConfig.getChannelStreamMode() : liveConfig.getDeviceStreamMode();
    }

    /**
     * Applies the same window flags addOverlayWindow chose for the orientation, so rootView must
     * already be added.
     */
    private void updateWindowLayoutForOrientation(boolean isLand){
        if (isLand) {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            windowManager.updateViewLayout(rootView, params);
        } else {
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.updateViewLayout(rootView, params);
        }
    }

    /**
     * Builds the calendar sections from a day flag string, one character per day going back from today.
     */
    public static List<SectionBean> buildSectionBeans(String source, boolean isLoadToday) {
        // For example "101" marks yesterday and three days ago: the calendar steps back one day
        // before each character is read, so index 0 is yesterday.
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        List<SectionBean> sectionBeans = new ArrayList<>();

        for (int i = 0; i < source.length(); i++) {
            char snDay = source.charAt(i);

            calendar.add(Calendar.DAY_OF_MONTH, -1);
            if ('1' == snDay) {
                // Calendar months start at 0, hence the +1.
                SectionBean sectionBean = new SectionBean(calendar.get(Calendar.YEAR),
                        1 + calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                sectionBeans.add(sectionBean);
            }
        }
        // With isLoadToday and the HaveTodaySection preference set, an empty SectionBean is added
        // after the days. An empty string yields only that, or an empty list.
        if (isLoadToday) {
            boolean isNeedSave = PreferenceStore.getInstance(IPCamApplication.getAppContext()
                    , "GeneralInfo").getBoolean("HaveTodaySection", false);
            if (isNeedSave) {
                Logger.debug(" Common.Preference_GeneralInfo save init SectionBean");
                sectionBeans.add(new SectionBean());
            }
        }


        return sectionBeans;
    }

    /**
     * The cast button toggles the cast panel. Opening resets the action text to start and
     * refreshes the device name, and restyles the action to stop when a cast is running.
     */
    private void toggleCastPanel(View displayedView) {
        if (castScreenButton.isSelected()) {
            castPanel.setVisibility(View.GONE);
            castScreenButton.setSelected(false);
        } else {
            castPanel.setVisibility(View.VISIBLE);
            castActionText.setText(activity.getResources().
                    getString(R.string.cast_screen_start));
            updateCastScreenDevice(getScaledDrawable(R.drawable.cast_screen_ico_switch, 18));
            castScreenButton.setSelected(true);
        }
    }

    private LiveBottomTab lightLevelLandTab;
    private LinearLayout streamModeLayout;
    private ImageView landscapeButton;
    private TextView tipText;
    private ImageView lightIcon;
    private AudioTalkController mainTalkController;
    private AudioTalkController landTalkController;
    private AudioTalkController extraTalkController;
    private ImageView actionButton;
    private ImageView hdButton;
    private GuideView topFirstView;
    private ImageView specialModeButton;
    private GuideView topSecondView;
    private GuideView topThirdView;
    private LiveBottomTab onlineTab;
    private LiveBottomTab onlineLandTab;
    private LiveBottomTab liveTab;
    private LiveBottomTab offlineTab;
    private LiveBottomTab offlineLandTab;
    private LiveBottomTab streamTab;
    private LiveBottomTab menuTab;
    private LiveBottomTab deviceTab;
    private LiveBottomTab deviceLandTab;
    private LiveBottomTab messageLandTab;
    private LiveBottomTab videoTab;
    private LiveBottomTab downloadTab;
    private LinearLayout toolLayout;
    private LinearLayout leftControls;
    private LinearLayout rightControls;
    private boolean isTalkActive = false;
    private boolean castDisconnected = false;
    private TextView adText = null;
    private String adMessage = "";
    /**
     * Bound to landscapeButton. It flips isFullscreen and reports onFullscreenState only with a
     * listener present.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onFullscreenState(isFullscreen);
            }
        }
    };

    /**
     * Landscape hides the portrait bars and leaves timeline manager mode; portrait does not turn
     * manager mode back on. In portrait the action bar is shown only without a stream connection,
     * and the ad banner follows the playback layout's visibility.
     */
    private void applyOrientationLayout(boolean isLand) {
        if (isLand) {
            bottomLayout3.setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.VISIBLE);
            playbackButton.setVisibility(View.GONE);
            rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.GONE);
            // Manager mode is left in landscape only; the portrait branch does not turn it back
            // on.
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
            // castLayout is the timeline area, so the banner takes its playback form whenever the
            // timeline shows, and the playback bar shows again only in portrait.
            if (castLayout.getVisibility() == View.VISIBLE) {
                if (!isLandscape()) bottomLayout3.setVisibility(View.VISIBLE);
                updateAdBanner(true);
            } else updateAdBanner(false);
        }
    }

    /**
     * Without the playback privilege the live/playback button hides, but it is never shown here.
     * The PTZ panel button shows only with the PTZ privilege, PTZ support and a device that is not
     * shared.
     */
    private void refreshVideoControls() {
        boolean hasVideoPlayback = PrivilegeManager.getInstance().hasPrivilegeCodeString(
                PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString());
        boolean hasVideoPTZ = PrivilegeManager.getInstance().hasPrivilegeCodeString(
                PrivilegeManager.PrivilegeCode.VideoControl_PtzControl.toString());
        if (!hasVideoPlayback) playbackButton.setVisibility(View.GONE);
        if (hasVideoPTZ && liveConfig.isPtzSupported() && !liveConfig.isSharedDevice())
            sausagePanButton.setVisibility(View.VISIBLE);
        else sausagePanButton.setVisibility(View.GONE);
    }

    /**
     * Sizes the replay panel: -1, match parent, in landscape; location[1] for full-height video;
     * otherwise location[1] scaled by the smaller of the app's aspect ratio and its inverse. For
     * 16:9, 1920 × 0.5625 = 1080.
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
     * Only landscape is adjusted. When the full-screen text is selected, the bottom controls rise
     * to 120 dp, and the talk bar and quality icon hide while applyAspectSize shows. Without the
     * playback privilege the full-screen text becomes INVISIBLE and keeps its space.
     */
    private void updateLandscapeButtons() {
        if (isLandscape()) {
            RelativeLayout.LayoutParams fp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            // Bottom margin is 120 dp when fullscreenButton is selected, else 12; the density is
            // multiplied before the cast, e.g. density 3 gives 360 or 36 px.
            int marginBtm = (int) (ScreenUtils.getDensity(activity)
                    * (fullscreenButton.isSelected() ? 120 : 12));
            fp.setMargins(0, 0, (int) (ScreenUtils.getDensity(activity) * 4), marginBtm);
            bottomLayout.setLayoutParams(fp);
            // The talk bar needs talk support, the voice-talk privilege, an unrestricted page and
            // the full-screen text unselected.
            boolean hasVideoTalk = hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VoiceTalk.toString());
            bottomBar.setVisibility(!fullscreenButton.isSelected() && liveConfig.isTalkSupported() && hasVideoTalk
                    && !liveConfig.isRestricted() ? View.VISIBLE : View.GONE);
            qualityHorizIcon.setVisibility(!fullscreenButton.isSelected() && !liveConfig.isRestricted()
                    ? View.VISIBLE : View.GONE);
            applyAspectSize.setVisibility(fullscreenButton.isSelected() ? View.VISIBLE : View.GONE);
            fullscreenButton.setVisibility(hasPermission(
                    PrivilegeManager.PrivilegeCode.VideoControl_Playback.toString()) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void onHideClick(View v) { switchLivePlayback(false); }

    /**
     * Sets the action icon, the chosen device's name or a no-device text, and the start or stop
     * label and background from isCasting.
     */
    private void updateCastScreenDevice(Drawable drawable) {
        castActionText.setCompoundDrawables(drawable, null, null, null);
        if (DeviceManager.getInstance().getCurrentDevice() == null) {
            castDeviceNameText.setText(activity.getResources().getString(R.string.cast_screen_dont_select_device));
        } else {
            String device = DeviceManager.getInstance().getCurrentDevice().getDevice().getDetails().getFriendlyName();
            castDeviceNameText.setText(device);
        }
        if (isCasting) {
            castActionText.setText(activity.getResources().getString(R.string.cast_screen_stop));
            castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_off));
        } else {
            castActionText.setText(activity.getResources().getString(R.string.cast_screen_start));
            castActionText.setBackground(activity.getResources().getDrawable(R.drawable.bg_cast_screen_text_on));
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private void addGlobalLayoutListener() {
        if (globalLayoutListener != null) return;
        final Window window = activity.getWindow();
        // Runs on every layout pass of the decor view; only the first call of this method registers
        // the listener.
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Nothing changes unless the activity shows a navigation bar or is in
                        // landscape.
                        boolean hasNavBar = ScreenUtils.hasNavigationBarInActivity(activity) || isLandscape();
                        if (!hasNavBar) return;
                        // Insets or a notch count as 1. The toolbar gets a status-bar-high top
                        // margin only with a configured navigation bar, no notch and portrait;
                        // otherwise the margin is 0.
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

    /**
     * All privilege checks of this class go through PrivilegeManager with the code's string form.
     */
    private boolean hasPermission(String permission) {
        return PrivilegeManager.getInstance().hasPrivilegeCodeString(permission);
    }

    /**
     * A showing popup is closed via dismissPopups; otherwise it opens 53 dp above audioIcon and
     * marks the icon selected.
     */
    private void togglePopupMenu(View v) {
        if (liveInfoProvider != null && liveInfoProvider.getPopupWindow().isShowing()) {
            dismissPopups();
        } else {
            // The menu opens above audioIcon, 53 dp up; at density 3 that is 159 px.
            int yOffset = ScreenUtils.dpToPx(v.getContext(), 53);
            liveInfoProvider.showAboveView(audioIcon, (-1) * yOffset, 0);
            audioIcon.setSelected(true);
        }
    }

    /**
     * The three release methods hide and drop their guide views only in landscape; in portrait
     * they return at once and the guides stay.
     */
    private void releaseFirstGroupControllers() {
        if (!isLandscape()) return;
        if (topSecondView != null) { topSecondView.hide(); topSecondView = null; }
        if (topFirstView != null) { topFirstView.hide(); topFirstView = null; }
        if (topThirdView != null) { topThirdView.hide(); topThirdView = null; }
    }

    private void releaseSecondGroupControllers() {
        if (!isLandscape()) return;
        if (bottomThirdView != null) { bottomThirdView.hide(); bottomThirdView = null; }
        if (bottomFourthView != null) { bottomFourthView.hide(); bottomFourthView = null; }
        if (bottomFifthView != null) { bottomFifthView.hide(); bottomFifthView = null; }
    }

    private void releaseThirdGroupControllers() {
        if (!isLandscape()) return;
        if (bottomFirstView != null) { bottomFirstView.hide(); bottomFirstView = null; }
        if (bottomSecondView != null) { bottomSecondView.hide(); bottomSecondView = null; }
    }

    /**
     * Hides the status layer over the video. Most status methods start with it before switching
     * controls.
     */
    private void resetPlayerState() {
        layStatusController.setVisible(false);
    }

    /**
     * Selects the cloud icon, clears SD and reports mode 1; the listener is called without a null
     * check.
     */
    private void onCloudPlaybackClick(View v) {
        cloudPlayBackIcon.setSelected(true);
        sdPlayBackIcon.setSelected(false);
        listener.onPlaybackModeChanged(MODE_ONE);
    }

    /**
     * With the normal guide already shown only the button guide runs; otherwise the mode guide
     * starts and skips the button step when modeHasShown is set.
     */
    @Override
    public void showFisheyeGuide(boolean normalHasShow, boolean modeHasShown) {
        if (normalHasShow) showFisheyeButtonGuide(false);
        else showModeControls(modeHasShown);
    }

    /**
     * Connected resets the status to not started and refreshes the device and action. Disconnected
     * shows the warning, the not-same-network text and a settings action in the off style.
     */
    @Override
    public void setCastConnected(boolean isConnected) {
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

    /**
     * Only acts while the stream mode layout is visible: alt mode selects the special button,
     * otherwise the cloud icon.
     */
    @Override
    public void refreshStreamModeButtons(int mode) {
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
        // A negative day count keeps the old text. Otherwise the text shows days + 1, so 0 reads
        // as 1 day. The banner is then refreshed in its live or playback form.
        if (days >= 0) {
            adMessage = String.format(activity.getResources().getString(
                    R.string.refactor_timeline_ads_cloud_expiring), "" + (days + 1));
            adText.setText(adMessage);
            marqueeView.setMarqueeText(adMessage);
        }
        if (castLayout.getVisibility() == View.VISIBLE) updateAdBanner(true);
        else updateAdBanner(false);
    }

    /**
     * Returns the timeline's current play time.
     */
    @Override
    public long getCurrentTime() { return timeline.getCurrentPlayTime(); }

    @Override
    public void updateBattery(int status, int percent) {
        bellBatteryView.setVisibility(View.VISIBLE);
        // Status 1 to 4 map to battery states 0 to 3, and only status 2 shows the charging icon.
        // Any other status hides the battery view.
        if (status == 1) { bellBatteryView.setStatus(0); chargingIcon.setVisibility(View.INVISIBLE); }
        else if (status == 2) { bellBatteryView.setStatus(1); chargingIcon.setVisibility(View.VISIBLE); }
        else if (status == 3) { bellBatteryView.setStatus(2); chargingIcon.setVisibility(View.INVISIBLE); }
        else if (status == 4) { bellBatteryView.setStatus(3); chargingIcon.setVisibility(View.INVISIBLE); }
        else { bellBatteryView.setVisibility(View.GONE); chargingIcon.setVisibility(View.INVISIBLE); }

        // Status 0 hides the percent, while a percent of -1 leaves the text untouched. Status 2
        // with 40 draws state 1, shows charging and "40%".
        if (status == 0) { batteryPercentText.setVisibility(View.GONE); }
        else if (percent != -1) { batteryPercentText.setVisibility(View.VISIBLE); setBatteryProgress(percent); }
    }

    @Override
    public boolean isTouchPlayerArea(float x, float y) {
        int[] location1 = new int[2], location2 = new int[2];
        View timeLayout = rootView.findViewById(R.id.rl_dh_player_video_status);
        timeLayout.getLocationOnScreen(location1);
        screenshotButton.getLocationOnScreen(location2);
        // Only y is checked: it must lie strictly between the top of the video status view and the
        // top of screenshotButton. In landscape every point counts.
        boolean ret = (y < location2[1] && y > location1[1]) || isLandscape();
        Logger.log(String.format("isTouchPlayerArea,ret:%s,isLand:%s,y:(%s, %s, %s)",
                ret, isLandscape(), location1[1], y, location2[1]));
        return ret;
    }

    /**
     * false forces playback; true leaves the page as it is.
     */
    @Override
    public void setLiveState(boolean bLive) {
        if (!bLive) switchLivePlayback(true);
    }

    /**
     * Finds the record to clip or preview for a range. The returned copies carry the record's
     * server, and the result is null only when no record covers start and none lies in the range.
     */
    @Override
    public TimelineRecord queryPlaybackRecord(final long start, final long end) {
        // No record at the start: the first record in the range is returned as a copy spanning its
        // own start to its end.
        TimelineRecord record = timeline.findRecordAt(start);
        if (record == null) {
            TimelineRecord recordB = timeline.findRecordInRange(start, end);
            if (recordB != null) {
                return new TimelineRecord(recordB.getStartTime(),
                        recordB.getStartTime() + recordB.getDuration(), recordB.getServer());
            }
            return recordB;
        }
        // A record at the start: a later record starting inside the range wins. Otherwise the
        // result runs from start to the covering record's end, so 10:00 to 10:30 queried at 10:05
        // gives 10:05 to 10:30.
        TimelineRecord recordB = timeline.findRecordInRange(start, end);
        if (recordB != null && recordB.getStartTime() > record.getStartTime()) {
            return new TimelineRecord(recordB.getStartTime(),
                    recordB.getStartTime() + recordB.getDuration(), recordB.getServer());
        }
        return new TimelineRecord(start,
                record.getStartTime() + record.getDuration(), record.getServer());
    }

    @Override
    public void setTalking(boolean isTalking) {
        // The volume float view follows the talk state unless the configuration hides it.
        if (!liveConfig.isTalkVolumeHidden()) {
            if (isTalking) showVolumeFloatView();
            else hideVolumeFloatView();
        }
        // Talk controllers are released while talking and resumed afterwards; the landscape talk
        // status shows only while talking in landscape.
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

    /**
     * True when the point lies inside the video area, between the left panel's right edge and the
     * right panel's left edge, and not below and right of the bottom controls' top-left corner.
     * Hidden side panels give way to the video area's own edges.
     */
    @Override
    public boolean isTouchVideoSpace(float x, float y) {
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

        // A hidden bottom layout uses the video area's width and height as that corner.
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
    public void updateTalkVolume(long decibel) {
        if (mainTalkController != null) mainTalkController.seekAudioTalk(decibel);
        if (landTalkController != null) landTalkController.seekAudioTalk(decibel);
        if (extraTalkController != null) extraTalkController.seekAudioTalk(decibel);
        // The volume view is updated only while shown; the decibel value is cast to int.
        if (volumeFloatView.getVisibility() == View.VISIBLE)
            volumeFloatView.setCurrentVolume((int) decibel);
    }

    @Override
    public void showUpgradeProgress(int progress) {
        layStatusController.updateProgress(progress);
    }

    /**
     * true shows the turned-off status and disables almost everything, leaving the offline tabs,
     * the message tabs (by privilege) and download (by privilege, not for shared devices). false
     * clears the status only when it is currently turned off.
     */
    @Override
    public void showTurnedOff(boolean bShow) {
        if (bShow) {
            layStatusController.updateStatusWithShare(
                    CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff, liveConfig.getShareState(), getCurrentDevice());
            setPtzControlsEnabled(false);
            setContinueWatchingVisible(false);
            setControlPanelVisible(false);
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
            setTalkEnabled(false);
            downloadTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString())
                    && !(liveConfig.isSharedDevice()));
            videoTab.setEnabled(false);
            setCaptureControlsEnabled(false);
        } else if (CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff == layStatusController.getStatus()) {
            resetPlayerState();
        }
    }

    @Override
    public void resendFullscreenState() {
        if (listener != null) listener.onFullscreenState(isFullscreen);
    }

    /**
     * Optionally clears the discovered device list and stops a playing cast. DeviceManager is
     * released right away, without waiting for the stop callback.
     */
    @Override
    public void stopCast(boolean isClearList) {
        if (isClearList) DeviceManager.getInstance().getDevices().clear();
        if (ControlManager.getInstance().getState() == ControlManager.CastState.PLAYING) {
            ControlManager.getInstance().stopCast(new ControlCallback() {
                @Override public void onSuccess() { ControlManager.getInstance().resetState(); }
                @Override public void onError(int code, String msg) { }
            });
        }
        DeviceManager.getInstance().release();
    }

    /**
     * Only the two cruise button selections change; cruiseEnabled keeps its value.
     */
    @Override
    public void setCruiseSelected(boolean isCruise) {
        backButton.setSelected(isCruise);
        cruiseButton.setSelected(isCruise);
    }

    /**
     * Stops following live and plays from the time. setSnapshotEnabled has an empty body in this
     * class.
     */
    public void seekToTime(long time) {
        followTimeline = false;
        timeline.playAt(time, true);
        setSnapshotEnabled(false);
    }

    /**
     * Moves the overlay to a new orientation. It updates the window flags, then the bar layout,
     * the fisheye mode form, the guides, the popups, the idle hint, the talk and record status and
     * the option button. It also hides the device list in landscape and restores it in portrait.
     */
    @Override
    public void setToolbarVisible(boolean isLand, boolean isLive) {
        if (!isLand) dateText.clearAnimation();
        updateWindowLayoutForOrientation(isLand);
        applyPlayerLayout(isLand, isLive);
        // The mode is reported even when it did not change, for example mode 2 is sent again.
        if (isFisheyeSupported()) {
            // Switch the fisheye window mode between its portrait and landscape variants
            if (isLand && fishEyeMode == 1) fishEyeMode = 4;
            else if (!isLand && fishEyeMode == 4) fishEyeMode = 1;
            listener.onFishEyeModeChanged(this.fishEyeMode);
        }
        releaseThirdGroupControllers();
        releaseFirstGroupControllers();
        releaseSecondGroupControllers();
        if (brightnessPopup != null) brightnessPopup.dismiss();
        if (bottomAnimator != null) bottomAnimator.dismiss();
        // The idle hint shows only in portrait with PTZ support and no playback layout.
        if (liveConfig.isPtzSupported() && !isLandscape() && castLayout.getVisibility() == View.GONE) {
            if (isStreamConnected()) rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.GONE);
            idleHintView.setVisibility(View.VISIBLE);
        } else idleHintView.setVisibility(View.GONE);
        audioTalkStatusText.setVisibility((isTalkActive && isLand) ? View.VISIBLE : View.GONE);
        recordChronometer.setVisibility((!isLand && isRecording) ? View.VISIBLE : View.GONE);
        // The option button shows on unrestricted pages while the timeline area is hidden.
        optionButton.setVisibility((!liveConfig.isRestricted() && castLayout.getVisibility() != View.VISIBLE)
                ? View.VISIBLE : View.GONE);
        updateLandscapeButtons();
        dismissPopups();
        if (isLand) { isPendingLandscape = deviceListController.isContentVisible(); deviceListController.setContentVisible(false); }
        else deviceListController.setContentVisible(isPendingLandscape);
    }

    @Override
    public void showForceUpgrade() {
        showUpdateStatus();
        // The status layer shows the forced-update state only when a device is available.
        if (getCurrentDevice() != null) layStatusController.showOffByUpdate(getCurrentDevice());
    }

    private ImageView signalIcon;
    private LiveBottomTab recordTabLand;
    private LiveBottomTab settingTab;
    private TextView zoomText;
    private LiveControlView ptzControlView;
    private LiveCameraItemView statusController;
    private boolean recording;
    private RelativeLayout remoteViewsLayout;
    private TextView timeDisplayText;
    private IotH5OperateDialog iotViewController;
    private ImageView coverImage;
    private LiveBottomTab ptzTabLand;
    private LiveBottomTab messageTabLand;
    private LiveBottomTab lightTabLand;
    private LiveBottomTab soundTab;
    private ImageView soundIcon;
    private LiveBottomTab pauseTab;
    private ImageView lockIcon;
    private BubblePopup volumePopup;
    private boolean isGuideShown = false;
    private boolean isPtzMode = false;

    private LinearLayout playControlLayout;
    private ImageView deviceSettingIcon;
    private DeviceHandle firstDeviceHandle;
    private DeviceHandle secondDeviceHandle;
    private DeviceHandle thirdDeviceHandle;
    // Toggles the fullscreen flag and reports it to the callback, if one is set.
    private View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                isFullscreen = !isFullscreen;
                listener.onFullscreenToggle(isFullscreen);
            }
        }
    };

    // Maps the signal strength to one of four icon levels (0..3).
    @Override
    public void updateWifiSignal(int strength) {
        // For example 100 gives (99)/25 = 3, 50 gives 1 and 1 gives 0. Integer division truncates
        // toward zero, so -30 gives -1, which the clamp raises to 0.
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
    public void updateUpgradeStatus(FirmwareUpdater.UpdateStatus cameraStatus) {
        // Downloading or installing blocks the controls and shows that state. Otherwise a pending
        // update blocks them with the has-update state, and else the device shows online with
        // settings, cloud and message tabs enabled.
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
                messageTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
                messageTabLand.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString()));
            }
        }
    }

    @Override
    public void showUpdateSuccess() {
        statusController.reportUpdateSuccess();
    }

    @Override
    public void showUpdateFailed() {
        statusController.reportUpdateFailed();
    }

    @Override
    public void setRecordingState(boolean isRecording) {
        // The recording field is what onToggleButtonClick later reads to select the record button.
        recording = isRecording;
        if (isRecording) {
            recordTab.setSelected(true);
            recordTabLand.setSelected(true);
            extraIcon.setSelected(true);
            bottomIconCenter.setSelected(true);
            recordChronometer.setVisibility(isLandscape() ? View.GONE : View.VISIBLE);
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            // Computed right after setBase, so the value is 0 and both chronometers get the fixed
            // prefix "00:" for the whole recording.
            int hour = (int) ((SystemClock.elapsedRealtime() - recordChronometer.getBase()) / 1000L / 60L);
            recordChronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            recordChronometer.start();
            elapsedChronometer.setVisibility(View.VISIBLE);
            elapsedChronometer.setBase(SystemClock.elapsedRealtime());
            elapsedChronometer.setFormat("0" + String.valueOf(hour) + ":%s");
            elapsedChronometer.start();
            // The speed label is disabled while recording and enabled again when recording stops.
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

    /**
     * Asks the listener to seek to the timeline's camera time.
     */
    @Override
    public void seekToCameraTime() {
        if (listener != null) {
            this.listener.onSeekTo(timeline.getCameraTime());
        }
    }

    @Override
    public void showSleepStatus() {
        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusSleep, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        // The sleep status is set before showTurnedOff(false), which then leaves it in place
        // because the status is no longer turned off.
        showTurnedOff(false);
        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void hidePlaybackBar() {
        // Outside playback mode the three sound views mirror the configured sound state; the
        // fisheye buttons follow isFisheyeSupported.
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

    /**
     * Enables or disables the capture group together: screenshot, record, right bottom icon, event
     * icon and audio icon.
     */
    @Override
    public void setCaptureControlsEnabled(boolean enable) {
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

    /**
     * The size argument is ignored; unless the activity is finishing this starts the PTZ guide.
     */
    @Override
    public void setWindowOrder(int[] newAspectSize) {
        if (activity.isFinishing()) return;
        showRockerGuide();
    }

    @Override
    public void onPlaybackStart() {

        // Playback starting clears the status layer and disables the controls, keeping settings,
        // cloud and the message tabs (by privilege) usable; showPlayingStatus enables them once
        // playing.
        resetPlayerState();
        showTurnedOff(false);

        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        muteButton.setEnabled(false);
    }

    @Override
    public void setControlPanelVisible(boolean bShow) {
        // true also clears the status layer and disables the live controls, allowing download with
        // its privilege when no download is busy. false only hides the panel.
        controlPanel.setVisibility(bShow ? View.VISIBLE : View.GONE);
        if (bShow) {
            resetPlayerState();
            showTurnedOff(false);

            setContinueWatchingVisible(false);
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
            setTalkEnabled(false);
            downloadTab.setEnabled(hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString()) && !liveConfig.isDownloadBusy());
            setCaptureControlsEnabled(false);
        }
    }

    @Override
    public void setZoomLevel(float zoom) {

        // The zoom is clamped to 1 to 4 and shown with one decimal: 2.5 gives "2.5x" and 5 gives
        // "4.0x".
        if (zoom >= 4.0F) {
            zoom = 4.0F;
        } else if (zoom <= 1.0F) {
            zoom = 1.0F;
        }
        zoomText.setText(String.format("%.1fx", Float.valueOf(zoom)));
        zoomText.clearAnimation();
        zoomText.setVisibility(View.VISIBLE);
        // The label fades out after two seconds and is then set invisible.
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
    public void redrawTimeline() {
        if (timeline != null) {
            timeline.invalidate();
        }
    }

    @Override
    public void showDownloadProgress(boolean isShow, int progress) {
        // Returns quietly when the timeline area or either progress view is missing. The text is
        // looked up through the activity.
        if (castLayout == null) {
            return;
        }
        ProgressBar downProgress = (ProgressBar) castLayout.findViewById(R.id.down_event_progress);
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
        // Shows as the title followed by the percent, for example a progress of 42 ends in ":42%".
        downText.setText(String.format("%s:%d%%",
                activity.getString(R.string.left_drawer_downing_title), progress));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downProgress.setProgress(progress, true);
        } else {
            downProgress.setProgress(progress);
        }
        // While the progress shows, the clip buttons and the stop text are disabled and the
        // bitrate text hides.
        clipEndButton.setEnabled(!isShow);
        downloadStopText.setEnabled(!isShow);
        clipStartButton.setEnabled(!isShow);
    }

    @Override
    public void showCardGuide() {
        showCardAGuide();
    }

    @Override
    public void dismissPopups() {
        if (liveInfoProvider != null) {
            liveInfoProvider.dismiss();
        }
        // audioIcon is unselected only through this branch, the landscape menu, even when only the
        // portrait menu was open.
        if (bottomMenuController != null) {
            bottomMenuController.dismiss();
            audioIcon.setSelected(false);
        }
    }

    /**
     * Reloads the record dates, but only when iotViewController is set.
     */
    @Override
    public void onIotOperationSuccess() {
        if (iotViewController != null) {
            refreshTimeline();
        }
    }

    @Override
    public void setBitrateText(String bps) {
        bpsText.setText(bps);
        bpsTextLandscape.setText(bps);
    }

    @Override
    public boolean isPlayControlVisible() {
        return playControlLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Tears the overlay down: removes the touch listener, clears the quick-location view and the
     * overview callback, and writes the mute preference when the speed tag is not 1. It then
     * releases the timeline and the layout listener and removes the window at once.
     */
    @Override
    public void close() {
        removeTouchCallback();
        if (quickLocationView != null) {
            quickLocationView.resetEditMode();
            quickLocationView = null;
        }
        if (castController != null) {
            castController.unregisterCallback();
        }
        // The tag is the speed index, so a speed other than 1x stores LivePreviewMute as false
        // here.
        if (((Integer) muteButton.getTag()).intValue() != MODE_DEFAULT) {
            PreferenceStore.getInstance(activity, "GeneralInfo").putBoolean("LivePreviewMute", false).apply();
        }

        if (timeline != null) {
            timeline.release();
        }
        if (globalLayoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
        if (windowManager != null) {
            windowManager.removeViewImmediate(rootView);
        }

    }

    @Override
    public void showSnapshot() {
        // Without cloud storage and with the trial not expired the timeline shows the configured
        // days; unlimited cloud storage or an expired trial shows 30.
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
    public void showLoadingStatus() {
        resetPlayerState();
        showTurnedOff(false);

        setContinueWatchingVisible(false);
        setControlPanelVisible(false);

        // Loading disables PTZ and every control, the message tabs included.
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        muteButton.setEnabled(false);
    }

    /**
     * Offline shows the offline status and disables the controls, keeping settings, cloud and
     * message tabs (by privilege) available.
     */
    @Override
    public void showOfflineStatus() {

        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        showTurnedOff(false);

        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        muteButton.setEnabled(false);

    }

    @Override
    public void setVideoAspectSize(int[] newAspectSize) {
        // Anything but two positive sizes is ignored.
        if (newAspectSize != null && newAspectSize.length == 2 && newAspectSize[0] > 0 && newAspectSize[1] > 0) {
            if (isLandscape()) {
                ViewGroup.MarginLayoutParams refLayoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                // In landscape with the timeline area visible, the touch layer leaves room for the
                // title and the timeline. In playback without it, only for the title. In live it
                // fills the parent.
                if (castLayout.getVisibility() == View.VISIBLE) {

                    ViewGroup.MarginLayoutParams refLayoutParams1 = (ViewGroup.MarginLayoutParams) castLayout.getLayoutParams();

                    // Height in px is the second entry of location minus 45 dp and the playback layout
                    // height. For example, at density 3 with location[1] = 1000 and a layout height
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
                int width = newAspectSize[0];
                int height = newAspectSize[1];
                // Portrait uses a fixed 330 dp for both video layouts, 990 px at density 3,
                // whatever the aspect ratio passed in.
                int viewHeight = ScreenUtils.dpToPx(activity, 330.0F);
                ViewGroup.MarginLayoutParams refLayoutParams = (ViewGroup.MarginLayoutParams) centerRefLayout.getLayoutParams();
                refLayoutParams.height = viewHeight;
                centerRefLayout.setLayoutParams(refLayoutParams);
                refLayoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                refLayoutParams.height = viewHeight;
                centerTouchLayout.setLayoutParams(refLayoutParams);
            }
            updateStatusLayoutRule(isLandscape());
        }
    }

    /**
     * Reports the current mode when fisheye is supported. Otherwise it reports 10 for a fisheye
     * camera and 9 for any other.
     */
    @Override
    public int getFishEyeMode() {
        return isFisheyeSupported() ? fishEyeMode : (liveConfig.isFisheyeCamera() ? 10 : 9);
    }

    @Override
    public void showMissedEventCount(int counts) {
        // Counts over 99 show as "99+"; the banner is refreshed afterwards.
        if (counts > 99) {
            adsText = String.format(activity.getResources().getString(R.string.refactor_timeline_ads_cloud_expired),
                    "99+");
        } else {
            adsText = String.format(activity.getResources().getString(R.string.refactor_timeline_ads_cloud_expired),
                    "" + counts);

        }
        adHintText.setText(adsText);
        marqueeView.setMarqueeText(adsText);
        // The banner mode follows whether the playback layout is currently visible.
        if (castLayout.getVisibility() == View.VISIBLE) {
            updateAdBanner(true);
        } else {
            updateAdBanner(false);
        }

    }

    @Override
    public void showPowerSavingStatus() {

        // Same reset as showOfflineStatus, but with the Disabled status.
        statusController.updateStatusWithShare(CameraDevice.DeviceStatus.CLDeviceInfoStatusDisabled, liveConfig.isLive(), getCurrentDevice());
        setPtzControlsEnabled(false);
        showTurnedOff(false);
        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        alarmTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        muteButton.setEnabled(false);
    }

    /**
     * A reset clears the paused flag and both pause selections. The label then reads pause unless
     * the configuration is paused.
     */
    @Override
    public void refreshPauseState(boolean isResetState) {
        if (isResetState) {
            liveConfig.setPaused(Boolean.FALSE);
            pauseTab.setSelected(false);
            lockIcon.setSelected(false);
        }
        pauseTab.setText(!liveConfig.isPaused() ? R.string.record_play_pause : R.string.record_play_resume);
    }

    /**
     * Forces playback, then seeks the timeline to the record with the event id and returns it.
     */
    @Override
    public TimelineRecord seekToEvent(long time, String eventId) {
        switchLivePlayback(true);
        return timeline.seekToRecordWithId(time, eventId);
    }

    private DeviceComponents.AudioTalkController primaryTalkController;
    private DeviceComponents.AudioTalkController secondaryTalkController;
    private DeviceComponents.AudioTalkController tertiaryTalkController;
    private LinearLayout controlBarLayout;
    private LinearLayout landscapeBarLayout;
    private ImageView toolbarIcon;
    private LiveBottomTab fullscreenTabLandscape;
    private LiveBottomTab normalSpeedTabLandscape;
    private LiveBottomTab fullscreenTab;
    private LiveBottomTab directionTab;
    private LiveBottomTab normalSpeedTab;
    private View clipSpeedView;
    private PtzQuickLocationView.PtzQuickLocationController iptzController;
    private ImageView playerActionIcon;
    private LiveBottomTab messageTabLandscape;

    /**
     * The title bar height that setControlsVisible subtracts; other methods use the same 45 as a
     * literal.
     */
    private static final float TITLE_HEIGHT_DP = 45;
    private LiveBottomTab directionTabLandscape;
    private ImageView qualityVertIcon;
    private ImageView muteIcon;

    private boolean stateFlag;

    /**
     * No network disables nearly every control and PTZ, keeping only the message tabs (by
     * privilege).
     */
    @Override
    public void showNoNetworkStatus() {
        resetPlayerState();
        showTurnedOff(false);
        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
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
        setTalkEnabled(false);
        downloadTab.setEnabled(false);
        defenceTab.setEnabled(false);
        setCaptureControlsEnabled(false);
        setPtzControlsEnabled(false);
    }

    @Override
    public void refreshDeviceList() {
        deviceListController.updateDeviceAdapter();
    }

    /**
     * Seeks the timeline to the start of the record at its center time.
     */
    @Override
    public void seekToRecordStart() {
        long startTime = timeline.getCenterTime();
        timeline.seekToRecordStart(startTime);
    }

    @Override
    public void showPlayingStatus(boolean isLive) {
        // Playing resets the pause state and the status layers, then enables the controls the
        // device and privileges allow.
        refreshPauseState(true);
        resetPlayerState();
        showTurnedOff(false);
        setContinueWatchingVisible(false);
        setControlPanelVisible(false);
        playerActionIcon.setEnabled(true);
        // The light tab needs light or acousto-optic support.
        lightLevelIcon.setEnabled(liveConfig.isLightSupported() || liveConfig.isAcoustoOpticSupported());
        recordTab.setEnabled(liveConfig.isRecordSupported());
        if (!liveConfig.isViewOnly()) {
            qualityTab.setEnabled(true);
            qualityHorizIcon.setEnabled(true);
            qualityVertIcon.setEnabled(true);
        }
        // Clip, aspect and download controls are only for playback; live disables them, and
        // download also needs its privilege and no block.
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
        // Precondition: setPlaybackSpeedIndex must have run first, because it stores the speed index as
        // the tag. Until then getTag() is null and unboxing it throws a NullPointerException. A
        // tag equal to MODE_ONE means normal 1x speed.
        boolean enableAudio = ((Integer) muteButton.getTag()) == MODE_ONE;
        normalSpeedTab.setEnabled(enableAudio);
        normalSpeedTabLandscape.setEnabled(enableAudio);
        bottomTabSnapshot.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteTab.setEnabled(enableAudio && liveConfig.isZoomSupported());
        muteIcon.setEnabled(enableAudio && liveConfig.isZoomSupported());
        bottomIconLeft.setEnabled(enableAudio && liveConfig.isZoomSupported());
        closeButton.setEnabled(enableAudio && liveConfig.isZoomSupported());
        extraIcon.setEnabled(enableAudio);
        bottomIconCenter.setEnabled(enableAudio);
        downloadTab.setEnabled(!isLive && hasPermission(PrivilegeManager.PrivilegeCode.VideoControl_VideoDownload.toString()) && !liveConfig.isDownloadBlocked());
        defenceTab.setEnabled(true);
        setCaptureControlsEnabled(true);
        setPtzControlsEnabled(true);
        // The speed label is usable only in playback.
        muteButton.setEnabled(!isLive);

    }

    @Override
    public void removeTouchCallback() {
        touchLayout.removeTouchListener(touchCallback);
    }

    /**
     * True while either popup menu shows.
     */
    @Override
    public boolean isPopupShowing() {
        return (liveInfoProvider != null && liveInfoProvider.getPopupWindow().isShowing()) ||
                (bottomMenuController != null && bottomMenuController.getPopupWindow().isShowing());
    }

    /**
     * Uses getTimeZoneId, while initTimelineViews uses getTimeZone. TimeUtil is not updated here.
     */
    @Override
    public void updateTimelineTimeZone() {
        String timezoneID = liveConfig.getTimeZoneId();
        timezoneID = TimeZonePicker.resolveTimeZoneId(timezoneID);
        timeline.setTimeZone(TimeZone.getTimeZone(timezoneID));
    }

    @Override
    public void setControlsVisible(boolean bShow) {
        // Only landscape changes the bottom bars and the touch-layer height, not one already
        // asked to turn to portrait (Exit full screen). Both orientations then toggle controlBarLayout.
        if (isLandscape() && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (bShow) {
                // One animation object fades in the bottom bar, landscape bar and bottom layout
                // together over 500 ms.
                AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
                alphaAnim.setDuration(500);
                bottomBarLayout.setVisibility(View.VISIBLE);
                bottomBarLayout.startAnimation(alphaAnim);
                landscapeBarLayout.setVisibility(View.VISIBLE);
                landscapeBarLayout.startAnimation(alphaAnim);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(alphaAnim);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) centerTouchLayout.getLayoutParams();
                // A single window in layout mode 1 fills the parent. Other layouts leave room for
                // the title and, if visible, the playback layout.
                if (liveConfig.isSingleWindow() && liveConfig.getLayoutMode() == MODE_ONE) {
                    layoutParams.height = ViewGroup.MarginLayoutParams.MATCH_PARENT;
                } else {
                    if (castLayout.getVisibility() == View.VISIBLE) {
                        ViewGroup.MarginLayoutParams castparams = (ViewGroup.MarginLayoutParams) castLayout.getLayoutParams();
                        // This is the space left for the touch layer below the title bar and the
                        // playback layout. For example, density 3 gives 45dp = 135px. With location[1]
                        // = 1080 the height is 945. With a 200px playback layout it is 1080 - (int)(135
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
        // Registers the decor layout listener on the first call only.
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
            // Hiding also closes the fisheye popup.
            if (bottomAnimator != null) {
                bottomAnimator.dismiss();
            }
        }

    }

    @Override
    public void setClipMode(boolean isClip) {
        // Clip mode is switched under this object's lock.
        synchronized (this) {
            if (timeline != null) {
                if (isClip) {
                    // Clip mode puts the timeline in manager mode with the selection starting at
                    // its center time, and hides the live/playback, toolbar, speed, action bar,
                    // marquee and cast setting views.
                    timeline.setManagerMode(true);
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
                    if (timeline.isManagerMode()) {
                        timeline.setManagerMode(false);
                    }
                    saveClipTempEndView.setVisibility(View.GONE);
                    updatePlaybackIcon();
                    toolbarIcon.setVisibility(View.VISIBLE);
                    // Leaving clip mode shows the speed label unless the configuration hides it.
                    if (!liveConfig.isSpeedTextHidden()) {
                        muteButton.setVisibility(View.VISIBLE);
                    }
                    // The action bar returns for non-single-window or private-mode pages without a
                    // visible overview.
                    if ((!liveConfig.isSingleWindow() || liveConfig.isPrivateMode()) && !isStreamConnected()) {
                        rootView.findViewById(R.id.dh_player_actionbar_bottom).setVisibility(View.VISIBLE);
                    }
                    // The ad banner state follows the playback layout's visibility.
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
    public void updateSliderTimestamp(long timestamp, boolean isLive) {
        timeline.updateSliderTimestamp(timestamp);
    }

    /**
     * Moves the timeline, writes the bitrate, updates the time label and refreshes the event icons
     * every two seconds.
     */
    @Override
    public void updatePlayProgress(long interval, long playLocation, boolean bLive, boolean isPlaying, List<EventInfo.EventType> icons, final String bps) {
        // The timeline is moved only for a non-negative interval while the playback layout is visible.
        if (interval >= 0 && castLayout.getVisibility() == View.VISIBLE) {
            updateSliderTimestamp(playLocation, bLive);
            timeline.scrollTo(playLocation);

        }
        bpsText.setText(bps);
        bpsTextLandscape.setText(bps);

        // Playback stopped or a negative interval clears the event icons and leaves the time
        // label.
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
                // Live reads "online" for online devices, the plain live label for cloud-only
                // owners and view-only pages, and otherwise "live | time".
                liveTime = liveConfig.isOnline() ? activity.getResources().getString(R.string.live_online) : liveConfig.isCloudOnly() && liveConfig.isOwner() ? activity.getResources().getString(R.string.live_live_status) : liveConfig.isViewOnly() ? activity.getResources().getString(R.string.live_live_status) : activity.getResources().getString(R.string.live_live_status) + " | " + liveTime;
            } else {
                // Playback reads the plain label for cloud-only owners, online devices and
                // view-only pages, and otherwise the label plus date and time.
                liveTime = liveConfig.isCloudOnly() && liveConfig.isOwner() || liveConfig.isOnline() ? activity.getResources().getString(R.string.live_playback_status) : liveConfig.isViewOnly() ? activity.getResources().getString(R.string.live_playback_status) : activity.getResources().getString(R.string.live_playback_status) + " | " + liveTime;
            }
            playerBarTimeText.setText(liveTime);
            // The label hides while the play location is 0 or less.
            playerBarTimeText.setVisibility(playLocation > 0 ? View.VISIBLE : View.GONE);

            // Icons refresh when the interval is a multiple of 2000, so 4000 refreshes and 4500
            // does not. Live only clears them.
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
     * Enabling turns talk controllers on (stopAudioTalk enables a talk view, startAudioTalk disables it)
     * only where hasMultiChannel, the camera's talk ability. Disabling turns off every non-null controller.
     */
    @Override
    public void setTalkEnabled(boolean enable) {
        if (enable) {
            if (primaryTalkController != null && liveConfig.hasMultiChannel()) {
                primaryTalkController.stopAudioTalk();
            }
            if (secondaryTalkController != null && liveConfig.hasMultiChannel()) {
                secondaryTalkController.stopAudioTalk();
            }
            if (tertiaryTalkController != null && liveConfig.hasMultiChannel()) {
                tertiaryTalkController.stopAudioTalk();
            }
        } else {
            // Low-bandwidth devices call setMirror(false), which has an empty body here.
            if (liveConfig.isLowBandwidth()) {
                setMirror(false);
            }
            if (primaryTalkController != null) {
                primaryTalkController.startAudioTalk();
            }
            if (secondaryTalkController != null) {
                secondaryTalkController.startAudioTalk();
            }
            if (tertiaryTalkController != null) {
                tertiaryTalkController.startAudioTalk();
            }
        }
    }

    @Override
    public void setContinueWatchingVisible(boolean bShow) {
        // Online devices get the continue dialog or its teardown. Other devices get a status reset
        // that disables controls, or with false a reset of an unused status.
        if (liveConfig.isOnline()) {
            if (bShow) {
                resetPlayerState();
                showTurnedOff(false);
                setControlPanelVisible(false);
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
                showTurnedOff(false);
                setControlPanelVisible(false);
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
                setTalkEnabled(false);
                defenceTab.setEnabled(false);
                setPtzControlsEnabled(false);
                // Display-locked pages keep the speed, download, mute and capture controls as they
                // were.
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
                    setCaptureControlsEnabled(false);
                }
            } else {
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
        // privView 1 hides the live/playback button; in private mode privPTZ 1 shows the idle hint
        // and other values hide it.
        if (privView == MODE_ONE) {
            playbackButton.setVisibility(View.GONE);
        }
        if (liveConfig.isPrivateMode()) {
            if (privPTZ == MODE_ONE) {
                idleHintView.setVisibility(View.VISIBLE);
            } else {
                idleHintView.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Direction controls replace the message tabs, and the event icon follows the direction tabs.
     */
    @Override
    public void setDirectionalControl(boolean isShow) {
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
     * The mute selection is mirrored on the five mute views.
     */
    @Override
    public void setMuteSelected(boolean isMute) {

        bottomTabSnapshot.setSelected(isMute);

        muteTab.setSelected(isMute);
        muteIcon.setSelected(isMute);
        bottomIconLeft.setSelected(isMute);
        closeButton.setSelected(isMute);

    }

    @Override
    public void setTouchListener(LayoutForTouch.TouchListener touchListener) {
        // The container is looked up again on each call. Clearing all listeners first keeps
        // exactly one registered. touchCallback is kept so removeTouchCallback can remove it.
        // removeTouchCallback before this call would find touchLayout null.
        touchLayout = rootView.findViewById(R.id.dh_player_bar_view_container);
        touchLayout.removeAllListeners();
        touchLayout.addTouchListener(touchListener);
        touchCallback = touchListener;
    }

    /**
     * Enables or disables the timeline.
     */
    @Override
    public void setSwitchMode(boolean isEnable) {
        timeline.setEnabled(isEnable);
    }

    /**
     * Set show the prompt text
     */
    @Override
    public void showWatcherCount(int count) {
        // Writes into adsExpiringText, the same view setStreamMode writes through adText; the text
        // fades after five seconds.
        final String watchers = activity.getString(R.string.live_current_watcher, "" + count);
        adsExpiringText.setText(watchers);
        adsExpiringText.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        animation.setStartOffset(5000);
        animation.setFillAfter(true);
        adsExpiringText.startAnimation(animation);
    }

    /**
     * Asks the timeline for a playback segment for the source id and time.
     */
    @Override
    public TimelineItem getRecordInfo(String srcId, long time) {
        return timeline.createPlaybackSegment(srcId, time);
    }

    /**
     * Same as showPlayingStatus.
     */
    @Override
    public void onPlaySuccess(boolean isLive) {
        showPlayingStatus(isLive);
    }

    @Override
    public void initWithConfig(LiveContracts.LiveConfig liveConfig) {
        if (activity != null && !activity.isFinishing()) {
            // Rebuilds for a new configuration on the same rootView. The window, the cast panel,
            // initViews and bindListeners are not redone. setOnClickListener calls on the same
            // views replace their earlier handlers.
            this.liveConfig = liveConfig;
            deviceListController.updateCamera(getCurrentDevice());
            initPlayerBar();
            initBottomBar();
            setupPlaybackControls();
            initAdditionalViews();
            initTimelineViews(rootView);
            // Fills location, which setControlsVisible later reads. Until this runs, both entries are
            // 0 and the computed touch-layer height is negative.
            ScreenUtils.getRealScreenSize(activity, location);
            initStatusView();
            // dismissPlayback has an empty body here.
            dismissPlayback();
            initPtzControls(iptzController);
            initPopupPanels();

        }
    }

    /**
     * Has an empty body; initWithConfig calls it.
     */
    private void initAdditionalViews() {

    }

    /**
     * Refreshes the timeline's play position.
     */
    @Override
    public void refreshPlayPosition() {
        timeline.refreshPlayPosition();
    }

    /**
     * Asks the running cast to stop, unregisters callbacks, remembers the new item and starts
     * casting to it at once, without waiting for the stop to finish.
     */
    @Override
    public void setScreenCast(final RemoteItem remoteItem) {
        ControlManager.getInstance().stopCast(new ControlCallback() {
            @Override
            public void onError(final int code, final String msg) {
                activity.runOnUiThread(() -> {
                    Toast.makeText(activity, String.format("Stop cast failed %s", msg), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onSuccess() {
                ControlManager.getInstance().resetState();
            }
        });
        ControlManager.getInstance().unregisterCallbacks();
        castScreenDevice = remoteItem;
        startCastScreen(remoteItem);
    }

    @Override
    public void dismissPlayback() {

    }

    @Override
    public void setPlaybackSpeedIndex(int index, boolean isRendering) {
        // The index must be 0 to 3 or the array lookup throws. For example, index 2 gives "X2.0"
        // and index 0 gives "X0.5". The index is kept as the tag so showPlayingStatus can read it back
        // later.
        final String playSpeed = String.format("X%.1f", PLAYBACK_SPEEDS[index]);
        muteButton.setText(playSpeed);
        muteButton.setTag(Integer.valueOf(index));
        // Only 1x while rendering enables the normal-speed tabs, the record icons and, with zoom
        // support, the mute group; other speeds disable them.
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

    /**
     * Selects the defence tab and labels it open or close.
     */
    @Override
    public void setDefenceSelected(final boolean defence) {
        defenceTab.setSelected(defence);
        defenceTab.setText(defence ? R.string.gateway_defence_open : R.string.gateway_defence_close);

    }

    @Override
    public void resumeLive() {

    }

    @Override
    public void setMicEnabled(boolean bShow) {

    }

    /**
     * Looks up the bar views the other init steps leave unset and joins the controllers they
     * share; runs after initPlayerBar, initBottomBar and setupPlaybackControls.
     */
    private void initViews() {
        // The shared views are found here. castLayout, playbackLayout and timelineArea are one
        // view; muteButton and speedText are one view; recordButton and applyAspectSize are one
        // view; zoomToggleIcon and qualityVertIcon are qualityVerticalIcon.
        landscapeMask = rootView.findViewById(R.id.live_landscape_mask);
        closeButton = rootView.findViewById(R.id.live_close_button);
        extraIcon = rootView.findViewById(R.id.live_extra_icon);
        audioButton = rootView.findViewById(R.id.live_audio_button);
        downloadStopText = rootView.findViewById(R.id.live_download_stop_text);
        adsExpiringText = rootView.findViewById(R.id.live_ads_expiring_text);
        // adText and adsExpiringText are the same view.
        adText = adsExpiringText;
        backButton = rootView.findViewById(R.id.live_back_button);
        captureButton = rootView.findViewById(R.id.live_capture_button);
        recordButton = rootView.findViewById(R.id.iv_pause_dh_player_bar_middle_bottom_horiz);
        muteButton = rootView.findViewById(R.id.tv_play_timeline_speed);
        dynamicViewContainer = rootView.findViewById(R.id.live_dynamic_view_container);
        bottomIconLeft = rootView.findViewById(R.id.live_bottom_icon_left);
        bottomIconCenter = rootView.findViewById(R.id.live_bottom_icon_center);
        bottomIconRight = rootView.findViewById(R.id.live_bottom_icon_right);
        talkTab = rootView.findViewById(R.id.live_talk_tab);
        muteTab = rootView.findViewById(R.id.live_mute_tab);
        ptzTab = rootView.findViewById(R.id.live_ptz_tab);
        // Same id as clipBeginTimeText.
        startTimeText = rootView.findViewById(R.id.clip_begin_time_tv);
        playbackTab = rootView.findViewById(R.id.live_playback_tab);
        bottomBar = rootView.findViewById(R.id.live_bottom_bar);
        speedTab = rootView.findViewById(R.id.live_speed_tab);
        clipStartButton = rootView.findViewById(R.id.live_clip_start_button);
        castLayout = rootView.findViewById(R.id.rl_timeline_area);
        clipEndButton = rootView.findViewById(R.id.live_clip_end_button);
        presetTab = rootView.findViewById(R.id.live_preset_tab);
        idleHintView = rootView.findViewById(R.id.live_idle_hint_view);
        alarmTab = rootView.findViewById(R.id.live_alarm_tab);
        dateText = rootView.findViewById(R.id.live_date_text);
        lightTab = rootView.findViewById(R.id.live_light_tab);
        dateOverlay = rootView.findViewById(R.id.live_date_overlay);
        playbackLayout = rootView.findViewById(R.id.rl_timeline_area);
        bottomLayout3 = rootView.findViewById(R.id.ll_bottom_actionbar_playback);
        playbackTabText = rootView.findViewById(R.id.live_playback_tab_text);
        liveIcon = rootView.findViewById(R.id.live_icon);
        modeHintText = rootView.findViewById(R.id.live_mode_hint_text);
        optionButton = rootView.findViewById(R.id.live_option_button);
        audioIcon = rootView.findViewById(R.id.live_audio_icon);
        collapseButton = rootView.findViewById(R.id.live_collapse_button);
        // overallViewPresenter is still null here; initPtzControls assigns castController again.
        castController = overallViewPresenter;
        deviceManageIcon = rootView.findViewById(R.id.live_device_manage_icon);
        talkLeftIcon = rootView.findViewById(R.id.live_talk_left_icon);
        zoomToggleIcon = qualityVerticalIcon;
        shareTab = rootView.findViewById(R.id.live_share_tab);
        settingsTab = rootView.findViewById(R.id.live_settings_tab);
        voiceCallTab = rootView.findViewById(R.id.live_voice_call_tab);
        messageTab = rootView.findViewById(R.id.live_message_tab);
        portraitMenuButton = rootView.findViewById(R.id.live_portrait_menu_button);
        portraitControlBar = rootView.findViewById(R.id.live_portrait_control_bar);
        floatingControlBar = rootView.findViewById(R.id.live_floating_control_bar);
        cloudTab = rootView.findViewById(R.id.live_cloud_tab);
        portraitExtraBar = rootView.findViewById(R.id.live_portrait_extra_bar);
        titleIcon = rootView.findViewById(R.id.live_title_icon);
        // The menus do not exist yet; initPopupPanels assigns these two again.
        bottomMenuController = landscapeMenu;
        liveInfoProvider = portraitMenu;
        lightLevelLandTab = rootView.findViewById(R.id.live_light_level_land_tab);
        streamModeLayout = rootView.findViewById(R.id.live_stream_mode_layout);
        landscapeButton = rootView.findViewById(R.id.live_landscape_button);
        lightIcon = rootView.findViewById(R.id.live_light_icon);
        // Two trios alias the same three talk views, so release, resume and enable calls reach
        // each view through either name.
        mainTalkController = talkView;
        landTalkController = mrTalkView;
        extraTalkController = mrTalkHorizView;
        actionButton = rootView.findViewById(R.id.live_action_button);
        hdButton = rootView.findViewById(R.id.live_hd_button);
        specialModeButton = rootView.findViewById(R.id.live_special_mode_button);
        onlineTab = rootView.findViewById(R.id.live_online_tab);
        onlineLandTab = rootView.findViewById(R.id.live_online_land_tab);
        liveTab = rootView.findViewById(R.id.live_live_tab);
        offlineTab = rootView.findViewById(R.id.live_offline_tab);
        offlineLandTab = rootView.findViewById(R.id.live_offline_land_tab);
        streamTab = rootView.findViewById(R.id.live_stream_tab);
        deviceTab = rootView.findViewById(R.id.live_device_tab);
        deviceLandTab = rootView.findViewById(R.id.live_device_land_tab);
        messageLandTab = rootView.findViewById(R.id.live_message_land_tab);
        videoTab = rootView.findViewById(R.id.live_video_tab);
        downloadTab = rootView.findViewById(R.id.live_download_tab);
        leftControls = rootView.findViewById(R.id.live_left_controls);
        rightControls = rootView.findViewById(R.id.live_right_controls);
        signalIcon = rootView.findViewById(R.id.live_signal_icon);
        recordTabLand = rootView.findViewById(R.id.live_record_tab_land);
        settingTab = rootView.findViewById(R.id.live_setting_tab);
        zoomText = rootView.findViewById(R.id.live_zoom_text);
        ptzTabLand = rootView.findViewById(R.id.live_ptz_tab_land);
        messageTabLand = rootView.findViewById(R.id.live_message_tab_land);
        lightTabLand = rootView.findViewById(R.id.live_light_tab_land);
        soundTab = rootView.findViewById(R.id.live_sound_tab);
        soundIcon = rootView.findViewById(R.id.live_sound_icon);
        pauseTab = rootView.findViewById(R.id.live_pause_tab);
        lockIcon = rootView.findViewById(R.id.live_lock_icon);
        playControlLayout = rootView.findViewById(R.id.live_play_control_layout);
        deviceSettingIcon = rootView.findViewById(R.id.live_device_setting_icon);
        primaryTalkController = talkView;
        secondaryTalkController = mrTalkView;
        tertiaryTalkController = mrTalkHorizView;
        controlBarLayout = rootView.findViewById(R.id.live_control_bar_layout);
        landscapeBarLayout = rootView.findViewById(R.id.live_landscape_bar_layout);
        toolbarIcon = rootView.findViewById(R.id.live_toolbar_icon);
        fullscreenTabLandscape = rootView.findViewById(R.id.live_fullscreen_tab_landscape);
        normalSpeedTabLandscape = rootView.findViewById(R.id.live_normal_speed_tab_landscape);
        fullscreenTab = rootView.findViewById(R.id.live_fullscreen_tab);
        directionTab = rootView.findViewById(R.id.live_direction_tab);
        normalSpeedTab = rootView.findViewById(R.id.live_normal_speed_tab);
        clipSpeedView = rootView.findViewById(R.id.live_clip_speed_view);
        playerActionIcon = rootView.findViewById(R.id.live_player_action_icon);
        messageTabLandscape = rootView.findViewById(R.id.live_message_tab_landscape);
        directionTabLandscape = rootView.findViewById(R.id.live_direction_tab_landscape);
        qualityVertIcon = qualityVerticalIcon;
        muteIcon = rootView.findViewById(R.id.live_mute_icon);
        // the collapse button's panel, not the replay panel (controlPanel) that setControlPanelVisible shows when an event ends
        panelPresenter = new PanelPresenter(rootView.findViewById(R.id.live_collapse_panel));
    }

    /**
     * Both full-screen tabs report onFullscreenToggle; the landscape button reports
     * onFullscreenState.
     */
    private void bindListeners() {
        fullscreenTab.setOnClickListener(fullscreenClickListener);
        fullscreenTabLandscape.setOnClickListener(fullscreenClickListener);
        landscapeButton.setOnClickListener(toggleClickListener);
    }

    /**
     * Closes the popup menus and the fisheye popup.
     */
    private void closePanels() {
        dismissPopups();
        if (bottomAnimator != null) {
            bottomAnimator.dismiss();
        }
    }

    /**
     * Stores the flag and reports onFullscreenToggle when a listener exists.
     */
    private void switchFullScreen(boolean fullscreen) {
        isFullscreen = fullscreen;
        if (listener != null) {
            listener.onFullscreenToggle(fullscreen);
        }
    }

    /**
     * Shows or hides the landscape bottom controls.
     */
    private void setBottomPanelVisible(boolean visible) {
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setTopPanelVisible(boolean visible) {
        playerBarToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSidePanelVisible(boolean visible) {
        leftControls.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightControls.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The full-screen tabs change together.
     */
    private void setFullscreenEnabled(boolean enabled) {
        fullscreenTab.setEnabled(enabled);
        fullscreenTabLandscape.setEnabled(enabled);
    }

    private void setTimelineEnabled(boolean enabled) {
        timeline.setEnabled(enabled);
    }

    /**
     * The cloud and SD icons are enabled together.
     */
    private void setSwitchEnabled(boolean enabled) {
        cloudPlayBackIcon.setEnabled(enabled);
        sdPlayBackIcon.setEnabled(enabled);
    }

    private void onInfoClick(View view) {
        if (listener != null) {
            listener.onPtzPanelClick();
        }
    }

    /**
     * Saves the current selection with the name "local".
     */
    private void onSaveClipLocalClick(View view) {
        if (listener != null) {
            listener.onTimeRangeSelected(timeline.getSelectedStartTime(), timeline.getSelectedEndTime(), "local");
        }
    }

    /**
     * The left selection button opens the clip begin picker.
     */
    private void onSelectTimeLeftClick() {
        showClipBeginPicker();
    }
}
