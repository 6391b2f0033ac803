/*
 * Plays back one camera's recorded clip between a start and end time taken from the launching
 * intent. It also handles seeking, cycling speeds, fisheye view modes, landscape full screen,
 * saving or downloading the clip, and reporting player state events. onCreate resolves the camera
 * and time range, builds a fisheye or normal presenter and starts it; the presenter then drives
 * the screen through the DetailView methods such as resetPlayer, showFailure, hideLoading and the
 * layout switches. A WeakCallbackHandler carries control fade-in and fade-out messages plus a
 * progress tick that reposts itself every 200 ms. The isLandscape field is set only in
 * onConfigurationChanged and gates auto-hiding, tap handling and several layout paths.
 */
package com.privarex.industry.ui.meassagedetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAVFluencyMessage;
import com.privarex.industry.business.fulllink.model.CLGPAVPlayerStatus;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPNotificationMessage;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.util.PlayerUtils2;
import com.privarex.industry.util.WakeLockHelper;
import com.privarex.industry.download.DownloadProgressListener;
import com.privarex.industry.download.VideoDownloader;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FisheyeUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.CLPlayControllerView;
import com.privarex.industry.view.TouchConstraintLayout;
import com.privarex.industry.view.live.BubblePopup;
import com.privarex.industry.view.live.BubblePopup.ArrowPosition;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.player.CLXPlayerViewCallback;
import com.v2.clsdk.player.CLXPlayerViewInnerDataSource;
import app.cloud.manager.CloudManager;
import app.tcpbuffer.SessionRouter;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements DetailContract.DetailView, DownloadProgressListener {
    private static final String TAG = "MessageDetailActivity";
    /**
     * Message codes for the handler below. The show and hide codes only start fade animations; the
     * actual visibility change happens in the animation listeners built in initViews.
     */
    private static final int MSG_SHOW_CONTROLLER = 0;
    private static final int MSG_HIDE_CONTROLLER = 1;
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * Both values are in milliseconds: the gap between progress ticks, and how long landscape
     * controls stay up before MSG_HIDE_CONTROLLER fades them out.
     */
    private static final long PROGRESS_UPDATE_INTERVAL = 200;
    private static final long CONTROLLER_HIDE_DELAY = 5000;
    private TouchConstraintLayout rootLayout;
    private TextView titleText;
    private ImageView backButton;
    private CLXPlayerView playerView;
    private CLXPlayerController playerController;
    private ImageView playButton;
    private CLPlayControllerView controllerView;
    private TextView fastPlayText;
    private TextView timerText;
    private TextView landSpeedText;
    private ImageView collectButton;
    private CameraDevice camera;
    /**
     * Index into playbackSpeeds. The start value 1 selects 1x, the only speed at which sound is
     * on. Each tap on a speed label advances it modulo the array length.
     */
    private int currentSpeedIndex = 1;
    private double[] playbackSpeeds = new double[]{0.5, 1, 2, 4};
    /**
     * Clip bounds, compared directly with playerController.getCurrentTime(). duration is endTime
     * minus startTime and is the divisor that maps playback onto the seek bar's 0 to 1000 scale.
     */
    private long startTime;
    private long endTime;
    private long duration;
    /**
     * Comes from the .region intent extra, or the camera's own region when that extra is empty. It
     * is passed to preparePlayer and to the non-GB seeks.
     */
    private String region; // region
    private boolean isLandscape;
    /**
     * Range handed to preparePlayer. Element 0 is always 1, followed by startTime and endTime, all
     * filled in onCreate. Seeks build a new array of the same shape.
     */
    private long[] timeRange = new long[3];
    /**
     * Current fisheye view mode given to setFishEyeMode. The popup and the bottom bar methods
     * overwrite it, and the popup marks its entries selected by comparing against it.
     */
    private int fisheyeMode = 1;
    private GestureDetector gestureDetector;
    /**
     * Set once in onCreate from the current time. Every CLGPAVPlayerStatus is built with it, so
     * all state events from one screen share this id.
     */
    private String playerStatusId;
    /**
     * Video size read from the controller in resetPlayer, for non-fisheye cameras only. Zero means
     * unknown, and the layout code then falls back to a 16:9 ratio.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Filled with the real screen width and height by ScreenUtils.getRealScreenSize in onCreate.
     */
    private int[] screenSize = new int[2];
    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    private BaseDetailPresenter detailPresenter;
    private CLXPlayerControllerInterface.PLAYBACK_TYPE playbackType = CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL;

    /**
     * MSG_UPDATE_PROGRESS converts the player time into seek bar, elapsed and wall-clock texts,
     * then reposts itself. The loop runs until removeCallbacksAndMessages clears the queue, which
     * happens in showFailure, hideControls, onStop and onDestroy.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            long relativeTime;
            switch (msg.what) {
                case MSG_SHOW_CONTROLLER:
                    controllerView.startAnimation(fadeInAnimation);
                    backButton.startAnimation(fadeInAnimation);
                    break;
                case MSG_HIDE_CONTROLLER:
                    controllerView.startAnimation(fadeOutAnimation);
                    backButton.startAnimation(fadeOutAnimation);
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Clamp example: with startTime 1000, getCurrentTime 31000 and duration 60000,
                    // relativeTime is 30000. Past the end it sticks at duration and before the
                    // start it sticks at 0, so the bar stays within 0 to 1000.
                    relativeTime = playerController.getCurrentTime() - startTime;
                    if (relativeTime > duration) { // 播放完成
                        relativeTime = duration;
                    } else if (relativeTime < 0) {
                        relativeTime = 0;
                    }
                    // Scales the offset to the 0 to 1000 seek bar: 30000 / 60000.0 * 1000 = 500.
                    // If duration is 0, the clamp leaves 0, 0 / 0.0 is NaN, and the long cast
                    // turns NaN into 0.
                    long pos = (long) ((relativeTime / (duration * 1.0)) * 1000);
                    controllerView.setProgress((int) pos);
                    controllerView.setCurrentText(SystemUtils.formatDuration(relativeTime));
                    // The top timer shows absolute time, startTime plus the offset, while the
                    // controller shows elapsed time.
                    timerText.setText(SystemUtils.formatDateTIme(startTime + relativeTime));
                    // This repost keeps the tick alive. resetPlayer checks hasMessages before
                    // starting it, so only one loop runs at a time.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, PROGRESS_UPDATE_INTERVAL);
                    break;
            }
            return false;
        }
    };

    /**
     * Every controller fade and progress tick goes through this one queue, so a single
     * removeCallbacksAndMessages(null) stops all of them.
     */
    private WeakCallbackHandler handler = new WeakCallbackHandler(handlerCallback);

    /**
     * Shared by the portrait and landscape speed labels, so both always show the same value.
     * Example: from index 3 (4x), a tap gives 4 % 4 = 0, which is 0.5x.
     */
    private View.OnClickListener speedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentSpeedIndex++;
            currentSpeedIndex = currentSpeedIndex % playbackSpeeds.length;

            landSpeedText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));
            fastPlayText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));
            // The new speed reaches the player only while getPlayStatus() is 10 or 9. In any other
            // status only the labels change, and resetPlayer later applies the stored index.
            if (playerController.getPlayStatus() == 10 || playerController.getPlayStatus() == 9) {
                playerController.setPlaybackSpeed(playbackSpeeds[currentSpeedIndex]);
                // GB回播设置播放倍速
                if (camera.isGBDevice() && !camera.isHasPackage()) {
                    sendSpeedCommand(currentSpeedIndex);
                }
            }
            // Sound plays only at 1x; every other speed mutes, whatever the player status.
            playerController.setVolume(currentSpeedIndex == 1 ? 1.0f : 0f);
        }
    };

    private ImageView cruiseButton; // 巡航开关
    private ImageView fisheyeModeButton; // 鱼眼模式切换
    /**
     * Toggled by the cruise button. Pausing passes isCruise && isChecked without changing this
     * field, so resuming playback restores the user's choice.
     */
    private Boolean isCruise = Boolean.FALSE; // 巡航 默认关闭
    private BubblePopup fisheyeModePopup; // 鱼眼模式切换弹窗
    /**
     * Stamped when state 7 is reported and read when state 8 arrives, to give the elapsed time
     * between the two.
     */
    private long statusStartTime;
    private RelativeLayout fisheyeContentLayout;
    private ProgressBar downloadProgressBar;
    private TextView downloadProgressText;
    private TextView downloadButton;
    private WakeLockHelper wakeLockHelper;
    /**
     * Becomes true once hideLoading acquires the wake lock. onStop releases the lock without
     * clearing this flag, so onRestart knows to acquire it again.
     */
    private boolean wakeLockHeld;
    private VideoDownloader videoDownloader;
    private ProgressBar loadingProgress;

    /**
     * Cancels the download, then calls BaseActivity's onBackPressed directly. This skips this
     * class's override, so the rotation check and the confirmation do not run a second time.
     */
    private void closeDownloadAndExit() {
        videoDownloader.cancel();
        super.onBackPressed();
    }

    /**
     * Builds a "70004" fluency event for each reported player state. The mapping is: 1001 gives
     * status 1, 8 gives 3, 9 gives 2, 1002 gives 4, and 2 gives 5 with error as the status code.
     * State 7 only stamps statusStartTime; for example, 7 at 10000 ms and 8 at 12500 ms yield a
     * duration of 2500.
     */
    private void reportPlayState(int state, int error) {
        CLGPAVFluencyMessage avFluencyMessage = CLGPManager.getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
        avFluencyMessage.setClackTime(System.currentTimeMillis());
        avFluencyMessage.setRequestID(CLGPManager.REQUEST_ID);
        CLGPAVPlayerStatus playerStatus = new CLGPAVPlayerStatus(playerStatusId);
        avFluencyMessage.setType(4);
        avFluencyMessage.setPage(2);

        // set device
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setType(0);
        clgpDevice.setDeviceId(camera.getSrcId());
        clgpDevice.setServiceStatus(camera.getServiceStatus());
        avFluencyMessage.setDevice(clgpDevice);

        if (state == 1001) {
            playerStatus.setStatus(1);
        } else if (state == 7) {
            statusStartTime = System.currentTimeMillis();
        } else if (state == 8) {
            avFluencyMessage.setDuration(System.currentTimeMillis() - statusStartTime);
            playerStatus.setStatus(3);
        } else if (state == 9) {
            playerStatus.setStatus(2);
        } else if (state == 1002) {
            playerStatus.setStatus(4);
        } else if (state == 2) {
            playerStatus.setStatus(5);
            avFluencyMessage.setStatusCode(error);
        }
        // Only the mapped states set a status, and the event is sent only when getStatus() is
        // nonzero.
        if (playerStatus.getStatus() != 0) {
            avFluencyMessage.setStatus(playerStatus);
            CLGPManager.getInstance().onEvent(this, "70004", avFluencyMessage, CLGPNotificationMessage.requestId);
        }
    }

    /**
     * Inflates the mode popup, with its arrow on the left in portrait or on the right with the
     * landscape background in landscape. Each entry dismisses the popup and ignores a pick of the
     * current mode; otherwise it stores the mode, applies it, and sets fisheyeModeButton's image
     * level (round 0, rectangle 1, split 2, tong 3, bow 4). Nothing is shown if no inflater is
     * available.
     */
    private void showFisheyeModePopup(View anchor) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }
        View fisheyePopupView = layoutInflater.inflate(R.layout.ref_live_fisheye_mode_popupwindow, null, false);

        ArrowPosition arrow = ArrowPosition.LEFT;
        if (isLandscapeOrientation()) {
            fisheyePopupView.setBackgroundResource(R.drawable.ref_live_fish_bg_hor_n);
            arrow = ArrowPosition.RIGHT;
        }
        fisheyeModePopup = new BubblePopup(this, anchor, fisheyePopupView, false, arrow);
        ImageView mode_round = (ImageView) fisheyePopupView.findViewById(R.id.fisheye_mode_round);
        ImageView mode_rectangle = (ImageView) fisheyePopupView.findViewById(R.id.fisheye_mode_rectangle);
        ImageView mode_split = (ImageView) fisheyePopupView.findViewById(R.id.fisheye_mode_split);
        ImageView mode_tong = (ImageView) fisheyePopupView.findViewById(R.id.fisheye_mode_tong);
        ImageView mode_bow = (ImageView) fisheyePopupView.findViewById(R.id.fisheye_mode_bow);
        // The round entry covers two modes. It counts as selected for 1 or 4, and applies 4 in
        // landscape and 1 in portrait, the same values the bottom bar methods pick when the
        // install position is "1".
        mode_round.setSelected(fisheyeMode == 1 || fisheyeMode == 4);
        mode_round.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fisheyeModePopup.dismiss();
                // A pick is ignored only when the round mode for the current orientation is
                // already set. For example, mode 4 while in portrait switches to 1.
                if ((!isLandscapeOrientation() && fisheyeMode == 1) || (isLandscapeOrientation() && fisheyeMode == 4)) {
                    return;
                } else {
                    fisheyeMode = isLandscapeOrientation() ? 4 : 1;
                    setFisheyeMode(fisheyeMode);
                    fisheyeModeButton.setImageLevel(0);
                }
            }
        });

        mode_rectangle.setSelected(fisheyeMode == 2);
        mode_rectangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fisheyeModePopup.dismiss();
                if (fisheyeMode == 2) {
                    return;
                } else {
                    fisheyeMode = 2;
                    setFisheyeMode(fisheyeMode);
                    fisheyeModeButton.setImageLevel(1);
                }
            }
        });

        mode_split.setSelected(fisheyeMode == 3);
        mode_split.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fisheyeModePopup.dismiss();
                if (fisheyeMode == 3) {
                    return;
                } else {
                    fisheyeMode = 3;
                    setFisheyeMode(fisheyeMode);
                    fisheyeModeButton.setImageLevel(2);
                }
            }
        });

        mode_tong.setSelected(fisheyeMode == 5);
        mode_tong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fisheyeModePopup.dismiss();
                if (fisheyeMode == 5) {
                    return;
                } else {
                    fisheyeMode = 5;
                    setFisheyeMode(fisheyeMode);
                    fisheyeModeButton.setImageLevel(3);
                }
            }
        });

        mode_bow.setSelected(fisheyeMode == 6);
        mode_bow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fisheyeModePopup.dismiss();
                if (fisheyeMode == 6) {
                    return;
                } else {
                    fisheyeMode = 6;
                    setFisheyeMode(fisheyeMode);
                    fisheyeModeButton.setImageLevel(4);
                }
            }
        });
        fisheyeModePopup.show();
    }

    /**
     * Forwards the mode to the controller. The guard tests playerView, which initViews assigns
     * just before it obtains playerController.
     */
    public void setFisheyeMode(int mode) {
        if (playerView != null) {
            playerController.setFishEyeMode(mode);
        }
    }

    private void confirmExit() {
        // A confirmation is asked only while the downloader reports isDownloading(). Confirming
        // cancels the downloader before leaving.
        if (videoDownloader != null && videoDownloader.isDownloading()) {
            com.privarex.industry.dialog2.DialogUtils.showConfirmDialog(this, -1, R.string.message_downto_event_leave,
                    () -> closeDownloadAndExit(), null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When StoragePaths reports Android Q or later, the download starts at once; otherwise
     * WRITE_EXTERNAL_STORAGE is requested first. The callback removes itself before checking the
     * result, so it handles a single answer. On denial nothing is downloaded and no message is
     * shown.
     */
    private void downloadVideo(final CameraDevice device, final String regionName, final long start, final long end, final DownloadProgressListener listener) {
        if (StoragePaths.isAndroidQOrLater()) {
            videoDownloader.download(device, regionName, start, end, listener);
        } else {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        videoDownloader.download(device, regionName, start, end, listener);
                    }
                }
            }).request(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Runs the TCP speed command on an IO task so the click handler does not block on it.
     */
    private void sendSpeedCommand(int speedIndex) {
        TaskRunner.runIoTask(() -> sendPlaybackSpeed(speedIndex));
    }

    /**
     * Passes the cruise state to the player, with 1f as the second argument, and mirrors it on the
     * button. The enabled flag gates the fisheye mode button too, so both are disabled together
     * after failure, retry or pause.
     */
    private void updateCruiseState(Boolean cruiseState, boolean enabled) {
        playerController.setFishEyeCruiseStatus(cruiseState, 1f);
        cruiseButton.setSelected(cruiseState);
        cruiseButton.setEnabled(enabled);
        fisheyeModeButton.setEnabled(enabled);
    }

    /**
     * Must run after loadData has looked up these three views.
     */
    private void bindClickListeners() {
        cruiseButton.setOnClickListener(view -> toggleCruise(view));
        fisheyeModeButton.setOnClickListener(view -> showFisheyeModePopup(view));
        downloadButton.setOnClickListener(view -> onDownloadClick(view));
    }

    /**
     * Reads whatever intent is current. onNewIntent replaces it, so the latest launch decides.
     */
    private boolean isNotificationMovie() {
        return getIntent().getBooleanExtra("is_notification_movie_type", false);
    }

    /**
     * Reads the orientation from resources at call time, whereas isLandscape changes only in
     * onConfigurationChanged.
     */
    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sends the speed value itself, not its index, as a double parameter for the camera's src id.
     */
    private void sendPlaybackSpeed(int speedIndex) {
        SessionRouter.getInstance().getTcpManager().setDoubleParam(camera.getSrcId(), playbackSpeeds[speedIndex], null);
    }

    private void toggleCruise(View anchor) {
        isCruise = !isCruise;
        updateCruiseState(isCruise, true);
    }

    private void onDownloadClick(View anchor) {
        downloadVideo(camera, region, startTime, endTime, this);
    }

    /**
     * Finds and wires every player and controller view, prepares the player for the clip range,
     * and starts playback at once. The seek bar stays disabled until resetPlayer enables it.
     */
    @Override
    public void initViews() {
        rootLayout = findViewById(R.id.tcl_root);
        // Root touches go to gestureDetector unless they land on the full-screen checkbox or, in
        // landscape, on the rotated speed label. This way, tapping those controls does not also
        // toggle the overlay.
        rootLayout.addTouchListener(new TouchConstraintLayout.TouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                float x = ev.getRawX();
                float y = ev.getRawY();

                // 检查分段控制器的 View 是否被点击
                if (!controllerView.isTouchInFullScreenCheckBox(x, y)) {
                    // 检查倍速控件是否被点击
                    if (!(isLandscape && SystemUtils.isPointInRotatedView(landSpeedText, x, y))) {
                        gestureDetector.onTouchEvent(ev);
                    }
                }
            }
        });
        titleText = findViewById(com.privarex.qlsvms.R.id.tv_title);

        backButton = findViewById(R.id.iv_back);
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        playerView = (CLXPlayerView) findViewById(R.id.clxpv_event_detail);
        // The 1001 state is reported before the player is initialised.
        reportPlayState(1001, 0);
        playerView.init(camera.isFishEyeCamera(), PlayerUtils2.isHardwareDecodeSupported(), camera, false);
        // Touch input on the player is enabled only for fisheye cameras.
        playerView.setTouchEnabled(camera.isFishEyeCamera());
        try {
            // Looks up setInnerDataSource on playerView's runtime class and makes it accessible,
            // in order to attach a data source that returns the notification request id.
            // getDeclaredMethod sees only methods declared by that exact class. Any failure is
            // just printed, and playback continues without the data source.
            Method method = playerView.getClass().getDeclaredMethod("setInnerDataSource", CLXPlayerViewInnerDataSource.class);
            method.setAccessible(true);
            CLXPlayerViewInnerDataSource dataSource = new CLXPlayerViewInnerDataSource() {
                @Override
                public String getReqId() {
                    return CLGPNotificationMessage.requestId;
                }
            };
            method.invoke(playerView, dataSource);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Tells the player that this is not SD card playback, that there is no next time list,
        // that the recording handle is 0, and that retry is enabled with a retry time of -1.
        playerView.setPlayerViewCallback(new CLXPlayerViewCallback() {

            @Override
            public boolean isPlaySdCard() {
                return false;
            }

            @Override
            public long[] getNextTimeList() {
                return new long[0];
            }

            @Override
            public long getRecordingHandler() {
                return 0;
            }

            @Override
            public int getRetryTime() {
                return -1;
            }

            @Override
            public boolean enableRetry() {
                return true;
            }
        });

        timerText = (TextView) findViewById(R.id.tv_timer);
        timerText.setText(SystemUtils.formatDateTIme(startTime));
        playerController = playerView.getPlayerController();
        // Player state callbacks go to the presenter, so detailPresenter must already be set when
        // this runs.
        playerController.setPlayerStateDelegate(detailPresenter);
        playButton = (ImageView) findViewById(R.id.iv_play);

        // GB devices without a package get the JSON time range as an extra argument, and all
        // others get null. The same split is repeated in showFailure, showTimeout and both seek
        // paths.
        if (camera.isGBDevice() && !camera.isHasPackage()) {
            playerController.preparePlayer(region, timeRange, playbackType, buildTimeRangeJson(timeRange));
        } else {
            playerController.preparePlayer(region, timeRange, playbackType, null);
        }

        playerController.start();
        // The large play button checks the play box, hides itself through showEnded, starts the
        // player, resumes GB media and re-applies the cruise state.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controllerView.setPlayCheckBoxChecked(true);
                showEnded();
                playerController.start();
                SdkHelper.resumeGbMedia(camera);
                updateCruiseState(isCruise, true);
            }
        });


        controllerView = (CLPlayControllerView) findViewById(R.id.clpv);
        controllerView.setCurrentText("00:00:00");
        // Checking the box starts the player and resumes GB media; unchecking pauses both. Cruise
        // stays active, and its buttons stay enabled, only while playing.
        controllerView.setPlayCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    playerController.start();
                    showEnded();
                    SdkHelper.resumeGbMedia(camera);
                } else {
                    playerController.pause();
                    SdkHelper.pauseGbMedia(camera);
                }
                updateCruiseState(isCruise && isChecked, isChecked);
            }
        });
        // Only requests an orientation here. The layout itself follows in onConfigurationChanged.
        controllerView.setFullScreenCheckBoxListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        loadingProgress = findViewById(R.id.pb_loading);
        controllerView.setDurationText(SystemUtils.formatDuration(duration));
        controllerView.setSeekBarListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // In landscape, dragging cancels any pending auto-hide. onStopTrackingTouch schedules
            // it again.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logger.info(TAG, "onStartTrackingTouch : progress = " + seekBar.getProgress());
                if (isLandscape) {
                    handler.removeMessages(MSG_HIDE_CONTROLLER);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logger.info(TAG, "onStopTrackingTouch : progress = " + seekBar.getProgress());
                Logger.info(TAG, "mDuration : " + duration);
                // Seek example: with duration 60000 and progress 250, newTime is 15000, so timeArr
                // is {1, startTime + 15000, endTime}, the same shape as timeRange.
                long newTime = (duration * seekBar.getProgress()) / 1000; // 进度条拉动时的 移动时间
                long[] timeArr = new long[]{1, startTime + newTime, endTime};
                Logger.info(TAG, "onStopTrackingTouch : newPosition = " + newTime);
                // Outside status 9, this path sets the portrait fisheye mode, starts the player
                // before seeking, checks the play box and hides the large play button. In status 9
                // it only seeks, and the non-GB branch uses the short seek form without a region.
                if (playerController.getPlayStatus() != 9) {
                    showPortraitBottomBar();
                    if (camera.isGBDevice() && !camera.isHasPackage()) {
                        playerController.start();
                        playerController.seek(0, timeArr, null, playbackType, buildTimeRangeJson(timeArr));
                    } else {
                        playerController.start();
                        playerController.seek(0, timeArr, region, playbackType, null);
                    }

                    controllerView.setPlayCheckBoxChecked(true);
                    playButton.setVisibility(View.GONE);
                } else {
                    if (camera.isGBDevice() && !camera.isHasPackage()) {
                        playerController.seek(0, timeArr, null, playbackType, buildTimeRangeJson(timeArr));
                    } else {
                        playerController.seek(0, timeArr);
                    }
                }
                // The elapsed text updates immediately, and the next progress tick overwrites it.
                controllerView.setCurrentText(SystemUtils.formatDuration(newTime));
                if (isLandscape) {
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_HIDE_DELAY);
                }
            }
        });

        fastPlayText = findViewById(R.id.tv_fast_play);
        // With the default index 1 both labels show "x 1.0", formatted with the default locale's
        // decimal separator.
        fastPlayText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));
        fastPlayText.setOnClickListener(speedClickListener);

        landSpeedText = findViewById(R.id.tv_land_speed);
        landSpeedText.setOnClickListener(speedClickListener);
        landSpeedText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));

        controllerView.setSeekBarEnable(false);

        collectButton = findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expired cameras get a toast and no request. Otherwise the presenter saves the
                // startTime to endTime clip.
                if (camera.isExpired()) {
                    UiUtils.showToast(MessageDetailActivity.this, getString(R.string.industry_not_support_favorite_videos), Toast.LENGTH_SHORT);
                    return;
                }
                detailPresenter.downloadClip(camera, startTime, endTime);
            }
        });
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_in);
        // The fade-in refreshes the duration and current texts as it starts, and makes the
        // controls visible when it ends.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                controllerView.setDurationText(SystemUtils.formatDuration(duration));
                controllerView.refreshCurrentText();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                controllerView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.message_detail_fade_out);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Views are hidden only in landscape. In portrait they stay VISIBLE after the
            // fade-out.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isLandscape) {
                    controllerView.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isLandscape) {
                    if (controllerView.getVisibility() == View.GONE) {
                        handler.removeMessages(MSG_HIDE_CONTROLLER);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_HIDE_DELAY);
                        handler.removeMessages(MSG_SHOW_CONTROLLER);
                        handler.sendEmptyMessage(MSG_SHOW_CONTROLLER);
                    } else {
                        handler.removeMessages(MSG_HIDE_CONTROLLER);
                        handler.sendEmptyMessage(MSG_HIDE_CONTROLLER);
                    }
                }
                return playerView.onTouchEvent(e);
            }
        });
    }

    /**
     * The cast requires a BaseDetailPresenter; any other DetailPresenter throws
     * ClassCastException.
     */
    @Override
    public void setPresenter(DetailContract.DetailPresenter presenter) {
        detailPresenter = (BaseDetailPresenter) presenter;
    }

    /**
     * Stops cruise and disables its buttons, and clears the handler, which ends the progress loop
     * and auto-hide. It resets the controller to zero and reports 1002. It then releases and
     * re-prepares the player without starting it, so playback resumes only when the user presses
     * play. The speed labels keep the current index.
     */
    @Override
    public void showFailure() {
        updateCruiseState(Boolean.FALSE, false);
        handler.removeCallbacksAndMessages(null);
        playButton.setVisibility(View.VISIBLE);
        controllerView.setPlayCheckBoxChecked(false);
        controllerView.setProgress(0);
        controllerView.setCurrentText("00:00:00");

        reportPlayState(1002, 0);
        playerController.releasePlayer();
        if (camera.isGBDevice() && !camera.isHasPackage()) {
            playerController.preparePlayer(region, timeRange, playbackType, buildTimeRangeJson(timeRange));
        } else {
            playerController.preparePlayer(region, timeRange, playbackType, null);
        }
        fastPlayText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));
        landSpeedText.setText(String.format(Locale.getDefault(), "x %.1f", playbackSpeeds[currentSpeedIndex]));
        timerText.setText(SystemUtils.formatDateTIme(startTime));
        // This balances acquireAlways in hideLoading, so the screen is not held on after
        // playback fails.
        wakeLockHelper.release();
        wakeLockHeld = false;
    }

    @Override
    public void showEnded() {
        // 第一次点击播放器里的播放按钮，此时应该隐藏大的播放按钮
        playButton.setVisibility(View.GONE);
    }

    /**
     * Label format example: the downloading title followed by ":42%". The download button stays
     * disabled while progress is shown, and the bar animates on API 24 and later.
     */
    @Override
    public void updateProgress(boolean isShow, int progress) {
        downloadProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        downloadProgressText.setVisibility(isShow ? View.VISIBLE : View.GONE);
        downloadProgressText.setText(String.format("%s:%d%%", activity.getString(R.string.left_drawer_downing_title), progress));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadProgressBar.setProgress(progress, true);
        } else {
            downloadProgressBar.setProgress(progress);
        }
        downloadButton.setEnabled(!isShow);
    }

    /**
     * Status code 20041 shows the record-failed text, and 0 shows success with the file path and
     * album name. Any other code shows the generic save error.
     */
    @Override
    public void showDownloadResult(int statusCode, String filePath) {
        UiUtils.showToast(this,
                statusCode == 20041
                        ? getString(R.string.live_save_record_failed_ed)
                        : statusCode == 0
                        ? String.format(
                        getResources().getString(R.string.live_make_clip_success),
                        filePath,
                        getResources().getString(R.string.mine_cloudalbum))
                        : getString(R.string.message_save_error),
                Toast.LENGTH_SHORT);
    }

    /**
     * Unlike showFailure, this neither clears the handler nor releases and re-prepares the player.
     * It only resets the controls and releases the wake lock.
     */
    @Override
    public void showRetry() {
        wakeLockHelper.release();
        wakeLockHeld = false;
        playButton.setVisibility(View.VISIBLE);
        controllerView.setPlayCheckBoxChecked(false);
        updateCruiseState(Boolean.FALSE, false);
    }

    /**
     * The player fills the screen with zero margins. The controller is pinned to the player's
     * bottom with a background and fades out after 5 s. The title is hidden, the landscape speed
     * label moves to the player's top right, and the back button lines up with the timer.
     */
    @Override
    public void setLandscapeMode() {
        ConstraintLayout.LayoutParams paramsPlay = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        paramsPlay.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        // -1 is MATCH_PARENT.
        paramsPlay.height = -1;
        paramsPlay.topMargin = 0;
        paramsPlay.bottomMargin = 0;
        paramsPlay.leftMargin = 0;
        paramsPlay.rightMargin = 0;
        int realWidth = videoWidth;

        playerView.setLayoutParams(paramsPlay);

        ConstraintLayout.LayoutParams paramsControlBar = (ConstraintLayout.LayoutParams) controllerView.getLayoutParams();
        // -1 is ConstraintLayout's UNSET, which drops the portrait constraint below the player.
        paramsControlBar.topToBottom = -1;
        paramsControlBar.bottomToBottom = R.id.clxpv_event_detail;
        paramsControlBar.bottomMargin = 0;
        paramsControlBar.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        paramsControlBar.height = getResources().getDimensionPixelSize(R.dimen.message_detail_controller_height);
        controllerView.setBackgroundColor((getResources().getColor(R.color.controller_view_bg)));
        controllerView.setLayoutParams(paramsControlBar);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, CONTROLLER_HIDE_DELAY);

        titleText.setVisibility(View.GONE);

        ConstraintLayout.LayoutParams paramsFastPlay = (ConstraintLayout.LayoutParams) landSpeedText.getLayoutParams();
        paramsFastPlay.topToTop = R.id.clxpv_event_detail;
        paramsFastPlay.rightToRight = R.id.clxpv_event_detail;
        landSpeedText.setLayoutParams(paramsFastPlay);
        landSpeedText.setVisibility(View.VISIBLE);

        timerText.setPadding(
                getResources().getDimensionPixelSize(R.dimen.message_time_land_left_padding),
                getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.message_time_land_top_padding));
        timerText.setBackgroundResource(R.drawable.message_detail_land_top_bg);

        ConstraintLayout.LayoutParams paramsBack = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        paramsBack.leftToLeft = ConstraintSet.PARENT_ID;
        paramsBack.topToTop = R.id.tv_timer;
        paramsBack.bottomToBottom = R.id.tv_timer;
        backButton.setLayoutParams(paramsBack);
    }

    /**
     * First cancels the pending hide and stops any running fade. It then puts the back button and
     * title at the top, and places the controller below the player on a transparent background,
     * opaque and visible. The landscape speed label is hidden.
     */
    @Override
    public void setPortraitMode() {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        backButton.clearAnimation();
        controllerView.clearAnimation();
        ConstraintLayout.LayoutParams paramsBack = (ConstraintLayout.LayoutParams) backButton.getLayoutParams();
        paramsBack.topToTop = com.privarex.qlsvms.R.id.tv_title;
        paramsBack.leftToLeft = ConstraintSet.PARENT_ID;
        paramsBack.bottomToBottom = com.privarex.qlsvms.R.id.tv_title;
        backButton.setLayoutParams(paramsBack);
        backButton.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams paramsTitle = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        paramsTitle.leftToLeft = ConstraintSet.PARENT_ID;
        paramsTitle.rightToRight = ConstraintSet.PARENT_ID;
        paramsTitle.topToTop = ConstraintSet.PARENT_ID;
        titleText.setLayoutParams(paramsTitle);
        titleText.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams paramsControlBar = (ConstraintLayout.LayoutParams) controllerView.getLayoutParams();
        paramsControlBar.topToBottom = R.id.clxpv_event_detail;
        paramsControlBar.bottomToBottom = -1;
        paramsControlBar.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_play_controller_top_margin);
        controllerView.setBackgroundColor((getResources().getColor(R.color.transparent)));
        controllerView.setLayoutParams(paramsControlBar);
        controllerView.setAlpha(1);

        controllerView.setVisibility(View.VISIBLE);
        timerText.setPadding(getResources().getDimensionPixelSize(R.dimen.message_time_portrait_left_padding),
                getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding),
                0,
                getResources().getDimensionPixelSize(R.dimen.message_time_portrait_top_padding));
        controllerView.setAlpha(1);
        landSpeedText.setVisibility(View.GONE);
    }


    @Override
    public void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        // The screen is kept on from the time loading is hidden. It is released in showFailure,
        // showRetry, hideControls, onStop and onDestroy.
        wakeLockHelper.acquireAlways();
        wakeLockHeld = true;
    }

    @Override
    public void showDownloading() {
        DialogUtils.showLoading(this, getString(R.string.record_page_file_save));
    }

    @Override
    public void hideDownloading() {
        DialogUtils.dismissLoading();
    }

    /**
     * Shows a non-cancelable failure dialog whose OK button finishes the activity. Nothing is
     * shown if the activity is already finishing.
     */
    @Override
    public void showPlaying() {
        if (isFinishing()) {
            return;
        }
        Dialog dialog = UiUtils.createDialogBuilder(this)
                .setMessageRes(R.string.record_play_open_failed_et)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Clears the queue, reports 1002, releases the player and the wake lock, then closes the
     * screen.
     */
    @Override
    public void hideControls() {
        handler.removeCallbacksAndMessages(null);
        reportPlayState(1002, 0);
        playerController.releasePlayer();
        wakeLockHelper.release();
        finish();
    }

    /**
     * Releases the player, calls switchVCODEC, nudges the player's layout params, then prepares
     * and starts again. In landscape topMargin alternates between 0 and 1. In portrait
     * dimensionRatio alternates between the exact ratio and one with the height reduced by 1, or
     * between "16:9" and "16:8.99" when the size is unknown, so each call sets a value different
     * from the last.
     */
    @Override
    public void showTimeout() {
        playerController.releasePlayer();
        playerController.switchVCODEC();
        ConstraintLayout.LayoutParams paramsPlay = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        if (isLandscape) {
            if (paramsPlay.topMargin == 0) {
                paramsPlay.topMargin = 1;
            } else {
                paramsPlay.topMargin = 0;
            }
        } else {
            if (videoWidth != 0 && videoHeight != 0) {
                // Example for 1920x1080: "1920:1080" becomes "1920:1079", and the next call turns
                // it back into "1920:1080". An empty ratio goes to the exact one.
                if ((!TextUtils.isEmpty(paramsPlay.dimensionRatio) && !paramsPlay.dimensionRatio.equals(String.format(Locale.getDefault(), "%s:%s", videoWidth, videoHeight - 1)))) {
                    paramsPlay.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", videoWidth, videoHeight - 1);
                } else {
                    paramsPlay.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", videoWidth, videoHeight);
                }
            } else {
                if ((!TextUtils.isEmpty(paramsPlay.dimensionRatio) && !paramsPlay.dimensionRatio.equals("16:8.99"))) {
                    paramsPlay.dimensionRatio = "16:8.99";
                } else {
                    paramsPlay.dimensionRatio = "16:9";
                }
            }
        }
        playerView.setLayoutParams(paramsPlay);

        if (camera.isGBDevice() && !camera.isHasPackage()) {
            playerController.preparePlayer(region, timeRange, playbackType, buildTimeRangeJson(timeRange));
        } else {
            playerController.preparePlayer(region, timeRange, playbackType, null);
        }
        playerController.start();
    }

    /**
     * Places the player below the title with a top margin. Height 0 lets dimensionRatio set the
     * height: the video size when known, otherwise 16:9.
     */
    @Override
    public void showNormalControls() {
        ConstraintLayout.LayoutParams paramsPlay = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        paramsPlay.topToBottom = com.privarex.qlsvms.R.id.tv_title;
        paramsPlay.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_player_top_margin);
        paramsPlay.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        paramsPlay.height = 0;
        if (videoWidth != 0 && videoHeight != 0) {
            paramsPlay.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", videoWidth, videoHeight);
        } else {
            paramsPlay.dimensionRatio = "16:9";
        }
        playerView.setLayoutParams(paramsPlay);
        timerText.setBackgroundResource(R.drawable.message_detail_portrait_top_bg);
    }

    /**
     * For non-fisheye cameras, reads the video size and lays the player out for the current
     * orientation. It then starts the progress loop once, re-applies the stored speed and volume
     * (including the GB speed command), enables the seek bar, picks the fisheye mode for the
     * orientation, and shows the player.
     */
    @Override
    public void resetPlayer() {
        if (!camera.isFishEyeCamera()) {
            videoWidth = playerController.getVideoWidth();
            videoHeight = playerController.getVideoHeight();
            ConstraintLayout.LayoutParams paramsPlay = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            if (isLandscape) {
                paramsPlay.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                paramsPlay.height = -1;
                paramsPlay.topMargin = 0;
                paramsPlay.bottomMargin = 0;
                paramsPlay.leftMargin = 0;
                paramsPlay.rightMargin = 0;
            } else {
                paramsPlay.topToBottom = com.privarex.qlsvms.R.id.tv_title;
                paramsPlay.topMargin = getResources().getDimensionPixelSize(R.dimen.message_detail_player_top_margin);
                paramsPlay.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                paramsPlay.height = 0; // 尽可能占满最大的
            }
            // The ratio is updated only when both sizes are known; otherwise the previous ratio is
            // kept.
            if (videoWidth != 0 && videoHeight != 0) {
                paramsPlay.dimensionRatio = String.format(Locale.getDefault(), "%s:%s", videoWidth, videoHeight);
            }

            playerView.setLayoutParams(paramsPlay);
        }

        if (!handler.hasMessages(MSG_UPDATE_PROGRESS)) {
            handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
        playerController.setPlaybackSpeed(playbackSpeeds[currentSpeedIndex]);
        if (camera.isGBDevice() && !camera.isHasPackage()) {
            sendSpeedCommand(currentSpeedIndex);
        }
        playerController.setVolume(currentSpeedIndex == 1 ? 1.0f : 0);
        controllerView.setSeekBarEnable(true);


        // This branch also covers fisheye image types, but the two methods it calls change the
        // mode only when the camera itself reports fisheye.
        if (camera.isFishEyeCamera() || FisheyeUtils.isFisheyeImageType(camera.getImageType())) {
            if (isLandscape) {
                hideBottomBar();
            } else {
                showPortraitBottomBar();
            }
        }
        playerView.setVisibility(View.VISIBLE);
        if (camera.isSupportTimeOSD()) {
            camera.getTimeOSDFeature();
        }
    }

    /**
     * Landscape mode choice: 10 for a fisheye image type, 4 when the install position is "1", and
     * 8 otherwise. Non-fisheye cameras are left unchanged.
     */
    @Override
    public void hideBottomBar() {
        if (camera.isFishEyeCamera()) {
            if (FisheyeUtils.isFisheyeImageType(camera.getImageType())) {
                fisheyeMode = 10;
            } else if ("1".equalsIgnoreCase(camera.getFisheyeInstallPos())) {
                fisheyeMode = 4;
            } else {
                fisheyeMode = 8;
            }
            playerController.setFishEyeMode(fisheyeMode);
        }
    }

    /**
     * Makes the player square under the title with no margin, then applies the portrait fisheye
     * mode.
     */
    @Override
    public void showToolbar() {
        ConstraintLayout.LayoutParams control = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        control.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        control.height = 0;
        control.dimensionRatio = "1:1";
        control.topToBottom = com.privarex.qlsvms.R.id.tv_title;
        control.topMargin = 0;
        playerView.setLayoutParams(control);
        showPortraitBottomBar();
    }

    /**
     * Portrait counterpart of hideBottomBar: 10 for a fisheye image type, 1 when the install
     * position is "1", and 9 otherwise.
     */
    @Override
    public void showPortraitBottomBar() {
        if (camera.isFishEyeCamera()) {
            if (FisheyeUtils.isFisheyeImageType(camera.getImageType())) {
                fisheyeMode = 10;
            } else if ("1".equalsIgnoreCase(camera.getFisheyeInstallPos())) {
                fisheyeMode = 1;
            } else {
                fisheyeMode = 9;
            }
            playerController.setFishEyeMode(fisheyeMode);
        }
    }

    /**
     * Builds the GB time range from elements 1 and 2; element 0 is not used. For {1, 1000, 61000}
     * it returns {"hd_sd":1,"start_time":1000,"end_time":61000}. Non-GB cameras, or a
     * JSONException, give "".
     */
    String buildTimeRangeJson(long[] times) {
        if (camera.isGBDevice()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hd_sd", 1);
                jsonObject.put("start_time", times[1]);
                jsonObject.put("end_time", times[2]);
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * In landscape, back only rotates to portrait and unchecks the full-screen box; in portrait it
     * goes through confirmExit. In both cases a notification movie posts the sticky
     * DataChangedEvent(50), including a press that only leaves landscape.
     */
    @Override
    public void onBackPressed() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            controllerView.setFullScreenChecked(false);
        } else {
            confirmExit();
        }
        if (isNotificationMovie()) {
            EventBus.getDefault().postSticky(new DataChangedEvent(50));
        }
    }

    /**
     * isLandscape is updated before the presenter is notified, so every later callback sees the
     * new orientation. Landscape sets the full-screen window flag and wide controller padding, and
     * portrait reverts both.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (isLandscape) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controllerView.setWidePadding();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controllerView.setNormalPadding();
        }
        detailPresenter.onConfigurationChanged(newConfig);
    }

    /**
     * The status bar is styled before super.onCreate. The activity finishes early if there is no
     * intent or the camera cannot be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        ScreenUtils.setStatusBarColor(this, R.color.clr_black);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_event_detail);
        if (getIntent() == null) {
            finish();
            return;
        }
        // Looks up the .src id in DeviceListManager first and falls back to CameraCache. Without a
        // camera the screen closes, since almost every method dereferences camera.
        camera = DeviceListManager.getInstance().findBySrcId(getIntent().getStringExtra(".src"));
        if (camera == null) {
            camera = CameraCache.getInstance().findCamera(getIntent().getStringExtra(".src"));
        }
        if (camera == null) {
            Logger.d("websocketbroadcast", "MesssageDetailActivity not found" + getIntent().getStringExtra(".src"));
            finish();
            return;
        }
        // The camera's token is set on the cloud account before the presenter starts.
        CloudManager.getInstance().getAccountInfo().setToken(camera.getToken());
        ScreenUtils.getRealScreenSize(this, screenSize); // 获取真实的屏幕尺寸

        startTime = getIntent().getLongExtra(".starttime", 0);
        endTime = getIntent().getLongExtra(".endtime", 0);
        String region = getIntent().getStringExtra(".region");
        if (TextUtils.isEmpty(region)) {
            region = camera.getRegion();
        }
        this.region = region;
        // Example: .starttime 1000 and .endtime 61000 give a duration of 60000 and timeRange {1,
        // 1000, 61000}. Missing extras default to 0.
        duration = endTime - startTime;
        timeRange[0] = 1;
        timeRange[1] = startTime;
        timeRange[2] = endTime;
        wakeLockHelper = new WakeLockHelper(getApplicationContext());
        // Fisheye cameras use the timeline presenter and all others the normal one; start() hands
        // control to it.
        if (camera.isFishEyeCamera()) {
            detailPresenter = new TimelineDetailPresenter(this);
        } else {
            detailPresenter = new NormalDetailPresenter(this);
        }
        detailPresenter.start();

        playerStatusId = String.valueOf(System.currentTimeMillis());
        videoDownloader = new VideoDownloader(this);
    }

    /**
     * Null checks are needed because onCreate can finish before the wake lock helper, downloader
     * or controller exist. The handler is a field initialiser and is always present.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (wakeLockHelper != null) {
            wakeLockHelper.release();
        }

        if (videoDownloader != null && videoDownloader.isDownloading()) {
            videoDownloader.cancel();
        }

        if (playerController != null) {
            playerController.releasePlayer();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * setIntent runs first, so getIntent and isNotificationMovie see the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Every player state change is passed to reportPlayState.
     */
    @Override
    public void onPlayStateChanged(int state, int error) {
        reportPlayState(state, error);
    }

    /**
     * Pauses the player and GB media, and clears the queue, which stops the progress loop until
     * resetPlayer restarts it. The wake lock is released but wakeLockHeld stays set, so onRestart
     * can take it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        playerController.pause();
        SdkHelper.pauseGbMedia(camera);
        handler.removeCallbacksAndMessages(null);
        if (wakeLockHeld) {
            wakeLockHelper.release();
        }
    }

    /**
     * Re-acquires the screen lock only if hideLoading had taken it. Playback itself is not resumed
     * here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (wakeLockHeld) {
            wakeLockHelper.acquireAlways();
        }
    }


    /**
     * Looks up the fisheye and download views, shows the fisheye panel only for fisheye cameras,
     * and binds their clicks last because the listeners use these fields.
     */
    @Override
    public void loadData() {
        fisheyeContentLayout = findViewById(R.id.is_fisheye_content_rl);
        fisheyeModeButton = findViewById(R.id.iv_fisheye_mode_dh_player_bar_middle_right);
        cruiseButton = findViewById(R.id.iv_cruise_dh_player_bar_middle_right);

        downloadButton = findViewById(R.id.tv_event_detail_download);
        downloadProgressBar = findViewById(R.id.progress_album_detail_player_download);
        downloadProgressText = findViewById(R.id.mDownEventProgressTv);

        if (camera.isFishEyeCamera()) {
            fisheyeContentLayout.setVisibility(View.VISIBLE);
        } else {
            fisheyeContentLayout.setVisibility(View.GONE);
        }
        bindClickListeners();
    }
}
