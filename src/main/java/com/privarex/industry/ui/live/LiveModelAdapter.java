/*
 * Adapts one camera for the live screen. It extends CameraLiveAdapter and fulfils
 * LiveContracts.LiveViewController mostly by forwarding to the CameraDevice, shared singletons
 * such as TimelineDataManager, SessionRouter and UpdateInfoManager, and preference keys. The
 * constructor points the timeline singleton at this device, and an MP4 mux proxy exists only when
 * a save directory was given. clearSurface builds the TimelineWorker, and cancelPendingRequests
 * stops and drops it. While it is null, the timeline calls do nothing. Device settings go out as
 * XmppSettingsRequest commands run through CameraRequestTask, and stop() releases the sound player
 * and the doorbell wake-up tasks.
 */
package com.privarex.industry.ui.live;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPChangeHSDMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.wifi.ApUtils;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.util.task.DoorbellWakeupMessageTask;
import com.privarex.industry.util.task.DoorbellWakeupTask;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.live.timeline.BannerLoader;
import com.privarex.industry.ui.live.timeline.BannerSchedule;
import com.privarex.industry.ui.live.timeline.TimelineWorker;
import com.privarex.industry.util2.SystemUtils;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.clsdk.media.Mp4RecordProxy;
import com.v2.clsdk.model.EventInfo;

import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;
import app.relay.PtzCommandType;
import device.message.XmppRequest;
import device.message.XmppSettingsRequest;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;
import app.tcpbuffer.SessionRouter;
import com.privarex.industry.ui.multi.PtzController;
import device.message.MessageResponse;

import java.util.ArrayList;
import java.util.List;

public class LiveModelAdapter extends CameraLiveAdapter implements LiveContracts.LiveViewController {

    private static final String TAG = "LiveModelAdapter";

    /**
     * Passed to each TimelineWorker that clearSurface creates.
     */
    private CloudApi device;
    private CameraDevice cameraInfo2;

    /**
     * Null until clearSurface runs and again after cancelPendingRequests. Every caller checks for
     * null first.
     */
    private TimelineWorker liveView;

    PreferenceStore preferences;

    private MediaPlayer mediaPlayer;

    /**
     * Stays null when the constructor gets an empty directory. In that case getAudioFile returns
     * the stream URL unchanged.
     */
    private String mp4SaveDir;

    /**
     * Null until initMp4Mux runs and again after releaseMp4Mux. startRecord and stopRecord are
     * no-ops while it is null.
     */
    private Mp4RecordProxy mp4MuxProxy;

    /**
     * At most one wake-up task is kept. wakeUpDoorbell and stop cancel it before dropping the
     * reference.
     */
    private DoorbellWakeupTask relayTask = null;

    private DoorbellWakeupMessageTask wakeUpTask = null;

    /**
     * Mirrors the last value given to markOnline, which isMarkedOnline returns.
     */
    private boolean markedOnline;

    private int nightMode;

    private int irMode;
    /**
     * dev goes to the superclass and is also kept as cameraInfo2 so this class can call
     * CameraDevice methods directly.
     */
    LiveModelAdapter(CloudApi device
            , CameraDevice dev
            , CameraInfoAdapter address, PreferenceStore preferences, String mp4SaveDir) {
        super(dev, address);
        this.device = device;
        this.cameraInfo2 = dev;
        this.preferences = preferences;

        // use inner srcId for NVR devices
        String deviceId = dev.isNVRDevice() ? dev.getSrcId() + "_" + dev.getChannelNo() : dev.getSrcId();
        // For example, an NVR with source id "abc" and channel "2" gives "abc_2", while other
        // devices use the plain source id. The timeline singleton then serves this device's data.
        TimelineDataManager.getInstance().setCurrentId(deviceId);
        // The mux proxy is created up front only when there is somewhere to save. getAudioFile
        // recreates it on demand after a release.
        if (!TextUtils.isEmpty(mp4SaveDir)){
            this.mp4SaveDir = mp4SaveDir;
            initMp4Mux();
        }
    }


    /**
     * Creates and initialises the proxy only once, so repeated calls keep the first instance until
     * releaseMp4Mux() clears it.
     */
    private void initMp4Mux() {
        if (mp4MuxProxy == null)
        {
            mp4MuxProxy = new Mp4RecordProxy();
            mp4MuxProxy.init();
        }
    }

    /**
     * Finishes a message built by createEventMessage by stamping its end time and status code,
     * then reports it as event 70016. toggleHdVideo passes 0 in AP mode, otherwise the save
     * callback's result code.
     */
    private void sendEventMessage(CLGPChangeHSDMessage message, int code) {
        message.setEndTime(System.currentTimeMillis());
        message.setStatusCode(code);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70016", message);
    }

    /**
     * Builds an HD-change event: click time now, the shared CLGPManager request id, the new HD
     * value as its type, and a CLGPDevice for deviceId filled with its service status. The local
     * variable named device shadows the CloudApi field.
     */
    private CLGPChangeHSDMessage createEventMessage(String deviceId,int value) {
        CLGPChangeHSDMessage message = CLGPManager.getInstance().getEventMsg("70016", CLGPChangeHSDMessage.class);
        message.setClackTime(System.currentTimeMillis());
        message.setRequestID(CLGPManager.REQUEST_ID);
        message.setType(value);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(deviceId);
        SystemUtils.fillServiceStatus(device, deviceId);
        message.setDevice(device);
        return message;
    }

    @Override
    public String getPlaybackUrl() {
        return session.getStreamUrl();
    }

    @Override
    public String getSourceId() {
        return cameraInfo2.getSrcId();
    }

    /**
     * Forwards src to the worker's cancelRequest. Nothing happens before clearSurface or after
     * cancelPendingRequests.
     */
    @Override
    public void setRequestId(String src) {
        if (liveView != null) {
            liveView.cancelRequest(src);
        }
    }

    /**
     * The preference defaults to true, meaning the guide is still to be shown, so this returns
     * false until the key has been stored as false.
     */
    @Override
    public boolean isFishEyeGuideShown() {
        return !preferences.getBoolean("GUIDE_LIVE_FISH_EYE", true);
    }

    @Override
    public String getAudioFile(int mpegts, String streamUrl) {
        if (!TextUtils.isEmpty(mp4SaveDir)){
            // Recreates the proxy if releaseMp4Mux cleared it since construction.
            initMp4Mux();
            long muxHandle = mp4MuxProxy.configure(mpegts,mp4SaveDir);
			streamUrl+= ";muxhandle="+muxHandle;
        }

        return streamUrl;
    }

    /**
     * Asks the worker to refresh, then releases its streams. This is a no-op while no worker
     * exists.
     */
    @Override
    public void resetPlayer() {
        if (liveView != null) {
            liveView.scheduleRefresh(true);
            liveView.releaseStreams();
        }
    }

    @Override
    public void addUpdateListener(FirmwareUpdater.UpdateListener listener) {
        cameraInfo2.addStateCallback(listener);
    }

    @Override
    public void loadBanners(BannerLoader.BannerCallback callback) {
        // A null callback skips the banner request entirely. Otherwise the request carries the
        // source id and the service status as text.
        if (callback != null) {
            new BannerLoader(cameraInfo2.getSrcId(), String.valueOf(cameraInfo2.getServiceStatus()), callback).requestBanners();
        }
    }

    @Override
    public void setAudioOn(boolean isMuted) {
        // The stored value is read back by isAudioOn, which defaults to false.
        preferences.putBoolean("LivePreviewMute", isMuted).apply();
    }

    /**
     * Fire-and-forget: the command and payload travel in a 1793 settings request with its result
     * preset to 0 and no callback, so callers learn nothing of the outcome.
     */
    @Override
    public void sendCommand(int command, Object cmdObject) {
        RelayRequest relayRequest = new XmppSettingsRequest(1793, command, cmdObject, -1);
        relayRequest.setResult(0);
        CameraRequestTask task = new CameraRequestTask(cameraInfo2, relayRequest, null);
        task.execute();
    }

    /**
     * Updates the device and the local flag together so that isOnline and isMarkedOnline agree
     * after this call.
     */
    @Override
    public void markOnline(boolean isOnline) {
        cameraInfo2.setOnline(isOnline);
        markedOnline = isOnline;
    }

    @Override
    public boolean isAudioOn() {
        return preferences.getBoolean("LivePreviewMute", false);
    }

    /**
     * next=true fetches history near the given time, and false fetches history at it. Both are
     * dropped while no worker exists.
     */
    @Override
    public void requestTimeline(long time, boolean next) {
        if (liveView != null) {
            if (next) {
                liveView.fetchHistoryNear(time);
            } else {
                liveView.fetchHistory(time);
            }
        }
    }

    /**
     * Returns false unless the device is available, not in AP mode, high quality, not
     * firmware-locked and not read-only, and also false in landscape.
     */
    @Override
    public boolean needShowGuide() {
        boolean result = false;
        if (isAvailable() && !isApMode() && isHighQuality() && !isFirmwareLocked() && !isReadOnlyAccess()) {
            if (IPCamApplication.getAppContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return false;
            }
            // For PTZ devices the guide shows while either fish-eye key is still true. Pan-tilt
            // and plain devices need their own key true and the device not being a private share.
            if (hasPtz()) {
                result = preferences.getBoolean("GUIDE_LIVE_FISH_EYE", true) || preferences.getBoolean("GUIDE_LIVE_FISH_EYE_MODE", true);
            } else if (hasPanTilt()) {
                result = preferences.getBoolean("GUIDE_LIVE_PTZ", true) && !isPrivateShare();
            } else {
                result = preferences.getBoolean("GUIDE_LIVE_NORMAL", true) && !isPrivateShare();
            }
        }
        return result;
    }

    /**
     * Queries with a 1792/81 settings request, and the device's response goes to the given
     * callback.
     */
    @Override
    public void setPlaybackListener(CameraRequestTask.RequestResultCallback callback) {
        XmppSettingsRequest request = new XmppSettingsRequest(1792, 81);
        CameraRequestTask task = new CameraRequestTask(cameraInfo2, request, callback);
        task.execute();
    }

    /**
     * In AP mode, command 99 goes straight to the device as a fire-and-forget request, just like
     * sendCommand, and resultCallback is never called.
     */
    @Override
    public void saveSetting(int cmd, Object value, SaveSettingTask.ResultCallback resultCallback) {
        if (cameraInfo2.isApMode() && 99 == cmd){
            XmppRequest relayRequest = new XmppSettingsRequest(1793, cmd, value, -1);
            relayRequest.setResult(0);
            CameraRequestTask task = new CameraRequestTask(cameraInfo2, relayRequest, null);
            task.execute();
            return;
        }
        // Every other setting goes through DeviceManager with this device's source id and channel,
        // and the callback receives the result code.
        DeviceManager.sendChannelRequest(getSourceId(), getChannelNo(), cmd, value, resultCallback);
    }

    @Override
    public void retryUpgrade() {
        cameraInfo2.startUpdate();
    }

    @Override
    public void setVolume(int value) {
        cameraInfo2.setLightControlValue(value);
    }

    @Override
    public void unregisterListener(TimelineDataManager.TimelineListener listener) {
        TimelineDataManager.getInstance().removeListener(listener);
    }

    /**
     * Uses the same inverted default as isFishEyeGuideShown, applied to the fish-eye mode key that
     * needShowGuide also reads.
     */
    @Override
    public boolean isFishEyeModeGuideShown() {
        return !preferences.getBoolean("GUIDE_LIVE_FISH_EYE_MODE", true);
    }

    @Override
    public void setLightIntensity(int value) {
        // Saves setting 38. The callback only logs, and the local value below is set at once
        // without waiting for the result.
        saveSetting(38, value, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String userId, int cmd, int opt, Object result, int resultCode) {
                Logger.log(String.format("saveSettingByPath:%s,value=%s,ret=%s",opt, result, resultCode));
            }
        });
        cameraInfo2.setLightIntensity(value);
    }

    @Override
    public void registerListener(TimelineDataManager.TimelineListener listener) {
        TimelineDataManager.getInstance().addListener(listener);
    }

    @Override
    public void resetData() {
        TimelineDataManager.getInstance().clear();
    }

    @Override
    public void setDeviceStatus(int value) {
        cameraInfo2.setDeviceStatus(value);
    }

    @Override
    public long getTalkVolume() {
        return cameraInfo2.getPosition();
    }

    @Override
    public void setMobileDataWarningDisabled(boolean on) {
        // Written under the same key that isMobileDataWarningDisabled reads with a default of
        // false.
        preferences.putBoolean(".warnninguse3gnetwork", on).apply();
    }

    @Override
    public void setPtzPosition(PtzCommandType commandType, int direction) {
        // map the UI direction to the device's move code
        int move = 0;
        // Maps UI directions 1–4 to move codes 3, 4, 1 and 2. For example, direction 2 sends 4.
        // Direction 0 and any unknown value send 0, and the code goes out as command 80.
        switch (direction) {
            case 0:
                move = 0;
                break;
            case 1:
                move = 3;
                break;
            case 2:
                move = 4;
                break;
            case 3:
                move = 1;
                break;
            case 4:
                move = 2;
                break;
            default:
                break;
        }
        sendCommand(80, move);
    }

    /**
     * Does nothing when no mux proxy exists, either because there is no save directory or after
     * releaseMp4Mux.
     */
    @Override
    public void startRecord(Mp4RecordProxy.RecordCallback recListener) {
        if (mp4MuxProxy != null)
        {
            mp4MuxProxy.startRecord(recListener);
        }
    }

    @Override
    public void getMissedEventCount(ResponseCallback<GetMissedEventCountResult> resultCallback) {
        // A null callback skips the request.
        if (resultCallback != null) {
            DeviceManager.getMissedEventCount(cameraInfo2.getSrcId(), resultCallback);
        }
    }

    @Override
    public void removeUpdateListener(FirmwareUpdater.UpdateListener listener) {
        cameraInfo2.setUpdateCallback(listener);
    }

    @Override
    public int getDeviceStatus() {
        return cameraInfo2.getDeviceStatus();
    }

    @Override
    public String getShareId() {
        return cameraInfo2.getShareId();
    }

    @Override
    public List<EventInfo.EventType> getEventTypes(long when) {
        return TimelineDataManager.getInstance().getEventTypesAt(when);
    }

    /**
     * Sends command 88 with playMode, then 500 ms later sends 88 with 0.
     */
    @Override
    public void rotate(int playMode) {
        sendCommand(88, playMode);

        // send the stop value again after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendCommand(88, 0);
            }
        }, 500);
    }

    @Override
    public void clearSurface() {
        // True only for record mode 0 on a non-GB device whose service has expired.
        boolean mIsSupportCloudEvent = cameraInfo2.getPlayRecordMode() == 0 && !cameraInfo2.isGBDevice() && cameraInfo2.isExpired();
        // Private shares, and devices that need no renewal outside that expired case, get their
        // service days as the window, or 30 once expired. All others get a 30-day window.
        if ((!needsRenewal() && !mIsSupportCloudEvent) || cameraInfo2.isPrivateShare()) {
            liveView = new TimelineWorker(device, session, cameraInfo2, !cameraInfo2.isExpired() ? getServiceDays() : 30);
        } else {
            liveView = new TimelineWorker(device, session, cameraInfo2, 30);
        }
        // && binds tighter than ||, so a non-private device always starts, even if expired. A
        // private share starts only with view level 2 or 3 and an unexpired service.
        if (!cameraInfo2.isPrivateShare() || (cameraInfo2.isPrivateShare()
                && (cameraInfo2.getPrivView() == 2
                || cameraInfo2.getPrivView() == 3)) && !cameraInfo2.isExpired()) {
            liveView.start();
        }
    }

    @Override
    public void stopRecord() {
        if (mp4MuxProxy != null) {
            mp4MuxProxy.stopRecord();
            Logger.log("mMp4MuxProxy stopRecord");
        }
    }

    /**
     * Releases any earlier player first so only one plays at a time. The application context keeps
     * the player from holding the caller's context.
     */
    @Override
    public void initPlayer(Context context, int resId) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), resId);
        mediaPlayer.start();
    }

    @Override
    public void wakeUpDoorbell(LiveContracts.ResultCallback<BellWakeUpResult> resultCallback) {
        // Cancels the previous relay task so only the newest wake-up's result is delivered.
        if (relayTask != null) {
            relayTask.setCancelled(true);
            relayTask = null;
        }
        // With a null resultCallback the wake-up still runs, just without a response handler.
        ResponseCallback<BellWakeUpResult> callback = null;
        if (resultCallback != null) {
            callback = new ResponseCallback<BellWakeUpResult>() {
                @Override
                public void onResponse(BellWakeUpResult bellWakeUpResult) {
                    boolean updated = true;
                    // Only a result with a non-empty relay host and a nonzero port can change the
                    // stored relay. A null or partial result leaves updated true.
                    if (bellWakeUpResult != null && !TextUtils.isEmpty(bellWakeUpResult.getRelayhost()) && bellWakeUpResult.getRelayport() != 0) {
                        // updated is true when the returned address matches the stored one, so
                        // false means the host and port were just replaced.
                        updated = bellWakeUpResult.getRelayhost().equals(cameraInfo2.getRelayServerHost()) && bellWakeUpResult.getRelayport() == cameraInfo2.getRelayServerPort();
                        if (!updated) {
                            cameraInfo2.setRelayServerHost(bellWakeUpResult.getRelayhost());
                            cameraInfo2.setRelayServerPort(String.valueOf(bellWakeUpResult.getRelayport()));
                        }
                    }
                    // Called for every response, including a null result.
                    resultCallback.onResult(bellWakeUpResult, updated);
                }
            };
        }
        relayTask = new DoorbellWakeupTask(getSourceId(), callback);
        relayTask.execute();

        // The message task is replaced the same way, so each call leaves one relay task and one
        // message task running.
        if (wakeUpTask != null) {
            wakeUpTask.cancel(true);
            wakeUpTask = null;
        }

        wakeUpTask = new DoorbellWakeupMessageTask(cameraInfo2);
        wakeUpTask.execute();
    }

    @Override
    public void connect() {
        Logger.log(String.format("updateRelayIPAndPort:ip:%s,port:%s", cameraInfo2.getRelayServerHost(),
                cameraInfo2.getRelayServerPort()));
        // The route is pushed only when the stored host is non-empty and the port is nonzero,
        // which may be an address wakeUpDoorbell just replaced.
        if (!TextUtils.isEmpty(cameraInfo2.getRelayServerHost()) && cameraInfo2.getRelayServerPort() != 0) {
            SessionRouter.getInstance().updateRelayIPAndPort(cameraInfo2.getSrcId(),
                    cameraInfo2.getShareId(),
                    cameraInfo2.getRelayServerHost(),
                    cameraInfo2.getRelayServerPort(),
                    "0");
        }
    }

    @Override
    public boolean isMobileDataWarningDisabled() {
        return preferences.getBoolean(".warnninguse3gnetwork", false);
    }

    @Override
    public boolean isTimelineEmpty() {
        return TimelineDataManager.getInstance().isEmpty();
    }

    @Override
    public void release() {
        cameraInfo2.release();
    }

    @Override
    public void setUpdateInfo(DeviceUpdateInfo updateInfo) {
        cameraInfo2.onUpdateChecked(updateInfo);
    }

    @Override
    public String getCurrentUrl() {
        return cameraInfo2.getLiveUrl();
    }

    @Override
    public void toggleHdVideo(Context context) {
        int newHD = 0;
        // Any value other than "On" (ignoring case), including empty, switches to On (1). "On"
        // switches to Off (0). The local value changes before the device confirms.
        if (TextUtils.isEmpty(cameraInfo2.getHDVideo()) || !cameraInfo2.getHDVideo().equalsIgnoreCase("On")) {
            newHD = 1;
            cameraInfo2.setHDVideo("On");
        } else {
            cameraInfo2.setHDVideo("Off");
        }
        final CLGPChangeHSDMessage message = createEventMessage(cameraInfo2.getSrcId(), newHD);
        // In AP mode the cached AP device info is updated, the change goes out as fire-and-forget
        // command 30, and the event is reported with code 0 at once.
        if (isApMode()) {
            CLXApGetDeviceInfoResult apDeviceInfo = ApUtils.getApDeviceInfo(context);
            if (apDeviceInfo != null) {
                if (apDeviceInfo.getSetting() != null) {
                    apDeviceInfo.getSetting().setHD(newHD==1?"On":"Off");
                    ApUtils.saveApDeviceInfo(context, apDeviceInfo);
                }
            }
            sendCommand(30, newHD);
            sendEventMessage(message, 0);
        } else {
            // Otherwise the event is reported from the save callback with the device's real result
            // code.
            saveSetting(30, newHD, new SaveSettingTask.ResultCallback() {
                @Override
                public void onResult(String userId, int cmd, int opt, Object result, int resultCode) {
                    sendEventMessage(message, resultCode);
                    Logger.log(String.format("saveSettingByPath:%s,value=%s,ret=%s", opt, result, resultCode));
                }
            });
        }
    }

    @Override
    public void releaseMp4Mux() {
        Logger.log("releaseMP4Mux call, proxy=" + mp4MuxProxy);
        // Nulling the field lets initMp4Mux build a fresh proxy on the next getAudioFile.
        if (mp4MuxProxy != null) {
            mp4MuxProxy.release();
            mp4MuxProxy = null;
        }
    }

    @Override
    public void pause() {
        if (liveView != null) {
            liveView.onPause();
        }
    }

    @Override
    public FirmwareUpdater getUpgradeState() {
        return UpdateInfoManager.getInstance().getUpdateProgressInfo(getSourceId());
    }

    @Override
    public void resume() {
        if (liveView != null) {
            liveView.onResume();
        }
    }

    @Override
    public String getDeviceVersion() {
        return null;
    }

    public long getMuxRecordTime(int muxhandle)
    {
        return mp4MuxProxy.configure(muxhandle,mp4SaveDir);
    }
    /**
     * Releases the sound player and cancels both wake-up tasks. The timeline worker and mux proxy
     * are left to cancelPendingRequests and releaseMp4Mux.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (relayTask != null) {
            relayTask.setCancelled(true);
            relayTask = null;
        }

        if (wakeUpTask != null) {
            wakeUpTask.cancel(true);
            wakeUpTask = null;
        }
    }

    @Override
    public void startTalk(RelayDevice relayDevice, long time) {
        cameraInfo2.startPlayback(relayDevice, time);
    }

    @Override
    public boolean isGBDevice() {
        return cameraInfo2.isGBDevice();
    }

    /**
     * Uses the same 1793 request type as sendCommand, with command 81 carrying the PTZ command and
     * duration and the result preset to 0. The callback may be null.
     */
    @Override
    public void sendPtzCommand(int command, int duration, CameraRequestTask.RequestResultCallback resultCallback) {
        RelayRequest relayRequest = new XmppSettingsRequest(1793, 81, command, duration, -1);
        relayRequest.setResult(0);
        CameraRequestTask task = new CameraRequestTask(cameraInfo2, relayRequest, resultCallback);
        task.execute();
    }

    @Override
    public void refreshDeviceInfo() {
        // Only the first entry of a non-empty device list is converted and merged, keeping
        // existing tags. A null or empty list changes nothing.
        SmbRequestManager.getInstance().getDeviceInfo(getSourceId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                GetDeviceListResult deviceList = (GetDeviceListResult) result;
                if (deviceList != null && deviceList.getDevicelist() != null && !deviceList.getDevicelist().isEmpty()) {
                    ArrayList<CameraDevice> devices = new ArrayList<>();
                    devices.add(CameraDevice.fromEsdDeviceInfo(deviceList.getDevicelist().get(0)));
                    DeviceListManager.getInstance().mergeCamerasKeepTag(devices);
                }
            }
        });
    }

    /**
     * After this, clearSurface must run again before any timeline request has an effect.
     */
    @Override
    public void cancelPendingRequests() {
        if (liveView != null) {
            liveView.stop();
            liveView = null;
        }
    }

    /**
     * The limit argument becomes the schedule's startTime and startTime becomes its endTime. For
     * example, getClips(100, 200) gives one 100–200 schedule with the device region.
     */
    @Override
    public ArrayList<BannerSchedule> getClips(long limit, long startTime) {
        ArrayList<BannerSchedule> schedules = new ArrayList<BannerSchedule>();
        BannerSchedule schedule = new BannerSchedule();
        schedule.startTime = limit;
        schedule.endTime = startTime;
        schedule.regionUrl = cameraInfo2.getRegion();
        schedules.add(schedule);
        return schedules;
    }

    @Override
    public void setRotation(int value) {
        cameraInfo2.setAcoustoOpticValue(value);
    }

    @Override
    public boolean cannotWakeUp() {
        return needsFisheyeMode();
    }

    @Override
    public void checkFirmwareUpdate() {
        cameraInfo2.onUpdateChecked(cameraInfo2.getCameraUpdateInfo());
    }

    @Override
    public String getBatteryValue() {
        // The value comes from the TCP manager's cached info for this source id, as does
        // getWifiStrength below.
        return SessionRouter.getInstance().getTcpManager().queryInfo(getSourceId());
    }

    @Override
    public String getWifiStrength() {
        return SessionRouter.getInstance().getTcpManager().getStatus(getSourceId());
    }

    @Override
    public boolean hasNewFirmware() {
        return canUpgrade();
    }

    /**
     * isAlwaysShowControls, isClientLimitDisabled and isLocalMode all return true exactly when the
     * device is in AP mode.
     */
    @Override
    public boolean isAlwaysShowControls() {
        return isApMode();
    }

    @Override
    public boolean isCachePlayback() {
        return cameraInfo2.isSupportDirectStorage();
    }

    @Override
    public boolean isClientLimitDisabled() {
        return isApMode();
    }

    @Override
    public boolean isDeviceOn() {
        return cameraInfo2.isDeviceStatusOn();
    }

    @Override
    public boolean isForceUpgrade() {
        return isForceUpdate();
    }

    @Override
    public boolean isFullDuplexTalk() {
        return supportsFullDuplex();
    }

    @Override
    public boolean isLocalMode() {
        return isApMode();
    }

    @Override
    public boolean isLocalPlayback() {
        return cameraInfo2.isSupportLocalPlaybackMode();
    }

    @Override
    public boolean isMarkedOnline() {
        return markedOnline;
    }

    @Override
    public boolean isNewProtocol() {
        return cameraInfo2.isSupportWebsocket();
    }

    @Override
    public boolean isOnline() {
        return cameraInfo2.isOnline();
    }

    @Override
    public boolean isPaused() {
        return cameraInfo2.isPlayPauseControl();
    }

    @Override
    public boolean isPlaySDCard() {
        return cameraInfo2.isPlayRecordWithSDCard();
    }

    @Override
    public boolean isPowerSaving() {
        return cameraInfo2.isLowPowerMode();
    }

    @Override
    public boolean isRecordingOnDevice() {
        return supportsLocalRecording();
    }

    @Override
    public boolean isRelayMode() {
        return allowsFullRelay();
    }

    @Override
    public boolean isUpgrading() {
        return isReadOnlyAccess();
    }

    @Override
    public boolean isWaitingUpdate() {
        return getUpgradeState().getStatus() == FirmwareUpdater.UpdateStatus.WaitingUpdate;
    }

    /**
     * pan and tilt go to sendPtzCommand as its command and duration.
     */
    @Override
    public void movePtz(int pan, int tilt, final PtzController.Callback callback) {
        sendPtzCommand(pan, tilt, new CameraRequestTask.RequestResultCallback() {
            @Override
            public void onRequestDone(String srcId, RelayRequest request, MessageResponse response) {
                if (callback != null) {
                    // Reports the device's response code, or -1 when no response came back.
                    callback.onResult(response != null ? response.getResponse() : -1);
                }
            }
        });
    }

    @Override
    public void resetPtz(PtzController.Callback callback) {
        // Sends 0 as both values through movePtz.
        movePtz(0, 0, callback);
    }

    @Override
    public void resetUpdateState() {
        cameraInfo2.resetUpdateState();
    }

    @Override
    public void setIrMode(int mode) {
        irMode = mode;
    }

    @Override
    public void setNightMode(int mode) {
        nightMode = mode;
    }

    @Override
    public void stopTalk() {
        cameraInfo2.stopPlayback();
    }

    @Override
    public boolean supportsNightMode() {
        return supportsLightControl();
    }

    @Override
    public boolean supportsRelayPlayback() {
        return cameraInfo2.isSupportViewTimeline();
    }
}
