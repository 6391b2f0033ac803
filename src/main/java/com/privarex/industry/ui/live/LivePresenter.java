/*
 * Runs a camera's live and recorded-playback screen. It sits between a model (LiveViewController)
 * and a view (PlaybackController), turning lifecycle, network, device, relay and timeline
 * callbacks into player actions and view states. Most view work goes through one Handler keyed by
 * the MSG_ codes. The send helpers drop a pending message of the same code before queuing, so a
 * burst of triggers runs once. Shared fields (isLive, currentRecord, playTime, firstPlay, isShown)
 * decide whether a trigger restarts live or timeline playback. The constructor registers
 * listeners, and stop() (reached from onDestroy) unregisters them and clears the queue, threads
 * and tasks.
 */
package com.privarex.industry.ui.live;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.common.handler.HandlerHolder;
import com.privarex.common.task.TaskRunner;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.ProductInfoManager;
import com.privarex.industry.business.fulllink.model.CLGPCaptureFrameMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPRecordMessage;
import com.privarex.industry.business.fulllink.model.CLGPSetMuteMessage;
import com.privarex.industry.business.fulllink.model.CLGPTimelineMessage;
import com.privarex.industry.business.fulllink.model.CLGPTurnOnOffMessage;
import com.privarex.industry.business.manager.sdkmanager.bean.GetCastScreenUrlResult;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.multi.PtzController;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.update.UpdateChecker;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.model.iot.operate.IotOperationResponse;
import com.privarex.industry.ui.live.timeline.BannerItem;
import com.privarex.industry.ui.live.timeline.BannerLoader;
import com.privarex.industry.ui.live.timeline.TimelineClipTask;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.media2.MediaStoreUtil;
import com.privarex.industry.media2.StoragePaths;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GBAPIResult;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clsdk.media.MatRaw2Mp4Proxy;
import com.v2.clsdk.media.Mp4RecordProxy;
import com.v2.clsdk.model.BatteryStatus;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;
import com.v2.clsdk.player.CLXPlayerController;
import com.v2.clsdk.player.CLXPlayerControllerInterface;

import app.relay.MessageManager;
import app.relay.PtzCommandType;
import app.session.console.DataSource;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayDevice;
import device.message.XmppRequestItem;
import app.tcpbuffer.LogonSessionLocator;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import app.cloud.api2.CloudApi;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class LivePresenter implements LiveContracts.LiveScreenController, TimelineDataManager.TimelineListener {
    /**
     * Public code with the same value that onPlayError compares as a literal on the live path,
     * where it schedules a live restart.
     */
    public static final int CLOSE_RING_TIME_TIP = 100005;
    private final static String TAG = "LivePresenter";
    /**
     * Window in ms (10 s) used on later section completions: a record found by findLastBefore is
     * dropped when its start lies this far or more after playTime. For example, a start of 20000
     * against a playTime of 5000 gives 15000, so the record is discarded.
     */
    private final static long MAX_PLAY_STERN = 10 * 1000;
    private final static long MAX_LIVE_STERN = 10 * 1000;
    /**
     * Lag in ms behind now that still counts as history. Timeline requests without a playTime
     * start at now minus 30 s, and onTimelineStart treats any start later than that as live.
     */
    private final static long EVENT_TIME_DELAY = 30 * 1000;
    /**
     * What-codes for messageCallback. Each code selects one branch of its switch, so the values
     * only need to differ within this handler, and they do not have to run in order.
     */
    private static final int MSG_EVENT_DATA_RECEIVED = 1;
    private static final int MSG_SECTION_DATA_LOADING = 2;
    private static final int MSG_SECTION_DATA_RECEIVED = 3;
    private static final int MSG_SECTION_DATA_COMPLETED = 4;
    private static final int MSG_SECTION_DATA_NOT_CHANGE = 5;
    private static final int MSG_UPDATE_LIVE_STATUS = 6;
    private static final int MSG_UPDATE_BATTERY_VALUE = 7;
    private static final int MSG_UPDATE_WIFI_STRENGTH = 15;
    private static final int MSG_NO_NETWORK_OVERTIME = 8;
    private static final int MSG_HAS_NETWORK = 9;
    private static final int MSG_REFRESH_PLAY = 10;
    private static final int MSG_START_PLAY_TIMELINE = 11;
    private static final int MSG_START_TIMELINE_BACK = 12;
    private static final int MSG_REFRESH_BACK_TIMELINE = 13;
    private static final int MSG_REFRESH_TALK = 14;
    /**
     * While a local talk is active, MSG_REFRESH_TALK re-posts itself at this interval to refresh
     * the talk volume shown.
     */
    private static final int TALK_REFRESH_DELAY = 500;
    /**
     * Delay in ms after the controls are shown or touched before MSG_NO_NETWORK_OVERTIME hides
     * them, unless the view reports the controls as locked.
     */
    private static final int CONTROLS_HIDE_DELAY = 6000;
    /**
     * These three codes drive the firmware-upgrade view. One is sent when installing ends or times
     * out, one carries the progress percent in arg1, and one refreshes the upgrade view and, when
     * no new firmware is pending, the PTZ button.
     */
    private static final int MSG_UPDATE_VOLUME_INDEX = 100;
    private static final int MSG_UPDATE_VOLUME_INDEX_TOAST = 101;
    private static final int MSG_REFRESH_PTZ_BTN = 102;
    /**
     * Carries a clip result to the main queue: arg1 is 1 on success, arg2 is the error code and
     * obj is the item title.
     */
    private static final int MSG_ESD_SHARE_ACCEPTED = 201;
    /**
     * Refresh time in ms: the product's device refresh time when positive, otherwise the AppConfig
     * value, times 1000 (60 becomes 60000). The field is static, so each constructor overwrites it
     * for every presenter.
     */
    private static long REFRESH_PLAY_OVER_TIME = (ProductInfoManager.getInstance().getRefreshDevideTime() > 0
            ? ProductInfoManager.getInstance().getRefreshDevideTime() : AppConfig.getRefreshTime()) * 1000;
    /**
     * Used only to format times in debug logs, with a two-digit year.
     */
    private static SimpleDateFormat serverDateFullFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    /**
     * Kept so that stop() can interrupt the doorbell battery and Wi-Fi queries if they are still
     * running.
     */
    private Thread batteryThread;
    private Thread wifiThread;
    /**
     * At most one product-info fetch is held: onPlayError cancels the old one before it starts a
     * new one, and stop() cancels it.
     */
    private ProductInfoTask productInfoTask;
    private BackgroundTask<Void, Void, Void> asyncTask;
    /**
     * Set by getContinuousEndTime to the first later section served by a different server.
     * onPlayTimelineNearEnd switches playback to it.
     */
    private TimelineRecord nextPlayRecord;
    private MissedCountTask missedCountTask;
    /**
     * Handed to the model and attached to the clip analytics event when a clip finishes.
     */
    String requestId;
    /**
     * Clip-download state. The controller exists from downloadClip onward. The Timer pushes
     * progress to the view every second, the runnable is the 120 s timeout, and downloadProgress
     * holds a percent.
     */
    private MatRaw2Mp4Proxy downloadController;
    private Timer downloadTimer;
    private Runnable downloadTimeoutRunnable;
    private double downloadProgress;
    /**
     * Activity of the last downloadClip call. onDownloadFinished needs it for its toast, so a
     * download must have started first.
     */
    private FragmentActivity hostActivity;
    /**
     * Step in ms for the play-duration counter: each MSG_START_TIMELINE_BACK adds this to
     * elapsedMs and schedules the next tick after the same delay.
     */
    private final int refreshPeriodMs = 1000;
    /**
     * Set when the codec changes and only logged afterwards.
     */
    boolean playSwitching = false;
    /**
     * One-shot flags. The first also gates the timeline statistics step, and the other two stop
     * loadBanners and onResume from repeating work that has already succeeded.
     */
    private boolean hasRequestedTimeline = false;
    private boolean hasRequestedMissedCounts = false;
    private boolean bannersLoaded = false;
    /**
     * True while the live stream, not a recording, is the target. Every restart trigger branches
     * on it.
     */
    private boolean isLive = true;
    /**
     * True between onResume and onPause. Reconnect, online, error-retry and wake-up paths only
     * restart playback while the screen is shown.
     */
    private boolean isShown = false;
    /**
     * Recording segment being played or about to be played. Null means nothing is playable at
     * playTime, and resumePlayTimeline then shows loading or a no-video tip.
     */
    private TimelineRecord currentRecord = null;
    /**
     * Playback position in ms since the epoch. -1 means unset, and timeline requests then fall
     * back to now minus EVENT_TIME_DELAY.
     */
    private long playTime = -1L;
    /**
     * fromEvent records whether playback was started from an event. eventPlayback is true while an
     * event clip, not a continuous section, plays, and it changes how the end time and the
     * near-end jump are handled.
     */
    private boolean fromEvent = false;
    private boolean eventPlayback = false;
    /**
     * Cached copy of model.isPlaySDCard(), refreshed only in onResume and reloadTimeline.
     * isPlaySDCard() returns this copy, not the model's current value.
     */
    private boolean isSdCard = false;
    private boolean isTalking = false;
    private boolean isRemoteTalking = false;
    private boolean isRecording = false;
    private boolean isPresetPanelShown = false;
    private boolean isPtzPanelShown = false;
    /**
     * Network type seen at timeline start. The mobile-data warning appears only on a change from
     * non-mobile to mobile.
     */
    private boolean wasMobileNetwork = false;
    /**
     * True until the first MSG_SECTION_DATA_COMPLETED is handled. Only that first completion picks
     * a record unconditionally.
     */
    private boolean firstPlay = true;
    /**
     * Played duration in ms. Each tick adds refreshPeriodMs, so after three ticks it is 3000.
     * stopPlayDurationTimer shows -1 in the view but leaves this count as it is.
     */
    private int elapsedMs = 0;
    /**
     * Audio channel 1 follows model.isAudioOn(), and any other channel forces the sound on.
     */
    private int currentChannel = 1;
    private boolean notDownloading = true;
    /**
     * Runs new-protocol PTZ position commands off the main thread, one at a time and in order. It
     * is shut down in onDestroy.
     */
    private ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * Every handler-driven view update runs in this switch on the handler's thread. Relay, update
     * and download callbacks post here instead of touching the view themselves.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Event data and section data both redraw the timeline. The flag tells the view
                // which kind of data arrived.
                case MSG_EVENT_DATA_RECEIVED:
                    view.updateTimelineData(true);
                    break;
                case MSG_SECTION_DATA_LOADING:
                    view.setTimelineLoading(true);
                    break;
                case MSG_SECTION_DATA_RECEIVED:
                    view.updateTimelineData(false);
                    break;
                case MSG_SECTION_DATA_COMPLETED:
                    view.setTimelineLoading(false);
                    // A completion picks something to play only during recorded playback while no
                    // record is chosen. In live mode, or once a record is set, it only clears
                    // firstPlay.
                    if (!isLive && currentRecord == null) {
                        // The long[]{start, end} built by onSectionRangeChanged or
                        // onEventRangeChanged.
                        long[] timelineInfo = (long[]) msg.obj;
                        boolean inTime = false;
                        if (timelineInfo != null) {
                            // Inclusive range test. With a range of 1000..5000, a playTime of 3000
                            // is in range and 6000 is not.
                            inTime = playTime >= timelineInfo[0] && playTime <= timelineInfo[1];
                            Logger.debug("MSG_SECTION_DATA_COMPLETED: " + String.format("startPlayTime=[%s], start=[%s], end=[%s], inTime=[%s]",
                                    playTime, timelineInfo[0], timelineInfo[1], inTime));
                        }
                        // After the first completion, a new pick is tried only when the loaded
                        // range covers playTime and the timeline holds no record found by
                        // findClosestBefore for that time.
                        boolean newStartPlay = !firstPlay &&
                                currentRecord == null &&
                                playTime > 0 &&
                                inTime &&
                                TimelineDataManager.getInstance().findClosestBefore(playTime) == null;

                        // A record starting exactly at playTime wins, otherwise the last one
                        // before it. The start message is sent even when currentRecord stays null.
                        // firstPlay is cleared before the queued message runs, so a null record
                        // there shows the no-video tip rather than loading.
                        if (firstPlay || newStartPlay) {
                            currentRecord = TimelineDataManager.getInstance().findRecordAt(playTime);
                            if (currentRecord == null) {
                                currentRecord = TimelineDataManager.getInstance().findLastBefore(playTime);
                                if (currentRecord != null && !firstPlay) {
                                    long delay = currentRecord.getStartTime() - playTime;
                                    if (delay >= MAX_PLAY_STERN) {
                                        currentRecord = null;
                                    }
                                }
                            }
                            sendMessage(MSG_START_PLAY_TIMELINE);
                        }
                        firstPlay = false;
                    } else {
                        firstPlay = false;
                        Logger.info("MSG_SECTION_DATA_COMPLETED break , bLive:" + isLive);
                    }
                    break;
                case MSG_UPDATE_LIVE_STATUS:
                    updateLiveStatus();
                    break;
                case MSG_UPDATE_BATTERY_VALUE: //电池电量通知
                    // arg1 is the battery status and arg2 the percent, with -1 when the percent is
                    // missing.
                    int status = msg.arg1;
                    int percent = msg.arg2;
                    view.updateBattery(status, percent);
                    Logger.info(String.format("MSG_UPDATE_BATTERY_VALUE, isDoorbell:%s," +
                                    "online:%s,status:%s,waitUpdate:%s",
                            model.isDoorbell(), model.isOnline(), status,
                            model.isWaitingUpdate()));
                    // For an online doorbell that is waiting for an update, a status of 0 or above
                    // 1 reports the battery as recovered. A status of 1 leaves the view as it is.
                    if (model.isDoorbell() && model.isOnline()
                            && (status > 1 || status == 0)
                            && model.isWaitingUpdate()) {
                        view.onBatteryRecovered();
                    }
                    break;
                case MSG_NO_NETWORK_OVERTIME:
                    // Auto-hide is skipped while the user has locked the controls.
                    if (!view.isControlLocked()) {
                        view.setControlsVisible(false);
                    }
                    break;
                case MSG_HAS_NETWORK:
                    view.setControlsVisible(true);
                    break;
                // Only logged. Many paths remove this code so that it cannot run late.
                case MSG_REFRESH_PLAY:
                    Logger.info("showRefreshPlayView");
                    break;
                case MSG_START_PLAY_TIMELINE:
                    // arg1 set to 1 by sendMessageWithArg marks a plain restart. sendMessage
                    // leaves arg1 at 0.
                    boolean justRestart = msg.arg1 == 1;
                    resumePlayTimeline(justRestart, false);
                    break;
                case MSG_START_TIMELINE_BACK:
                    // The tick re-posts itself, and stopPlayDurationTimer breaks the chain by
                    // removing the pending tick.
                    tickPlayDuration();
                    break;
                case MSG_REFRESH_BACK_TIMELINE:
                    // Delayed stop queued by onPause when a doorbell screen goes to settings.
                    // onResume removes it if the user comes back within the delay.
                    view.stopPlayer();
                    break;
                case MSG_REFRESH_TALK:
                    // Stops re-posting itself once isTalking is false, and stopTalk also removes
                    // the pending tick.
                    if (isTalking) {
                        view.updateTalkVolume(model.getTalkVolume());
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_TALK, TALK_REFRESH_DELAY);
                    }
                    break;
                case MSG_UPDATE_WIFI_STRENGTH:
                    int strength = msg.arg1;
                    int level;
                    // Maps signal strength in dBm to a bar level: -40 gives 90, -50 gives 70, -70
                    // gives 40 and -85 gives 20. A value of exactly -45 falls to 70, because the
                    // tests are strict.
                    if (strength > -45) {
                        level = 90;
                    } else if (strength > -60) {
                        level = 70;
                    } else if (strength > -80) {
                        level = 40;
                    } else {
                        level = 20;
                    }
                    view.updateWifiSignal(level);
                    break;
                case MSG_UPDATE_VOLUME_INDEX:
                    view.updateUpgradeView(model.getUpgradeState().getStatus());
                    view.onUpgradeTimeout();
                    break;
                case MSG_UPDATE_VOLUME_INDEX_TOAST:
                    int progress = msg.arg1;
                    view.updateUpgradeView(model.getUpgradeState().getStatus());
                    view.showUpgradeProgress(progress);
                    break;
                case MSG_REFRESH_PTZ_BTN:
                    view.updateUpgradeView(model.getUpgradeState().getStatus());
                    // The PTZ button is refreshed only when no newer firmware is pending, so the
                    // upgrade view set just above stays in place otherwise.
                    if (!model.hasNewFirmware()) {
                        view.refreshPtzButton();
                    }
                    break;
                case MSG_ESD_SHARE_ACCEPTED:
                    boolean success = msg.arg1 == 1;
                    int error = msg.arg2;
                    String title = (String) msg.obj;
                    view.onClipResult(success, error, title);
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback, as the
            // Handler.Callback contract specifies.
            return false;
        }
    };
    private Handler handler = new WeakCallbackHandler(messageCallback);
    /**
     * Finds this device's entry by source id, ignoring case, and stores its update info. Unless a
     * forced upgrade is in progress, it resets the update state and checks again. The PTZ/upgrade
     * refresh is posted even when either list is null.
     */
    private final UpdateChecker.UpdateCallback deviceUpdateListener = new UpdateChecker.UpdateCallback() {
        @Override
        public void onUpdateChecked(List<String> list, List<DeviceUpdateInfo> listDeviceUpgradeInfo, boolean showDialog,
                boolean onlyShowForceUpdate) {
            if (null != list && null != listDeviceUpgradeInfo) {
                for (int i = 0; i < listDeviceUpgradeInfo.size(); i++) {
                    if (listDeviceUpgradeInfo.get(i).getSrcId().equalsIgnoreCase(model.getSourceId())) {
                        model.setUpdateInfo(listDeviceUpgradeInfo.get(i));
                        if (!model.isForceUpgrade()) {//如果当前设备不处于强制升级状态下
                            model.resetUpdateState();
                            model.checkFirmwareUpdate();
                        }
                    }
                }
            }
            handler.sendEmptyMessage(MSG_REFRESH_PTZ_BTN);
        }
    };
    /**
     * Every callback that reacts first matches the device id to this presenter's source id,
     * ignoring case, so updates for other cameras are ignored. Started triggers a fresh update
     * check. Timeout and completion refresh the upgrade view, and progress passes the percent in
     * arg1.
     */
    private final FirmwareUpdater.UpdateListener updateListener = new FirmwareUpdater.UpdateListener() {
        @Override
        public void onStarted(final String deviceId) {
            Logger.debug("TestUpdate", "onCompleted");
            if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(model.getSourceId())) {
                UpdateManager.checkUpdate(model.getSourceId(), deviceUpdateListener);
            }
        }

        @Override
        public void onTimeout(final String deviceId) {
            Logger.debug("TestUpdate", "installing timeout");
            if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(model.getSourceId())) {
                sendMessage(MSG_UPDATE_VOLUME_INDEX);
            }
        }

        @Override
        public void onCompleted(final String deviceId) {
            Logger.debug("TestUpdate", "downloading timeout");
            if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(model.getSourceId())) {
                sendMessage(MSG_UPDATE_VOLUME_INDEX);
            }
        }

        @Override
        public void onProgress(final String deviceId, final int percent) {
            Logger.debug("TestUpdate", "onProgressChanged progress is " + percent);
            if (!TextUtils.isEmpty(deviceId) && deviceId.equalsIgnoreCase(model.getSourceId())) {
                Message msg = handler.obtainMessage(MSG_UPDATE_VOLUME_INDEX_TOAST, percent, 0);
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onNewVersion(String deviceId, int targetPlatform, String latestVersion, String oldVersion) {
        }

        @Override
        public void onCancelled(final String deviceId) {
        }

        @Override
        public void onError(final String deviceId, final int errCode) {
        }
    };
    /**
     * Recording callbacks. Each time report re-checks free storage, and below 100 MB the recording
     * is stopped on the UI task runner. The stop result is posted to the handler before the view
     * and analytics are told.
     */
    private Mp4RecordProxy.RecordCallback recordListener = new Mp4RecordProxy.RecordCallback() {
        private void stopOnLowStorage() {
            stopRecord();
        }

        @Override
        public void onRecordTime(long time) {
            Logger.debug("onRecordTime : " + time);
            if (isRecording && SystemUtils.getAvailableStorageMb() < 100L) {
                TaskRunner.runUiTask(() -> stopOnLowStorage());
            }
        }

        @Override
        public void onRecordStopped(final boolean success, final String path, final boolean inLocal) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("record result = " + success);
                    view.onRecordFinished(success, path, inLocal);
                    reportRecordResult(success);
                }
            });
        }
    };
    /**
     * Relay events for this screen, registered in onTimelineStart and removed in stop(). Battery
     * notices go through the handler as MSG_UPDATE_BATTERY_VALUE, the same as requestBatteryValue
     * results.
     */
    private RelayCallback messageListener = new RelayCallback() {
        @Override
        public void onEvent(RelayCallback.EventType messageType, Object arg, Map<String, String> map) {
            int battery = 0;
            if (messageType == RelayCallback.EventType.CameraMessage && arg instanceof XmppRequestItem) {
                XmppRequestItem cameraMessage = (XmppRequestItem) arg;
                // Only a camera message for this source id (ignoring case) with code 1819 is
                // handled. Its value is parsed as a base time, logged, and the duration timer is
                // restarted. A non-numeric value is printed and ignored.
                if (model.getSourceId().equalsIgnoreCase(cameraMessage.getName()) && 1819 == cameraMessage.getCode()) {
                    try {
                        long baseTime = Long.parseLong(String.valueOf(cameraMessage.getValue()));
                        Logger.debug(String.format("CameraMessage：srcId:%s, stubBaseTime = %s, %s", cameraMessage.getName(),
                                baseTime, serverDateFullFormat.format(baseTime)));
                        startPlayDurationTimer();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } else if (messageType == RelayCallback.EventType.BatteryStatusNotify) {
                BatteryStatus status = (BatteryStatus) arg;
                if (status != null) {
                    Logger.debug(String.format("BatteryStatusNotify:srcId:%s, batteryStatus:%s", status.getDeviceId(),
                            status.getBatteryStatus()));
                    String batteryStatus = status.getBatteryStatus();
                    int percent = -1;
                    // The battery defaults to 0 and the percent to -1 when the JSON is empty, bad,
                    // or lacks the fields.
                    if (!TextUtils.isEmpty(batteryStatus)) {
                        try {
                            JSONObject object = new JSONObject(batteryStatus);
                            battery = object.optInt("battery");
                            percent = object.optInt("percent", -1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Message msg = handler.obtainMessage(MSG_UPDATE_BATTERY_VALUE, battery, percent);
                    handler.sendMessage(msg);
                }
            } else if (messageType == RelayCallback.EventType.IotDeviceOperation) {
                String content = String.valueOf(arg);
                Logger.debug("xmppmessge = " + content);
                // The view is told only when the parsed operation result is exactly "success".
                if ("success".equals(GsonUtils2.fromJson(content, IotOperationResponse.class).getData().getResult())) {
                    view.onIotOperationSuccess();
                }
            } else {
                RelayCallback.EventType sleepType = RelayCallback.EventType.DoorbellSleepOn;
            }
        }

        @Override
        public void onStateChanged(String s, String s1, Object o) {
        }

        @Override
        public void onMessage(String s, String s1, Object extra) {
        }
    };
    /**
     * Applies a confirmed setting to the model only when the result is 0. Subrequest 99 stores the
     * night mode and 100 stores the IR mode, matching the two codes setNightMode sends. A value
     * that is not numeric is printed and dropped.
     */
    private SaveSettingTask.ResultCallback settingCallback = new SaveSettingTask.ResultCallback() {
        @Override
        public void onResult(String srcId, int request, int subrequest, Object data, int result) {
            if (result == 0) {
                if (subrequest == 99) {
                    try {
                        int mode = Integer.parseInt(String.valueOf(data));
                        model.setNightMode(mode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else if (subrequest == 100) {
                    try {
                        int mode = Integer.parseInt(String.valueOf(data));
                        model.setIrMode(mode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    /**
     * Sum of the gaps in ms that adjustPlayOffset skipped between sections during this playback.
     * resetNextRecord sets it back to 0.
     */
    private long adjustOffset = 0L;
    /**
     * Section that adjustPlayOffset moved playback into. getNextRecordStartTime reads it, and
     * later offset checks measure from its end.
     */
    private TimelineRecord nextSection = null;
    private TimelineRecord lastRecord = null;
    private CloudApi deviceData;
    private LiveContracts.LiveViewController model;
    LiveContracts.PlaybackController view;
    private LiveContracts.LiveConfig config;

    /**
     * Starts a firmware check unless a forced upgrade is in progress, then registers this
     * presenter for timeline and update callbacks. The refresh time is picked from the device
     * refresh time when config uses the default, or the VIP time otherwise, falling back to
     * AppConfig when the chosen value is 0 or less, then converted to ms.
     */
    LivePresenter(CloudApi deviceData, LiveContracts.LiveViewController model, LiveContracts.LiveConfig config,
            LiveContracts.PlaybackController view) {
        this.deviceData = deviceData;
        this.model = model;
        this.view = view;
        this.config = config;
        if (!model.isForceUpgrade()) {
            this.model.checkFirmwareUpdate();
        }
        this.model.registerListener(this);
        this.model.addUpdateListener(updateListener);
        REFRESH_PLAY_OVER_TIME = (this.config.useDefaultRefreshTime()
                ? (ProductInfoManager.getInstance().getRefreshDevideTime() > 0 ? ProductInfoManager.getInstance().getRefreshDevideTime() : AppConfig.getRefreshTime())
                : (ProductInfoManager.getInstance().getVipRefreshTime() > 0 ? ProductInfoManager.getInstance().getVipRefreshTime() : AppConfig.getRefreshTime())) * 1000;
        Logger.debug("REFRESH_PLAY_OVER_TIME = " + REFRESH_PLAY_OVER_TIME);
    }

    private void stopDownloadTask() {
        downloadController.stop();
    }

    /**
     * A progress below 1.0 counts as a failed download in the toast. Clearing notDownloading lets
     * isDownloadIdle report idle again.
     */
    private void onDownloadFinished() {
        view.showDownloadProgress(false, 0);
        Activity activity = hostActivity;
        UiUtils.showToast(activity, activity.getString(downloadProgress < 1.0 ? R.string.download_failed : R.string.message_downto_localalbum), Toast.LENGTH_LONG);
        notDownloading = true;
    }

    /**
     * The send helpers first remove any pending message with the same code, so at most one of each
     * stays queued and repeated triggers collapse into one run.
     */
    private void sendMessage(int msg) {
        handler.removeMessages(msg);
        handler.sendEmptyMessage(msg);
    }

    /**
     * The value travels in arg1, which the start-play branch reads as the justRestart flag.
     */
    private void sendMessageWithArg(int msg, int arg) {
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg, arg, 0);
        handler.sendMessage(message);
    }

    private void sendMessageWithObj(int msg, Object obj) {
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg, 0, 0, obj);
        handler.sendMessage(message);
    }

    /**
     * Re-sending restarts the delay. A second call pushes the message out by the full delay again
     * instead of keeping the earlier deadline.
     */
    private void sendMessageDelayed(int msg, long delay) {
        handler.removeMessages(msg);
        handler.sendEmptyMessageDelayed(msg, delay);
    }

    private void onReachMaxClient() {
        Logger.debug(String.format("reach max client:%s, name:%s, isShown:%s",
                model.getSourceId(), model.getName(), isShown));
    }

    /**
     * Sends the mute analytics event. toggleSound passes 0 when the sound turns on and 1 when it
     * turns off, and the device's service status is attached.
     */
    private void reportSetMute(String deviceId, int type) {
        CLGPSetMuteMessage eventMsg = CLGPManager.getInstance().getEventMsg("70017", CLGPSetMuteMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        eventMsg.setType(type);
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(deviceId);
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        eventMsg.send();
    }

    /**
     * Sends the record-result analytics event with the end time and a status of 0 on success or -1
     * on failure.
     */
    private void reportRecordResult(boolean success) {
        CLGPRecordMessage eventMsg = CLGPManager.getInstance().getEventMsg("70024", CLGPRecordMessage.class);
        eventMsg.setEndTime(System.currentTimeMillis());
        eventMsg.setStatusCode(success ? 0 : -1);
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(model.getSourceId());
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        eventMsg.send();
    }

    private void reportRecordStart(String deviceId) {
        CLGPRecordMessage eventMsg = CLGPManager.getInstance().getEventMsg("70024", CLGPRecordMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(deviceId);
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
    }

    /**
     * Capture analytics go through CLGPManager.onEvent with the application context.
     */
    void reportCapture(String deviceId) {
        CLGPCaptureFrameMessage eventMsg = CLGPManager.getInstance().getEventMsg("70015", CLGPCaptureFrameMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(deviceId);
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70015", eventMsg);
    }

    /**
     * Sends the turn-on analytics event, with the status set to the result code of the device
     * request.
     */
    private void reportTurnOnResult(int code) {
        CLGPTurnOnOffMessage eventMsg = CLGPManager.getInstance().getEventMsg("70022", CLGPTurnOnOffMessage.class);
        eventMsg.setEndTime(System.currentTimeMillis());
        eventMsg.setStatusCode(code);
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(model.getSourceId());
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70022", eventMsg);
    }

    private void reportTurnOn(String deviceId, boolean isOn) {
        CLGPTurnOnOffMessage eventMsg = CLGPManager.getInstance().getEventMsg("70022", CLGPTurnOnOffMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setType(isOn ? 1 : 0);
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(deviceId);
        clgpDevice.setServiceStatus(model.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
    }

    /**
     * Clears model data and the timeline, restarts the firmware check, stops the player and
     * returns to live with playTime unset. The next timeline request therefore starts from now
     * minus EVENT_TIME_DELAY.
     */
    private void resetPlayState() {
        model.resetData();
        model.resetUpdateState();
        model.checkFirmwareUpdate();
        view.resetTimeline();
        view.stopPlayer();
        playTime = -1L;
        isLive = true;
    }

    /**
     * Clears the gap tracking so that offsets from a previous selection do not carry into a new
     * one.
     */
    private void resetNextRecord() {
        adjustOffset = 0L;
        nextSection = null;
        lastRecord = null;
    }

    /**
     * Returns to channel 1, where the sound follows the model's audio setting again.
     */
    private void resetAudioChannel() {
        currentChannel = 1;
        view.setAudioChannel(1);
        view.setSoundOn(model.isAudioOn());
    }

    /**
     * Chooses the live screen state by priority: no network, power saving, forced upgrade,
     * offline, pending firmware on a non-doorbell, device off, and otherwise starting the stream.
     * The first match wins, so an offline doorbell that can be woken gets the sleep view even if
     * its firmware is out of date.
     */
    private void updateLiveStatus() {
        eventPlayback = false;
        isLive = true;
        Logger.info("stopUpdateTimelineStatus");
        stopPlayDurationTimer();
        view.setLiveState(true);
        if (!NetworkManager.isNetworkConnected()) {
            view.showNoNetworkView();
        } else if (model.isPowerSaving()) {
            view.stopPlayer();
            view.showPowerSavingView();
        } else if (model.isForceUpgrade()) {
            Logger.info("update view resumePlayLive");
            if (model.isUpgrading()) {
                view.updateUpgradeView(model.getUpgradeState().getStatus());
            } else {
                view.showForceUpgradeView();
            }
        } else if (!model.isOnline()) {
            view.stopPlayer();
            if (model.isDoorbell() && !model.cannotWakeUp()) {
                view.showDoorbellSleepView();
            } else {
                view.showOfflineView();
            }
        } else if (model.hasNewFirmware() && !model.isDoorbell()) {
            view.updateUpgradeView(model.getUpgradeState().getStatus());
        } else if (!model.isDeviceOn()) {
            view.stopPlayer();
            view.showTurnedOffView(true);
        } else {
            view.showLoading();
            view.startLive();
            handler.removeMessages(MSG_REFRESH_PLAY);
        }
    }

    /**
     * Schedules the auto-hide first, unless the model always shows the controls, then queues the
     * show at once.
     */
    private void showControls() {
        if (!model.isAlwaysShowControls()) {
            handler.removeMessages(MSG_NO_NETWORK_OVERTIME);
            handler.sendEmptyMessageDelayed(MSG_NO_NETWORK_OVERTIME, CONTROLS_HIDE_DELAY);
        }
        handler.removeMessages(MSG_HAS_NETWORK);
        handler.sendEmptyMessage(MSG_HAS_NETWORK);
    }

    /**
     * Reads the Wi-Fi strength on a background thread. A reply that is empty, has bad JSON or
     * lacks "strength" (so it reads -1) posts nothing.
     */
    private void requestWifiStrength() {
        (wifiThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = model.getWifiStrength();
                Logger.info("GetDoorbellWifiStrength:" + result);
                if (!TextUtils.isEmpty(result)) {
                    int strength;
                    try {
                        strength = new JSONObject(result).optInt("strength", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        strength = -1;
                    }
                    if (strength != -1) {
                        // the handler reads the strength from arg1
                        Message msg = handler.obtainMessage(MSG_UPDATE_WIFI_STRENGTH, strength, 0);
                        handler.sendMessage(msg);
                    }
                }
            }
        })).start();
    }

    /**
     * Removes any pending tick and queues an immediate one. elapsedMs keeps its value, so the
     * counter continues from where it was.
     */
    private void startPlayDurationTimer() {
        stopPlayDurationTimer();
        handler.sendEmptyMessage(MSG_START_TIMELINE_BACK);
    }

    /**
     * Does nothing unless a local talk is active. For half-duplex talk it puts the sound back to
     * the model's setting, because startTalk forced it on.
     */
    private void stopTalk() {
        if (isTalking) {
            view.setTalking(false);
            model.stopTalk();
            isTalking = false;
            if (!model.isFullDuplexTalk()) {
                view.setSoundOn(model.isAudioOn());
            }
            handler.removeMessages(MSG_REFRESH_TALK);
        }
    }

    private void tickPlayDuration() {
        elapsedMs += refreshPeriodMs;
        handler.sendEmptyMessageDelayed(MSG_START_TIMELINE_BACK, refreshPeriodMs);
        view.updatePlayDuration(elapsedMs);
    }

    /**
     * The Wi-Fi query is started together with the battery query. The battery reply is parsed the
     * same way as relay battery notices, and an empty reply posts nothing.
     */
    private void requestBatteryValue() {
        requestWifiStrength();
        (batteryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String result = model.getBatteryValue();
                Logger.info("GetDoorbellBatteryValue:" + result);
                if (!TextUtils.isEmpty(result)) {
                    int battery = 0;
                    int percent = -1;
                    try {
                        JSONObject object = new JSONObject(result);
                        battery = object.optInt("battery");
                        percent = object.optInt("percent", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(MSG_UPDATE_BATTERY_VALUE, battery, percent);
                    handler.sendMessage(msg);
                }
            }
        })).start();
    }

    /**
     * Returns the first section, in list order, whose start is strictly after the given end. With
     * an end of 5000 and sections starting at 5000 and 8000, it returns the one at 8000. It locks
     * on the presenter.
     */
    private TimelineRecord findNextRecord(long recordEndTime) {
        synchronized (this) {
            for (TimelineRecord section : TimelineDataManager.getInstance().getSectionsAfter(recordEndTime)) {
                if (section.getStartTime() > recordEndTime) {
                    return section;
                }
            }
            return null;
        }
    }

    /**
     * Walks the sections after the record's end while they share the record's server and returns
     * the end of the last one, or 0 for a null record. For example, a record 0..10000 on server A,
     * then A 10000..20000, then B at 25000, returns 20000 and stores the B section in
     * nextPlayRecord.
     */
    private long getContinuousEndTime(TimelineRecord record) {
        long endTime = 0L;
        if (record == null) {
            return 0L;
        }
        long recordEnd = record.getStartTime() + record.getDuration();
        List<TimelineRecord> sectionInfos = TimelineDataManager.getInstance().getSectionsAfter(recordEnd);
        TimelineRecord section = record;
        for (int i = 0; i < sectionInfos.size(); i++) {
            // the first section of another device is the next one to play
            if (!record.getServer().equalsIgnoreCase(sectionInfos.get(i).getServer())) {
                nextPlayRecord = sectionInfos.get(i);
                break;
            }
            section = sectionInfos.get(i);
        }
        return section != null ? section.getStartTime().longValue() + section.getDuration().longValue() : endTime;
    }

    /**
     * Missed counts are requested first. The banner request is skipped once banners are loaded.
     * hasRequestedMissedCounts is set only after a successful count reply, so a failed or
     * unsupported count lets a later call try again.
     */
    private void loadBanners() {
        if (hasRequestedMissedCounts) {
            return;
        }
        loadMissedEventCount();
        if (bannersLoaded) {
            return;
        }
        model.loadBanners(new BannerLoader.BannerCallback() {
            @Override
            public void onBannersLoaded(List<BannerItem> bannerBeans, String bannerType) {
                view.showBanners(bannerBeans);
                bannersLoaded = true;
            }
        });
    }

    /**
     * Sends a pause or resume call for this device and only logs the reply.
     */
    private void pauseResumeStream(boolean isPause) {
        PrivarexApiClient.getInstance().callGbApi(model.getSourceId(), isPause ? "pause" : "resume", new ResponseCallback<GBAPIResult>() {
            @Override
            public void onResponse(GBAPIResult baseResult) {
                Logger.info(String.valueOf(baseResult));
            }
        });
    }

    @Override
    public void stopTalkAndRecord() {
        stopTalk();
        stopRecord();
    }

    /**
     * Valid only after adjustPlayOffset has set nextSection, because a null section fails when its
     * start is read.
     */
    @Override
    public long getNextRecordStartTime() {
        return nextSection.getStartTime();
    }

    @Override
    public void setVolume(int value) {
        model.setVolume(value);
    }

    @Override
    public void requestTimeline(long startPlayTime) {
        LiveContracts.LiveViewController liveModel = model;
        if (liveModel != null) {
            liveModel.requestTimeline(startPlayTime, false);
        }
    }

    @Override
    public void onTalkPanelToggled(boolean isOpen) {
        if (!isOpen) {
            stopTalk();
        }
        view.showTalkPanel(isOpen);
    }

    @Override
    public void cancelRequests() {
        model.cancelPendingRequests();
    }

    /**
     * Sends command 5 with the value 0. ptzMove uses the same command with a direction.
     */
    @Override
    public void stopPtz() {
        model.sendCommand(5, 0);
    }

    @Override
    public void retryUpgrade() {
        model.retryUpgrade();
        view.updateUpgradeView(model.getUpgradeState().getStatus());
    }

    @Override
    public void setRequestId(String requestId) {
        this.requestId = requestId;
        LiveContracts.LiveViewController liveModel = model;
        if (liveModel != null) {
            liveModel.setRequestId(requestId);
        }
    }

    @Override
    public boolean isRemoteTalking() {
        return isRemoteTalking;
    }

    @Override
    public String getAudioFile(int audioFormat, String path) {
        return model.getAudioFile(audioFormat, path);
    }

    /**
     * The current position is saved before stopping, so a later restart of the timeline resumes
     * there. In live mode nothing happens.
     */
    @Override
    public void stopTimelinePlay() {
        if (!isLive()) {
            playTime = view.getCurrentPlayTime();
            view.stopPlayer();
        }
    }

    /**
     * Turning on sends device request 1815 with "On" and a connecting dialog. The reply is applied
     * only if the model does not already report status 1. On success it marks status 1, hides the
     * off view and, when live, refreshes the live state. Turning off only updates the local view.
     */
    @Override
    public void onTurnOnClick(boolean turnOn) {
        if (turnOn) {
            view.showProgressDialog(null, R.string.common_connecting_msg);
            reportTurnOn(model.getSourceId(), turnOn);
            DeviceManager.sendDeviceRequest(model.getSourceId(), 1815, -1, "On", new SaveSettingTask.ResultCallback() {
                @Override
                public void onResult(String srcId, int request, int subrequest, Object data, int result) {
                    reportTurnOnResult(result);
                    view.dismissProgressDialog();
                    if (1 != model.getDeviceStatus()) {
                        if (result == 0) {
                            model.setDeviceStatus(1);
                            view.showTurnedOffView(false);
                            if (isLive) {
                                sendMessage(MSG_UPDATE_LIVE_STATUS);
                            }
                        } else {
                            view.showToast(R.string.common_fail_et);
                            view.showTurnedOffView(true);
                        }
                    }
                }
            });
        } else {
            if (isLive) {
                view.stopPlayer();
            }
            view.showTurnedOffView(false);
        }
    }

    /**
     * Half-duplex talk lasts only while the button is held. Full-duplex talk keeps running until
     * it is stopped explicitly.
     */
    @Override
    public void onTalkReleased() {
        if (!model.isFullDuplexTalk()) {
            stopTalk();
        }
    }

    @Override
    public void resetPtz(PtzController.Callback callback) {
        model.resetPtz(callback);
    }

    /**
     * Reset only when SD-card playback is active. onCloudStorageChanged does the reverse and
     * resets only when it is not active.
     */
    @Override
    public void onSdCardFormatSuccess() {
        Logger.debug("receive eventbus: format sd card success, isPlaySDCard:" + model.isPlaySDCard());
        if (model.isPlaySDCard()) {
            resetPlayState();
        }
    }

    /**
     * Expects a download to have started, because it cancels downloadTimer directly. The
     * controller is stopped on the IO runner and the finish toast is shown on the UI runner.
     */
    @Override
    public void stopDownload() {
        downloadTimer.cancel();
        HandlerHolder.getMainHandler().removeCallbacks(downloadTimeoutRunnable);
        downloadTimer = null;
        downloadTimeoutRunnable = null;
        TaskRunner.runIoTask(() -> stopDownloadTask());
        TaskRunner.runUiTask(() -> onDownloadFinished());
    }

    /**
     * Upgrade state and the pending refresh are cleared first. While shown, a doorbell also
     * re-reads battery and Wi-Fi. In live mode, a doorbell that is already rendering or playing
     * with a live update queued only marks the live state, so the stream is not restarted twice.
     * SD playback restarts the timeline instead.
     */
    @Override
    public void onDeviceOnline() {
        Logger.info(String.format("onDeviceOnline, isShown:%s, isLive:%s", isShown, isLive()));
        view.updateUpgradeView(model.getUpgradeState().getStatus());
        handler.removeMessages(MSG_REFRESH_PLAY);
        if (isShown) {
            if (model.isDoorbell()) {
                requestBatteryValue();
            }
            if (isLive()) {
                boolean skip = model.isDoorbell()
                        && (view.isRendering() || view.getPlayStatus() > 0)
                        && handler.hasMessages(MSG_UPDATE_LIVE_STATUS);
                Logger.info(String.format("skip onDeviceOnline for doorbell:%s, " +
                                "isDoorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skip, model.isDoorbell(), view.isRendering(), view.getPlayStatus(),
                        handler.hasMessages(MSG_UPDATE_LIVE_STATUS)));
                if (skip) {
                    view.setLiveState(true);
                } else {
                    sendMessage(MSG_UPDATE_LIVE_STATUS);
                }
            } else if (isPlaySDCard()) {
                sendMessage(MSG_START_PLAY_TIMELINE);
            }
            model.refreshDeviceInfo();
        }
    }

    /**
     * Resets the logon session. A change to mobile data shows the warning and waits for
     * onMobileDataConfirmed to restart playback. Otherwise the screen restarts live or re-selects
     * the current record. The timeline is requested again from playTime, or from now minus 30 s
     * when unset.
     */
    @Override
    public void onNetworkReconnect() {
        Logger.info(String.format("onNetworkReconnect, isShown:%s, isLive:%s", isShown, isLive()));
        LogonSessionLocator.getSession().reset();
        boolean isMobile = view.isMobileNetwork();
        if (!wasMobileNetwork && isMobile && !model.isMobileDataWarningDisabled()) {
            view.showMobileDataWarning();
        } else if (isShown) {
            if (isLive) {
                sendMessage(MSG_UPDATE_LIVE_STATUS);
            } else {
                onTimelineRecordSelected(currentRecord, playTime);
            }
        }
        long maxLiveTime = System.currentTimeMillis() - EVENT_TIME_DELAY;
        model.requestTimeline(playTime >= 0L ? playTime : maxLiveTime, true);
    }

    /**
     * Leaves live mode and stops everything that belongs to the previous stream first: pending
     * starts, gap tracking, duration timer, talk, recording and audio channel. A null record only
     * moves the marker, shows the no-video tip and pauses.
     */
    @Override
    public void onTimelineRecordSelected(TimelineRecord record, long time) {
        Logger.debug("onTimelineRecordSelected record is null " + (record == null) + ", time:" + time);
        handler.removeMessages(MSG_REFRESH_PLAY);
        handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        resetNextRecord();
        stopPlayDurationTimer();
        stopTalk();
        stopRecord();
        resetAudioChannel();
        isLive = false;
        eventPlayback = false;
        view.setLiveState(false);
        if (record == null) {
            currentRecord = null;
            playTime = time;
            view.showNoVideoTip(R.string.live_no_video_available);
            view.updateTimelinePosition(playTime, isLive);
            view.refreshTimeline();
            view.pausePlayer();
            return;
        }
        // an event selected close to its start plays from the event start
        boolean withinLeadTime = time - record.getStartTime() <= AppConfig.retryLimit;
        TimelineRecord selected;
        // With retryLimit at 5000: an event starting at 100000 and lasting 30000, picked at
        // 120000, is 20000 in, so it plays from 115000 for 130000 minus 115000, which is 15000.
        // Picked at 103000, it is within 5000, so the whole event plays.
        if (record.isEventRecord()) {
            long start = withinLeadTime ? record.getStartTime().longValue() : time - AppConfig.retryLimit;
            long duration = withinLeadTime ? record.getDuration().longValue()
                    : record.getStartTime().longValue() + record.getDuration().longValue() - (time - AppConfig.retryLimit);
            selected = new TimelineRecord(start, duration, record.getEventInfo(), record.getServer());
        } else {
            // A section plays from the picked time to its end. For a section 0..60000 picked at
            // 20000, the duration is 40000.
            long duration = record.getStartTime().longValue() + record.getDuration().longValue() - time;
            selected = new TimelineRecord(time, duration, record.getSectionInfo(), record.getServer());
        }
        currentRecord = selected;
        playTime = selected.getStartTime();
        Logger.debug("onTimelineRecordSelected startPlayTime: " + playTime);
        // Updating, face-recognition off, schedule or manual off, and deleted events each clear
        // currentRecord and show their reason. playTime still moves, so the marker follows the
        // pick.
        if (selected.isUpdating()) {
            currentRecord = null;
            view.showNoVideoTip(R.string.live_no_video_update);
        } else if (selected.isOffByFr()) {
            currentRecord = null;
            view.showNoVideoTip(R.string.live_no_video_recognized_person);
        } else if (selected.isOffBySchedule() || selected.isOffByManual()) {
            currentRecord = null;
            view.showNoVideoTip(R.string.live_no_video_schedule_off);
        } else if (selected.isEventRecord() && EventInfo.EventType.Deleted == selected.getEventInfo().getEventType()) {
            currentRecord = null;
            view.showNoVideoTip(R.string.live_recorded_video_deleted);
        } else {
            sendMessage(MSG_START_PLAY_TIMELINE);
        }
        view.updateTimelinePosition(playTime, isLive);
        view.refreshTimeline();
    }

    /**
     * With no camera for the source id, the view gets a failure with -1 and an empty title.
     * Otherwise an analytics event is prepared before the clip task starts and is completed with
     * the error code when it finishes. The result reaches the view through MSG_ESD_SHARE_ACCEPTED
     * on the handler.
     */
    @Override
    public void makeClip(final TimelineItem item) {
        CameraDevice cameraDevice = DeviceListManager.getInstance().findBySrcId(model.getSourceId());
        if (cameraDevice == null) {
            view.onClipResult(false, -1, "");
            return;
        }

        CLGPTimelineMessage eventMsg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(cameraDevice.getSrcId());
        clgpDevice.setServiceStatus(cameraDevice.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        eventMsg.setType(1);
        eventMsg.setSourcefrom(1);
        eventMsg.setDataType(2);
        eventMsg.setSourcefrom(cameraDevice.getPlayRecordMode());

        new TimelineClipTask(deviceData, item, cameraDevice, new TimelineClipTask.ClipCallback() {
            @Override
            public void onClipFinished(TimelineClipTask task, final boolean success, final int errorCode) {
                Logger.info("makeClipTaskExecute error is " + errorCode);
                eventMsg.setStatusCode(errorCode);
                eventMsg.setEndTime(System.currentTimeMillis());
                CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70014", eventMsg, requestId);
                Message msg = new Message();
                msg.what = MSG_ESD_SHARE_ACCEPTED;
                msg.arg1 = success ? 1 : 0;
                msg.arg2 = errorCode;
                msg.obj = item.getTitle();
                handler.sendMessage(msg);
            }
        }).startClip();
    }

    /**
     * With no camera, the view gets a failure with -1. Otherwise a connecting dialog is shown and
     * the album share request carries the analytics event and the time range to
     * CloudResponseCallback.
     */
    @Override
    public void shareAlbum(final long startTime, final long endTime) {
        CameraDevice cameraDevice = DeviceListManager.getInstance().findBySrcId(model.getSourceId());
        if (cameraDevice == null) {
            view.onShareAlbumResult(false, -1);
            return;
        }

        CLGPTimelineMessage eventMsg = CLGPManager.getInstance().getEventMsg("70014", CLGPTimelineMessage.class);
        eventMsg.setClackTime(System.currentTimeMillis());
        CLGPDevice clgpDevice = new CLGPDevice();
        clgpDevice.setDeviceId(cameraDevice.getSrcId());
        clgpDevice.setServiceStatus(cameraDevice.getServiceStatus());
        eventMsg.setDevice(clgpDevice);
        eventMsg.setType(2);
        eventMsg.setSourcefrom(1);
        eventMsg.setDataType(2);
        eventMsg.setSourcefrom(cameraDevice.getPlayRecordMode());

        view.showProgressDialog(null, R.string.common_connecting_msg);
        deviceData.shareAlbum(model.getSourceId(), "2", false, startTime, endTime, new CloudResponseCallback(this, eventMsg, startTime, endTime));
    }

    @Override
    public void onSectionRangeChanged(long start, long end) {
        // The worker reports a section range once its request is done: a completion, whose range the
        // start check compares playTime with (the events completion reports 0..0). Queued beside another slot's
        // completion, as a pick near a slot's edge loads both slots.
        handler.obtainMessage(MSG_SECTION_DATA_COMPLETED, new long[]{start, end}).sendToTarget();
    }

    @Override
    public TimelineRecord getCurrentRecord() {
        return currentRecord;
    }

    /**
     * Pending starts are removed before the player stops, so that only the restart queued here,
     * live or timeline, runs after the codec change.
     */
    @Override
    public void onPlayVCodec() {
        Logger.info("onPlayVCodec");
        handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
        playSwitching = true;
        view.stopPlayer();
        view.onCodecChanged();
        if (isLive) {
            sendMessage(MSG_UPDATE_LIVE_STATUS);
        } else {
            sendMessage(MSG_START_PLAY_TIMELINE);
        }
    }

    /**
     * Refused while the remote side or this client is already talking. For half-duplex talk the
     * speaker is forced on, and the volume refresh loop is started.
     */
    @Override
    public void startTalk(RelayDevice streamSession, long audioPointer) {
        if (!isRemoteTalking && !isTalking) {
            isTalking = true;
            model.startTalk(streamSession, audioPointer);
            view.setTalking(isTalking);
            if (!model.isFullDuplexTalk()) {
                view.setSoundOn(true);
            }
            handler.sendEmptyMessageDelayed(MSG_REFRESH_TALK, TALK_REFRESH_DELAY);
        }
    }

    /**
     * The skip case is a shown, live doorbell that is not rendering yet and has a live update
     * queued. That pending update is left to run instead of the offline view replacing it.
     */
    @Override
    public void onDeviceOffline() {
        boolean hasMessages = handler.hasMessages(MSG_UPDATE_LIVE_STATUS);
        boolean needSkip = model.isDoorbell() && !view.isRendering() && isLive() && hasMessages && isShown;
        Logger.debug(String.format("Doorbell onDeviceOffline,needSkip:%s,isDoorbell:%s,isRendering:%s,isLive:%s,hasMsg:%s,isOnline:%s,isShow:%s",
                needSkip, model.isDoorbell(), view.isRendering(), isLive(),
                hasMessages, model.isOnline(), isShown));
        // During an upgrade the upgrade view stays in place. Otherwise, for live or SD playback,
        // every pending start is dropped, local activity is stopped, and power-saving, sleep or
        // offline is shown. SD playback also saves its position for resuming.
        if (!model.isUpgrading() && !model.isForceUpgrade() && !needSkip && (isLive() || isPlaySDCard())) {
            handler.removeMessages(MSG_REFRESH_PLAY);
            handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
            handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
            handler.removeMessages(MSG_START_PLAY_TIMELINE);
            stopPlayDurationTimer();
            stopRecord();
            stopTalk();
            view.stopPlayer();
            if (!model.isUpgrading()) {
                if (model.isPowerSaving()) {
                    view.showPowerSavingView();
                } else if (model.isDoorbell() && !model.cannotWakeUp()) {
                    view.showDoorbellSleepView();
                } else {
                    view.showOfflineView();
                }
            }
            if (isPlaySDCard()) {
                playTime = view.getCurrentPlayTime();
            }
        }
    }

    @Override
    public boolean isDownloadIdle() {
        return notDownloading;
    }

    /**
     * Every pending start is dropped and local activity stops. The position is saved only for
     * section playback, not for event clips, which restart from their own start.
     */
    @Override
    public void onNetworkDisconnected() {
        handler.removeMessages(MSG_REFRESH_PLAY);
        handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
        handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        stopPlayDurationTimer();
        stopRecord();
        stopTalk();
        if (!isLive() && !eventPlayback) {
            playTime = view.getCurrentPlayTime();
        }
        view.stopPlayer();
        view.showNoNetworkView();
    }

    /**
     * A status value of 0 triggers a fresh update check for that camera.
     */
    @Override
    public void onFirmwareStatusChanged(CameraDevice cameraInfo, int value) {
        if (value == 0) {
            UpdateManager.checkUpdate(cameraInfo.getSrcId(), deviceUpdateListener);
        }
    }

    /**
     * The context is cast to Activity for the permission request, so callers must pass an
     * Activity.
     */
    @Override
    public void takeSnapshotWithPermission(Context context, CLXPlayerController player, String savePath, CameraDevice cameraInfo) {
        PermissionManager.getInstance().addCallback(new StoragePermissionListener(this, context, player, savePath, cameraInfo))
                .request((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Applies only to section playback with a known next record from another server. It moves
     * currentRecord and playTime to that record and queues a start. Otherwise it only logs.
     */
    @Override
    public void onPlayTimelineNearEnd() {
        boolean playEvent = eventPlayback;
        if (!playEvent && nextPlayRecord != null) {
            TimelineRecord record = currentRecord;
            if (record != null) {
                long curPlayEndTime = record.getStartTime() + currentRecord.getDuration();
                Logger.debug("onPlayTimelineNearEnd curPlayEndTime is " + serverDateFullFormat.format(new Date(curPlayEndTime)));
                playTime = (currentRecord = nextPlayRecord).getStartTime();
                sendMessage(MSG_START_PLAY_TIMELINE);
                return;
            }
        }
        Logger.debug(String.format("onPlayTimelineNearEnd mCurrentRecord=%s, mNextPlayRecord=%s, playEvent=%s", currentRecord, nextPlayRecord,
                playEvent));
    }

    /**
     * Type 15 takes "basetime" from the JSON as the new playTime when positive, then restarts the
     * duration timer on the handler. Type 16 is the client limit. Type 7 stops the player and
     * restarts it 500 ms later. Other types are only logged.
     */
    @Override
    public void onTCPBufferMessage(int type, int code, final String data) {
        Logger.debug("CameraMessage：onTCPBufferMessage type: " + type);
        if (type == 15) {
            long startTime = -1L;
            if (!TextUtils.isEmpty(data)) {
                try {
                    startTime = new JSONObject(data).optLong("basetime", -1L);
                    if (startTime > 0L) {
                        playTime = startTime;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("CameraMessage：MessageType_NewP2P_StartTime " + startTime);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startPlayDurationTimer();
                }
            });
        } else if (type == 16) {
            onReachMaxClient();
        } else if (7 == type) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.stopPlayer();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.restartPlayer();
                }
            }, 500L);
        }
    }

    /**
     * New-protocol devices get the position command on the single executor. Others receive command
     * 82 with the position.
     */
    @Override
    public void onPTZPanLongClick(final int position) {
        Log.d("TAG", "onPTZPanLongClick" + position);
        if (model.isNewProtocol()) {
            singleExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    model.setPtzPosition(PtzCommandType.CLXPTZTypeSetPosition, position);
                }
            });
        } else {
            model.sendCommand(82, position);
        }
    }

    /**
     * isShown is cleared first, so callbacks arriving after this do not restart playback.
     */
    @Override
    public void onPause(boolean toSetting) {
        Logger.info(String.format("onPause toSetting:%s,isLive:%s,isPlaying:%s,isNewP2P:%s", toSetting,
                isLive(), view.isPlaying(), model.isNewP2P()));
        isShown = false;
        cancelRequests();
        SnapshotManager.getInstance().cancel();
        stopPlayDurationTimer();
        stopRecord();
        stopTalk();
        // Recorded cloud playback that is playing is paused so that it can resume. Otherwise the
        // player stops, except that a doorbell going to settings gets a stop delayed by 120 s,
        // which onResume cancels. SD playback saves its position.
        if (!isLive() && view.isPlaying() && !isPlaySDCard()) {
            view.pausePlayer();
        } else {
            if (model.isDoorbell() && toSetting) {
                sendMessageDelayed(MSG_REFRESH_BACK_TIMELINE, 120000L);
            } else {
                view.stopPlayer();
            }
            if (isPlaySDCard()) {
                playTime = view.getCurrentPlayTime();
            }
        }
        model.pause();
        handler.removeMessages(MSG_REFRESH_PLAY);
        handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
        handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        handler.removeMessages(MSG_NO_NETWORK_OVERTIME);
    }

    /**
     * Ignored during an upgrade. Turning on refreshes live only while shown. Turning off stops
     * everything in live mode, or for a doorbell in any mode, and shows either the forced-upgrade
     * state or the off view.
     */
    @Override
    public void onTurnOnOff(boolean turnOn) {
        Logger.info(String.format("onTurnOnOff, turnOn:%s, isShown:%s", turnOn, isShown));
        if (model.isUpgrading()) {
            return;
        }
        if (turnOn) {
            view.showTurnedOffView(false);
            if (isLive && isShown) {
                sendMessage(MSG_UPDATE_LIVE_STATUS);
            }
        } else if (isLive || model.isDoorbell()) {
            handler.removeMessages(MSG_REFRESH_PLAY);
            handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
            handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
            handler.removeMessages(MSG_START_PLAY_TIMELINE);
            stopPlayDurationTimer();
            stopTalk();
            stopRecord();
            view.stopPlayer();
            if (model.isForceUpgrade()) {
                Logger.info("update view onTurnOnOff");
                if (model.isUpgrading()) {
                    view.updateUpgradeView(model.getUpgradeState().getStatus());
                } else {
                    view.showForceUpgradeView();
                }
            } else {
                view.showTurnedOffView(true);
            }
            if (isPlaySDCard()) {
                playTime = view.getCurrentPlayTime();
            }
        }
    }

    @Override
    public void onEventsUpdated(List<TimelineEventInfo> data) {
        if (model.isForceUpgrade() && model.isOnline()) {
            //正在显示强制升级提示，并且在线时不刷新时间轴
            return;
        }
        // The timeline statistics step is recorded once, on the first event or section data.
        if (!hasRequestedTimeline) {
            StatisticUtils.recordStep(StatisticUtils.StatisticType.GetTimeLine, StatisticUtils.StatisticStep.Step2);
            hasRequestedTimeline = true;
        }
        sendMessage(MSG_EVENT_DATA_RECEIVED);
    }

    /**
     * The first argument is parsed as JSON and its "deviceid" is matched to this source. Status 2
     * marks remote talking and 1 clears it, while other values keep the flag. The handler then
     * stops local talk if the remote side talks, and recomputes whether talking is allowed.
     */
    @Override
    public void onTCPBufferAudioTalkStatusChanged(String deviceId, int status) {
        Logger.info(String.format("onTCPBufferAudioTalkStatusChanged,deviceId:%s,status:%s", deviceId, status));
        try {
            String srcId = new JSONObject(deviceId).optString("deviceid");
            if (!TextUtils.isEmpty(srcId) && srcId.equalsIgnoreCase(model.getSourceId())) {
                if (status == 2) {
                    isRemoteTalking = true;
                } else if (status == 1) {
                    isRemoteTalking = false;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isRemoteTalking) {
                            stopTalk();
                        }
                        view.setTalkEnabled(!model.isNewProtocol() && !isRemoteTalking && view.isRendering() && !model.isUpgrading()
                                && !model.isForceUpgrade()
                                && PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_VoiceTalk.toString()));
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 tells the view to clear the duration display.
     */
    public void stopPlayDurationTimer() {
        handler.removeMessages(MSG_START_TIMELINE_BACK);
        view.updatePlayDuration(-1L);
    }

    /**
     * resetPlayState unsets playTime, so the request starts from now minus 30 s. The SD flag is
     * refreshed afterwards.
     */
    @Override
    public void reloadTimeline() {
        resetPlayState();
        long maxLiveTime = System.currentTimeMillis() - EVENT_TIME_DELAY;
        model.requestTimeline(playTime >= 0L ? playTime : maxLiveTime, false);
        isSdCard = model.isPlaySDCard();
    }

    @Override
    public void onSectionsUpdated(List<TimelineSectionInfo> data) {
        if (model.isForceUpgrade() && model.isOnline()) {
            return;
        }
        if (!hasRequestedTimeline) {
            StatisticUtils.recordStep(StatisticUtils.StatisticType.GetTimeLine, StatisticUtils.StatisticStep.Step2);
            hasRequestedTimeline = true;
        }
        sendMessage(MSG_SECTION_DATA_RECEIVED);
    }

    /**
     * Scrolling to the right end during playback returns to live.
     */
    @Override
    public void onScrollToEnd(boolean right) {
        Logger.info("onScrollToEnd right: " + right);
        if (right && !isLive()) {
            onGotoLivePressed();
        }
    }

    /**
     * The cast screen is shown only when the reply carries data.
     */
    @Override
    public void requestCastScreenUrl(String deviceId, String deviceToken) {
        ApiManagerImpl.getInstance().getCastScreenUrl(deviceId, deviceToken, new ResponseCallback<GetCastScreenUrlResult>() {
            @Override
            public void onResponse(GetCastScreenUrlResult result) {
                if (result.getData() != null) {
                    view.showCastScreen(result);
                }
            }
        });
    }

    @Override
    public void onStopTalkClick() {
        stopTalk();
    }

    @Override
    public void onEventRangeChanged(long start, long end) {
        // Queued beside a section's completion, which carries the range the start check reads.
        handler.obtainMessage(MSG_SECTION_DATA_COMPLETED, new long[]{start, end}).sendToTarget();
    }

    @Override
    public boolean isLive() {
        return isLive;
    }

    /**
     * With now at 1,000,000, the live threshold is 970,000. A start of 980,000 or a negative start
     * means live, and 900,000 means playback. A negative start requests the timeline from the
     * threshold. It also records the network type and registers the relay listener that stop()
     * removes.
     */
    @Override
    public void onTimelineStart(long startTimeLine) {
        long maxLiveTime = System.currentTimeMillis() - EVENT_TIME_DELAY;
        isLive = startTimeLine < 0L || startTimeLine > maxLiveTime;
        Logger.debug(String.format("start timeline, start=[%s], max=[%s], live=[%s]", startTimeLine, maxLiveTime, isLive));
        playTime = startTimeLine;
        model.requestTimeline(startTimeLine < 0L ? maxLiveTime : startTimeLine, false);
        wasMobileNetwork = view.isMobileNetwork();
        MessageManager.getInstance().addRelayListener(messageListener);
    }

    /**
     * Ignored when already live and the player is active. A doorbell goes through its own chain,
     * where offline means waking it up. Other devices just queue the live status update, and the
     * timeline marker moves to now.
     */
    @Override
    public void onGotoLivePressed() {
        boolean skip = isLive() && view.getPlayStatus() > 0;
        Logger.info(String.format("onGotoLivePressed skip=%s,isLive=%s,playStatus:%s", skip,
                isLive(), view.getPlayStatus()));
        if (skip) {
            return;
        }
        stopRecord();
        resetAudioChannel();
        handler.removeMessages(MSG_REFRESH_PLAY);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        isLive = true;
        if (model.isDoorbell()) {
            Logger.info("stopUpdateTimelineStatus isDoorbell");
            stopPlayDurationTimer();
            view.setLiveState(isLive);
            if (!NetworkManager.isNetworkConnected()) {
                view.showNoNetworkView();
            } else if (model.isPowerSaving()) {
                view.stopPlayer();
                view.showPowerSavingView();
            } else if (model.isForceUpgrade()) {
                Logger.info("update view onGotoLivePressed");
                if (model.isUpgrading()) {
                    view.updateUpgradeView(model.getUpgradeState().getStatus());
                } else {
                    view.showForceUpgradeView();
                }
            } else if (!model.isOnline()) {
                view.showWakingUpView();
                onWakeUpDoorBellClick();
            } else if (!model.isDeviceOn()) {
                view.showTurnedOffView(true);
            } else {
                sendMessage(MSG_UPDATE_LIVE_STATUS);
            }
        } else {
            sendMessage(MSG_UPDATE_LIVE_STATUS);
        }
        view.updateTimelinePosition(System.currentTimeMillis(), isLive);
        view.refreshTimeline();
    }

    @Override
    public void onTCPBufferWakeUpMessage(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            String deviceId = obj.optString("deviceid");
            if (obj.optInt("type", -1) == 1 && obj.optInt("data", -1) == 0 && model.isDoorbell() && !TextUtils.isEmpty(deviceId)
                    && deviceId.equals(model.getSourceId()) && NetworkManager.isNetworkConnected() && isLive) {
                Logger.info("receive tcpbuffer re-wakeup doorbell msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the flag and passes the new value to the view.
     */
    @Override
    public void togglePtzPanel() {
        boolean show = isPtzPanelShown ^= true;
        view.showPtzPanel(show);
    }

    /**
     * The duration timer starts for live, for cloud playback, and for SD playback only on a plain
     * restart. A doorbell whose live stream plays while the model reports it offline is marked
     * online, and its battery is read.
     */
    @Override
    public void onPlaySuccess(boolean fromJustRestart, boolean toJudge) {
        Logger.info(String.format("onPlaySuccess isLive:%s, isOnline:%s, isPlaySDCard:%s, liveChannel:%s",
                isLive(), model.isOnline(), isSdCard, model.getLiveChannel()));
        handler.removeMessages(MSG_SECTION_DATA_NOT_CHANGE);
        handler.removeMessages(MSG_START_PLAY_TIMELINE);
        handler.removeMessages(MSG_UPDATE_LIVE_STATUS);
        if (!model.isUpgrading() && !model.isForceUpgrade()) {
            // Grouped as isLive() || (!isLive() && (!isSdCard || fromJustRestart)).
            if (isLive() || !isLive() && (!isSdCard || fromJustRestart)) {
                startPlayDurationTimer();
            }
            view.onPlaySuccess(isLive());
            view.setTalkEnabled(!isRemoteTalking && isLive() && !model.isNewProtocol()
                    && PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_VoiceTalk.toString()));
        }
        if (model.isDoorbell() && isLive() && !model.isOnline()) {
            if (!model.isMarkedOnline()) {
                model.markOnline(true);
            }
            requestBatteryValue();
            view.setLiveState(true);
        }
    }

    /**
     * Any channel other than 1 forces the sound on. Channel 1 follows the model's audio setting.
     */
    @Override
    public void setAudioChannel(int channel) {
        currentChannel = channel;
        view.setAudioChannel(channel);
        view.setSoundOn(channel != 1 || model.isAudioOn());
    }

    /**
     * Measures from nextSection if set, otherwise from the current record. With a record 0..10000,
     * current 10500 and the next section starting at 15000, it returns the gap of 5000 and adds it
     * to adjustOffset. Later calls measure from the end of that next section.
     */
    @Override
    public long adjustPlayOffset(long current) {
        TimelineRecord record = getCurrentRecord();
        lastRecord = record;
        TimelineRecord next = this.nextSection;
        if (next != null) {
            record = next;
        }
        if (record != null) {
            long curPlayEndTime = record.getStartTime() + record.getDuration();
            // past the end of the playing section: jump to the next one
            if (current > curPlayEndTime && (this.nextSection = findNextRecord(curPlayEndTime)) != null) {
                Logger.info("updateViewPeriodically xxx next StartTime: " + SystemUtils.formatDateTIme(this.nextSection.getStartTime())
                        + ", nextStartTime: " + this.nextSection.getStartTime());
                long gap = this.nextSection.getStartTime() - curPlayEndTime;
                adjustOffset += gap;
                return gap;
            }
        }
        return 0L;
    }

    @Override
    public void movePtz(int pan, int tilt, PtzController.Callback callback) {
        model.movePtz(pan, tilt, callback);
    }

    @Override
    public void onUserInteraction() {
        handler.removeMessages(MSG_NO_NETWORK_OVERTIME);
        handler.sendEmptyMessageDelayed(MSG_NO_NETWORK_OVERTIME, CONTROLS_HIDE_DELAY);
    }

    @Override
    public List<EventInfo.EventType> getEventTypes(long time) {
        return model.getEventTypes(time);
    }

    @Override
    public long getPlayTime() {
        return playTime;
    }

    @Override
    public void toggleSound() {
        // The new state is reported before it is applied: 0 when turning the sound on, 1 when
        // turning it off.
        boolean turnOn = !model.isAudioOn();
        reportSetMute(model.getSourceId(), turnOn ? 0 : 1);
        model.setAudioOn(turnOn);
        view.setSoundOn(turnOn);
    }

    /**
     * Code 12897 only logs the client limit. In recorded playback, cache or SD playback stops and
     * retries after 5 s while shown, unless a start is already queued. Live code 100005 retries
     * live after 5 s. Other live errors outside local mode, except 12898, fetch product info if it
     * is not initialised.
     */
    @Override
    public void onPlayError(int code) {
        Logger.info("onPlayError code:" + code);
        if (code == 12897) {
            onReachMaxClient();
        } else if (!isLive) {
            if (model.isCachePlayback() || isSdCard) {
                Logger.info(String.format("stopPlayer when playing SDCard with onPlayError code:%s", code));
                stopPlayDurationTimer();
                view.stopPlayer();
                Logger.info(String.format("has MSG_START_PLAY_TIMELINE %s, isShown:%s", handler.hasMessages(MSG_START_PLAY_TIMELINE),
                        isShown));
                if (!handler.hasMessages(MSG_START_PLAY_TIMELINE) && isShown) {
                    playTime = view.getCurrentPlayTime();
                    sendMessageDelayed(MSG_START_PLAY_TIMELINE, 5000L);
                }
                Logger.info(String.format("has MSG_START_PLAY_TIMELINE %s, isShown:%s", handler.hasMessages(MSG_START_PLAY_TIMELINE),
                        isShown));
            }
        } else if (code == 100005) {
            boolean hasMessages = handler.hasMessages(MSG_UPDATE_LIVE_STATUS);
            Logger.info(String.format("Error MEDIA_ERROR_TIMEOUT Restart Player. hasMsg:%s, isShown:%s",
                    hasMessages, isShown));
            if (isShown && !hasMessages) {
                sendMessageDelayed(MSG_UPDATE_LIVE_STATUS, 5000L);
            }
        } else if (!model.isLocalMode()) {
            if (code == 12898) {
                Logger.debug("should via full relay error");
            } else if (!ProductInfoManager.getInstance().isInit()) {
                if (productInfoTask != null) {
                    productInfoTask.cancel(true);
                    productInfoTask = null;
                }
                (productInfoTask = new ProductInfoTask()).execute(new Void[0]);
            }
        }
    }

    @Override
    public void stopRecord() {
        if (isRecording) {
            isRecording = false;
            view.setRecording(false);
            model.stopRecord();
        }
    }

    @Override
    public void onCloudStorageChanged() {
        Logger.debug("receive eventbus: format sd card success, isPlaySDCard:" + model.isPlaySDCard());
        if (!model.isPlaySDCard()) {
            resetPlayState();
        }
    }

    /**
     * The value 1 marks a plain restart, except for SD playback on a new P2P device, which gets 0.
     */
    @Override
    public void onResumePlayClick() {
        view.setPauseView(false);
        if (isLive) {
            sendMessage(MSG_UPDATE_LIVE_STATUS);
        } else {
            sendMessageWithArg(MSG_START_PLAY_TIMELINE, !isPlaySDCard() || !model.isNewP2P() ? 1 : 0);
        }
    }

    /**
     * Does nothing for an empty range. The data source takes the account and password from the
     * session and the token from the camera. Android Q or later starts at once, while older
     * versions ask for storage permission first. Progress and a 120 s timeout are tracked in the
     * download fields.
     */
    @Override
    public void downloadClip(final FragmentActivity activity, final CameraDevice camera, final String nickName, long startTime,
            long endTime) {
        if (startTime == endTime) {
            return;
        }
        (downloadController = new MatRaw2Mp4Proxy()).setDataSource(new DataSource() {
            @Override
            public String getAccount() {
                return VirtualUserManager.getInstance().getUsername();
            }

            @Override
            public String getPassword() {
                return VirtualUserManager.getInstance().getPassword();
            }

            @Override
            public String getToken() {
                return camera.getToken();
            }

            @Override
            public String getUnifiledId() {
                return null;
            }
        });
        final String downFileDir = StoragePaths.getExternalDownloadsDir();
        File downloadFile = new File(downFileDir);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        // Same layout as the playback request: a leading 1, then the start and end.
        final long[] timelineInfo = {1L, startTime, endTime};
        final long progressTime = endTime - startTime;
        if (downloadTimer != null) {
            downloadTimer.cancel();
        }
        downloadTimer = new Timer();
        hostActivity = activity;
        // Concatenates the three numbers without separators. Start 1000, end 2000 and now 3000
        // give "100020003000".
        final String downFilePath = String.format("%d%d%d", startTime, endTime, System.currentTimeMillis());
        downloadTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (downloadProgress < 1.0) {
                    Logger.info("**** onDownloadEvent showUpdateProgressState mDownLoadOutTimeRunnable process:" + downloadProgress);
                    stopDownload();
                }
            }
        };
        final CMMFRaw2Mp4.OnProgressListener downloadListener = new CMMFRaw2Mp4.OnProgressListener() {
            @Override
            public void onProgressChange(long l, boolean isSuccess) {
                // Progress as a percent of the range: 30000 out of a 60000 range gives 50.0. Any
                // report that is not a success cancels the timeout, so the timeout fires only if
                // no progress arrives at all.
                downloadProgress = (double) l / progressTime * 100.0;
                Log.d("ClipDownload", "**** onDownloadEvent process: " + downloadProgress + " ,l: " + l + " ,progressTime: " + progressTime);
                if (isSuccess) {
                    Log.d("ClipDownload", "onDownloadEvent success");
                    stopDownload();
                } else {
                    HandlerHolder.getMainHandler().removeCallbacks(downloadTimeoutRunnable);
                }
            }

            @Override
            public void onFilePath(String s) {
                if (TextUtils.isEmpty(s)) {
                    // With no path reported, the expected file name in the download folder is
                    // used.
                    s = String.format("%s%s_0.mp4", downFileDir, downFilePath);
                }
                Uri uri = Uri.fromFile(new File(s));
                // 通知图库更新
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                activity.sendBroadcast(scanFileIntent);
                Log.d("ClipDownload", "**** onDownloadEvent success onFilePath：" + s);
                // On Android Q and later, the file is copied into MediaStore and the local copy is
                // deleted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//保存到MediaStore
                    MediaStoreUtil.copyVideoToMediaStore(activity, s, "VMSClip");
                    if (new File(s).delete()) {
                        Log.d("ClipDownload", "内部存储视频删除成功：" + s);
                    }
                }
            }
        };
        if (StoragePaths.isAndroidQOrLater()) {
            if (camera.getPlayRecordMode() == 0 && !camera.isGBDevice()) {
                camera.isExpired();
            }
            // When the view reports "Https" as the playback URL, the recording call with the share
            // id is used instead of plain playback.
            if (!view.getPlaybackUrl().equals("Https")) {
                downloadController.startPlayback(activity, camera, downFileDir, downFilePath, nickName, timelineInfo, downloadListener,
                        CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
            } else {
                downloadController.startRecordingWithParams(activity, camera.getSrcId(), camera.getToken(), camera.getShareId(), downFileDir,
                        downFilePath, nickName, timelineInfo, downloadListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
            }
            notDownloading = false;
            view.showDownloadProgress(true, 0);
            downloadProgress = 0.0;
            Logger.info("onDownloadEvent showUpdateProgressState process:0");
            // The timeout fires after 120 s. The Timer refreshes the view every second on the UI
            // runner, with the progress capped at 100.
            HandlerHolder.getMainHandler().postDelayed(downloadTimeoutRunnable, 120000L);
            downloadTimer.schedule(new TimerTask() {
                private void refreshState() {
                    view.showDownloadProgress(true, (int) downloadProgress < 100 ? (int) downloadProgress : 100);
                    Logger.info("**** onDownloadEvent showUpdateProgressState process:" + (int) downloadProgress);
                }

                @Override
                public void run() {
                    TaskRunner.runUiTask(() -> refreshState());
                }
            }, 0L, 1000L);
        } else {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                    PermissionManager.getInstance().removeCallback(this);
                    if (granted) {
                        if (camera.getPlayRecordMode() == 0 && !camera.isGBDevice()) {
                            camera.isExpired();
                        }
                        if (!view.getPlaybackUrl().equals("Https")) {
                            downloadController.startPlayback(activity, camera, downFileDir, downFilePath, nickName,
                                    timelineInfo, downloadListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
                        } else {
                            downloadController.startRecordingWithParams(activity, camera.getSrcId(), camera.getToken(), camera.getShareId(), downFileDir,
                                    downFilePath, nickName, timelineInfo, downloadListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
                        }
                        notDownloading = false;
                        view.showDownloadProgress(true, 0);
                        downloadProgress = 0.0;
                        Logger.info("onDownloadEvent showUpdateProgressState process:0");
                        HandlerHolder.getMainHandler().postDelayed(downloadTimeoutRunnable, 120000L);
                        downloadTimer.schedule(new TimerTask() {
                            private void refreshState() {
                                view.showDownloadProgress(true, (int) downloadProgress < 100 ? (int) downloadProgress : 100);
                                Logger.info("**** onDownloadEvent showUpdateProgressState process:" + (int) downloadProgress);
                            }

                            @Override
                            public void run() {
                                TaskRunner.runUiTask(() -> refreshState());
                            }
                        }, 0L, 1000L);
                    } else {
                        // A denied permission cancels the timer and shows a toast that names the
                        // storage permission.
                        if (downloadTimer != null) {
                            downloadTimer.cancel();
                        }
                        String permissionTip = String.format(activity.getResources().getString(R.string.permission_deny_toast_content),
                                activity.getResources().getString(R.string.permission_storage));
                        UiUtils.showToast(activity, permissionTip, Toast.LENGTH_SHORT);
                    }
                }
            }).request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Hides at once by queuing the auto-hide message with no delay.
     */
    @Override
    public void hideControls() {
        handler.removeMessages(MSG_NO_NETWORK_OVERTIME);
        handler.sendEmptyMessage(MSG_NO_NETWORK_OVERTIME);
    }

    @Override
    public void onLiveTimeCheck() {
        if ((AppConfig.liveTimeLimit > 0 || model.isDoorbell()) && !eventPlayback) {
            model.isNewProtocol();
        }
    }

    @Override
    public void rotate(int direction) {
        model.rotate(direction);
    }

    /**
     * Checks network, forced upgrade, SD playback while offline, and pending firmware, in that
     * order, before playing. The end time is the record end for events, the continuous same-server
     * end for cloud sections, and equal to the start for cache or SD playback.
     */
    @Override
    public void resumePlayTimeline(boolean justRestart, boolean isRetryRelayBck) {
        Logger.info("resumePlayTimeline mCurrentRecord is null :" + (currentRecord == null)
                + ", justRestart: " + justRestart);
        handler.removeMessages(MSG_REFRESH_PLAY);
        view.setLiveState(false);
        if (!NetworkManager.isNetworkConnected()) {
            view.showNoNetworkView();
        } else if (model.isForceUpgrade()) {
            Logger.info("update view resumePlayTimeline");
            if (model.isUpgrading()) {
                view.updateUpgradeView(model.getUpgradeState().getStatus());
            } else {
                view.showForceUpgradeView();
            }
        } else if (!model.isOnline() && isPlaySDCard()) {
            if (currentRecord == null) {
                view.showNoVideoTip(R.string.live_no_video_available);
            } else {
                view.showOfflineView();
            }
        } else if (model.hasNewFirmware() && !model.isDoorbell()) {
            view.updateUpgradeView(model.getUpgradeState().getStatus());
        } else {
            TimelineRecord record = currentRecord;
            if (record == null) {
                if (firstPlay) {
                    view.showLoading();
                } else {
                    view.showNoVideoTip(R.string.live_no_video_available);
                }
            } else {
                long[] timelineInfo = new long[3];
                timelineInfo[0] = 1L;
                timelineInfo[1] = playTime;
                if (eventPlayback) {
                    timelineInfo[2] = record.getStartTime() + currentRecord.getDuration();
                } else if (!model.isCachePlayback() && !model.isPlaySDCard()) {
                    timelineInfo[2] = getContinuousEndTime(currentRecord);
                } else {
                    timelineInfo[2] = timelineInfo[1];
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 3; i++) {
                    builder.append(String.format("%s=%s;", i, timelineInfo[i]));
                }
                Logger.debug("resumePlayTimeline TimelineInfo: " + builder.toString());
                view.showLoading();
                // Direct playback with the record's server is used unless relay applies. A relay
                // retry always goes by relay.
                if ((!model.isNewProtocol() && !model.isRelayMode() || model.isRecordingOnDevice() && !model.supportsRelayPlayback())
                        && !isRetryRelayBck) {
                    view.playTimeline(timelineInfo, currentRecord.getServer(), justRestart);
                } else {
                    view.playTimelineByRelay(timelineInfo, isRetryRelayBck);
                }
                // A plain restart keeps the timeline where it is. Otherwise the marker moves to
                // playTime.
                if (!justRestart) {
                    view.updateTimelinePosition(playTime, isLive());
                    view.refreshTimeline();
                }
            }
        }
    }

    /**
     * An event clip started from the event list reports completion to the view. Any other
     * recording returns to live through the same doorbell-aware chain as onGotoLivePressed.
     * Nothing happens in live mode.
     */
    @Override
    public void onPlayCompleted() {
        Logger.info("onPlayCompleted");
        if (!isLive) {
            if (currentRecord != null && fromEvent && eventPlayback) {
                stopRecord();
                resetAudioChannel();
                stopPlayDurationTimer();
                view.onEventPlayCompleted(true);
            } else {
                stopRecord();
                resetAudioChannel();
                stopPlayDurationTimer();
                isLive = true;
                if (model.isDoorbell()) {
                    Logger.info("stopUpdateTimelineStatus isDoorbell");
                    stopPlayDurationTimer();
                    view.setLiveState(isLive);
                    if (!NetworkManager.isNetworkConnected()) {
                        view.showNoNetworkView();
                    } else if (model.isPowerSaving()) {
                        view.showPowerSavingView();
                    } else if (model.isForceUpgrade()) {
                        Logger.info("update view onPlayCompleted");
                        if (model.isUpgrading()) {
                            view.updateUpgradeView(model.getUpgradeState().getStatus());
                        } else {
                            view.showForceUpgradeView();
                        }
                    } else if (!model.isOnline()) {
                        view.showWakingUpView();
                        onWakeUpDoorBellClick();
                    } else if (!model.isDeviceOn()) {
                        view.showTurnedOffView(true);
                    } else {
                        sendMessage(MSG_UPDATE_LIVE_STATUS);
                    }
                } else {
                    sendMessage(MSG_UPDATE_LIVE_STATUS);
                }
                view.updateTimelinePosition(System.currentTimeMillis(), isLive);
                view.refreshTimeline();
            }
        }
    }

    @Override
    public void ptzMove(int direction) {
        model.sendCommand(5, direction);
    }

    /**
     * Saving the opt-out is optional. Playback then restarts in the current mode, as
     * onNetworkReconnect would have done.
     */
    @Override
    public void onMobileDataConfirmed(boolean dontWarnChecked) {
        if (dontWarnChecked) {
            model.setMobileDataWarningDisabled(true);
        }
        if (isLive) {
            sendMessage(MSG_UPDATE_LIVE_STATUS);
        } else {
            onTimelineRecordSelected(currentRecord, playTime);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info("onDestroy()");
        cancelRequests();
        stop();
        singleExecutor.shutdown();
    }

    /**
     * Refreshes the SD flag and marks the screen shown. A pending delayed stop from onPause is
     * removed, and whether it was pending decides the doorbell skip. Live doorbells wake up unless
     * they are skipped, power-saving or unable to wake.
     */
    @Override
    public void onResume() {
        boolean curIsSdCard = model.isPlaySDCard();
        Logger.info(String.format("onResume(), isLive:%s,isOnline:%s,curIsSDCard:%s" +
                        ",lastIsSDCard:%s,isDoorbell:%s",
                isLive(), model.isOnline(), curIsSdCard, isSdCard, model.isDoorbell()));
        isSdCard = curIsSdCard;
        isShown = true;
        model.resume();
        view.setLiveState(isLive);
        boolean hasMsg = handler.hasMessages(MSG_REFRESH_BACK_TIMELINE);
        handler.removeMessages(MSG_REFRESH_BACK_TIMELINE);
        if (!NetworkManager.isNetworkConnected()) {
            view.showNoNetworkView();
        } else if (model.isPowerSaving()) {
            view.showPowerSavingView();
        } else if (model.isForceUpgrade()) {
            Logger.info("update view onResume");
            if (model.isUpgrading()) {
                view.updateUpgradeView(model.getUpgradeState().getStatus());
            } else {
                view.showForceUpgradeView();
            }
        } else if (isLive) {
            if (model.isDoorbell()) {
                boolean skip = view.isRendering() && hasMsg;
                Logger.info(String.format("skip startPlayer from setting for doorbell:%s, isRendering:%s, playerState:%s, hasMsg:%s",
                        skip, view.isRendering(), view.getPlayStatus(), hasMsg));
                if (!skip) {
                    if (model.isPowerSaving()) {
                        view.showPowerSavingView();
                    } else if (model.cannotWakeUp()) {
                        view.showOfflineView();
                    } else {
                        if (!model.isOnline()) {
                            view.showWakingUpView();
                        } else if (!model.isDeviceOn()) {
                            view.showTurnedOffView(true);
                        } else {
                            requestBatteryValue();
                        }
                        onWakeUpDoorBellClick();
                    }
                }
            } else if (model.isPowerSaving()) {
                view.showPowerSavingView();
            } else if (!model.isOnline()) {
                view.showOfflineView();
            } else if (model.hasNewFirmware() && !model.isDoorbell()) {
                view.updateUpgradeView(model.getUpgradeState().getStatus());
            } else if (!model.isDeviceOn()) {
                view.showTurnedOffView(true);
            } else {
                sendMessage(MSG_UPDATE_LIVE_STATUS);
            }
        } else {
            // The value 0 is used only for SD playback on a new P2P device, and 1 marks a plain
            // restart otherwise.
            sendMessageWithArg(MSG_START_PLAY_TIMELINE, isPlaySDCard() && model.isNewP2P() ? 0 : 1);
        }
        view.setSoundOn(model.isAudioOn() || currentChannel != 1);
        if (model.needShowGuide()) {
            view.showGuide();
        }
        showControls();
        // Banners and missed counts load only in live mode, until they have succeeded.
        if (isLive && !bannersLoaded && !hasRequestedMissedCounts) {
            loadBanners();
        }
    }

    @Override
    public void releaseMp4Mux() {
        model.releaseMp4Mux();
    }

    @Override
    public void toggleControls() {
        if (view.areControlsVisible()) {
            hideControls();
        } else {
            showControls();
        }
    }

    /**
     * Sends subrequest 99 when the device supports night mode and 100 otherwise. settingCallback
     * stores the confirmed mode.
     */
    @Override
    public void setNightMode(int mode) {
        if (model.supportsNightMode()) {
            model.saveSetting(99, mode, settingCallback);
        } else {
            model.saveSetting(100, mode, settingCallback);
        }
    }

    @Override
    public void refreshPlayDuration() {
        view.updatePlayDuration(elapsedMs);
    }

    @Override
    public void onPlayStopped() {
        Logger.info("onPlayStopped, bSwitch:" + playSwitching);
    }

    @Override
    public void replayEvent() {
        onPlayEvent(true, currentRecord, playTime);
    }

    @Override
    public long getAdjustOffset() {
        return adjustOffset;
    }

    /**
     * Releases the MP4 muxer only when the play status is 0 or less, before stopping the player.
     * Then it clears every queued handler message, unregisters from the model and stops the helper
     * threads and tasks.
     */
    @Override
    public void stop() {
        MessageManager.getInstance().removeRelayListener(messageListener);
        stopPlayDurationTimer();
        stopRecord();
        stopTalk();
        if (view.getPlayStatus() <= 0) {
            Logger.info("releaseMP4Mux, when activity destroy");
            model.releaseMp4Mux();
        }
        view.stopPlayer();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        model.removeUpdateListener(updateListener);
        model.unregisterListener(this);
        model.resetUpdateState();
        model.stop();
        if (batteryThread != null) {
            batteryThread.interrupt();
            batteryThread = null;
        }
        if (wifiThread != null) {
            wifiThread.interrupt();
            wifiThread = null;
        }
        if (productInfoTask != null) {
            productInfoTask.cancel(true);
            productInfoTask = null;
        }
        if (asyncTask != null) {
            asyncTask.cancel(true);
            asyncTask = null;
        }
    }

    /**
     * Closes one panel per call, the PTZ panel first. It returns true when a panel was closed.
     */
    @Override
    public boolean closePanels() {
        if (isPtzPanelShown) {
            isPtzPanelShown = false;
            view.showPtzPanel(false);
            return true;
        }
        if (isPresetPanelShown) {
            isPresetPanelShown = false;
            view.showPresetPanel(false);
            return true;
        }
        return false;
    }

    /**
     * Marks event playback and plays from the record start to the event's end time, or to start
     * plus duration without event info. Relay is used for new-protocol non-local playback or relay
     * mode, unless the recording is on the device and relay playback is not supported.
     */
    @Override
    public void onPlayEvent(boolean bFromEvent, TimelineRecord record, long time) {
        handler.removeMessages(MSG_REFRESH_PLAY);
        fromEvent = bFromEvent;
        eventPlayback = true;
        isLive = false;
        view.setLiveState(false);
        if (record == null) {
            currentRecord = null;
            playTime = time;
            Logger.info("onPlayEvent , record is null, time is " + time);
            view.showNoVideoTip(R.string.live_no_video_available);
            view.updateTimelinePosition(playTime, isLive);
            view.refreshTimeline();
            return;
        }
        currentRecord = record;
        playTime = record.getStartTime();
        long[] timelineInfo = {1L, record.getStartTime(),
                record.getEventInfo() != null ? record.getEventInfo().getEndTime() : record.getStartTime().longValue() + record.getDuration().longValue()};
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            builder.append(String.format("%s=%s;", i, timelineInfo[i]));
        }
        Logger.debug("TimelineInfo: " + builder.toString());
        Logger.info("change timeline status : stopUpdateTimelineStatus");
        view.showLoading();
        if ((model.isNewProtocol() && !model.isLocalPlayback() || model.isRelayMode())
                && (!model.isRecordingOnDevice() || model.supportsRelayPlayback())) {
            view.playTimelineByRelay(timelineInfo, false);
        } else {
            view.playTimeline(timelineInfo, record.getServer(), false);
        }
        view.updateTimelinePosition(playTime, isLive());
        view.refreshTimeline();
        view.setPausedIcon(false);//播放事件录像时显示播放图标
    }

    @Override
    public boolean isPlaySDCard() {
        return isSdCard;
    }

    @Override
    public void toggleHdVideo(Context context) {
        model.toggleHdVideo(context);
    }

    @Override
    public void onTimelineScrollStart() {
        Logger.debug("onTimelineScrollStart");
    }

    /**
     * The analytics event is sent before the capture. The result is posted to the handler before
     * the view sees it.
     */
    @Override
    public void takeSnapshot(Context context, CLXPlayerController player, String savePath) {
        reportCapture(model.getSourceId());
        SnapshotManager.getInstance().takeSnapshot(context, player, savePath, new SnapshotManager.SnapshotCallback() {
            @Override
            public void onResult(final SnapshotManager.SnapshotResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onSnapshotResult(result);
                    }
                });
            }
        });
    }

    @Override
    public void togglePresetPanel(boolean isOpen) {
        isPresetPanelShown ^= true;
        view.showPresetPanel(isOpen);
    }

    /**
     * Applies only to a shown doorbell with wake-up enabled. A live status update is queued 30 s
     * ahead as a fallback. A wake reply that is not skipped and finds nothing rendering connects
     * again.
     */
    @Override
    public void onWakeUpDoorBellClick() {
        if (model.isDoorbell() && isShown && !config.isWakeUpDisabled()) {
            Logger.debug("onWakeUpDoorBellClick start");
            view.showLoading();
            model.connect();
            view.startLive();
            sendMessageDelayed(MSG_UPDATE_LIVE_STATUS, 30000L);
            model.wakeUpDoorbell(new LiveContracts.ResultCallback<BellWakeUpResult>() {
                @Override
                public void onResult(BellWakeUpResult relayHostAndPort, boolean skip) {
                    boolean needUpdate = !skip && !view.isRendering();
                    Logger.debug(String.format("onWakeUpDoorBellClick success " +
                                    "needUpdate:%s,skip:%s,isRendering:%s," +
                                    "isOnline:%s,isShow:%s",
                            needUpdate, skip, view.isRendering(), model.isOnline(), isShown));
                    if (needUpdate) {
                        model.connect();
                    }
                }
            });
        }
    }

    @Override
    public void scheduleHideControls() {
        handler.removeMessages(MSG_NO_NETWORK_OVERTIME);
        handler.sendEmptyMessageDelayed(MSG_NO_NETWORK_OVERTIME, CONTROLS_HIDE_DELAY);
    }

    @Override
    public void onOrientationChanged(boolean isLand) {
        showControls();
        if (isLand) {
            if (isPtzPanelShown) {
                isPtzPanelShown = false;
                view.showPtzPanel(false);
            }
            if (isPresetPanelShown) {
                isPresetPanelShown = false;
                view.showPresetPanel(false);
            }
        }
    }

    /**
     * Service status 3 fetches the missed count, and a value that is not numeric shows as 0.
     * Status 2 shows the volume index instead. Any other status does nothing.
     */
    public void loadMissedEventCount() {
        if (model.getServiceStatus() == 3) {
            model.getMissedEventCount(new ResponseCallback<GetMissedEventCountResult>() {
                @Override
                public void onResponse(GetMissedEventCountResult getMissedEventCountResult) {
                    if (getMissedEventCountResult != null) {
                        int data = 0;
                        try {
                            data = Integer.valueOf(getMissedEventCountResult.getData0());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        view.showMissedEventCount(data);
                        hasRequestedMissedCounts = true;
                    }
                }
            });
        } else if (model.getServiceStatus() == 2) {
            view.showVolumeIndex(model.getVolumeIndex());
        }
    }

    /**
     * Free storage is checked only when recording starts. The XOR flips the flag, and the new
     * value picks start or stop.
     */
    @Override
    public void toggleRecord() {
        if (!isRecording && SystemUtils.getAvailableStorageMb() < 100L) {
            view.showToast(R.string.live_no_enough_space);
            return;
        }
        if (isRecording ^= true) {
            reportRecordStart(model.getSourceId());
            model.startRecord(recordListener);
        } else {
            if (model.isPaused()) {
                view.setPauseView(true);
            }
            model.stopRecord();
        }
        view.setRecording(isRecording);
    }

    /**
     * Sends command 5 with JSON {"value": direction, "step": step}.
     */
    @Override
    public void ptzMoveStep(int direction, int step) {
        try {
            JSONObject object = new JSONObject();
            object.putOpt("value", direction);
            object.putOpt("step", step);
            model.sendCommand(5, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects a zero-length record at the current end, for example the event end time or start
     * plus duration, so the timeline continues from there. With no record, it goes back to live.
     */
    @Override
    public void playNextRecord() {
        TimelineRecord record = currentRecord;
        if (record != null) {
            long endTime;
            if (record.getEventInfo() != null) {
                endTime = currentRecord.getEventInfo().getEndTime();
            } else {
                endTime = currentRecord.getStartTime() + currentRecord.getDuration();
            }
            onTimelineRecordSelected(new TimelineRecord(endTime, 0L, currentRecord.getEventInfo(), currentRecord.getServer()), endTime);
        } else {
            sendMessage(MSG_UPDATE_LIVE_STATUS);
        }
    }

    /**
     * A failflag of 0 removes the camera from the device list and reports the share as cancelled.
     * A null reply or any other value shows a failure toast.
     */
    @Override
    public void cancelShare() {
        view.showProgressDialog(null, R.string.common_connecting_msg);
        PrivarexApiClient.getInstance().setEsdConfig(model.getSourceId(), model.getShareId(), 5, new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                view.dismissProgressDialog();
                if (result != null && result.getFailflag() == 0) {
                    DeviceListManager.getInstance().removeCamera(model.getSourceId());
                    view.onShareCancelled();
                } else {
                    view.showToast(R.string.setting_share_cancel_failed_et);
                }
            }
        });
    }

    /**
     * Skipped when the client limit is disabled. The local count check and the play-limit request
     * both run, and either can show the limit-reached view.
     */
    public void checkClientCount() {
        if (model.isClientLimitDisabled()) {
            return;
        }
        (missedCountTask = new MissedCountTask(model, new LiveStateHolder.StateListener() {
            @Override
            public void onStateChanged(boolean isReach, int currentCount) {
                // Results are shown only while the screen is live and visible.
                if (isLive() && isShown) {
                    Logger.info("currentCount,  " + currentCount);
                    if (isReach) {
                        view.showMaxClientReached();
                    } else {
                        view.showClientCount(currentCount);
                    }
                }
            }
        })).execute(new Void[0]);
        SmbRequestManager.getInstance().getDevicePlayLimit(model.getSourceId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                SMBDevicePlayLimit limit = (SMBDevicePlayLimit) result;
                if (limit != null && limit.getData() != null && limit.getData().isFlag()) {
                    view.showMaxClientReached();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Reads a JSON state off the main thread. The count is index plus retryCount and is compared
     * with status. With 3, 2 and 4, the count of 5 is above 4, so the limit is reported as
     * reached.
     */
    private static class MissedCountTask extends BackgroundTask<Void, Void, String> {
        private LiveContracts.LiveViewController liveModel;
        private LiveStateHolder.StateListener listener;

        public MissedCountTask(LiveContracts.LiveViewController liveModel, LiveStateHolder.StateListener stateListener) {
            this.liveModel = liveModel;
            listener = stateListener;
        }

        @Override
        protected String doInBackground(Void... params) {
            return liveModel.getDeviceVersion();
        }

        @Override
        protected void onPostExecute(String countStr) {
            if (!TextUtils.isEmpty(countStr)) {
                LiveStateHolder stateHolder = GsonUtils2.fromJson(countStr, LiveStateHolder.class);
                if (stateHolder != null) {
                    int count = stateHolder.index + stateHolder.retryCount;
                    if (count > stateHolder.status) {
                        listener.onStateChanged(true, count);
                    } else {
                        listener.onStateChanged(false, count);
                    }
                }
            }
        }
    }

    /**
     * Fetches product info off the main thread. onPlayError starts it when the product info is not
     * initialised.
     */
    private static class ProductInfoTask extends BackgroundTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            ProductInfoManager.getInstance().getProductInfo();
            return null;
        }
    }
}
