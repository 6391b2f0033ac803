/*
 * Hosts a camera video player together with a scrollable recording timeline and switches between
 * live viewing and recorded playback. setCamera is the entry point. It wires the player widget,
 * its controller, a stream client and a player-state adapter, connects the stream, and then
 * initTimeline builds the timeline controller that loads and plays records. The adapter,
 * controller and timeline controller call back through the PlayerControl and PlayerViewUpdater
 * methods such as setClockTime, setPlayState and onPlayStarted, and these update overlays, the
 * bitrate and title labels and the timeline position. The isLiveMode flag decides whether a resume
 * re-evaluates the live overlay or builds a playback range. Height listeners live in a static map
 * shared by every instance and are told the player height, plus 100dp while the timeline panel is
 * open.
 */
package com.privarex.industry.view.playerview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.ProductInfoManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.BitrateFormatter;
import com.privarex.industry.util.PlayerUtils2;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.util.WakeLockHelper;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.live.MediaPathUtils;
import com.privarex.industry.util2.ClickNotifier;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.live.LiveControlView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.v2.clhttpclient.api.model.QuickLocationResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.media.Mp4RecordProxy;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerView;

import lib.analytics.event.EventTracker;
import app.callback.ResponseCallback;
import app.relay.MessageManager;
import relay.client.protocol.RelayDevice;
import app.session.console.SessionConsole;

import java.util.HashMap;
import java.util.TimeZone;

/**
 * 播放器视图
 */
public class CommPlayerView extends FrameLayout implements PlayerControl, PlayerViewUpdater {

    // 需要重新播放的错误码
    public static final int ERROR_CODE_RETRY = 100005;

    /**
     * Player widget from the inflated layout. setCamera initializes it and takes both its
     * controller and its stream session from it.
     */
    protected CLXPlayerView playerView;

    private PlayerHeightListener playerStateHolder;
    /**
     * Used as a set: only the keys matter and every value is null. The map is static, so a
     * listener added through one instance also receives height and preset events from every other
     * instance until removeHeightListener drops it.
     */
    private static HashMap<PlayerHeightListener, Object> heightListeners = new HashMap<PlayerHeightListener, Object>();

    /**
     * Static and shared across instances. It is flipped by the timeline toggle and cleared by
     * resetControls, and notifyHeightListeners and getCommPlayerViewHeight read it to decide
     * whether to add 100dp.
     */
    public static volatile boolean timelineExpanded = false;

    private Context context;

    private boolean isLiveSwitching = false;

    /**
     * Created in initTimeline and set to null in destroy. Many methods call it without a null
     * check, so they may only run after setCamera and before destroy.
     */
    private TimelinePlaybackController timelinePresenter;

    /**
     * Adapter created in setCamera. It receives the stream client, view and controller callbacks
     * and is queried for device capabilities and state throughout this class.
     */
    private CameraPlayerAdapter playerState;
    protected CameraDevice cameraInfo;
    private CameraInfoAdapter streamClient;

    /**
     * Starts true. playRecord clears it, while gotoLiveIfNeeded and showPausedState set it again.
     * isLive reports it.
     */
    private boolean isLiveMode = true;

    /**
     * Created in setCamera with the application context. It is acquired when playback starts or
     * resumes and released by release, pause and destroy.
     */
    private WakeLockHelper audioHelper;

    protected CLXPlayerController playerController;

    /**
     * Created and initialized in initTimeline, handed out by getMp4MuxProxy, and released and set
     * to null by releaseMuxProxy.
     */
    private Mp4RecordProxy mp4MuxProxy;


    /**
     * Holds the last server given to startPlayTimelineData. preparePlaybackTimeline and later
     * seeks reuse it, and it stays null until the first such call.
     */
    private String server;

    /**
     * Set by resume and cleared by pause. isTimelineShown returns it, which is how onPlayStarted
     * decides whether to retry.
     */
    private boolean isResumed = false;
    /**
     * Taken from the player widget in setCamera. The stats viewer reads it to label the stream
     * mode.
     */
    private RelayDevice streamSession;

    /**
     * Loaded in initTimeline and started on the time label when a timeline scroll ends.
     */
    private Animation fadeOutAnimation;
    /**
     * Set by markRendering and onCameraOnlineRestore, and cleared by release and by a
     * prepared-player pause. The stats loop and setClockTime read it to decide whether a stream is
     * showing.
     */
    private boolean isRendering;
    private boolean needsSeek;
    private LiveControlView liveHelper;
    private StreamStatsViewer statsViewer;
    /**
     * When false, setVideoSize leaves the player height alone.
     */
    private boolean adjustHeightEnabled = true;


    /**
     * Created on the first click of the time text. Each click is recorded, and its callback
     * toggles the video info panel.
     */
    private ClickNotifier autoHideTimer;
    /**
     * showTimeline and startTimelineData are only read in initTimeline, so their setters must run
     * before setCamera to have any effect.
     */
    private boolean showTimeline = true;
    private boolean startTimelineData = true;
    /**
     * Tracks whether the timeline sits at its live end. scrollTimeline and setPlayState update it,
     * and playRecordIfNotLive reads it.
     */
    private boolean isAtLiveEdge;

    /**
     * Base player height in pixels. It is 200dp after initTimeline and recomputed by setVideoSize;
     * listeners get it plus 100dp while the timeline is expanded.
     */
    protected int playerHeight;
    private View rootView;
    private ImageView timelineDivider;
    private ProgressBar loadingBar;
    private TextView barTimeText;
    private TextView bitrateText;
    private TextView barTitleText;
    private TextView timeTypeText;
    private TextView messageText;
    private TextView videoInfoText;
    private TextView presetPositionText;
    protected ImageView thumbnailView;
    private LinearLayout eventContainer;
    private LinearLayout containerLayout;
    protected RelativeLayout playerContainer;
    private NewTimeline timeline;
    private View livePlaybackButton;
    private RelativeLayout timelineContainer;

    /**
     * Never reassigned in this class. It is passed to every preparePlayer call and to every seek
     * call that also takes a server.
     */
    private CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;


    /**
     * Every constructor only inflates and binds the views. No camera or player exists until
     * setCamera.
     */
    public CommPlayerView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public CommPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Only removes children whose tag is set and is not "1". Children with a null tag or the tag
     * "1" always stay.
     */
    private void clearEventViews() {
        // iterate backwards so removing a child does not skip the next one
        for (int i = eventContainer.getChildCount() - 1; i >= 0; i--) {
            if(eventContainer.getChildAt(i)!=null) {
                if (eventContainer.getChildAt(i).getTag() != null) {
                    String child = eventContainer.getChildAt(i).getTag().toString();
                    if (!"1".equals(child)) {
                        eventContainer.removeViewAt(i);
                    }
                }
            }
        }
    }


    /**
     * The time text in the bar does not toggle info directly; its clicks go through the click
     * notifier in onVideoInfoClick.
     */
    private void setClickListeners() {
        livePlaybackButton.setOnClickListener(v -> {
            onTimelineToggleClick(v);
        });
        presetPositionText.setOnClickListener(v -> {
            onPresetPositionClick(v);
        });
        barTimeText.setOnClickListener(v -> {
            onVideoInfoClick(v);
        });

    }


    /**
     * Resolves what to show or play through an ordered chain of checks. No network shows a
     * lost-connection message. An offline device in SD-card mode shows a no-video message or
     * loading. A missing event record shows a message unless this is the initial load. Live mode
     * defers to updateStatusOverlay. A missing record shows a no-video message. Only the last
     * branch builds a range and starts playback. justRestart skips re-seeking a running player and
     * moving the timeline, and bPlayEvent takes the end time from the current event record.
     */
    private void resumePlayTimeline(boolean justRestart, boolean bPlayEvent) {
        if (timelinePresenter == null) {
            Logger.info("resumePlayTimeline mCommTimelinePresenter is null ");
            return;
        }
        // The wake lock is taken before the checks, so it is held even when a branch only shows a
        // message.
        WakeLockHelper helper = audioHelper;
        if (helper != null) {
            helper.acquireAlways();
        }

        Logger.info("resumePlayTimeline mCurrentRecord is null :" + (timelinePresenter.getCurrentRecord() == null) + ", justRestart: " + justRestart);

        // Makes the player visible and hides the message first. Later branches may put a message
        // back over it.
        hideControls();
        if (!NetworkManager.isNetworkConnected()) {
            // 未联网
            showStatusMessage(R.string.live_camera_lost_connection, 0);
        } else if (!playerState.isOnline() && playerState.isSdCardPlayback()) {
            // 离线
            if (timelinePresenter.getCurrentRecord() == null) {
                showStatusMessage(R.string.live_no_video_available, 0);
            } else {
                showLoading();
            }
        } else if (timelinePresenter.getCurrentRecord() == null && bPlayEvent) {
            //没有查询到事件
            if (timelinePresenter.isInitialLoad()) {
                hideControls();
            } else {
                showStatusMessage(R.string.live_no_video_available, 0);
            }
        } else if (isLive()) {
            updateStatusOverlay();
        } else if (timelinePresenter.getCurrentRecord() == null) {
            showStatusMessage(R.string.live_no_video_available, 0);
        } else {

            stopTimelineSync();

            // Three-element range passed to the player: index 0 is always 1, index 1 is the start
            // and index 2 is the end. For example, with a start of 1,000,000, an event starting at
            // 990,000 and lasting 30,000, the end is 1,020,000.
            long[] timelineTimeInfo = new long[3];
            timelineTimeInfo[0] = 1;
            timelineTimeInfo[1] = timelinePresenter.getStartPlayTime(); // start time
            if (bPlayEvent) {
                timelineTimeInfo[2] = timelinePresenter.getCurrentRecord().getStartTime() + timelinePresenter.getCurrentRecord().getDuration(); // end time
            } else {
                if (playerState.isDeviceStorage() || playerState.isSdCardPlayback()) {
                    // For device or SD-card storage the end equals the start, except on GB
                    // devices, where Integer.MAX_VALUE (2,147,483,647 ms, about 24.8 days) is
                    // added to leave the end open.
                    timelineTimeInfo[2] = timelineTimeInfo[1] + (playerState.isGBDevice() ? Integer.MAX_VALUE : 0); // end time
                } else {
                    timelineTimeInfo[2] = timelinePresenter.getRecordEndTime(); // end time
                }
            }

            // Logs the range as "0=1;1=<start>;2=<end>;".
            StringBuilder infoBuilder = new StringBuilder();
            for (int i = 0; i < timelineTimeInfo.length; i++) {
                infoBuilder.append(String.format("%s=%s;", i, timelineTimeInfo[i]));

            }
            Logger.debug("resumePlayTimeline TimelineInfo: " + infoBuilder.toString());
            // GB-supported devices outside server playback release and re-prepare the player with
            // the stored server. All other devices go through startPlayTimelineData, which only
            // seeks when the player is already running.
            if (playerState.isGbSupported() && !playerState.isServerPlayback()) {
                preparePlaybackTimeline(timelineTimeInfo);
            } else {
                startPlayTimelineData(timelineTimeInfo, timelinePresenter.getCurrentRecord().getServer(), justRestart);
            }
            // On a restart the timeline keeps its current position instead of jumping to the
            // presenter's start time.
            if (!justRestart) {
                setTimelineTime(timelinePresenter.getStartPlayTime(), isLive());
                refreshPlayPosition();
            }
        }
    }


    /**
     * Called at the end of setCamera, because it needs cameraInfo, streamClient and playerState to
     * be set already.
     */
    private void initTimeline() {

        mp4MuxProxy = new Mp4RecordProxy();
        mp4MuxProxy.init();
        // initialize timeline presenter controller
        timelinePresenter = new TimelinePlaybackController(
                PrivarexApiClient.getInstance().buildStats(),
                cameraInfo, streamClient, this
        );

        // timeline initialization
        if (playerState.useTenMinuteScale()) {
            // 10分钟刻度
            timeline.setScaleType(NewTimeline.ScaleType.TenMinutes);
        } else {
            // 1小时刻度
            timeline.setScaleType(NewTimeline.ScaleType.Hour);
        }

        // Cloud-style playback (neither device storage nor SD card) uses the adapter's day count.
        // Device storage with long history, or any SD-card playback, gets 30 days. Device storage
        // without long history keeps the timeline's default.
        if (!playerState.isDeviceStorage() && !playerState.isSdCardPlayback()) {
            timeline.setVisibleDays(playerState.getVisibleDays());
        } else {
            if ((playerState.isDeviceStorage() && playerState.supportsLongHistory()) || playerState.isSdCardPlayback()) {
                // 第一次展现可以滚动30天
                timeline.setVisibleDays(30);
            }
        }

        // The device's zone is resolved to an ID and used for the timeline, and again below for
        // the time formatter.
        timeline.setTimeZone(TimeZone.getTimeZone(
                TimeZonePicker.resolveTimeZoneId(playerState.getTimeZone())
        ));

        timeline.setIs24Hour(SystemUtils.is24HourFormat(context));
        timeline.setDelegate(timelinePresenter);
        // The showAddDevice config picks the formatter variant that also receives the zone's
        // display name.
        if (AppConfig.showAddDevice) {
            TimeUtil.applyTimeZoneAndFormat(TimeZone.getTimeZone(
                    TimeZonePicker.resolveTimeZoneId(playerState.getTimeZone())
            ), TimeZonePicker.getNameForId(context, TimeZonePicker.resolveTimeZoneId(playerState.getTimeZone())), SystemUtils.is24HourFormat(context));
        } else {
            TimeUtil.applyTimeZoneAndHourFormat(TimeZone.getTimeZone(
                    TimeZonePicker.resolveTimeZoneId(playerState.getTimeZone())
            ), SystemUtils.is24HourFormat(context));
        }
        livePlaybackButton.setVisibility(showTimeline ? VISIBLE : GONE);
        if (showTimeline) {

            // The preset button becomes visible only when the response code is "0" and the preset
            // list is non-empty. A null result or any other code hides it.
            PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(), cameraInfo.getSrcId(), null, null, null, "4",
                    new ResponseCallback<QuickLocationResult>() {
                        @Override
                        public void onResponse(QuickLocationResult data) {
                            presetPositionText.setVisibility(data != null && "0".equals(data.getCode()) && data.getData() != null
                                    && data.getData().getPresetList() != null && data.getData().getPresetList().size() > 0 ? VISIBLE : GONE);

                        }
                    });
        }

        // Records are not loaded while the device is updating or when the timeline or its data are
        // turned off. restartTimelinePresenter repeats the same step later.
        if (!playerState.isUpdating() && showTimeline && startTimelineData) {
            timelinePresenter.initRecordPlayer();
            // The presenter registers itself as its own data listener. destroy and
            // resetTimelinePresenter remove it again.
            timelinePresenter.addDataListener(timelinePresenter);
        }

        // 隐藏的动画效果
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        // The fade waits 1000 ms before starting and keeps its end state. Its listener disables
        // the toggle button while the fade runs.
        fadeOutAnimation.setStartOffset(1000);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new TimelineFadeListener());


        // Divider height is the timeline height dimension minus the scale's bottom, so for example
        // 300 px minus 60 px gives 240 px.
        ViewGroup.LayoutParams layoutParams = timelineDivider.getLayoutParams();
        int actualScaleHeight = context.getResources().getDimensionPixelSize(R.dimen.timeline_height_refactor) - timeline.getScaleBottom();
        layoutParams.height = actualScaleHeight;
        timelineDivider.setLayoutParams(layoutParams);
        // Default height until setVideoSize recalculates it from the screen.
        playerHeight = ScreenUtils.dpToPx(context, 200f);
    }

    /**
     * If no inflater is available it returns before binding anything, and every later use of a
     * view field would then fail.
     */
    private void initViews(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            // 布局出错
            return;
        }


        // get the views
        rootView = inflater.inflate(R.layout.layout_comm_palyer_view, this, false);
        addView(rootView);
        playerView = (CLXPlayerView) rootView.findViewById(R.id.comm_player_view);
        timeTypeText = (TextView) rootView.findViewById(R.id.comm_timeline_type_and_time_tv);
        timeline = (NewTimeline) rootView.findViewById(R.id.comm_timeline);
        timelineDivider = (ImageView) rootView.findViewById(R.id.comm_timeline_center_divider);
        timelineContainer = (RelativeLayout) rootView.findViewById(R.id.timeline_container_rl);
        livePlaybackButton = rootView.findViewById(R.id.comm_switch_live_playback);
        presetPositionText = (TextView) rootView.findViewById(R.id.comm_switch_preset_position);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.comm_pb_loading);
        messageText = (TextView) rootView.findViewById(R.id.comm_msg_tv);
        thumbnailView = (ImageView) rootView.findViewById(R.id.comm_player_thumbnail_iv);
        containerLayout = (LinearLayout) rootView.findViewById(R.id.comm_container_ll);

        playerContainer = (RelativeLayout) rootView.findViewById(R.id.comm_player_container_Rl);
        barTitleText = (TextView) rootView.findViewById(R.id.comm_player_bar_title_tv);
        eventContainer = (LinearLayout) rootView.findViewById(R.id.comm_player_bar_event_ll);
        barTimeText = (TextView) rootView.findViewById(R.id.comm_player_bar_text_time_tv);
        bitrateText = (TextView) rootView.findViewById(R.id.comm_player_bar_bitrate_middle_tv);

        videoInfoText = (TextView) rootView.findViewById(R.id.comm_video_info_tv);
        setClickListeners();
    }

    // toggle the timeline panel
    private void onTimelineToggleClick(View v) {

        // The static flag is flipped on every click and is not derived from the container's
        // visibility. Only resetControls brings the two back in line.
        timelineExpanded = !timelineExpanded;

        // Visibility is read before it is changed, so shouldHide is true when this click closes
        // the panel.
        boolean shouldHide = timelineContainer.getVisibility() == VISIBLE;
        timelineContainer.setVisibility(shouldHide ? GONE : VISIBLE);
        livePlaybackButton.setSelected(!shouldHide);

        // Closing the panel in playback mode hides the time label and re-evaluates the overlay,
        // which can release and restart the player.
        if (shouldHide && !isLive()) {
            timeTypeText.clearAnimation();
            timeTypeText.setVisibility(GONE);
            updateStatusOverlay();
        }


        // Opening sends base height plus 100dp, closing sends the base height. At density 3 with a
        // 600 px base, opening reports 900 px.
        for (PlayerHeightListener l : heightListeners.keySet()) {
            int determinePlayerHeight = playerHeight;
            if (!shouldHide) {
                determinePlayerHeight += ScreenUtils.dpToPx(context, 100f);
            }

            l.onPlayerHeightChanged(determinePlayerHeight);
        }
    }


    /**
     * Each click flips the selection and reports the new state, with the camera's id and token, to
     * every registered listener.
     */
    private void onPresetPositionClick(View v) {
        presetPositionText.setSelected(!presetPositionText.isSelected());
        for (PlayerHeightListener l : heightListeners.keySet()) {
            l.onSwitchStateChanged(presetPositionText.isSelected(), cameraInfo.getSrcId(), cameraInfo.getToken());
        }
    }

    private void onVideoInfoClick(View v) {
        if (autoHideTimer == null) {
            autoHideTimer = new ClickNotifier(10, 5000, new ClickNotifier.Callback() {
                @Override
                public void onTriggered() {
                    toggleVideoInfo();
                }
            });
        }
        autoHideTimer.recordClick();
    }


    /**
     * Acts only when asked to go to the end while in playback mode. It cancels presenter message
     * 11, sets live mode and lets updateStatusOverlay restart the stream.
     */
    private void gotoLiveIfNeeded(boolean isScrollToEnd) {
        if (isScrollToEnd && !isLive()) {
            Logger.info(String.format("onGotoLivePressed ,isLive=%s,playStatus:%s", isLive(), getPlayStatus()));
            timelinePresenter.cancelMessage(11);
            isLiveSwitching = false;
            isLiveMode = true;
            updateStatusOverlay();
        }
    }


    /**
     * setCompoundDrawables uses the drawable's bounds as given, so the icon is sized to an 18dp
     * square before it is set on the left.
     */
    private void setTimeLineDateTypeCompounds(@DrawableRes int resouce) {
        Drawable shapeDrawable = context.getResources().getDrawable(resouce);
        int eventImageSize = ScreenUtils.dpToPx(context, 18f);
        shapeDrawable.setBounds(0, 0, eventImageSize, eventImageSize);
        timeTypeText.setCompoundDrawables(shapeDrawable, null, null, null);
    }

    public void addHeightListener(PlayerHeightListener listener) {
        // Adding a listener that is already present leaves the set unchanged.
        heightListeners.put(listener, null);
    }

    public void enableStatistics(boolean enable) {
        if (playerController != null) {
            playerController.enableStatisticInfo(enable);
        }
    }

    public void refreshPlayPosition() {
        timeline.refreshPlayPosition();
    }

    /**
     * Shows a status message for the first matching state in this order: no network, updating, new
     * version, turned off, occupied, offline. Only an online or GB device with none of these
     * releases and restarts the player. Without a camera it only blacks the thumbnail. Every path
     * then moves the timeline to the current wall-clock time.
     */
    public void updateStatusOverlay() {
        if (cameraInfo == null) {
            thumbnailView.setImageResource(R.drawable.black);
        } else {
            if (!NetworkManager.isNetworkConnected()) {
                showStatusMessage(R.string.live_camera_lost_connection, 0);
            } else if (playerState.isUpdating()) {
                if (playerState.isDownloadingUpdate()) {
                    // 设备升级中，显示升级进度
                    showStatusMessage(R.string.homepage_update_downloading, R.drawable.list_status_updating);
                } else {
                    if (playerState.isUpgrading()) {
                        // Display updating icon and text
                        showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
                    } else {
                        // Display installing icon and text
                        showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
                    }
                }
            } else if (playerState.isOnline() || playerState.isGBDevice()) {
                if (playerState.hasNewVersion()) {
                    // Display upgrade icon and text
                    showStatusMessage(R.string.homepage_device_newversion, R.drawable.list_status_updating);
                } else if (!playerState.isTurnedOn()) {
                    // Display turned-off icon and text
                    showStatusMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
                } else if (playerState.isOccupied()) {
                    // Shared device occupied tips
                    showStatusMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
                } else {

                    // Restart order: show loading, show the player, release, prepare with the
                    // default range, then start. start must follow preparePlayer.
                    stopTimelineSync();
                    hideControls();
                    playerController.releasePlayer();
                    setPlayRange(null);
                    start();
                }
            } else {
                // Display disconnect icon and text
                showStatusMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
            }
        }

        setTimelineTime(System.currentTimeMillis(), false);
        refreshPlayPosition();
    }

    /**
     * A React Native context never counts as finishing and a null context always does. Any other
     * context is cast to Activity, so it must be one.
     */
    public boolean isActivityFinishing() {
        if (context instanceof ThemedReactContext) {
            return false;
        }
        if (context != null) {
            if (((Activity) context).isFinishing()) {
                return true;
            } else {
                return false;
            }
        }

        return true;
    }

    public boolean isTimelinePanelVisible() {
        return timelineContainer.getVisibility() == VISIBLE;
    }

    /**
     * Does nothing inside a React Native context. The permission callback removes itself on its
     * first result. If access is granted, the snapshot is saved and the callback runs on the UI
     * thread only for result code 0 with a non-empty path; a denial shows a toast. A failed
     * snapshot produces no callback.
     */
    public void takeSnapshot(final SnapshotCallback callback) {
        if (context instanceof ThemedReactContext) {
            return;
        }
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean allow, boolean shouldShowRationale) {
                PermissionManager.getInstance().removeCallback(this);
                if (allow) {
                    EventTracker.getInstance().onEvent(context, "1_Video_Snapshot");
                    SnapshotManager.getInstance().snapshotWithVoice(context, playerController,
                            MediaPathUtils.getSnapshotSavePath(context), false, new SnapshotManager.SnapshotCallback() {
                                @Override
                                public void onResult(SnapshotManager.SnapshotResult result) {
                                    TaskRunner.runUiTask(() -> {
                                        if (result != null && result.code == 0 && !TextUtils.isEmpty(result.path)
                                                && callback != null) {
                                            callback.onSuccess(result.path);
                                        }
                                    });
                                }
                            });
                } else {
                    UiUtils.showToast(context, String.format(context.getResources().getString(R.string.permission_deny_toast_content), context.getResources().getString(R.string.permission_storage)), Toast.LENGTH_SHORT);
                }
            }
        }).request((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    public void refreshTimelinePresenter() {
        timelinePresenter.onPlayTimelineNearEnd();
    }


    /**
     * Cancels presenter message 11 and releases the player before switching the decoder. Live mode
     * then restarts through the overlay check, while playback asks the presenter to send message
     * 11 right away.
     */
    public void switchCodec() {
        timelinePresenter.cancelMessage(11);
        release();
        if (playerController != null) {
            playerController.switchVCODEC();
        }
        if (isLive()) {
            updateStatusOverlay();
        } else {
            timelinePresenter.sendMessageNow(11);
        }
    }

    /**
     * The stats viewer is created lazily and reused. Hiding the panel stops its background loop.
     */
    public void toggleVideoInfo() {
        if (videoInfoText.getVisibility() == VISIBLE) {
            videoInfoText.setVisibility(GONE);
            if (statsViewer != null) {
                statsViewer.stopStats();
            }
        } else {
            videoInfoText.setVisibility(VISIBLE);
            if (statsViewer == null) {
                statsViewer = new StreamStatsViewer(videoInfoText);
            }
            statsViewer.startStats();
        }
    }

    /**
     * Cancels message 11, resets and stops the presenter's ticking, and leaves live mode before
     * handing the record over. The record may be null, and the presenter then plays from
     * curPlayTime alone.
     */
    public void playRecord(TimelineRecord timeRecord, long curPlayTime) {

        timelinePresenter.cancelMessage(11);

        timelinePresenter.resetPlaybackState();

        timelinePresenter.stopPlayTick();

        isLiveMode = false;


        isLiveSwitching = false;
        timelinePresenter.playRecord(timeRecord, curPlayTime);
    }


    @Override
    public void scrollTimeline(boolean isScrollToEnd) {
        if (isScrollToEnd || isLive()) {
            isAtLiveEdge = true;
            gotoLiveIfNeeded(true);
        } else {
            isAtLiveEdge = false;

            long timestamp = System.currentTimeMillis() - (NewTimeline.visibleDays - 1) * 86400000L;
            TimelineRecord selectedRecord = timeline.findRecordAt(timestamp);
            if (selectedRecord != null) {
                playRecord(selectedRecord, timestamp);
            } else {
                playRecord(null, timestamp);
            }
        }
    }


    /**
     * Skips playback only when the timeline is in live mode and also sits at its live edge.
     */
    public void playRecordIfNotLive(TimelineRecord timeRecord, long curPlayTime) {
        if (!timeline.isLiveMode() || !isAtLiveEdge) {
            playRecord(timeRecord, curPlayTime);
        }
    }


    @Override
    public void setVideoSize(int width, int height) {
        if (adjustHeightEnabled) {
            int screenSize[] = new int[2];
            ScreenUtils.getRealScreenSize(context, screenSize);
            int screenHeight = screenSize[1];

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playerContainer.getLayoutParams();

            playerHeight = layoutParams.height = screenHeight / 16 * 9;
            playerContainer.setLayoutParams(layoutParams);

        }
    }

    /**
     * Safe to call more than once: the proxy is set to null after release, so a second call only
     * logs.
     */
    public void releaseMuxProxy() {
        Logger.info("releaseMP4Mux call, proxy=" + mp4MuxProxy);

        if (mp4MuxProxy != null) {
            mp4MuxProxy.release();
            mp4MuxProxy = null;
        }
    }

    @Override
    public boolean isLive() {
        return isLiveMode;
    }


    public void removeHeightListener(PlayerHeightListener listener) {
        heightListeners.remove(listener);
    }


    @Override
    public void setCamera(CameraDevice device) {
        cameraInfo = device;
        if (cameraInfo == null) return;
        loadThumbnail();
        audioHelper = new WakeLockHelper(context.getApplicationContext());
        audioHelper.acquireAlways();

        playerView.init(cameraInfo.isFishEyeCamera(), PlayerUtils2.isHardwareDecodeSupported(), cameraInfo, false);
        playerController = playerView.getPlayerController();
        streamClient = new CameraInfoAdapter(cameraInfo);
        streamSession = playerView.getStreamSession();
        playerState = new CameraPlayerAdapter(cameraInfo, this);
        streamClient.addListener(playerState);

        playerView.setPlayerViewCallback(playerState);
        playerController.setPlayerStateDelegate(playerState);

        // The share token is only passed to the widget when the camera has one.
        if (cameraInfo != null && cameraInfo.getToken() != null) {
            playerView.setShareToken(cameraInfo.getToken());
        }
        streamClient.connect(playerState);

        initTimeline();
    }

    /**
     * Sends the base height, plus 100dp while the static expanded flag is set, to every listener.
     */
    public void notifyHeightListeners() {
        for (PlayerHeightListener l : heightListeners.keySet()) {
            int determinePlayerHeight = playerHeight;
            if (timelineExpanded) {
                determinePlayerHeight += ScreenUtils.dpToPx(context, 100f);
            }
            l.onPlayerHeightChanged(determinePlayerHeight);
        }
    }

    @Override
    public void refreshTimeline() {

    }

    @Override
    public void destroy() {
        if (statsViewer != null) {
            statsViewer.stopStats();
        }
        if (audioHelper != null) {
            audioHelper.release();
        }
        releaseMuxProxy();
        if (timelinePresenter != null) {
            timelinePresenter.stopPlayTick();
            timelinePresenter.releaseDataListeners();
            timelinePresenter.removeDataListener(timelinePresenter);
            timelinePresenter = null;
        }
        if (playerController != null) {
            playerController = null;
        }
        if (playerState != null) {
            playerState = null;
        }
        SessionConsole.clearDataSource();


    }

    @Override
    public void onPlayStarted(int errorCode) {
        Logger.info("onPlayError code:" + errorCode);

        if (errorCode == ERROR_CODE_RETRY) {
            if (isTimelineShown()) {
                updateStatusOverlay();
            }
        } else {
            if (!isLiveMode && (playerState.isDeviceStorage() || playerState.isPlaySdCard())) {
                Logger.info(String.format("stopPlayer when playing SDCard with onPlayError code:%s", errorCode));
                timelinePresenter.stopPlayTick();
                release();
                timelinePresenter.scheduleStartPlay();
            }
        }
    }


    /**
     * Collapses the panel and clears both button selections. It resets the static flag but does
     * not notify height listeners.
     */
    public void resetControls() {
        timelineContainer.setVisibility(GONE);
        livePlaybackButton.setSelected(false);
        presetPositionText.setSelected(false);
        timeTypeText.clearAnimation();
        timeTypeText.setVisibility(GONE);
        timelineExpanded = false;
    }

    @Override
    public void stopPlayback() {
        stopRendering();
        playerView.setVisibility(GONE);
        messageText.setText(R.string.live_camera_lost_connection);
        messageText.setVisibility(VISIBLE);
    }

    public interface SnapshotCallback {
        void onSuccess(String path);
    }

    @Override
    public void showLoading() {
        stopRendering();
        playerView.setVisibility(GONE);
        messageText.setVisibility(GONE);
    }


    /**
     * Uses the source id as cache key, with "_<channel>" added for NVR devices, so "cam1" on
     * channel 2 becomes "cam1_2". On a cache miss the default image is decoded at a quarter of
     * each dimension in RGB_565. An offline or disabled camera hides the thumbnail and shows the
     * loading bar, and fisheye cameras leave the thumbnail untouched.
     */
    protected void loadThumbnail() {
        String srcId = cameraInfo.getSrcId();
        String name = srcId;

        if (cameraInfo.isNVRDevice()) {
            name = srcId + "_" + cameraInfo.getChannelNo();
        }

        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(name);
        if (bitmap == null) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.equipment_defaultimg_n, options);
        }
        if (!cameraInfo.isOnline() || cameraInfo.isDisabled()) {
            thumbnailView.setVisibility(GONE);
            loadingBar.setVisibility(VISIBLE);
        } else {

            if (!cameraInfo.isFishEyeCamera()) {
                thumbnailView.setVisibility(VISIBLE);
                thumbnailView.setImageBitmap(bitmap);
            }

        }
    }

    public CLXPlayerView getCLXPlayerView() {
        return playerView;
    }

    /**
     * Index 0 is the base height, index 1 adds 100dp while the timeline is expanded.
     */
    public int[] getCommPlayerViewHeight() {
        int[] wh = new int[2];
        wh[0] = playerHeight;
        wh[1] = playerHeight + ScreenUtils.dpToPx(context, timelineExpanded ? 100f : 0f);

        return wh;
    }

    @Override
    public Context getCurrentContext() {
        return context;
    }

    public long getCurrentPlayTime() {
        return timeline.getCurrentPlayTime();
    }

    @Override
    public Mp4RecordProxy getMp4MuxProxy() {
        return mp4MuxProxy;
    }

    /**
     * Returns an empty string before a camera is set.
     */
    public String getName() {
        if (cameraInfo != null) {
            return cameraInfo.getName();
        }
        return "";
    }

    /**
     * Reports 0 when there is no controller or when the status call throws.
     */
    public int getPlayStatus() {
        int playStatus = 0;
        try {
            if (playerController != null) {
                playStatus = playerController.getPlayStatus();
            }
        } catch (Exception e) {
            Logger.info("playerController is null in getPlayStatus() ");
        }
        return playStatus;
    }

    @Override
    public void seekPlayTime(long timestamp) {
        String dates = TimeUtil.formatSlashDate(timestamp);
        Logger.info("onDateChanged dates" + dates);
        TimelineRecord nPlayTimeLineRecord = timeline.findRecordAt(timestamp);
        int paddingTop = (int) (ScreenUtils.getDensity(context) * 7f);
        int paddingBottom = (int) (ScreenUtils.getDensity(context) * 12f);
        int paddingRight = (int) (ScreenUtils.getDensity(context) * 27f);
        int paddingLeft;
        if (nPlayTimeLineRecord == null || !nPlayTimeLineRecord.isEventRecord()) {
            paddingLeft = (int) (ScreenUtils.getDensity(context) * 27f);
            timeTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            EventInfo.EventType eventType = nPlayTimeLineRecord.getEventInfo().getEventType();
            Logger.info("onDateChanged dates is" + eventType.name().toString());
            paddingLeft = (int) (ScreenUtils.getDensity(context) * 10f);
            if (eventType == EventInfo.EventType.Face) {
                setTimeLineDateTypeCompounds(R.drawable.news_face_n);
            } else if (eventType == EventInfo.EventType.PEOPLE) {
                setTimeLineDateTypeCompounds(R.drawable.news_people_n);
            } else if (eventType == EventInfo.EventType.Motion) {
                setTimeLineDateTypeCompounds(R.drawable.news_move_n);
            } else if (eventType == EventInfo.EventType.Sound) {
                setTimeLineDateTypeCompounds(R.drawable.news_voice_n);
            } else if (eventType == EventInfo.EventType.PIR) {
                setTimeLineDateTypeCompounds(R.drawable.motion_tk);
            } else if (eventType == EventInfo.EventType.TK_RING_LIVING) {
                setTimeLineDateTypeCompounds(R.drawable.events_living);
            } else if (eventType == EventInfo.EventType.TK_RING_CALLING) {
                setTimeLineDateTypeCompounds(R.drawable.events_calling);
            } else if (eventType == EventInfo.EventType.TK_RING_MISSED) {
                setTimeLineDateTypeCompounds(R.drawable.events_missed_called);
            } else if (eventType == EventInfo.EventType.INTRUSION_DETECTION) {
                setTimeLineDateTypeCompounds(R.drawable.events_rqjc);
            } else if (eventType == EventInfo.EventType.Remnant) {
                setTimeLineDateTypeCompounds(R.drawable.event_wpyl);
            } else if (eventType == EventInfo.EventType.Take) {
                setTimeLineDateTypeCompounds(R.drawable.event_wpnq);
            } else if (eventType == EventInfo.EventType.CrossLine) {
                setTimeLineDateTypeCompounds(R.drawable.event_yxjc);
            } else if (eventType == EventInfo.EventType.MaskDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_mask_detection);
            } else if (eventType == EventInfo.EventType.HelmetDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_helmet_detection);
            } else if (eventType == EventInfo.EventType.FloatingObjectDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_pfw_detection);
            } else if (eventType == EventInfo.EventType.WaterLevelDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_many_people);
            } else if (eventType == EventInfo.EventType.Linger) {
                setTimeLineDateTypeCompounds(R.drawable.events_phjc);
            } else if (eventType == EventInfo.EventType.VideoAnomaly) {
                setTimeLineDateTypeCompounds(R.drawable.event_spyc);
            } else if (eventType == EventInfo.EventType.ManualVA) {
                setTimeLineDateTypeCompounds(R.drawable.event_rgycbj);
            } else if (eventType == EventInfo.EventType.PersonIdentification) {
                setTimeLineDateTypeCompounds(R.drawable.event_person_identification);
            } else if (eventType == EventInfo.EventType.Humanoid) {
                setTimeLineDateTypeCompounds(R.drawable.event_humanoid);
            } else if (eventType == EventInfo.EventType.OccupationFirePassage) {
                setTimeLineDateTypeCompounds(R.drawable.event_occupation_fire_passage);
            } else if (eventType == EventInfo.EventType.NonMotorVehicleDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_non_motor);
            } else if (eventType == EventInfo.EventType.ItemsLeftOver2) {
                setTimeLineDateTypeCompounds(R.drawable.event_item_left_over);
            } else if (eventType == EventInfo.EventType.OccupyRoad) {
                setTimeLineDateTypeCompounds(R.drawable.event_occupy_road);
            } else if (eventType == EventInfo.EventType.AbnormalParking) {
                setTimeLineDateTypeCompounds(R.drawable.event_abnormal_parking);
            } else if (eventType == EventInfo.EventType.GarbageDetection) {
                setTimeLineDateTypeCompounds(R.drawable.event_garbage);
            } else {
                paddingLeft = (int) (ScreenUtils.getDensity(context) * 22f);
                timeTypeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
        timeTypeText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        timeTypeText.setText(dates);
        if (timelinePresenter != null) {
            timelinePresenter.seekRecordPlayer(timestamp, false);
        }
    }

    /**
     * Moves only the timeline slider to clockTime.
     */
    public void setTimelineTime(long clockTime, boolean showSeconds) {
        timeline.updateSliderTimestamp(clockTime);
    }

    @Override
    public void stopRendering() {
        loadingBar.setVisibility(GONE);
        thumbnailView.setVisibility(GONE);
    }

    /**
     * The stream renders: the status message gives way to the video.
     */
    public void showPlayingState() {
        messageText.setVisibility(GONE);
        playerView.setVisibility(VISIBLE);
    }

    /**
     * An imageResourceId of 0 shows no icon above the text, since Android treats resource 0 as no
     * drawable.
     */
    public void showStatusMessage(final int status, final int imageResourceId) {
        stopRendering();
        messageText.setCompoundDrawablesWithIntrinsicBounds(0, imageResourceId, 0, 0);
        messageText.setText(status);
        messageText.setVisibility(VISIBLE);
        playerView.setVisibility(GONE);
    }

    @Override
    public boolean isPaused() {
        // 10: paused
        return playerController != null && 10 == playerController.getPlayStatus();
    }

    @Override
    public boolean isPlaying() {
        // 9: playing
        return playerController != null && 9 == playerController.getPlayStatus();
    }

    /**
     * Only shows the loading bar.
     */
    @Override
    public void stopTimelineSync() {
        loadingBar.setVisibility(VISIBLE);
    }

    /**
     * Changes the panel and button but not the static expanded flag, so reported heights can
     * differ from what is shown.
     */
    public void setTimelineShown(boolean show) {
        timelineContainer.setVisibility(show ? VISIBLE : GONE);
        livePlaybackButton.setSelected(show);
    }

    @Override
    public void hideControls() {
        playerView.setVisibility(VISIBLE);
        messageText.setVisibility(GONE);
    }

    /**
     * Prepares with whatever server startPlayTimelineData stored last, which is null if it has not
     * run yet.
     */
    public void preparePlaybackTimeline(long[] timelineArr) {
        playerController.releasePlayer();
        playerController.preparePlayer(server, timelineArr, playbackType);

        playerController.start();
    }

    /**
     * Reloads records after resetTimelinePresenter, except while the device is updating.
     */
    public void restartTimelinePresenter() {
        if (timelinePresenter != null) {
            if (!playerState.isUpdating()) {
                timelinePresenter.initRecordPlayer();
                timelinePresenter.addDataListener(timelinePresenter);
            }
        }
    }

    @Override
    public void releaseMp4Mux() {
        timelinePresenter.stopRecordPlayer();
    }

    /**
     * Resumes a paused player, then seeks. A player that is neither playing nor paused always
     * seeks to the range. A running one seeks only when justRestart is false. SD-card seeks omit
     * the server and playback type.
     */
    public void startPlayTimelineData(final long[] playRange, final String server, boolean justRestart) {
        // Logs -1 when there is no player widget.
        Logger.debug("startPlayTimelineData start, CLPlayer status:" + (playerView != null ? playerController.getPlayStatus() : -1));

        // Needs audioHelper, so setCamera must have run.
        audioHelper.acquireAlways();

        this.server = server;

        final boolean playSDCard = playerState.isSdCardPlayback();

        if (isPaused()) {
            playerController.start();
        }

        if (playerView == null || (!isPlaying() && !isPaused())) {
            // 表示是没有start过，应该seek后直接去播放．
            if (playSDCard) {
                playerController.seek(0, playRange);
                needsSeek = false;
            } else {
                playerController.seek(0, playRange, this.server, playbackType);
            }
            Logger.debug("startPlayTimelineData end ");
        } else {
            Logger.info(String.format("startPlayTimeline seek to, justRestart:%s, playSDCard:%s, startTime:%s, timelineArr :%s", justRestart, playSDCard, TimeUtil.formatClockTime(playRange[1]), playRange[1]));
            if (playSDCard) {
                if (!justRestart) {
                    playerController.seek(0, playRange);
                    needsSeek = false;
                }
            } else {
                if (!justRestart) {
                    playerController.seek(0, playRange, this.server, playbackType);

                }
            }
        }
    }

    @Override
    public void playRecord(boolean justRestart, boolean isRetryRelayBck) {
        resumePlayTimeline(justRestart, false);
    }


    /**
     * Keeps the presenter object, so restartTimelinePresenter can reload records later.
     */
    public void resetTimelinePresenter() {
        if (timelinePresenter != null) {
            timelinePresenter.stopPlayTick();
            timelinePresenter.releaseDataListeners();
            timelinePresenter.removeDataListener(timelinePresenter);
        }
    }

    @Override
    public void setPlayState(int state) {
        switch (state) {
            case 2:
                Logger.info("NewTimeline.SCROLL_STATE_START");
                Logger.debug("onTimelineScrollStart");
                timeTypeText.setVisibility(VISIBLE);
                break;
            case 1:
                Logger.info("NewTimeline.SCROLL_STATE_SCROLLING");
                // Clearing the animation cancels a pending fade from an earlier scroll end before
                // the label is shown again.
                timeTypeText.clearAnimation();
                timeTypeText.setVisibility(View.GONE);
                Logger.info("NewTimeline.SCROLL_STATE_SCROLLING " + timeTypeText.getVisibility());
                timeTypeText.setVisibility(View.VISIBLE);
                break;
            case 3:
                Logger.info("NewTimeline.SCROLL_STATE_END");
                timeTypeText.clearAnimation();
                // The fade keeps its final state, so the label stays hidden until a new scroll
                // shows it again.
                timeTypeText.startAnimation(fadeOutAnimation);
                break;
            case 4:
                Logger.info("timeline onScroll onScrollStateChanged receive SCROLL_TO_END");
                timeline.setLiveMode(true);
                isAtLiveEdge = true;
                break;
            case 5:
                Logger.info("timeline onScroll onScrollStateChanged receive SCROLL_TO_NOT_END");
                timeline.setLiveMode(false);
                isAtLiveEdge = false;
                break;
        }
    }

    @Override
    public void setClockTime(long current) {
        if (playerController == null) {
            return;
        }

        // 9: playing
        if (playerController.getPlayStatus() != 9) {
            return;
        }

        long curTime;
        if (streamClient.getLiveChannel(false) == 1 && isLive()) {
            curTime = System.currentTimeMillis();
        } else {
            curTime = playerController.getCurrentTime();
        }

        Logger.info("current  value:" + curTime);

        // Times below 10,000,000 are dropped, and nothing is updated for that tick.
        if (curTime < 10000000) {
            return;
        }

        long mCurTime = curTime + timelinePresenter.getAccumulatedOffset();

        // In GB playback, a positive result from updatePlayPosition moves the position to the next
        // record's start time.
        if (!isLive() && cameraInfo.isGBDevice()) {

            Logger.info("updateViewPeriodically xxx start mCurTime: " + SystemUtils.formatDateTIme(mCurTime) + ", mCurTime:  " + mCurTime + ", mEmptyTimes:" + timelinePresenter.getAccumulatedOffset());

            if (timelinePresenter.updatePlayPosition(mCurTime) > 0) {
                mCurTime = timelinePresenter.getNextRecordTime();
            }
            Logger.info("updateViewPeriodically xxx end   mCurTime: " + SystemUtils.formatDateTIme(mCurTime) + ", mCurTime:  " + mCurTime + ", mEmptyTimes:" + timelinePresenter.getAccumulatedOffset());
        }


        boolean playing = false;
        // Since status 9 was checked above, this is true whenever the player widget exists, unless
        // the status changes between the two reads.
        if (playerView != null && (getPlayStatus() > 0 || isRendering)) {
            playing = true;
        }
        // Stored so that a later resumePlayTimeline starts from this position.
        timelinePresenter.setStartPlayTime(mCurTime);

        String bitrateLabel = playing ? BitrateFormatter.format(playerController.getDownloadBitrate()) + "/s" : "";

        // The timeline only follows the clock while its panel is visible and current is not
        // negative.
        if (current >= 0 && timelineContainer.getVisibility() == VISIBLE) {
            setTimelineTime(mCurTime, isLive());
            timeline.scrollTo(mCurTime);
        }
        bitrateText.setText(bitrateLabel);

        // With time OSD support and its feature, or with GB support, the title is just the live or
        // playback word. Otherwise the time is appended, for example "<status> | 12:30:05". The
        // early return means event views are cleared only when nothing plays or current is
        // negative.
        if (playing && current >= 0) {
            String startTime;
            if (isLive()) {
                startTime = TimeUtil.formatClockTime(mCurTime);
            } else {
                startTime = TimeUtil.formatDateThenTime(context, mCurTime);
            }

            final String label;
            if (isLive()) {
                if ((playerState.isSupportTimeOSD() && playerState.hasTimeOsdFeature()) || playerState.isGbSupported()) {
                    label = getResources().getString(R.string.live_live_status);
                } else {
                    label = getResources().getString(R.string.live_live_status) + " | " + startTime;
                }
            } else {
                if ((playerState.isSupportTimeOSD() && playerState.hasTimeOsdFeature()) || playerState.isGbSupported()) {
                    label = getResources().getString(R.string.live_playback_status);
                } else {
                    label = getResources().getString(R.string.live_playback_status) + " | " + startTime;
                }
            }
            barTitleText.setText(label);
            return;
        }
        clearEventViews();
    }

    /**
     * Marks the stream as showing and flags that a seek is pending.
     */
    public void markRendering() {
        isRendering = true;
        needsSeek = true;
    }

    @Override
    public void pause() {
        isResumed = false;
        if (timelinePresenter != null) {
            timelinePresenter.pauseRecordPlayer();
        }

        if (isLive() || !isPlaying() || (timelinePresenter != null && playerState.isPlaySdCard())) {
            release();
            if (timelinePresenter != null && playerState.isPlaySdCard()) {
                timelinePresenter.syncStartPlayTime();
            }
        } else {
            if (audioHelper != null) {
                audioHelper.release();
            }

            if (playerView == null) {
                return;
            }

            if (isRecording()) {
                // Only pause when the player is prepared
                Logger.debug("Pause video player: player = " + playerView);
                playerController.pause();
                isRendering = false;
            } else {
                release();
                Logger.debug("Stop video player because the player is not prepared");
            }
        }
    }

    @Override
    public void seekTo(long timestamp) {
        timelinePresenter.onTimeSelected(timestamp);
    }

    /**
     * Reconnects the existing stream client with the adapter created in setCamera.
     */
    public void reloadStream(CameraDevice cameraInfo) {
        streamClient.connect(playerState);
    }

    @Override
    public boolean isRecording() {
        // status 5 or lower: player prepared
        return playerController != null && 5 >= playerController.getPlayStatus();
    }

    /**
     * Turns the volume back up. A GB device the adapter still sees as offline is marked online,
     * saved to the device list, and restarted through switchCodec.
     */
    public void onCameraOnlineRestore() {
        isRendering = true;
        if (playerController != null) {
            playerController.setVolume(1);
        }
        if (playerState.isGBDevice() && !playerState.isOnline()) {
            cameraInfo.setOnline(true);
            DeviceListManager.getInstance().updateCamera(cameraInfo);
            switchCodec();
        }
    }

    @Override
    public void release() {
        isRendering = false;

        if (audioHelper != null) {
            audioHelper.release();
        }

        if (playerController != null) {

            playerController.setVolume(0);

            playerController.setMP4MuxHandle(0);
            playerController.releasePlayer();
        }
    }

    @Override
    public void resume() {
        isResumed = true;
        if (timelinePresenter != null) {
            timelinePresenter.resumeRecordPlayer();
        }

        resumePlayTimeline(false, false);
    }


    @Override
    public void setMuted(boolean isFromRestart) {
        timelinePresenter.cancelMessage(11);
        if (!playerState.isBlocked() && !playerState.isUpdating()) {
            if (isLive() || (!isLive() && (!playerState.isSdCardPlayback() || isFromRestart))) {
                timelinePresenter.stopRecordPlayer();
            }
            stopRendering();
        }
    }

    private void noOp() {
    }

    /**
     * Read only by setVideoSize.
     */
    public void setAdjustHeightEnabled(boolean adjustHeightEnabled) {
        this.adjustHeightEnabled = adjustHeightEnabled;
    }

    public void setIsLive(boolean isLive) {
        this.isLiveMode = isLive;
    }

    /**
     * Must be set before setCamera, because only initTimeline reads it.
     */
    public void setShowTimeLine(boolean show) {
        showTimeline = show;
    }

    /**
     * Must be set before setCamera, because only initTimeline reads it.
     */
    public void setStartTimeLineData(boolean show) {
        startTimelineData = show;
    }

    @Override
    public void start() {
        if (playerController != null) {
            playerController.start();
        }
    }

    @Override
    public void showPausedState() {
        if (!isLive()) {
            timelinePresenter.stopPlayTick();
            isLiveMode = true;
            updateStatusOverlay();
        }
    }

    @Override
    public void refreshTimelineView() {
        if (timeline != null) {
            timeline.invalidate();
        }
    }

    @Override
    public boolean isTimelineShown() {
        return isResumed;
    }

    @Override
    public void setPlayRange(long[] range) {
        if (playerController != null) {

            if (isActivityFinishing()) {
                return;
            }

            if (playerController.getPlayStatus() > 5 && !playerState.isGbSupported()) {
                playerController.seek(0, new long[]{1, 0, 0});
                return;
            }
            if (range == null) {
                range = new long[3];
                range[0] = 1;
            }

            playerController.preparePlayer(null, range, playbackType);
        }
    }

    /**
     * Receives every height change and preset toggle from all instances, because registration is
     * static.
     */
    public interface PlayerHeightListener {
        void onPlayerHeightChanged(int height);

        void onSwitchStateChanged(boolean selected, String cameraId, String cameraToken);
    }

    /**
     * Polls the controller once a second in a background task and writes bitrate, FPS, stream
     * mode, return-play support, logon state and codec names into the info text. As an inner class
     * it reads the outer view's fields directly.
     */
    class StreamStatsViewer {
        private BackgroundTask<?, ?, ?> statsTask;
        private TextView statsText;

        StreamStatsViewer(final TextView statsText) {
            this.statsText = statsText;
        }

        /**
         * Fills a one-element array from the controller config and converts it with
         * SystemUtils.intToBytes. Without a controller it returns "unknown".
         */
        public String getVideoType(int mediaType) {
            if (playerController != null) {
                int[] ret = new int[1];
                playerController.getConfig(mediaType, ret);
                return SystemUtils.intToBytes(ret[0]);
            }
            Logger.error("CLVideoPlayer", "getVideoType failed, player is not prepared");
            return "unknown";
        }

        public void startStats() {
            // Stops any earlier task first, so each viewer runs at most one polling loop.
            stopStats();
            statsTask = new BackgroundTask<Void, Integer, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    Integer[] stats = new Integer[2];
                    while (!isCancelled()) {
                        // Copied to a local so the check and both calls use the same reference
                        // even if the field changes meanwhile.
                        final CLXPlayerController controller = playerController;
                        if (isRendering && playerView != null && controller != null) {
                            // Statistics are switched on again each round, because stopStats turns
                            // them off.
                            controller.enableStatisticInfo(true);

                            try {
                                stats[0] = controller.getDownloadBitrate();
                                stats[1] = controller.getPlayFPS();
                            } catch (Exception e) {
                                Logger.info("GetVideoDetailsTask getDownloadBitrate or getPlayFPS has exception");
                                stats[0] = 0;
                                stats[1] = 0;
                            }
                        } else {
                            // Zeros are published whenever no stream is rendering.
                            stats[0] = 0;
                            stats[1] = 0;
                        }
                        Logger.info(String.format("isRendering:%s, clPlayer:%s, bitrate:%s, fps:%s", isRendering, playerController, stats[0], stats[1]));
                        publishProgress(stats);
                        // Android's SystemClock.sleep ignores interrupts, so a cancel takes effect
                        // at the next loop check, up to about a second later.
                        SystemClock.sleep(1000);
                    }
                    return null;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    // Skips the update unless both values, bitrate and FPS, arrive.
                    if (values != null && values.length == 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("Bitrate: %s\n", BitrateFormatter.format(values[0])));
                        sb.append(String.format("FPS: %s\n", values[1]));

                        String channel = playerView.getStreamChannel();
                        String mode = "";
                        // Mode is "New" or "Old" from the session and stays empty without a
                        // session.
                        if (streamSession != null) {
                            if (!streamSession.isLegacyMode()) {
                                mode = "New";
                            } else if (streamSession.isLegacyMode()) {
                                mode = "Old";
                            }
                        }
                        sb.append(String.format("mode: %s %s\n", channel, mode));

                        // Shows "Off" when the product info reports support and "On" otherwise,
                        // for both live and playback.
                        sb.append(String.format("live return: %s\n", ProductInfoManager.getInstance().isSupportPlayLiveByReturn() ? "Off" : "On"));
                        sb.append(String.format("playback return: %s\n", ProductInfoManager.getInstance().isSupportPlaySDCardByReturn() ? "Off" : "On"));
                        sb.append(String.format("logon: %s\n", MessageManager.getInstance().isCameraOnline(cameraInfo.getSrcId()) ? "On" : "Off"));

                        // Codec names are queried only while a stream is rendering.
                        if (playerView != null && isRendering) {
                            sb.append(String.format("video: %s\n", getVideoType(83886328)));
                            sb.append(String.format("audio: %s", getVideoType(83886329)));
                        }

                        statsText.setText(sb.toString());
                    }

                }
            }.execute();
        }

        /**
         * Turns statistics off before cancelling and does nothing if no task runs.
         */
        public void stopStats() {
            if (statsTask != null) {
                if (playerController != null) {
                    playerController.enableStatisticInfo(false);
                }
                statsTask.cancel(true);
                statsTask = null;
            }
        }
    }

    /**
     * Disables the timeline toggle button while the time label fades and enables it again when the
     * fade ends.
     */
    class TimelineFadeListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            livePlaybackButton.setEnabled(true);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {
            livePlaybackButton.setEnabled(false);
        }

    }

}
