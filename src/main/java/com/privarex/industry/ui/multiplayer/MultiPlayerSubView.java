/*
 * Drives one camera tile in a multi-camera grid: it inflates a player layout on first use, wires a
 * player controller, and picks for the camera's current state either a status overlay (no network,
 * updating, offline, asleep, turned off, busy) or live playback. Player state changes,
 * firmware-update callbacks, network changes and the public refresh methods all end in
 * applyStatus, mostly by posting to the shared Handler. The isPageShown flag gates playback:
 * applyStatus starts live play only after showPage has set it, while hidePage and destroy stop the
 * player. initView must run before anything touches the views; getView, refreshPage and showPage
 * call it when rootView is null.
 */
package com.privarex.industry.ui.multiplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.util.TimeUtil;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.R;
import com.privarex.industry.util.task.DoorbellWakeupTask;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.util.PlayerUtils2;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.FisheyeUtils;
import com.privarex.industry.util2.ScreenUtils;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerView;
import app.callback.ResponseCallback;
import app.tcpbuffer.SessionRouter;

import java.util.Date;

/**
 * Registered with NetworkManager in the constructor and removed in destroy, so it receives
 * connectivity changes for its whole lifetime.
 */
public class MultiPlayerSubView implements NetworkManager.NetworkListener {
    private static final String TAG = "MultiPlayerSubView";
    private static final int MSG_START_PREVIEW = 1;
    private static final int MSG_RELEASE_PLAYER = 2;
    private static final int MSG_REFRESH_STATE = 100;
    private static final int MSG_UPDATE_PROGRESS = 101;
    private static final int MSG_REFRESH_ERROR = 102;

    private final String timeFormat = "HH:mm:ss";

    /**
     * Filled with the real screen size by ScreenUtils.getRealScreenSize in initView.
     */
    private int[] viewSize = new int[2];

    private Context context;
    private CameraDevice cameraInfo;
    private CameraInfoAdapter cameraInfoAdapter;
    /**
     * Set when the player reports codec event 14 and consumed in the same onPlayMessage call to
     * switch decoder and restart.
     */
    private boolean isSwitching;
    private Bitmap defaultThumbnail;
    private int videoWidth;
    private int videoHeight;
    /**
     * Gates live playback: applyStatus starts the player only while this is true, and
     * MSG_START_PREVIEW is ignored while it is false.
     */
    private boolean isPageShown = false;
    /**
     * startPlayer calls preparePlayer only while this is false.
     */
    private boolean isPlayerPrepared;
    /**
     * Starts true so new tiles are silent; setMuted re-applies it when rendering starts (state 9).
     */
    private boolean isMuted = true;
    /**
     * True from player state 8 or 9 until stopPlayer; onDeviceOnline skips re-evaluation while it
     * is true, so an online notice does not restart a running stream.
     */
    private boolean isRendering = false;

    private View rootView;
    private TextView nameView;
    private TextView timeView;
    private ImageView thumbnailView;
    private ImageView maskView;
    private RelativeLayout statusBarContainer;
    private CLXPlayerView playerView;
    private CLXPlayerController playerController;
    private TextView messageView;
    private ProgressBar loadingBar;
    private Button wakeUpButton;
    private ProgressBar updateProgressBar;

    /**
     * Holds at most one outstanding doorbell wake-up; wakeUpDevice and destroy cancel it before
     * replacing or dropping it.
     */
    private DoorbellWakeupTask wakeUpRequest = null;

    /**
     * Registers for network changes before any view exists; onNetworkChanged returns early until
     * rootView is set, and views are created lazily later.
     */
    public MultiPlayerSubView(final Context context,
                              final CameraDevice cameraInfo) {
        this.context = context;
        this.cameraInfo = cameraInfo;
        NetworkManager.addListener(this);
        cameraInfoAdapter = new CameraInfoAdapter(cameraInfo);
    }

    /**
     * For GB devices the play request goes out on an IO thread alongside the local player start.
     * Touch is disabled before start so the tile cannot be panned or zoomed.
     */
    private void startPlayer() {
        if (cameraInfo.isGBDevice()) {
            TaskRunner.runIoTask(() -> {
                logGbStartPlay();
            });
        }
        if (!isPlayerPrepared) {
            long intervaltime[] = new long[]{1, 0, 0};
            playerController.preparePlayer(null, intervaltime, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL, null);
        }
        playerView.setTouchEnabled(false);
        playerController.start();
    }

    private View findView(final int id) {
        return rootView.findViewById(id);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so it
     * must be created on a looper thread; player and firmware callbacks post here instead of
     * changing the UI directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // A fallback timer: posted 5000 ms after state 2 or 30 s after a wake-up, and
                // removed when state 8 or 9 arrives, so it fires only when no rendering followed;
                // applyStatus may then restart live play.
                case MSG_START_PREVIEW:
                    hideLoading();
                    if (isPageShown) {
                        applyStatus(isPageShown);
                    } else {
                        Logger.info("skip start live preview, page is not shown.");
                    }
                    break;
                case MSG_RELEASE_PLAYER:
                    stopPlayer();
                    break;
                case MSG_REFRESH_STATE:
                    applyStatus(isPageShown);
                    break;
                // arg1 holds the percentage from onProgress; applyStatus runs first because it
                // hides the progress bar and re-shows it only while downloading or installing,
                // then the new value is set.
                case MSG_UPDATE_PROGRESS:
                    int progress = msg.arg1;
                    applyStatus(isPageShown);
                    updateProgressBar.setProgress(progress);
                    break;
                // Posted by onStarted; handled the same way as a plain state refresh.
                case MSG_REFRESH_ERROR:
                    applyStatus(isPageShown);
                    break;
            }
        }
    };

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Undoes showStatusMessage: clears the top drawable and text and hides the mask and wake-up
     * button.
     */
    private void hideStatusViews() {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        messageView.setText(null);
        messageView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        wakeUpButton.setVisibility(View.GONE);
    }

    /**
     * Inflates with a null parent, so the caller must attach the returned view. Registers
     * deviceListener on the camera, which is how firmware progress reaches the Handler.
     */
    private void initView() {
        ScreenUtils.getRealScreenSize(context, viewSize);
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_player, null, false);
        playerView = (CLXPlayerView) findView(R.id.player_clvp_video);
        playerView.init(cameraInfo.isFishEyeCamera(), PlayerUtils2.isHardwareDecodeSupported(), cameraInfo, true);
        playerController = playerView.getPlayerController();
        // States not handled below (including 0, which only logs) leave the tile unchanged.
        playerController.setPlayerStateDelegate(new CLXPlayerDelegate() {

            @Override
            public void onPlayStateChanged(int state, int errorCode) {
                Logger.debug(String.format("onPlayStateChanged, playState=[%s], code=[%s]", state, errorCode));
                switch (state) {
                    // stopped
                    case 0:
                        Logger.debug("onPlayStopped, bSwitch:" + isSwitching);
                        break;

                    // Like state 9 it marks rendering and cancels the fallback timer, but it
                    // leaves the thumbnail and clock alone.
                    case 8:
                        isRendering = true;
                        handler.removeMessages(MSG_START_PREVIEW);
                        hideLoading();
                        break;
                    // Releases through the Handler rather than directly, and arms a single 5 s
                    // retry; the hasMessages check keeps repeated state 2 reports from stacking
                    // several retries.
                    case 2:
                        handler.sendEmptyMessage(MSG_RELEASE_PLAYER);
                        if (!handler.hasMessages(MSG_START_PREVIEW)) {
                            handler.sendEmptyMessageDelayed(MSG_START_PREVIEW, 5000);
                        }
                        break;

                    // rendering started
                    case 9:
                        isRendering = true;

                        // Volume set before a stream exists may not take effect, so the stored
                        // mute value is applied again here.
                        setMuted(isMuted);

                        // A GB camera flagged offline is marked online once it actually renders,
                        // and the device list is updated with that.
                        if (cameraInfo.isGBDevice() && !cameraInfo.isOnline()) {
                            cameraInfo.setOnline(true);
                            DeviceListManager.getInstance().updateCamera(cameraInfo);
                        }
                        if (cameraInfo.isFishEyeCamera()) { //全景相机
                            playerController.setFishEyeMode(FisheyeUtils.getFisheyeSetting(cameraInfo.getImageType(), cameraInfo.getFisheyeInstallPos()));
                        }
                        // The thumbnail is hidden and the clock started only for a shown page;
                        // updateOsdVisibility runs either way.
                        handler.removeMessages(MSG_START_PREVIEW);
                        if (isPageShown) {
                            thumbnailView.setVisibility(View.GONE);
                            hideLoading();
                            resetTimeOsd();
                            startTimeTask();
                        }
                        updateOsdVisibility();
                        break;

                    // State 7 only brings back the spinner; a later state 8 or 9 hides it again.
                    case 7:
                        showLoading();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPlayMessage(final int event, final int value) {
                // codec change: release, switch the decoder and restart
                if (event == 14) {
                    Logger.debug("onPlayVCodec");
                    isSwitching = true;
                    stopPlayer();
                }
                // isSwitching is set and cleared within this same call, so the decoder switch and
                // restart run only after event 14 and after stopPlayer has released the old
                // player.
                if (isSwitching) {
                    isSwitching = false;
                    switchVcodec();
                    startLivePlay();
                }
            }

            @Override
            public void onPlayerDataCollection(CMMFMediaPlayer player, String frameFlag, String currentTime) {
            }

            @Override
            public void onPlayerVideoSize(CLXPlayerInterface paramCLXMediaPlayer, int width, int height) {
                // Records the latest decoded frame size reported by the player.
                videoWidth = width;
                videoHeight = height;
            }
        });

        statusBarContainer = (RelativeLayout) findView(R.id.player_status_bar_container);
        nameView = (TextView) findView(R.id.player_tv_name);
        nameView.setVisibility(View.VISIBLE);
        nameView.setText(cameraInfo.getName());
        // Battery cameras other than model 11 get a doorbell icon left of the name.
        if (cameraInfo.isBatteryCamera() && !cameraInfo.isCameraModel11()) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.splitscreen_doorbell_d, 0, 0, 0);
        }
        thumbnailView = (ImageView) findView(R.id.player_tv_thumbnail);
        maskView = (ImageView) findView(R.id.player_iv_mask);
        timeView = (TextView) findView(R.id.player_tv_time);
        messageView = (TextView) findView(R.id.player_tv_message);
        wakeUpButton = (Button) findView(R.id.btn_wakeup);
        // The button does something only for battery cameras; applyStatus makes it visible only in
        // the battery-camera sleeping branch.
        wakeUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cameraInfo.isBatteryCamera()) {
                    wakeUpDevice(cameraInfo.getSrcId());
                }
            }
        });
        loadingBar = (ProgressBar) findView(R.id.player_pb_loading);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of each dimension (1/16 of the pixels), and RGB_565
        // uses 2 bytes per pixel, keeping the fallback bitmap small for each tile.
        options.inSampleSize = 4;  //压缩大小
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        if (cameraInfo.isBatteryCamera()) {
            defaultThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_list_default_thumbnail, options);
        } else {
            defaultThumbnail = BitmapFactory.decodeResource(context.getResources(), R.drawable.equipment_defaultimg_n, options);
        }
        updateProgressBar = (ProgressBar) findView(R.id.camera_item_pb_update_progress);
        cameraInfo.addStateCallback(deviceListener);
    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as
     * disconnected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Runs on the IO thread started by startPlayer; it generates a request id, sends it through
     * sendPlayRequest and logs the returned stream code.
     */
    private void logGbStartPlay() {
        Logger.debug("gbSendStartPlay start");
        int streamCode = sendPlayRequest(ProtoLogManager.generateRequestId());
        Logger.debug("gbSendStartPlay end : " + streamCode);
    }


    /**
     * Falls back to the decoded default bitmap; for fisheye cameras the view is left as it was.
     */
    private void showThumbnail(final String srcId) {
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(srcId);
        bitmap = (bitmap != null) ? bitmap : defaultThumbnail;
        if (!cameraInfo.isFishEyeCamera()) {
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    /**
     * The bitmap is null only if the default thumbnail failed to decode; then, or for fisheye
     * cameras, the view gets the black drawable without its visibility being changed.
     */
    private void showThumbnailOrBlack(final String srcId) {
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(srcId);
        bitmap = (bitmap != null) ? bitmap : defaultThumbnail;
        if (cameraInfo.isFishEyeCamera() || bitmap == null) {
            thumbnailView.setImageResource(R.drawable.black);
        } else {
            thumbnailView.setVisibility(View.VISIBLE);
            thumbnailView.setImageBitmap(bitmap);
        }
    }

    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }


    /**
     * text is a string resource id and compoundDrawableTop a drawable id, 0 meaning no icon; the
     * mask is shown with the message.
     */
    private void showStatusMessage(final int text, final int compoundDrawableTop) {
        messageView.setCompoundDrawablesWithIntrinsicBounds(0, compoundDrawableTop, 0, 0);
        messageView.setText(text);
        messageView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Polls the player clock once per second on a background thread and publishes the formatted
     * time to timeView until cancelled; only one instance exists because startTimeTask cancels the
     * previous one.
     */
    private class TimeUpdateTask extends BackgroundTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            // Because startTimeTask posts, this runs after updateOsdVisibility has already been
            // called for state 9, so for a non-battery camera without camera-side time OSD it
            // makes the label visible.
            if (!cameraInfo.isBatteryCamera()) {
                if (!cameraInfo.isSupportTimeOSD() || !cameraInfo.getTimeOSDFeature()) {
                    timeView.setVisibility(View.VISIBLE);
                }
            }

            TimeUtil.applyTimeZoneAndHourFormat(cameraInfo.getTimeZone(context), true);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked once per loop pass, so after cancel the loop can keep
            // running for up to about one second.
            while (!isCancelled()) {
                long currentTime = playerController.getCurrentTime();
                Logger.debug(String.format("current real time: %s", currentTime));
                // Non-positive times are skipped, so the label keeps its last value until the
                // player reports a real time.
                if (currentTime > 0) {
                    publishProgress(String.format("%s", TimeUtil.formatClockTime(currentTime)));
                }
                SystemClock.sleep(1000);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (values != null && values.length > 0) {
                timeView.setText(values[0]);
            }
        }
    }

    private TimeUpdateTask timeTask;

    private void resetTimeOsd() {

    }

    /**
     * Stops any current session first so a restart never runs on top of an old player, then shows
     * a placeholder, clears overlays and shows the spinner; state 9 later hides the thumbnail.
     */
    private void startLivePlay() {
        stopPlayer();
        showThumbnailOrBlack(cameraInfo.getSrcId());
        statusBarContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gradient_b));
        hideStatusViews();
        showLoading();
        startPlayer();
    }


    private void startTimeTask() {
        // Posting keeps cancel and create on the Handler thread, which replaces any running clock
        // loop with exactly one new one.
        handler.post(new Runnable() {
            public void run() {
                cancelTimeTask();
                timeTask = new TimeUpdateTask();
                timeTask.execute();
            }
        });
    }

    /**
     * Shared teardown for every stop path; cancelTimeTask allows a null task, so repeated calls
     * only release the player again.
     */
    private void stopPlayer() {
        isRendering = false;
        hideLoading();
        timeView.setVisibility(View.GONE);
        cancelTimeTask();
        playerController.releasePlayer();
    }

    private void cancelTimeTask() {
        if (timeTask != null) {
            timeTask.cancel(true);
            timeTask = null;
        }
    }

    private void switchVcodec() {
        if (null != playerView) {
            // The controller comes from playerView, so nothing happens before initView.
            playerController.switchVCODEC();
        }
    }

    /**
     * Checked in priority order: network, firmware update, battery-camera states, offline, forced
     * update, power, busy; only when none applies and the page is shown does it start live play.
     * Example: a sleeping non-GB battery camera shows tip_sleep with the wake-up button.
     */
    private void applyStatus(final boolean isPageShown) {
        // Resets the status bar, thumbnail and progress bar first so no leftover overlay survives
        // a state change.
        statusBarContainer.setBackgroundDrawable(null);
        showThumbnail(cameraInfo.getSrcId());
        updateProgressBar.setVisibility(View.GONE);
        if (cameraInfo == null) {
            thumbnailView.setImageResource(R.drawable.black);
        } else if (!isNetworkConnected()) {
            showStatusMessage(R.string.live_camera_lost_connection, 0);
        } else if (cameraInfo.isOffByUpdate()) {
            // Downloading and installing show the progress bar that MSG_UPDATE_PROGRESS fills; any
            // other update state shows only the message.
            if (cameraInfo.isDownloading()) {
                showStatusMessage(R.string.homepage_update_downloading, R.drawable.list_status_updating);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else if (cameraInfo.isInstalling()) {
                showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
                updateProgressBar.setVisibility(View.VISIBLE);
            } else {
                showStatusMessage(R.string.homepage_updating_tips, R.drawable.list_status_updating);
            }
        } else if (cameraInfo.isBatteryCamera()) {
            // Hidden first so the button appears only in the sleeping branch below and never stays
            // from an earlier state.
            wakeUpButton.setVisibility(View.GONE);
            if (cameraInfo.isBatteryCameraOffline()) {
                showStatusMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_status_offline);
            } else if (!cameraInfo.isOnline() && !cameraInfo.isGBDevice()) {
                wakeUpButton.setVisibility(View.VISIBLE);
                showStatusMessage(R.string.tip_sleep, R.drawable.list_dormant_n);
            } else if (!cameraInfo.isDeviceStatusOn()) {
                showStatusMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
            } else if (cameraInfo.isBusy()) {
                showStatusMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
            } else {
                if (isPageShown) {
                    startLivePlay();
                }
            }
        } else if (!cameraInfo.isOnline() && !cameraInfo.isGBDevice()) {
            showStatusMessage(R.string.homepage_camera_list_disconnect, R.drawable.list_offline_n);
        } else if (cameraInfo.isForceUpdate()) {
            showStatusMessage(R.string.homepage_device_newversion, R.drawable.list_status_updating);
        } else if (!cameraInfo.isDeviceStatusOn()) {
            showStatusMessage(R.string.homepage_device_close, R.drawable.list_staus_turnoff);
            // Cleared after the message is shown, so a turned-off camera shows no old frame behind
            // the mask.
            thumbnailView.setImageBitmap(null);
        } else if (cameraInfo.isBusy()) {
            showStatusMessage(R.string.homepage_device_occupy, R.drawable.list_staus_occupy);
        } else {
            if (isPageShown) {
                if (cameraInfo.isFishEyeCamera()) {
                    // The scale type and dark backdrop are set only when a cached thumbnail
                    // exists.
                    Bitmap thumbnail = ThumbnailManager.getInstance().getBitmap(cameraInfo.getSrcId());
                    //全景相机缩略图需要设置
                    if (thumbnail != null) {
                        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        thumbnailView.setBackgroundResource(R.color.black_60p);
                    }
                }

                startLivePlay();
            }
        }
    }

    /**
     * 门铃唤醒设备
     */
    private void wakeUpDevice(String srcId) {
        // Playback starts right away while the wake-up request is in flight, and the 30 s timer
        // re-runs applyStatus if no rendering starts in that time.
        startLivePlay();
        handler.sendEmptyMessageDelayed(MSG_START_PREVIEW, 30 * 1000);

        if (wakeUpRequest != null) {
            wakeUpRequest.setCancelled(true);
            wakeUpRequest = null;
        }
        ResponseCallback<BellWakeUpResult> wakeupResponse = new ResponseCallback<BellWakeUpResult>() {

            @Override
            public void onResponse(BellWakeUpResult relayinfo) {
                Logger.debug("wake up called!");
                // Only a non-null result with failflag 0 updates the relay; an empty host or a
                // port of 0 keeps the camera's current value, e.g. port 8000 is stored as "8000".
                if (relayinfo != null && relayinfo.getFailflag() == 0) {
                    if (!TextUtils.isEmpty(relayinfo.getRelayhost())) {
                        cameraInfo.setRelayServerHost(relayinfo.getRelayhost());
                    }
                    if (relayinfo.getRelayport() != 0) {
                        cameraInfo.setRelayServerPort(String.valueOf(relayinfo.getRelayport()));
                    }
                }

            }

        };

        wakeUpRequest = new DoorbellWakeupTask(srcId, wakeupResponse);
        wakeUpRequest.execute();
    }

    /**
     * Routes the request id to the TCP manager for this camera's srcId and returns its status
     * code; startPlayer calls it off the main thread.
     */
    public int sendPlayRequest(String requestId) {
        return SessionRouter.getInstance().getTcpManager().execute(cameraInfo.getSrcId(), requestId);
    }

    /**
     * Inflates on first call; later calls return the same view until destroy clears it.
     */
    public View getView() {
        if (rootView == null) {
            initView();
        }
        return rootView;
    }

    public void updateOsdVisibility() {
        // Name is visible only for non-GB cameras not drawing their own name OSD. Time is hidden
        // for GB cameras or when the camera draws its time OSD.
        boolean isTimeOSD = cameraInfo.getTimeOSDFeature() && cameraInfo.isSupportTimeOSD();
        boolean isNameOSD = cameraInfo.isTitleOSDFeature() && cameraInfo.isSupportTitleOSD();

        // Example: a GB camera gets both name and time hidden; a non-GB camera with name OSD
        // enabled and supported hides the name but keeps the time unless time OSD is also on.
        boolean nameVisible = !cameraInfo.isGBDevice() && (cameraInfo.isGBDevice() || !isNameOSD);
        nameView.setVisibility(nameVisible ? View.VISIBLE : View.GONE);
        boolean timeHidden = cameraInfo.isGBDevice() || (!cameraInfo.isGBDevice() && isTimeOSD);
        timeView.setVisibility(timeHidden ? View.GONE : View.VISIBLE);
    }

    /**
     * The pending preview is cancelled and the player stopped even when the page is already
     * hidden; clearing the flag makes later MSG_START_PREVIEW messages do nothing.
     */
    public void hidePage() {
        handler.removeMessages(MSG_START_PREVIEW);
        stopPlayer();
        if (!isPageShown) {
            Logger.info("page is already hidden.");
            return;
        }
        Logger.info(String.format("hide page,stop camera=[%s]", cameraInfo.getName()));
        isPageShown = false;
    }

    /**
     * Re-evaluates without changing the shown flag, so live play starts only for a page already
     * shown.
     */
    public void refreshPage() {
        if (rootView == null) {
            initView();
        }
        applyStatus(isPageShown);
    }

    /**
     * Cancels the fallback timer and stops first so applyStatus starts a fresh session instead of
     * leaving the old one running.
     */
    public void resetPlayer() {
        handler.removeMessages(MSG_START_PREVIEW);
        stopPlayer();
        applyStatus(isPageShown);
    }

    /**
     * Ignored while a stream is rendering, so an online notice for a camera already playing does
     * nothing.
     */
    public void onDeviceOnline() {
        Logger.debug("receiveOnLine isRendering:" + isRendering);
        if (!isRendering) {
            applyStatus(isPageShown);
        }
    }

    /**
     * Same sequence as resetPlayer: cancel the timer, stop, then re-evaluate.
     */
    public void reloadPlayer() {
        handler.removeMessages(MSG_START_PREVIEW);
        stopPlayer();
        applyStatus(isPageShown);
    }

    public void refreshStatus() {
        applyStatus(isPageShown);
    }

    /**
     * Does nothing before initView; for fisheye cameras it queries the view mode and logs the
     * player size.
     */
    public void applyDisplayMode(int displayMode) {
        if (playerView == null) {
            return;
        }
        if (cameraInfo.isFishEyeCamera()) {//全景相机切换显示模式
            FisheyeUtils.isNormalView(cameraInfo.getImageType(), cameraInfo.getFisheyeInstallPos());
            Logger.info(String.format("height = %s, width = %s", playerView.getHeight(), playerView.getWidth()));
        }
    }

    /**
     * The value is stored even before the view exists, and state 9 applies it; volume is either 0
     * or 1.
     */
    public void setMuted(boolean isMuted) {
        this.isMuted = isMuted;
        if (playerView != null) {
            playerController.setVolume(isMuted ? 0.f : 1.f);
        }
    }

    /**
     * INVISIBLE keeps the tile's layout space while hiding the video.
     */
    public void setPlayerHidden(boolean hidden) {
        if (playerView != null) {
            playerView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * The flag is set before applyStatus, which is what allows applyStatus to start live play; a
     * second call while shown returns early.
     */
    public void showPage() {
        if (isPageShown) {
            Logger.info("page already shown.");
            return;
        }
        Logger.info("show page.");
        isPageShown = true;
        if (rootView == null) {
            initView();
        }
        applyStatus(isPageShown);
    }

    /**
     * Ignored before initView; on disconnect the player is stopped so applyStatus can show the
     * lost-connection message, and on reconnect applyStatus may restart playback.
     */
    @Override
    public void onNetworkChanged(final boolean connectedFlag) {
        if (rootView == null) {
            return;
        }
        if (!connectedFlag) {
            stopPlayer();
        }
        applyStatus(isPageShown);
    }

    /**
     * Firmware callbacks only post to the Handler, so the UI changes run on its thread; onProgress
     * passes the percentage in arg1, and cancelled, error and new-version events are ignored.
     */
    private FirmwareUpdater.UpdateListener deviceListener = new FirmwareUpdater.UpdateListener() {

        @Override
        public void onCancelled(String srcId) {

        }

        @Override
        public void onCompleted(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
        }

        @Override
        public void onTimeout(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_STATE);
        }

        @Override
        public void onError(String srcId, int status) {

        }

        @Override
        public void onProgress(String srcId, int percentage) {
            Message message = handler.obtainMessage(MSG_UPDATE_PROGRESS, percentage, 0);
            handler.sendMessage(message);
        }

        @Override
        public void onStarted(String srcId) {
            handler.sendEmptyMessage(MSG_REFRESH_ERROR);
        }

        @Override
        public void onNewVersion(String srcId, int module, String newVersion, String currentVersion) {
        }

    };

    /**
     * Cancels the pending preview, stops the player, unregisters from network changes and cancels
     * any wake-up; clearing rootView makes a later getView inflate a new layout.
     */
    public void destroy() {
        handler.removeMessages(MSG_START_PREVIEW);
        stopPlayer();
        cameraInfo.setUpdateCallback(deviceListener);
        NetworkManager.removeListener(this);
        rootView = null;
        if (wakeUpRequest != null) {
            wakeUpRequest.setCancelled(true);
            wakeUpRequest = null;
        }
        isPageShown = false;
    }
}
