/*
 * Manages one camera tile in a multi-camera live grid. bind takes a CameraDevice and wires up the
 * player view, controller and callbacks. refreshStatus then either shows a status message over the
 * thumbnail or, when the tile is shown, starts live playback through startLivePreview and
 * startPlayer. Background events (firmware progress, player state, timeouts, talk status, snapshot
 * and record results) are funnelled into a main-thread Handler, which calls refreshStatus or
 * stopPreview. In full-screen mode the tile also records MP4 through Mp4RecordProxy, takes
 * snapshots, runs two-way talk and shows a per-second bitrate. bind must run before the other
 * methods, since nearly all of them read cameraInfo and playerController.
 */
package com.privarex.industry.ui.multi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.devicecomponents.DeviceComponents;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAudioTalkMessage;
import com.privarex.industry.business.fulllink.model.CLGPChangeHSDMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPRecordMessage;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.util.BitrateFormatter;
import com.privarex.industry.util.PlayerUtils2;
import com.privarex.industry.util.task.DoorbellWakeupTask;
import com.privarex.industry.media2.MediaStoreUtil;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.live.MediaPathUtils;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.live.DHVolumeFloatView;
import com.privarex.industry.view.live.LayoutForTouch;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.GetShopByIdResponse;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.media.Mp4RecordProxy;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.player.CLXPlayerViewCallback;

import lib.analytics.event.EventTracker;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import app.relay.RelayProxy;
import relay.client.protocol.RelayDevice;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also registers as a NetworkManager listener while shown, so that a lost connection stops preview
 * and refreshStatus redraws the message.
 */
public class MultiPlayerSubViewHolder extends BaseViewHolder<CameraDevice> implements NetworkManager.NetworkListener {
    private static final String TAG = "MultiPlayerSubView111";
    /**
     * Message codes for the Handler below. MSG_REFRESH_DISPLAY and MSG_REFRESH_STATE both just
     * rerun refreshStatus. MSG_UPDATE_PROGRESS carries its progress value in arg1.
     */
    private static final int MSG_PREVIEW_TIMEOUT = 1;
    private static final int MSG_STOP_PREVIEW = 2;
    private static final int MSG_REFRESH_STATE = 100;
    private static final int MSG_UPDATE_PROGRESS = 101;
    private static final int MSG_REFRESH_DISPLAY = 102;
    /**
     * These flags are static, so they are shared by every holder in the process.
     * applyCameraFeatures overwrites them from one camera, and every tile's quality icon,
     * talk-view choice and hasTalkAbility result then reads those same values.
     */
    private static boolean showPlayerOpt = true;
    private static boolean showSupportFhd;
    private static boolean showFhdOrHdOrSd;
    private static boolean showFhdOrHdOrSdOnce;
    private static boolean globalFullDuplex;
    private static boolean hasMicAndSpeaker;
    private Context context;
    private View rootView;
    private RelativeLayout contentLayout;
    private CLXPlayerView playerView;
    private TextView timeTv;
    private TextView tipTv;
    private TextView messageTv;
    private TextView nameTv;
    private RelativeLayout statusBar;
    private ImageView thumbnailIv;
    private ImageView maskIv;
    private LinearLayout bottomOptLayout;
    private ImageView qualityIv;
    private ImageView voiceIv;
    private ImageView recordIv;
    private ImageView screenshotIv;
    private ImageView eventIv;
    private ImageView ptzIv;
    private DeviceComponents.AudioTalkController audioTalkView;
    private RelativeLayout topBarLayout;
    private TextView bitrateTv;
    private Chronometer recordChronometer;
    private DHVolumeFloatView volumeFloatView;
    /**
     * Becomes true in showPage and false in hidePage, pausePage and release. refreshStatus(shown)
     * starts playback or a battery wake-up only while it is true.
     */
    private boolean shown = false;
    private CLXPlayerController playerController;
    private CameraInfoAdapter deviceSession;
    private RelayDevice streamSession;
    private CameraDevice cameraInfo;
    /**
     * Decoded in each bind and used by both thumbnail methods whenever ThumbnailManager has no
     * cached bitmap for this camera.
     */
    private Bitmap defaultThumbnail;
    private TimeUpdateTask timeUpdateTask;

    // media status
    private boolean muted = true;
    private final String timeFormat = "HH:mm:ss";
    private int videoWidth;
    private int videoHeight;
    /**
     * Reset to false in startPlayer and set true only by the player-state case 9 callback;
     * isPlaying exposes it.
     */
    private boolean playing;
    /**
     * Set true by the state 8 and 9 callbacks and cleared by stopPreview. It decides whether the
     * bitrate label shows text, whether receiveOnline restarts preview, and whether talk can be
     * re-enabled after a peer's talk ends.
     */
    private boolean rendering = false;
    /**
     * Set by play message 14, which also stops preview. When the player then reports state 0, the
     * flag is cleared, the decoder is switched and preview restarts, so stop, switch and restart
     * happen in that order.
     */
    boolean switchingVCodec = false;
    /**
     * Holds the single in-flight wake-up request. wakeUpDevice and release mark the previous one
     * cancelled before dropping it, so a late callback from an old request is not the only active
     * one.
     */
    private DoorbellWakeupTask wakeUpTask = null;
    /**
     * Two entries filled once by ScreenUtils.getRealScreenSize in initViews. handleSlidePtz
     * divides drag distances by them for its logged step value.
     */
    private int[] screenSize = new int[2];
    private Mp4RecordProxy mp4MuxProxy;
    /**
     * Flipped by toggleRecord and cleared by stopRecord. onRecordTime ignores ticks while it is
     * false.
     */
    private boolean recording = false;
    private Timer talkTimer;
    /**
     * True from startTalk until stopTalk. Together with peerTalking it stops a second talk session
     * from starting over a running one.
     */
    private boolean talking;
    private String requestId;
    private boolean peerTalking;
    private TextView talkStatusTv;
    /**
     * Chooses how stopPreview releases the player: true (pausePage, receiveOffline,
     * stopAndRefresh) releases on the calling thread, false (hidePage) hands the release to the IO
     * runner.
     */
    private boolean paused = false;
    private GestureDetector gestureDetector;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set when stopPreview begins a player release and cleared at the end of a successful
     * closePlayer. While it is set, further stopPreview calls still reset mute and UI state but
     * skip the release.
     */
    private boolean closing;
    private ProgressBar loadingPb;
    private ProgressBar updatePb;
    private Button wakeUpBtn;
    /**
     * Supplied through setSelectionCheck. bind asks it whether this camera and channel may be
     * selected, and shows the page automatically when it answers true.
     */
    private SelectionCheck viewListener;

    /**
     * Only resolves views and click handlers. cameraInfo stays null until bind, so no playback or
     * status method may run before then.
     */
    public MultiPlayerSubViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        initViews(itemView);
    }

    /**
     * Creates the MP4 muxer once and keeps it until releaseMp4Mux nulls it. The next full-screen
     * startPlayer therefore builds a fresh one, and createRecordHandle relies on it existing.
     */
    private void initMp4Mux() {
        if (mp4MuxProxy == null) {
            mp4MuxProxy = new Mp4RecordProxy();
            mp4MuxProxy.init();
        }
    }


    /**
     * Full-screen-only timers. The bitrate timer ticks every second from startPlayer, and the
     * options timer from the state 9 callback. The full-screen path of stopPreview cancels and
     * nulls both.
     */
    private Timer downloadBitrateTimer;
    private Timer optTimer;

    /**
     * The key is built from cameraInfo, not from the argument. The bitmap falls back from the
     * cache to defaultThumbnail. A fish-eye camera, or a missing bitmap, gets the black drawable
     * instead, and in that case the visibility is left as it was.
     */
    private void showCachedThumbnail(String srcId) {
        // 从缓存中读取已经保存的截图，并显示
        String cacheKey = cameraInfo.getSrcId();
        if (cameraInfo.isNewNvrDevice()) { //如果是新NVR，用 srcId 和通道号拼接作为key
            cacheKey = cameraInfo.getSrcId() + "_" + cameraInfo.getChannelNo();
        }

        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(cacheKey);
        if (bitmap == null) {
            bitmap = defaultThumbnail;
        }
        if (cameraInfo.isFishEyeCamera() || bitmap == null) { // 鱼眼相机，显示黑色背景，以免占空间
            thumbnailIv.setImageResource(R.drawable.black);
        } else {
            thumbnailIv.setVisibility(View.VISIBLE);
            thumbnailIv.setImageBitmap(bitmap);
        }
    }

    /**
     * The player surface, bottom option bar and talk status text start hidden. startPlayer,
     * setFullScreen and setTalkingState reveal them later. The wake-up button acts only for
     * battery cameras and reuses the same wakeUpDevice path that refreshStatus takes.
     */
    private void initViews(View itemView) {
        ScreenUtils.getRealScreenSize(context, screenSize);
        rootView = itemView;
        playerView = (CLXPlayerView) itemView.findViewById(R.id.player_clvp_video);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.multi_player_content_rl);
        bottomOptLayout = (LinearLayout) itemView.findViewById(R.id.ll_dh_player_bar_bottom_opt);
        talkStatusTv = (TextView) itemView.findViewById(R.id.multi_audio_talk_status_tv);
        qualityIv = (ImageView) itemView.findViewById(R.id.iv_quality_dh_multi_horiz);
        voiceIv = (ImageView) itemView.findViewById(R.id.iv_voice_multi_horiz);
        recordIv = (ImageView) itemView.findViewById(R.id.iv_record_multi_horiz);
        screenshotIv = (ImageView) itemView.findViewById(R.id.iv_screenshot_multi_horiz);
        eventIv = (ImageView) itemView.findViewById(R.id.iv_create_event_multi_horiz);
        topBarLayout = (RelativeLayout) itemView.findViewById(R.id.rl_multi_top_bar_status_hor);
        bitrateTv = (TextView) itemView.findViewById(R.id.tv_multi_bitrate_top);
        recordChronometer = (Chronometer) itemView.findViewById(R.id.ch_multi_record_time_hor);
        volumeFloatView = (DHVolumeFloatView) itemView.findViewById(R.id.v_multi_float_volume);
        ptzIv = (ImageView) itemView.findViewById(R.id.iv_yun_tab_multi_horiz);
        playerView.setVisibility(View.GONE);
        bottomOptLayout.setVisibility(View.GONE);
        talkStatusTv.setVisibility(View.GONE);

        // status relative layout
        tipTv = (TextView) itemView.findViewById(R.id.tip_tv);
        statusBar = (RelativeLayout) itemView.findViewById(R.id.player_status_bar_container);
        nameTv = (TextView) itemView.findViewById(R.id.player_tv_name);
        thumbnailIv = (ImageView) itemView.findViewById(R.id.player_tv_thumbnail);
        maskIv = (ImageView) itemView.findViewById(R.id.player_iv_mask);
        timeTv = (TextView) itemView.findViewById(R.id.player_tv_time);
        messageTv = (TextView) itemView.findViewById(R.id.player_tv_message);
        wakeUpBtn = (Button) itemView.findViewById(R.id.btn_wakeup);
        wakeUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraInfo.isBatteryCamera()) {
                    wakeUpDevice(cameraInfo.getSrcId());
                }
            }
        });
        loadingPb = (ProgressBar) itemView.findViewById(R.id.player_pb_loading);
        updatePb = (ProgressBar) itemView.findViewById(R.id.camera_item_pb_update_progress);

        // 绑定事件
        bindClickListeners();
    }

    /**
     * Reports false when there is no active network as well as when the active one is not
     * connected. refreshStatus uses this to show the lost-connection message before any device
     * checks.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A disabled icon is ignored, and setOptionsEnabled keeps it disabled until playback renders.
     * The selected state is flipped before toggleHdVideo sends the new quality to the device.
     */
    private void onQualityClick(View view) {
        if (!qualityIv.isEnabled()) {
            return;
        }
        if (qualityIv.isSelected()) {
            qualityIv.setSelected(false);
        } else {
            qualityIv.setSelected(true);
        }
        toggleHdVideo();
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the holder. Timer threads, firmware callbacks and player callbacks post here so that view
     * changes happen on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // refreshStatus first hides the update bar and shows it again only while
                // downloading or installing. Setting the progress afterwards therefore lands on a
                // visible bar during an update.
                case MSG_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    refreshStatus(shown);
                    updatePb.setProgress(progress);
                    break;
                case MSG_REFRESH_DISPLAY:
                case MSG_REFRESH_STATE:
                    refreshStatus(shown);
                    break;
                // Queued 30 s after a wake-up or 5 s after player state 2, and removed when
                // rendering starts. When it fires, the spinner goes away and, if the tile is
                // shown, refreshStatus picks the next step, which may start preview again.
                case MSG_PREVIEW_TIMEOUT:
                    hideLoading();
                    if (shown)
                        refreshStatus(shown);
                    else {
                        Logger.info("skip start live preview, page is not shown.");
                    }
                    break;
                case MSG_STOP_PREVIEW:
                    stopPreview();
                    break;
            }
        }
    };

    private void showLoading() {
        loadingPb.setVisibility(View.VISIBLE);
    }

    /**
     * A drawable id of 0 shows the text with no icon. The mask image is shown with the message so
     * that the text stands out over the thumbnail.
     */
    private void showStatusMessage(final int msgResId, final int drawableTopId) {
        messageTv.setCompoundDrawablesWithIntrinsicBounds(0, drawableTopId, 0, 0);
        messageTv.setText(msgResId);
        messageTv.setVisibility(View.VISIBLE);
        maskIv.setVisibility(View.VISIBLE);
    }

    /**
     * Each toolbar handler runs its action and then asks the hosting DHXMultiPlayerActivity to
     * show its title bar for a while. Because of that cast, the holder's context must be that
     * activity.
     */
    private void onRecordButtonClick(View view) {
        requestRecord();
        refreshActivity();
    }

    private void onScreenshotClick(View view) {
        captureSnapshot();
        refreshActivity();
    }

    private void onCreateEventClick(View view) {
        createEvent();
        refreshActivity();
    }

    private void onVoiceClick(View view) {
        toggleMute();
        refreshActivity();
    }

    /**
     * The order matters: the thumbnail is put up as a placeholder and any status message is
     * cleared before the spinner shows and the player starts. The state 9 callback later hides the
     * thumbnail and spinner.
     */
    private void startLivePreview() {
        Logger.info("startLivePreview:" + cameraInfo.getSrcId());
        showCachedThumbnail(cameraInfo.getSrcId());
        hideStatusMessage();
        showLoading();
        startPlayer();
    }

    private void onYunTabClick(View view) {
        openPtzControl();
    }

    /**
     * Posting to the handler makes the cancel and the replacement happen on the handler thread, so
     * at most one TimeUpdateTask updates timeTv at a time.
     */
    private void startTimeUpdate() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelTimeUpdate();
                timeUpdateTask = new TimeUpdateTask();
                timeUpdateTask.execute();
            }
        });
    }

    /**
     * Registered with RelayProxy in full-screen bind and removed in full-screen stopPreview. Only
     * talk-status changes are acted on, through onAudioTalkStatus.
     */
    final RelayProxy.RelayCallback audioTalkListener = new RelayProxy.RelayCallback() {
        @Override
        public void onCommon(String data) {

        }

        @Override
        public void onAudioTalkStatusChanged(String srcId, int status) {
            onAudioTalkStatus(srcId, status);
        }

        @Override
        public void onMessage(int nCmdType, int message, String szSrcId, byte[] content) {

        }
    };

    /**
     * The muxer reports results here. The stop result is posted to the handler so that the toast,
     * gallery copy and icon reset run on the UI thread. Each time tick checks free storage and
     * stops the recording once it drops below 100 MB, for example at 80 MB.
     */
    private Mp4RecordProxy.RecordCallback recordListener = new Mp4RecordProxy.RecordCallback() {
        @Override
        public void onRecordStopped(final boolean success, final String savePath, final boolean isSavingCover) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.info("record result = " + success);
                    onRecordFinished(success, savePath, isSavingCover);
                    reportRecordResult(success);
                }
            });
        }

        private void stopRecordOnUi() {
            stopRecord();
        }

        @Override
        public void onRecordTime(long recordTime) {
            Logger.info("onRecordTime : " + recordTime);
            if (!recording) {
                return;
            }
            if (SystemUtils.getAvailableStorageMb() < 100L) {
                TaskRunner.runUiTask(() -> stopRecordOnUi());
            }
        }
    };

    private boolean playerCreated = false;

    /**
     * Runs closePlayer directly; stopPreview submits this wrapper to the IO runner when the page
     * is not paused.
     */
    private void closePlayerDelayed(long startTime) {
        closePlayer(startTime);
    }

    /**
     * Does nothing unless a talk session is running. The UI is reset first, then the device audio
     * stops, then the flag clears, and finally the 500 ms decibel timer is cancelled so it stops
     * pushing levels.
     */
    private void stopTalk() {
        if (!talking) {
            return;
        }
        setTalkingState(false);
        stopAudioStream();
        talking = false;
        if (talkTimer != null) {
            talkTimer.cancel();
        }

    }

    /**
     * Firmware update events can arrive on any thread, so each one is only turned into a handler
     * message. Start, completion and timeout redraw the status, and progress travels in arg1 to
     * the update bar.
     */
    private FirmwareUpdater.UpdateListener deviceCallback = new FirmwareUpdater.UpdateListener() {
        @Override
        public void onCompleted(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
        }

        @Override
        public void onNewVersion(String srcId, int module, String newVersion, String curVersion) {
        }


        @Override
        public void onCancelled(String srcId) {
        }

        @Override
        public void onError(String srcId, int code) {
        }

        @Override
        public void onTimeout(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
        }

        @Override
        public void onProgress(String srcId, int progress) {
            Message msg = handler.obtainMessage(MSG_UPDATE_PROGRESS, progress, 0);
            handler.sendMessage(msg);
        }

        @Override
        public void onStarted(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_DISPLAY);
        }
    };

    /**
     * In full screen, recording and talk resources are torn down first: the timers, the muxer
     * handle set to 0, talk, the camera session, recording and the relay callback. Mute, the
     * rendering flag, the spinner and the clock are then reset on every call, even repeated ones.
     * Only the release itself is guarded by closing.
     */
    private void stopPreview() {
        long start = System.currentTimeMillis();
        if (cameraInfo.isFullScreen()) {
            if (downloadBitrateTimer != null) {
                downloadBitrateTimer.cancel();
                downloadBitrateTimer = null;
            }
            if (optTimer != null) {
                optTimer.cancel();
                optTimer = null;
            }

            playerController.setMP4MuxHandle(0L);

            stopTalk();
            releaseCameraSession();
            stopRecord();
            RelayProxy.getInstance().removeCallback(audioTalkListener);
        }

        muted = true;
        playerController.setVolume(0.0F);
        rendering = false;
        hideLoading();
        timeTv.setVisibility(View.GONE);
        cancelTimeUpdate();

        if (closing) { //只处理第一次
            return;
        }
        closing = true;
        // A paused page, or a stop that refreshes right after, releases the player synchronously
        // on this thread. Otherwise the release goes to the IO runner, so hidePage and the other
        // stop paths do not block the UI on a player release.
        if (paused) {
            closePlayer(start);
        } else {
            TaskRunner.runIoTask(() -> closePlayerDelayed(start));
        }
    }

    /**
     * cancel(true) interrupts the worker, and its loop checks isCancelled each second, so the
     * clock stops within one tick.
     */
    private void cancelTimeUpdate() {
        if (timeUpdateTask != null) {
            timeUpdateTask.cancel(true);
            timeUpdateTask = null;
        }
    }

    /**
     * Asks the controller to switch its video decoder. The state 0 callback calls this during a
     * codec switch, just before it restarts preview.
     */
    private void switchVcodec() {
        if (playerView != null) {
            playerController.switchVCODEC();
        }
    }

    /**
     * Hands the camera id and session adapter to the hosting activity's zoom layout. A context of
     * any other type fails the cast.
     */
    private void openPtzControl() {
        ((DHXMultiPlayerActivity) context).showZoomLayout(cameraInfo.getSrcId(), deviceSession);
    }

    private void hideVolumeView() {
        volumeFloatView.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier timer, then ticks every 1000 ms starting now. The timer thread only
     * posts to the UI thread, where the label shows the controller's download rate plus "/s" while
     * rendering and empty text otherwise.
     */
    private void startDownloadBitrateTimer() {
        if (downloadBitrateTimer != null) {
            downloadBitrateTimer.cancel();
        }
        downloadBitrateTimer = new Timer();
        TimerTask downloadBitrateTask = new TimerTask() {
            private void updateBitrateText() {
                String bitrateStr = rendering ? BitrateFormatter.format(playerController.getDownloadBitrate()) + "/s" : "";
                bitrateTv.setText(bitrateStr);
            }

            @Override
            public void run() {
                TaskRunner.runUiTask(() -> updateBitrateText());
            }
        };
        downloadBitrateTimer.schedule(downloadBitrateTask, 0L, 1000L);
    }

    private void showVolumeView() {
        volumeFloatView.setVisibility(View.VISIBLE);
    }

    /**
     * Records the touch-down point, which handleSlidePtz measures drags from. Move events go to
     * gestureDetector, which exists only after a full-screen bind, so in grid mode they are only
     * logged.
     */
    private LayoutForTouch.TouchListener touchListener = new LayoutForTouch.TouchListener() {
        @Override
        public void onTouch(MotionEvent event) {
            if (((event.getAction()) & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                Logger.info("TouchListenerTouchListener Down Event");
                touchDownX = event.getX();
                touchDownY = event.getY();
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (gestureDetector != null) {
                        gestureDetector.onTouchEvent(event);
                    }
                    Logger.debug("touch player area move, mPointerCount == 1");
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.debug("touch player area up, mPointerCount == 1");
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Logger.debug("touch player area cancel, mPointerCount == 1");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks run in a fixed order and the first match wins: disabled device, then no network, then
     * a firmware download or install with its progress bar, then the battery-camera branch, then
     * offline, forced update, switched off and busy. Only when nothing matches and bShow is true
     * does preview start. The thumbnail is refreshed and the update bar hidden before the checks
     * run.
     */
    private void refreshStatus(boolean bShow) {
        showThumbnail(this.cameraInfo.getSrcId());
        updatePb.setVisibility(View.GONE);
        CameraDevice cameraInfo = this.cameraInfo;
        if (cameraInfo == null) {
            thumbnailIv.setImageResource(R.drawable.black);
        } else if (cameraInfo.isDisabled()) {
            showStatusMessage(R.string.homepage_camera_list_disabled, R.drawable.list_status_disable);
        } else if (!isNetworkConnected()) {
            showStatusMessage(R.string.live_camera_lost_connection, 0);
        } else if ((this.cameraInfo.isDownloading() || this.cameraInfo.isInstalling())) {
            if (this.cameraInfo.isDownloading()) {
                showStatusMessage(R.string.homepage_update_downloading, R.drawable.list_status_updating);
                updatePb.setVisibility(View.VISIBLE);
            } else if (this.cameraInfo.isInstalling()) {
                showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
                updatePb.setVisibility(View.VISIBLE);
            } else {
                showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
            }
        } else if (this.cameraInfo.isBatteryCamera()) {
            wakeUpBtn.setVisibility(View.GONE);
            if (this.cameraInfo.isBatteryCameraOffline()) {
                showStatusMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
            } else if (!this.cameraInfo.isOnline() && !this.cameraInfo.isGBDevice()) {
                if (bShow) {
                    wakeUpDevice(this.cameraInfo.getSrcId());
                } else {
                    wakeUpBtn.setVisibility(View.VISIBLE);
                    showStatusMessage(R.string.tip_sleep, R.drawable.list_dormant_n);
                }
            } else if (!this.cameraInfo.isDeviceStatusOn()) {
                showStatusMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
            } else if (this.cameraInfo.isBusy()) {
                showStatusMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
            } else if (bShow) {
                startLivePreview();
            }
        } else if (!this.cameraInfo.isOnline() && !this.cameraInfo.isGBDevice()) {
            showStatusMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
        } else if (this.cameraInfo.isForceUpdate()) {
            showStatusMessage(R.string.homepage_device_newversion, R.drawable.list_status_updating);
        } else if (!this.cameraInfo.isDeviceStatusOn()) {
            showStatusMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
        } else if (this.cameraInfo.isBusy()) {
            showStatusMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
        } else if (bShow) {
            // For a fish-eye camera that already has a cached frame, the thumbnail is fitted to
            // the center over a 60 percent black background before preview starts.
            String srcId = this.cameraInfo.getSrcId();
            String cacheKey = this.cameraInfo.isNewNvrDevice() ? srcId + "_" + this.cameraInfo.getChannelNo() : srcId;
            if (this.cameraInfo.isFishEyeCamera() && ThumbnailManager.getInstance().getBitmap(cacheKey) != null) {
                thumbnailIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                thumbnailIv.setBackgroundResource(R.color.black_60p);
            }
            startLivePreview();
        }
    }

    /**
     * Preview starts at once and a 30 s timeout is armed, so the tile retries through
     * refreshStatus if no frame arrives. A successful reply (failflag 0) stores any non-empty
     * relay host and any non-zero port on the camera. The port is kept as a string, so 5000
     * becomes "5000".
     */
    private void wakeUpDevice(String srcId) {
        startLivePreview();
        handler.sendEmptyMessageDelayed(MSG_PREVIEW_TIMEOUT, 30000L);
        DoorbellWakeupTask wakeUpTask = this.wakeUpTask;
        if (wakeUpTask != null) {
            wakeUpTask.setCancelled(true);
            this.wakeUpTask = null;
        }
        ResponseCallback<BellWakeUpResult> callback = new ResponseCallback<BellWakeUpResult>() {
            @Override
            public void onResponse(BellWakeUpResult result) {
                Logger.debug("wake up called!");
                if (result != null && result.getFailflag() == 0) {
                    if (!TextUtils.isEmpty(result.getRelayhost())) {
                        cameraInfo.setRelayServerHost(result.getRelayhost());
                    }
                    if (result.getRelayport() != 0) {
                        cameraInfo.setRelayServerPort(String.valueOf(result.getRelayport()));
                    }
                }
            }
        };
        (this.wakeUpTask = new DoorbellWakeupTask(srcId, callback)).execute();
    }

    /**
     * Movement of 5 px or less on both axes is ignored. Otherwise the larger axis chooses the
     * direction: left and right send different PtzController codes, and so do down and up. The
     * step is only logged. For example, a 270 px horizontal drag on a 1080 px width gives 270 /
     * 1080 * 1e6 = 250000.
     */
    private void handleSlidePtz(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        int dx = (int) (x - touchDownX);
        int dy = (int) (y - touchDownY);
        if (Math.abs(dx) > 5 || Math.abs(dy) > 5) {
            if (Math.abs(dx) > Math.abs(dy)) {
                int step = (int) ((double) Math.abs(dx) / (isHorizontal() ? screenSize[0] : screenSize[1]) * 1E06);
                Logger.info("SLIDEPTZ",
                        String.format("dtx = %s, screenSize = %s, step = %s", Integer.valueOf(Math.abs(dx)),
                        Integer.valueOf(isHorizontal() ? screenSize[0] : screenSize[1]), Integer.valueOf(step)));
                if (dx < 0) {
                    PtzController.sendPtz(2, cameraInfo.isGBDevice(), cameraInfo, deviceSession);
                } else {
                    PtzController.sendPtz(1, cameraInfo.isGBDevice(), cameraInfo, deviceSession);
                }
            } else {
                int step = (int) ((double) Math.abs(dy) / (isHorizontal() ? screenSize[1] : screenSize[0]) * 1E06);
                Logger.info("SLIDEPTZ",
                        String.format("dtx = %s, screenSize = %s, step = %s", Integer.valueOf(Math.abs(dy)),
                        Integer.valueOf(isHorizontal() ? screenSize[1] : screenSize[0]), Integer.valueOf(step)));
                if (dy > 0) {
                    PtzController.sendPtz(4, cameraInfo.isGBDevice(), cameraInfo, deviceSession);
                } else {
                    PtzController.sendPtz(3, cameraInfo.isGBDevice(), cameraInfo, deviceSession);
                }
            }
        }
    }

    /**
     * Completes the talk event: the end time is now and the used time is end minus the click time
     * set by reportTalkStart, so a start at 1000 and an end at 4500 give 3500 ms. It is sent with
     * the requestId from the latest startPlayer.
     */
    private void reportTalkResult(int code) {
        CLGPAudioTalkMessage eventMsg = CLGPManager.getInstance().getEventMsg("70019", CLGPAudioTalkMessage.class);
        eventMsg.setEndTime(System.currentTimeMillis());
        eventMsg.setStatusCode(code);
        eventMsg.setUsedTime(eventMsg.getEndTime() - eventMsg.getClackTime());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70019", eventMsg, requestId);
    }

    /**
     * Only fills the talk event with the click time, request id and device. Sending happens later
     * in reportTalkResult.
     */
    private void reportTalkStart(String mac) {
        CLGPAudioTalkMessage eventMsg = CLGPManager.getInstance().getEventMsg("70019", CLGPAudioTalkMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(mac);
        eventMsg.setDevice(device);
    }

    private void refreshActivity() {
        ((DHXMultiPlayerActivity) context).showTitleBarTemporarily();
    }

    /**
     * Sends the record event with status 0 on success and -1 on failure, along with the camera's
     * id and service status.
     */
    private void reportRecordResult(boolean success) {
        CLGPRecordMessage eventMsg = CLGPManager.getInstance().getEventMsg("70024", CLGPRecordMessage.class);
        eventMsg.setEndTime(System.currentTimeMillis());
        eventMsg.setStatusCode(success ? 0 : -1);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(cameraInfo.getSrcId());
        device.setServiceStatus(cameraInfo.getServiceStatus());
        eventMsg.setDevice(device);
        eventMsg.send();
    }

    private View findView(final int id) {
        return rootView.findViewById(id);
    }

    /**
     * Fills the record event's click time and device when recording starts. reportRecordResult
     * sends it after the muxer reports the stop.
     */
    private void reportRecordStart(String mac) {
        CLGPRecordMessage eventMsg = CLGPManager.getInstance().getEventMsg("70024", CLGPRecordMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(mac);
        device.setServiceStatus(cameraInfo.getServiceStatus());
        eventMsg.setDevice(device);
    }

    /**
     * Finishes the quality event built by createQualityMessage, with the save result as its status
     * code.
     */
    private void reportQualityResult(CLGPChangeHSDMessage message, int code) {
        message.setEndTime(System.currentTimeMillis());
        message.setStatusCode(code);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70016", message);
    }

    /**
     * Takes the current frame from the controller and does nothing if it is null. The bitmap is
     * cached under the plain srcId, and then a background task writes it as a JPEG at quality 100
     * to the preview file path. Any write error is only printed.
     */
    private void captureFrameThumbnail() {
        Bitmap bitmap = playerController.captureFrame();
        if (bitmap == null) {
            Logger.debug("getFramePlayerNotHardware bitmap is null");
            return;
        }
        ThumbnailManager.getInstance().putBitmap(cameraInfo.getSrcId(), bitmap);
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    String srcId = cameraInfo.getSrcId();
                    if (cameraInfo.isNewNvrDevice()) {
                        String cacheKey = srcId + "_" + cameraInfo.getChannelNo();
                    }
                    String path = SystemUtils.getPreviewFilePath(cameraInfo.getSrcId());
                    File file = new File(path);
                    try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        stream.flush();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * type is 1 when HD is being turned on and 0 when it is turned off, as toggleHdVideo sets it.
     * The device's service status is filled from the id.
     */
    private CLGPChangeHSDMessage createQualityMessage(String mac, int type) {
        CLGPChangeHSDMessage eventMsg = CLGPManager.getInstance().getEventMsg("70016", CLGPChangeHSDMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        eventMsg.setType(type);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(mac);
        SystemUtils.fillServiceStatus(device, mac);
        eventMsg.setDevice(device);
        return eventMsg;
    }

    /**
     * Makes exactly one of the two talk controls visible and points audioTalkView at it: the
     * duplex control when full duplex is supported, otherwise the single one.
     */
    private void initTalkView(View itemView, boolean isSupportFullDuplexTalk) {
        if (isSupportFullDuplexTalk) {
            audioTalkView = (DeviceComponents.AudioTalkController) itemView.findViewById(R.id.atsv_multi_duplex_talk_horiz);
            itemView.findViewById(R.id.atsv_multi_talk_horiz).setVisibility(View.GONE);
            itemView.findViewById(R.id.atsv_multi_duplex_talk_horiz).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.atsv_multi_duplex_talk_horiz).setVisibility(View.GONE);
            itemView.findViewById(R.id.atsv_multi_talk_horiz).setVisibility(View.VISIBLE);
            audioTalkView = (DeviceComponents.AudioTalkController) itemView.findViewById(R.id.atsv_multi_talk_horiz);
        }
    }

    /**
     * When the device is at its limit of live connections, preview stops and the tip text explains
     * why. Otherwise the tip is hidden.
     */
    private void handleMaxDeviceLiveCountView(boolean isReach) {
        Logger.debug("handleMaxDeviceLiveCountView:" + isReach);
        if (isReach) {
            stopPreview();
            tipTv.setVisibility(View.VISIBLE);
            tipTv.setText(R.string.live_device_reach_max_connection_count);
        } else {
            tipTv.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners() {
        qualityIv.setOnClickListener(view -> onQualityClick(view));
        recordIv.setOnClickListener(view -> onRecordButtonClick(view));
        screenshotIv.setOnClickListener(view -> onScreenshotClick(view));
        eventIv.setOnClickListener(view -> onCreateEventClick(view));
        voiceIv.setOnClickListener(view -> onVoiceClick(view));
        ptzIv.setOnClickListener(view -> onYunTabClick(view));
    }

    /**
     * Attaches the shared touchListener to the touch layer inside the item. bind calls this on
     * every full-screen bind.
     */
    private void setTouchListener(View itemView) {
        ((LayoutForTouch) itemView.findViewById(R.id.layout_for_touch)).addTouchListener(touchListener);
    }

    /**
     * Full screen only. Each call adds a one-second task to the same optTimer. The task does real
     * work only while showFhdOrHdOrSdOnce is set by applyCameraFeatures, and it clears that flag,
     * so the quality icon and talk view are reapplied once per feature update.
     */
    private void startOptTimer() {
        if (cameraInfo.isFullScreen()) {
            if (optTimer == null) {
                optTimer = new Timer();
            }
            optTimer.schedule(new TimerTask() {
                private void applyQualityAndTalkState() {
                    if (showFhdOrHdOrSdOnce) {
                        qualityIv.setImageDrawable(context.getResources()
                                .getDrawable(showSupportFhd ? R.drawable.ref_tool_quality_fhd_horiz
                                : R.drawable.ref_tool_quality_horiz));
                        ImageView view = qualityIv;
                        boolean selected = qualityIv.isSelected();
                        // Selected becomes true only when it was false and HD is on. For example,
                        // false and on gives true, while true and on gives false.
                        view.setSelected(!selected && showFhdOrHdOrSd);
                        if (!globalFullDuplex && !cameraInfo.isSupportFullDuplexTalk()) {
                            initTalkView(itemView, false);
                        } else {
                            initTalkView(itemView, true);
                        }
                        // In this code stopAudioTalk enables the control and startAudioTalk
                        // disables it (see setTalkEnabled). Talk is enabled only when no peer is
                        // talking and the srcId does not contain "gb".
                        audioTalkView.pauseAudioTalk();
                        audioTalkView.startAudioTalk();
                        setTalkEnabled(!peerTalking && !cameraInfo.getSrcId().contains("gb"));
                        audioTalkView.setAudioTalkViewListener(new DeviceComponents.AudioTalkListener() {
                            @Override
                            public void onTalkStop() {
                                endTalk();
                            }

                            @Override
                            public void onTalkStart() {
                                requestTalk();
                            }
                        });
                        showFhdOrHdOrSdOnce = false;
                    }
                }

                @Override
                public void run() {
                    Logger.debug("getName: " + cameraInfo.getName() + " timer  mShowPlayerOpt: " + showPlayerOpt
                            + "  mShowSupportFHD: " + showSupportFhd + " mShowFHDOrHDOrSD: " + showFhdOrHdOrSd
                            + " mQualityIv:isSelected: " + qualityIv.isSelected()
                            + " mShowFHDOrHDOrSDOnlyOnce: " + showFhdOrHdOrSdOnce);
                    TaskRunner.runUiTask(() -> applyQualityAndTalkState());
                }
            }, 0L, 1000L);
        }
    }

    /**
     * In full screen the muxer is released before the player, so recording resources go first. The
     * log shows the time since stopPreview began, for example 1200 ms to 1450 ms gives 250. An
     * exception is logged and swallowed.
     */
    private void closePlayer(long startTime) {
        try {
            if (cameraInfo.isFullScreen()) {
                releaseMp4Mux();
            }
            playerController.releasePlayer();
            closing = false;
            Logger.info(String.format("closePlayer sub: release all time= [%s] , name= [%s] , mac=[%s] , mPlayerView=[%s] ",
                    Long.valueOf(System.currentTimeMillis() - startTime), cameraInfo.getName(), cameraInfo.getSrcId(),
                    playerView));
        } catch (Exception e) {
            Logger.info("stopLivePreview: " + getClass().getName(), e.getMessage());
        }
    }

    /**
     * Uses the same key and fallback as showCachedThumbnail, but a fish-eye camera's image is left
     * untouched here rather than set to black.
     */
    private void showThumbnail(String srcId) {
        String deviceId = cameraInfo.getSrcId();
        String cacheKey = cameraInfo.isNewNvrDevice() ? deviceId + "_" + cameraInfo.getChannelNo() : deviceId;
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(cacheKey);
        if (bitmap == null) {
            bitmap = defaultThumbnail;
        }
        if (!cameraInfo.isFishEyeCamera()) {
            thumbnailIv.setVisibility(View.VISIBLE);
            thumbnailIv.setImageBitmap(bitmap);
        }
    }

    private void hideLoading() {
        loadingPb.setVisibility(View.GONE);
    }

    /**
     * Undoes showStatusMessage and also hides the wake-up button, so a later refreshStatus must
     * show the button again if it is still needed.
     */
    private void hideStatusMessage() {
        messageTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        messageTv.setText(null);
        messageTv.setVisibility(View.GONE);
        maskIv.setVisibility(View.GONE);
        wakeUpBtn.setVisibility(View.GONE);
    }

    /**
     * Full screen only. The six toolbar icons follow the flag, while the talk control gets the
     * inverse call: stopAudioTalk when enabling and startAudioTalk when disabling.
     */
    public void setOptionsEnabled(boolean show) {
        if (!cameraInfo.isFullScreen()) {
            return;
        }
        qualityIv.setEnabled(show);
        voiceIv.setEnabled(show);
        screenshotIv.setEnabled(show);
        eventIv.setEnabled(show);
        recordIv.setEnabled(show);
        ptzIv.setEnabled(show);
        DeviceComponents.AudioTalkController audioTalkView = this.audioTalkView;
        if (audioTalkView != null) {
            if (show) {
                audioTalkView.stopAudioTalk();
            } else {
                audioTalkView.startAudioTalk();
            }
        }
    }

    public void refreshPage() {
        refreshStatus(shown);
    }

    /**
     * INVISIBLE keeps the surface's layout space, unlike setVisible, which removes it with GONE.
     */
    public void setPlayerViewHidden(boolean gone) {
        CLXPlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setVisibility(gone ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The network listener is added before the shown check. Only the first call after hiding sets
     * shown and runs refreshStatus(true), which may start preview or a wake-up.
     */
    public void showPage() {
        NetworkManager.addListener(this);
        Logger.info(String.format("show page name=[%s], mac=[%s]", cameraInfo.getName(), cameraInfo.getSrcId()));
        if (shown) {
            Logger.info("page already shown.");
            return;
        }
        Logger.info("show page:" + cameraInfo.getSrcId());
        shown = true;
        refreshStatus(true);
    }

    /**
     * Feeds each level to the talk control, and to the floating volume view only while that view
     * is visible. The long value is cast to int for the view.
     */
    public void updateDecibel(long decibel) {
        DeviceComponents.AudioTalkController audioTalkView = this.audioTalkView;
        if (audioTalkView != null) {
            audioTalkView.seekAudioTalk(decibel);
        }
        if (volumeFloatView.getVisibility() == View.VISIBLE) {
            volumeFloatView.setCurrentVolume((int) decibel);
        }
    }

    public boolean isNewNvr() {
        CameraDevice cameraInfo = this.cameraInfo;
        if (cameraInfo != null) {
            return cameraInfo.isNewNvrDevice();
        }
        return false;
    }

    /**
     * Enabling also requires a microphone and speaker (see hasTalkAbility). Disabling always
     * applies when a talk control exists.
     */
    public void setTalkEnabled(boolean enable) {
        if (enable) {
            if (this.audioTalkView != null && hasTalkAbility()) {
                this.audioTalkView.stopAudioTalk();
            }
        } else {
            DeviceComponents.AudioTalkController audioTalkView = this.audioTalkView;
            if (audioTalkView != null) {
                audioTalkView.startAudioTalk();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * In half-duplex mode, the floating volume view shows while talking. The talk control is
     * released during talk and resumed afterwards. The status text appears only while talking in
     * full duplex.
     */
    public void setTalkingState(boolean isTalking) {
        if (!cameraInfo.isSupportFullDuplexTalk() && !globalFullDuplex) {
            if (isTalking) {
                showVolumeView();
            } else {
                hideVolumeView();
            }
        }
        if (isTalking) {
            DeviceComponents.AudioTalkController audioTalkView = this.audioTalkView;
            if (audioTalkView != null) {
                audioTalkView.releaseAudioTalk();
            }
        } else {
            DeviceComponents.AudioTalkController audioTalkView = this.audioTalkView;
            if (audioTalkView != null) {
                audioTalkView.resumeAudioTalk();
            }
        }
        talkStatusTv.setVisibility(isTalking && (globalFullDuplex || cameraInfo.isSupportFullDuplexTalk())
                ? View.VISIBLE : View.GONE);
    }

    public void setVisible(boolean bShow) {
        rootView.setVisibility(bShow ? View.VISIBLE : View.GONE);
        playerView.setVisibility(!bShow ? View.GONE : View.VISIBLE);
    }

    /**
     * savePath may list several files separated by commas, and each one is sent to the media
     * scanner. On API 29 and later each file is also copied into the MediaStore under "VMSRecord"
     * and the local copy deleted. Success or failure, the record icon and timer are reset.
     */
    public void onRecordFinished(boolean success, String savePath, boolean manually) {
        if (success) {
            try {
                for (String path : savePath.split(",")) {
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(new File(path))));
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            showToast(R.string.tip_snap_video);
            if (Build.VERSION.SDK_INT >= 29) {
                for (String path : savePath.split(",")) {
                    MediaStoreUtil.copyVideoToMediaStore(context, path, "VMSRecord");
                    if (new File(path).delete()) {
                        Log.d("MediaLog", "\u5185\u90e8\u5b58\u50a8\u89c6\u9891\u5220\u9664\u6210\u529f\uff1a" + path);
                    }
                }
            }
        } else {
            showToast(R.string.player_recording_fail);
        }
        updateRecordState(false);
    }

    /**
     * Because minutes is computed right after setBase, it comes out as 0 and the format becomes
     * "00:%s". The chronometer then fills in the elapsed time.
     */
    public void updateRecordState(boolean bStartRecord) {
        if (bStartRecord) {
            recordIv.setSelected(true);
            recordChronometer.setVisibility(View.VISIBLE);
            recordChronometer.setBase(SystemClock.elapsedRealtime());
            int minutes = (int) ((SystemClock.elapsedRealtime() - recordChronometer.getBase()) / 1000L / 60L);
            recordChronometer.setFormat("0" + String.valueOf(minutes) + ":%s");
            recordChronometer.start();
        } else {
            recordIv.setSelected(false);
            recordChronometer.setVisibility(View.GONE);
            recordChronometer.stop();
        }
    }

    public void showToast(int resId) {
        Context context = this.context;
        UiUtils.showToast(context, context.getResources().getString(resId), 0);
    }

    /**
     * Acts only on code 0 with a non-empty path. On Android Q or later the image is copied into
     * the MediaStore under "VMSSnapshot" and the local file removed before the toast.
     */
    public void onSnapshotResult(SnapshotManager.SnapshotResult result) {
        if (result != null && result.code == 0 && !TextUtils.isEmpty(result.path)) {
            String path = result.path;
            Logger.debug("snapshot result path:" + path);
            int code = result.code;
            String string;
            if (code == 0) {
                string = context.getString(R.string.tip_snap_pic);
                if (StoragePaths.isAndroidQOrLater()) {
                    MediaStoreUtil.copyImagesToMediaStore(context, path, "VMSSnapshot");
                    if (new File(path).delete()) {
                        Log.d("MediaLog", "\u5185\u90e8\u5b58\u50a8\u56fe\u7247\u5220\u9664\u6210\u529f\uff1a" + path);
                    }
                }
            } else {
                string = 2 == code ? context.getString(R.string.live_capture_low_memory)
                        : context.getString(R.string.common_fail_et);
            }
            UiUtils.showToast(context, string, 0);
        }
    }

    /**
     * Passes the stream session and audio output pointer on to the camera, which starts the talk
     * audio.
     */
    public void startAudioStream(RelayDevice streamSession, long audioPointer) {
        cameraInfo.startPlayback(streamSession, audioPointer);
    }

    /**
     * Does nothing until a full-screen startPlayer has created the muxer.
     */
    public void startRecord(final Mp4RecordProxy.RecordCallback recListener) {
        Mp4RecordProxy proxy = mp4MuxProxy;
        if (proxy != null) {
            proxy.startRecord(recListener);
        }
    }

    public void stopAudioStream() {
        cameraInfo.stopPlayback();
    }

    /**
     * Ignored while a peer or this tile is already talking. After the audio starts, a timer polls
     * cameraInfo.getPosition every 500 ms and pushes it to updateDecibel on the UI thread until
     * stopTalk cancels it.
     */
    public void startTalk(RelayDevice streamSession, long audioPointer) {
        if (!peerTalking && !talking) {
            talking = true;
            startAudioStream(streamSession, audioPointer);
            setTalkingState(talking);
            (talkTimer = new Timer()).schedule(new TimerTask() {
                private void refreshDecibel() {
                    if (talking) {
                        updateDecibel(cameraInfo.getPosition());
                    }
                }

                @Override
                public void run() {
                    TaskRunner.runUiTask(() -> refreshDecibel());
                }
            }, 0L, 500L);
        }
    }

    /**
     * Reports the talk start, then asks for RECORD_AUDIO. The callback removes itself first, so it
     * runs once. When granted, full-duplex talk gets the player's audio output pointer and other
     * talk gets 0. A denial reports -1, shows a toast and resets the talk UI.
     */
    public void requestTalk() {
        reportTalkStart(cameraInfo.getSrcId());
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                PermissionManager.getInstance().removeCallback(this);
                if (granted) {
                    long audioPointer = (globalFullDuplex || cameraInfo.isSupportFullDuplexTalk()) && playerView != null
                            ? playerController.getAudioOutputPointer() : 0L;
                    startTalk(streamSession, audioPointer);
                } else {
                    reportTalkResult(-1);
                    String text = String.format(context.getResources().getString(R.string.permission_deny_toast_content),
                            context.getResources().getString(R.string.permission_microphone));
                    UiUtils.showToast(context, text, 0);
                    stopTalk();
                    setTalkingState(false);
                }
            }
        }).request((Activity) context, "android.permission.RECORD_AUDIO");
    }

    /**
     * Clears the flag before stopping the muxer, so onRecordTime ticks that arrive during the stop
     * are ignored. The muxer later reports the stop through recordListener.
     */
    public void stopRecord() {
        recording = false;
        Mp4RecordProxy proxy = mp4MuxProxy;
        if (proxy != null) {
            proxy.stopRecord();
            Logger.debug("mMp4MuxProxy stopRecord");
        }
    }

    /**
     * Reports a normal end (status 0) before stopping, so the report still reaches the event
     * pipeline even though stopTalk may do nothing.
     */
    public void endTalk() {
        reportTalkResult(0);
        stopTalk();
    }

    /**
     * A null item is logged and leaves the holder unchanged. Otherwise full-screen setup comes
     * first, then the shared setup: selection background, session adapter, name, player init,
     * default thumbnail, scale mode and state delegate. Finally refreshPage runs, and showPage
     * runs if the selection check allows it.
     */
    @Override
    public void bind(int position, CameraDevice data) {
        super.bind(position, data);
        if (data == null) {
            Logger.debug(String.format("MultiPlayerSubViewHolder onBind data is null :  position=[%s]",
                    Integer.valueOf(position)));
            return;
        }
        cameraInfo = data;
        if (data.isFullScreen()) {
            gestureDetector = new GestureDetector(context, new FlingToastListener(context));
            if (cameraInfo.isHighResolutionDevice()) {
                qualityIv.setImageDrawable(context.getResources().getDrawable(R.drawable.ref_tool_quality_fhd_horiz));
            }
            // GB devices hide the quality button. The PTZ button appears only for GB devices that
            // are not VIS and whose user holds the PTZ privilege.
            qualityIv.setVisibility(cameraInfo.isGBDevice() ? View.GONE : View.VISIBLE);
            ptzIv.setVisibility(cameraInfo.isGBDevice() && !cameraInfo.isVISDevice()
                    && PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_PtzControl)
                    ? View.VISIBLE : View.GONE);
            if (cameraInfo.isSupportFullDuplexTalk()) {
                audioTalkView = (DeviceComponents.AudioTalkController) itemView.findViewById(R.id.atsv_multi_duplex_talk_horiz);
                itemView.findViewById(R.id.atsv_multi_talk_horiz).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.atsv_multi_duplex_talk_horiz).setVisibility(View.GONE);
                audioTalkView = (DeviceComponents.AudioTalkController) itemView.findViewById(R.id.atsv_multi_talk_horiz);
            }
            boolean hasTalkPrivilege = PrivilegeManager.getInstance()
                    .hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_VoiceTalk.toString());
            boolean gbDevice = cameraInfo.isGBDevice();
            // The talk row shows only when the camera can talk, the user has the voice-talk
            // privilege and the device is not GB.
            itemView.findViewById(R.id.rl_dh_opt_multi_horiz)
                    .setVisibility(hasTalkAbility() && hasTalkPrivilege && !gbDevice ? View.VISIBLE : View.GONE);
            boolean hasEventPrivilege = PrivilegeManager.getInstance()
                    .hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.SuperviseInspect_VideoEvent.toString());
            eventIv.setVisibility(hasEventPrivilege ? View.VISIBLE : View.GONE);
            setTouchListener(itemView);
            audioTalkView.pauseAudioTalk();
            audioTalkView.setAudioTalkViewListener(new DeviceComponents.AudioTalkListener() {
                @Override
                public void onTalkStop() {
                    endTalk();
                }

                @Override
                public void onTalkStart() {
                    requestTalk();
                }
            });
            // Options stay disabled until the player reports state 8 or 9.
            setOptionsEnabled(false);
            // The player calls back for a record handle, which is configured on the muxer with the
            // camera's audio format. SD-card playback applies to SD-card cameras or expired
            // non-VIS GB devices. Retry is on, with -1 as the retry time and an empty time list.
            playerView.setPlayerViewCallback(new CLXPlayerViewCallback() {
                @Override
                public long getRecordingHandler() {
                    long handle = createRecordHandle(cameraInfo.getAudioFormat());
                    Logger.debug("record handler:" + handle);
                    return handle;
                }

                @Override
                public boolean isPlaySdCard() {
                    return cameraInfo.isPlayRecordWithSDCard()
                            || cameraInfo.isGBDevice() && cameraInfo.isExpired() && !cameraInfo.isVISDevice();
                }

                @Override
                public boolean enableRetry() {
                    return true;
                }

                @Override
                public long[] getNextTimeList() {
                    return new long[0];
                }

                @Override
                public int getRetryTime() {
                    return -1;
                }
            });
            RelayProxy.getInstance().addCallback(audioTalkListener);
            PrivarexApiClient.getInstance().getShopById(cameraInfo.getSrcId(), new ResponseCallback<GetShopByIdResponse>() {
                @Override
                public void onResponse(GetShopByIdResponse getShopByIdResponse) {
                    // hide the event button when the device is bound to no shop
                    if (getShopByIdResponse != null && getShopByIdResponse.getData() != null
                            && getShopByIdResponse.getData().size() <= 0) {
                        showEventButton(false);
                    }
                }
            });
        }
        contentLayout.setBackground(context.getResources()
                .getDrawable(cameraInfo.isSingleSelect() ? R.drawable.bg_mul_select : R.drawable.bg_mul_unselect));
        deviceSession = new CameraInfoAdapter(cameraInfo);
        nameTv.setText(cameraInfo.getName());
        Logger.info("onBind:" + data.getSrcId() + ":"
                + this.viewListener.canSelect(cameraInfo.getSrcId(), cameraInfo.isNewNvrDevice(), cameraInfo.getChannelNo()));
        playerView.init(cameraInfo.isFishEyeCamera(), PlayerUtils2.isHardwareDecodeSupported(), cameraInfo, false);
        // inSampleSize 4 decodes a quarter of the width and height, so a 400x300 image becomes
        // 100x75. RGB_565 uses 2 bytes per pixel, which keeps this fallback small.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        defaultThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.equipment_defaultimg_n, options);
        (playerController = playerView.getPlayerController())
                .setDisplayScaleMode(CMMFMediaPlayer.CMMFPlayerDisplayScaleMode.DISPLAY_SCALE_MODE_FILL);
        setFullScreen(cameraInfo.isFullScreen());
        playerController.setPlayerStateDelegate(new CLXPlayerDelegate() {
            @Override
            public void onPlayMessage(int code, int extra) {
                // Message code 14 marks a decoder switch: the flag is set and preview is stopped,
                // and the state 0 case below finishes the switch.
                if (code == 14) {
                    Logger.debug("onPlayVCodec");
                    switchingVCodec = true;
                    stopPreview();
                }
            }

            @Override
            public void onPlayStateChanged(int playState, int code) {
                Logger.info(String.format("onPlayStateChanged, name=[%s], mac=[%s], playState=[%s], code=[%s]",
                        cameraInfo.getName(), cameraInfo.getSrcId(), playState, code));
                switch (playState) {
                    case 0:
                        Logger.debug("onPlayStopped, bSwitch:" + switchingVCodec);
                        if (switchingVCodec) {
                            switchingVCodec = false;
                            switchVcodec();
                            startLivePreview();
                        }
                        break;
                    // Stops preview through the handler and arms a 5 s retry timeout, unless one
                    // is already pending (for example a wake-up's 30 s one).
                    case 2:
                        handler.sendEmptyMessage(MSG_STOP_PREVIEW);
                        if (!handler.hasMessages(MSG_PREVIEW_TIMEOUT)) {
                            handler.sendEmptyMessageDelayed(MSG_PREVIEW_TIMEOUT, 5000L);
                        }
                        break;
                    case 7:
                        showLoading();
                        setOptionsEnabled(false);
                        break;
                    case 8:
                        rendering = true;
                        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
                        hideLoading();
                        setOptionsEnabled(true);
                        break;
                    // Enables the options, starts the option timer and marks the tile playing. A
                    // GB device previously seen as offline is marked online and pushed to the
                    // device list. The stored mute is reapplied, because the player starts with
                    // its own volume. The timeout is removed so it cannot restart a working
                    // stream.
                    case 9:
                        setOptionsEnabled(true);
                        startOptTimer();
                        rendering = true;
                        playing = true;
                        if (cameraInfo.isGBDevice() && !cameraInfo.isOnline()) {
                            cameraInfo.setOnline(true);
                            DeviceListManager.getInstance().updateCamera(cameraInfo);
                        }
                        setMute(muted);
                        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
                        thumbnailIv.setVisibility(View.GONE);
                        if (shown) {
                            thumbnailIv.setVisibility(View.GONE);
                            hideLoading();
                            onPlayerRendering();
                            startTimeUpdate();
                            onPlayerShown();
                        }
                        if (cameraInfo.isFullScreen()) {
                            setTalkEnabled(!peerTalking && !cameraInfo.isGBDevice());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {
                videoWidth = width;
                videoHeight = height;
            }

            @Override
            public void onPlayerDataCollection(CMMFMediaPlayer arcMediaPlayer, String s, String s1) {}
        });
        // Runs with the current shown flag, which stays true across rebinds until a hide, so a
        // shown tile restarts playback for its new camera.
        refreshPage();
        SelectionCheck viewListener = this.viewListener;
        if (viewListener != null
                && viewListener.canSelect(cameraInfo.getSrcId(), cameraInfo.isNewNvrDevice(), cameraInfo.getChannelNo())) {
            showPage();
        }
    }

    /**
     * True when this camera has both a microphone and a speaker, or when the static flag set by
     * the last applyCameraFeatures says so.
     */
    public boolean hasTalkAbility() {
        return cameraInfo.hasMicrophone() && cameraInfo.hasSpeaker() || hasMicAndSpeaker;
    }

    /**
     * Asks for storage permission and removes the callback on first result. When granted, it takes
     * an event snapshot behind a loading dialog, and on success opens the video check page with
     * the camera id, name and snapshot path.
     */
    public void createEvent() {
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                PermissionManager.getInstance().removeCallback(this);
                if (granted) {
                    EventTracker.getInstance().trackEvent(context, "1_Video_Snapshot");
                    String snapshotPath = MediaPathUtils.getSnapshotSavePath(context);
                    DialogUtils.showLoading((Activity) context, null);
                    SnapshotManager.getInstance()
                            .takeEventSnapshot(context, playerController, snapshotPath, false, new SnapshotManager.SnapshotCallback() {
                        @Override
                        public void onResult(final SnapshotManager.SnapshotResult result) {
                            DialogUtils.dismissLoading();
                            if (result != null && result.code == 0 && !TextUtils.isEmpty(result.path) && result.code == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putString(".src", cameraInfo.getSrcId());
                                bundle.putString(".devicename", cameraInfo.getName());
                                bundle.putString(".path", snapshotPath);
                                Navigator.startReactNativeWithBundle(context, "APP_SmartStore", "videoCheckPage", bundle);
                            }
                        }
                    });
                } else {
                    String text = String.format(context.getResources().getString(R.string.permission_deny_toast_content),
                            context.getResources().getString(R.string.permission_storage));
                    UiUtils.showToast(context, text, 0);
                }
            }
        }).request((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * The icon's selected state is set to the new muted value: starting muted gives selected false
     * and sound on.
     */
    public void toggleMute() {
        voiceIv.setSelected(!muted);
        setMute(!muted);
    }

    /**
     * HD counts as on when the camera setting is "On" or the static flag is set. It then switches
     * off with type 0; otherwise it switches on with type 1. The value is saved to the device
     * through subrequest 30, and the save result is reported as the quality event status.
     */
    public void toggleHdVideo() {
        int type;
        if (!TextUtils.isEmpty(cameraInfo.getHDVideo()) && cameraInfo.getHDVideo().equalsIgnoreCase("On") || showFhdOrHdOrSd) {
            type = 0;
            cameraInfo.setHDVideo("Off");
            showFhdOrHdOrSd = false;
        } else {
            type = 1;
            cameraInfo.setHDVideo("On");
        }
        CLGPChangeHSDMessage message = createQualityMessage(cameraInfo.getSrcId(), type);
        saveSetting(30, type, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int request, int subrequest, Object data, int result) {
                reportQualityResult(message, result);
                Logger.debug(String.format("saveSettingByPath:%s,value=%s,ret=%s", Integer.valueOf(subrequest), data,
                        Integer.valueOf(result)));
            }
        });
    }

    /**
     * Called from the shop lookup in bind to hide the event icon when no shop is returned; it does
     * nothing before views exist.
     */
    synchronized void showEventButton(boolean isShow) {
        PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.SuperviseInspect_VideoEvent.toString());
        ImageView eventIv = this.eventIv;
        if (eventIv != null) {
            eventIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * On Android Q or later, recording starts without asking for storage permission. Earlier
     * versions need WRITE_EXTERNAL_STORAGE first.
     */
    public void requestRecord() {
        if (StoragePaths.isAndroidQOrLater()) {
            toggleRecord();
        } else {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        toggleRecord();
                    } else {
                        String text = String.format(context.getResources()
                                .getString(R.string.permission_deny_toast_content),
                                context.getResources().getString(R.string.permission_storage));
                        UiUtils.showToast(context, text, 0);
                    }
                }
            }).request((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    /**
     * Starting needs at least 100 MB free, while stopping is always allowed. The XOR flips
     * recording and the new value picks the branch: false becomes true and starts, true becomes
     * false and stops.
     */
    public void toggleRecord() {
        if (!recording && SystemUtils.getAvailableStorageMb() < 100L) {
            showToast(R.string.live_no_enough_space);
            return;
        }
        if (recording ^= true) {
            reportRecordStart(cameraInfo.getSrcId());
            startRecord(recordListener);
        } else {
            stopRecord();
        }
        updateRecordState(recording);
    }

    /**
     * A disconnect stops playback first. Either way, refreshStatus then shows the lost-connection
     * message or restarts preview once connected.
     */
    @Override
    public void onNetworkChanged(final boolean connectedFlag) {
        if (!connectedFlag) {
            stopPreview();
        }
        refreshStatus(shown);
    }

    /**
     * Writes the shared static flags from the given camera and sets the run-once flag for
     * startOptTimer. hasMicAndSpeaker is taken from the holder's own bound camera rather than from
     * the argument.
     */
    public void applyCameraFeatures(CameraDevice cameraInfo) {
        showSupportFhd = cameraInfo.isHighResolutionDevice();
        showFhdOrHdOrSd = "On".equalsIgnoreCase(cameraInfo.getHDVideo());
        showFhdOrHdOrSdOnce = true;
        globalFullDuplex = cameraInfo.isSupportFullDuplexTalk();
        hasMicAndSpeaker = this.cameraInfo.hasMicrophone() && this.cameraInfo.hasSpeaker();
    }

    /**
     * Android Q and later skip the storage permission. Both paths post the result to the handler,
     * so onSnapshotResult always runs on the UI thread.
     */
    public void captureSnapshot() {
        if (StoragePaths.isAndroidQOrLater()) {
            EventTracker.getInstance().trackEvent(context, "1_Video_Snapshot");
            SnapshotManager snapshotManager = SnapshotManager.getInstance();
            Context context = this.context;
            snapshotManager.takeSnapshot(context, playerController, MediaPathUtils.getSnapshotSavePath(context),
                    new SnapshotManager.SnapshotCallback() {
                @Override
                public void onResult(final SnapshotManager.SnapshotResult result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSnapshotResult(result);
                        }
                    });
                }
            });
        } else {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        EventTracker.getInstance().trackEvent(context, "1_Video_Snapshot");
                        SnapshotManager.getInstance().takeSnapshot(context, playerController,
                                MediaPathUtils.getSnapshotSavePath(context), new SnapshotManager.SnapshotCallback() {
                            @Override
                            public void onResult(final SnapshotManager.SnapshotResult result) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSnapshotResult(result);
                                    }
                                });
                            }
                        });
                    } else {
                        String text = String.format(context.getResources()
                                .getString(R.string.permission_deny_toast_content),
                                context.getResources().getString(R.string.permission_storage));
                        UiUtils.showToast(context, text, 0);
                    }
                }
            }).request((Activity) context, "android.permission.WRITE_EXTERNAL_STORAGE");
        }
    }

    public void setShowPlayerOpt(boolean show) {
        showPlayerOpt = show;
    }

    /**
     * The device id is matched case-insensitively. Statuses other than 1 and 2 leave peerTalking
     * unchanged. The posted step stops this tile's talk while a peer talks, and re-enables talk
     * only for a rendering, non-GB, non-updating camera.
     */
    public void onAudioTalkStatus(String deviceId, int status) {
        if (cameraInfo == null) {
            return;
        }
        Logger.debug(String.format("onTCPBufferAudioTalkStatusChanged,deviceId:%s,status:%s", deviceId,
                Integer.valueOf(status)));
        if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(cameraInfo.getSrcId())) {
            // status 2: someone else is talking to the device, 1: the device is free again
            if (status == 2) {
                peerTalking = true;
            } else if (status == 1) {
                peerTalking = false;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (peerTalking) {
                        stopTalk();
                    }
                    setTalkEnabled(!cameraInfo.getSrcId().contains("gb") && !peerTalking && rendering
                            && !cameraInfo.isDownloading() && !cameraInfo.isInstalling());
                }
            });
        }
    }

    public void showBottomOpt(boolean isshow) {
        bottomOptLayout.setVisibility(isshow ? View.VISIBLE : View.GONE);
    }

    /**
     * Depends on the muxer from a full-screen startPlayer. The record path comes from
     * MediaPathUtils.
     */
    public long createRecordHandle(int audioFormat) {
        return mp4MuxProxy.configure(audioFormat, MediaPathUtils.getRecordSavePath(context));
    }

    /**
     * The pending timeout is cancelled before stopPreview so it cannot start preview again. The
     * listener, root view and wake-up task are then dropped, and shown is cleared.
     */
    public void release() {
        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
        stopPreview();
        NetworkManager.removeListener(this);
        rootView = null;
        DoorbellWakeupTask wakeUpTask = this.wakeUpTask;
        if (wakeUpTask != null) {
            wakeUpTask.setCancelled(true);
            this.wakeUpTask = null;
        }
        shown = false;
    }

    /**
     * In full screen the muxer and bitrate timer are set up before the player, so a record handle
     * can be created once playback begins. Each start makes a new request id for the talk report.
     * Full screen starts unmuted and grid tiles start muted.
     */
    public void startPlayer() {
        if (cameraInfo.isFullScreen()) {
            initMp4Mux();
            startDownloadBitrateTimer();
        }
        playing = false;
        Logger.info(String.format("createPlayer name=[%s], mac=[%s]", cameraInfo.getName(), cameraInfo.getSrcId()));
        playerCreated = true;
        long[] times = {1L, 0L, 0L};
        playerController.preparePlayer(null, times, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        requestId = ProtoLogManager.generateRequestId();
        playerView.setTouchEnabled(true);
        streamSession = playerView.getStreamSession();
        playerView.setVisibility(View.VISIBLE);
        playerController.start();
        setMute(muted = !cameraInfo.isFullScreen());
    }

    /**
     * Releases the camera's own session; full-screen stopPreview calls this.
     */
    public void releaseCameraSession() {
        cameraInfo.release();
    }

    /**
     * Both getters return null before bind.
     */
    public String getChannelNo() {
        CameraInfo cameraInfo = this.cameraInfo;
        if (cameraInfo != null) {
            return cameraInfo.getChannelNo();
        }
        return null;
    }

    public String getSrcId() {
        ICameraInfo cameraInfo = this.cameraInfo;
        if (cameraInfo != null) {
            return cameraInfo.getSrcId();
        }
        return null;
    }

    public void receiveOffline() {
        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
        // Released on this thread, as refreshStatus may start a new player right after.
        paused = true;
        stopPreview();
        refreshStatus(shown);
    }

    /**
     * A tile that is already rendering is left alone, so an online notice does not restart a
     * working stream.
     */
    public void receiveOnline() {
        Logger.debug("receiveOnLine isRendering:" + rendering);
        if (!rendering) {
            refreshStatus(shown);
        }
    }

    /**
     * The same steps as receiveOffline: cancel the timeout, stop synchronously, then redraw.
     */
    public void stopAndRefresh() {
        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
        // Released on this thread, as refreshStatus may start a new player right after.
        paused = true;
        stopPreview();
        refreshStatus(shown);
    }

    public void updateStatus() {
        refreshStatus(shown);
    }

    /**
     * Nulls the field after release, so initMp4Mux builds a new muxer on the next full-screen
     * start.
     */
    public void releaseMp4Mux() {
        Logger.debug("releaseMP4Mux call, proxy=" + mp4MuxProxy);
        Mp4RecordProxy proxy = mp4MuxProxy;
        if (proxy != null) {
            proxy.release();
            mp4MuxProxy = null;
        }
    }

    public void hideNameAndTime() {
        nameTv.setVisibility(View.GONE);
        timeTv.setVisibility(View.GONE);
    }

    /**
     * Sends the sub-request for this holder's camera, and the callback receives the save result.
     */
    public void saveSetting(int subrequest, Object data, SaveSettingTask.ResultCallback callback) {
        DeviceManager.sendSubRequest(getSrcId(), subrequest, data, callback);
    }

    /**
     * paused is false, so the player is released on the IO runner. stopPreview runs even when the
     * page is already hidden.
     */
    public void hidePage() {
        NetworkManager.removeListener(this);
        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
        paused = false;
        stopPreview();
        if (!shown) {
            Logger.info("page is already hidden.");
            return;
        }
        Logger.info(String.format("hide page,stop camera=[%s]", cameraInfo.getName()));
        shown = false;
    }

    public void setFullScreen(boolean isFullScreen) {
        bottomOptLayout.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
        topBarLayout.setVisibility(!isFullScreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Same as hidePage except paused is true, so the release runs on the calling thread.
     */
    public void pausePage() {
        NetworkManager.removeListener(this);
        handler.removeMessages(MSG_PREVIEW_TIMEOUT);
        paused = true;
        stopPreview();
        if (!shown) {
            Logger.info("page is already hidden.");
            return;
        }
        Logger.info(String.format("hide page,stop camera=[%s]", cameraInfo.getName()));
        shown = false;
    }

    /**
     * The value is stored even without a player view, so startPlayer and the state 9 callback can
     * apply it later.
     */
    public void setMute(final boolean mute) {
        muted = mute;
        if (playerView != null) {
            playerController.setVolume(mute ? 0.0F : 1.0F);
        }
    }

    public void setSelectionCheck(SelectionCheck listener) {
        viewListener = listener;
    }

    /**
     * Always true, so handleSlidePtz divides horizontal drags by screenSize[0] and vertical drags
     * by screenSize[1].
     */
    private boolean isHorizontal() {
        return true;
    }

    private void onPlayerShown() {}

    private void onPlayerRendering() {}

    /**
     * Shows the time label for battery cameras, or for cameras that support the time OSD and have
     * it turned on, and applies the camera's time zone first. The worker then reads the player
     * time once a second and publishes a formatted clock only for values above 0, and timeTv is
     * updated on the UI thread.
     */
    private class TimeUpdateTask extends BackgroundTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            if (!cameraInfo.isBatteryCamera() && (!cameraInfo.isSupportTimeOSD() || !cameraInfo.getTimeOSDFeature())) {
                timeTv.setVisibility(View.GONE);
            } else {
                timeTv.setVisibility(View.VISIBLE);
            }
            TimeUtil.applyTimeZoneAndHourFormat(cameraInfo.getTimeZone(context), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            while (!isCancelled()) {
                long currentTime = playerController.getCurrentTime();
                if (currentTime > 0L) {
                    publishProgress(new String[]{String.format("%s", TimeUtil.formatClockTime(currentTime))});
                }
                SystemClock.sleep(1000L);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values != null && values.length > 0) {
                timeTv.setText(values[0]);
            }
        }
    }
}
