/*
 * Extends the SDK's CameraInfo with app-side state for one camera: list and UI flags,
 * firmware-update tracking, a derived display status and audio playback. Three static factories
 * build instances from different server device-list records, and each maps that record's online,
 * expiry and package fields in its own way. Firmware updates run through the per-srcId
 * FirmwareUpdater kept by UpdateInfoManager: onUpdateChecked stores the DeviceUpdateInfo,
 * startUpdate sends the XMPP update request, and applyUpdateResponse, setOnline,
 * markUpdateCompleted and handleUpdateFailed move that shared progress state forward or back.
 * Audio playback is a start, stop, release cycle over one lazily created AudioTalker and the
 * RelayDevice passed to the first start. Registered CameraListeners are told of HD-video changes
 * and new update info.
 */
package com.privarex.devicecomponents;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.constant.ClientConstants;
import com.privarex.constant.FeatureFlags;
import com.privarex.constant.SystemUtils;
import com.privarex.elk.model.ELKUpdateDevice;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.media.AudioTalker;
import com.v2.clsdk.model.CameraInfo;

import lib.analytics.event.EventTracker;

import device.message.ConnectionStatus;
import device.message.MessageResponse;
import device.message.TcpBufferParam;
import device.message.XmppRequest;
import device.message.XmppSettingsRequest;
import device.message.XmppUpdateRequest;

import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the playback controller by driving an AudioTalker fed from a RelayDevice session.
 * Cloning goes through Object.clone, so the copy is shallow and shares every referenced object,
 * including the listener list.
 */
public class CameraDevice extends CameraInfo implements DeviceComponents.PlaybackController, Cloneable {
    /**
     * Event code sent by setHDVideo, with the new HD value as the parameter.
     */
    public static final int EVENT_HDVIDEO_CHANGED = 22;
    /**
     * Event code sent by onUpdateChecked, with the stored DeviceUpdateInfo (which may be null) as
     * the parameter.
     */
    public static final int EVENT_UPDATE_INFO = 19;
    public static final long ERROR_CODE_20007 = 20007;
    /**
     * Lowest non-zero ratio that setMagicZoomRatio accepts.
     */
    public static final int MIN_MAGIC_ZOOM_RATIO = 1000;
    public static final int NO_VALUE = 0;
    public static final int UNKNOWN_VALUE = -1;
    private static final String TAG = "CameraInfo";
    /**
     * Public and stays -1 until setMagicZoomStatus is called.
     */
    public int magicZoomStatus = -1;
    private int bindingStatus;
    private int dbId;
    private int angle = 0;
    private int count = 0;
    private boolean additional = false;
    private boolean inStar = true;
    private int star;
    /**
     * Kept as a string, with "-1" as the default before any value is set.
     */
    private String recordingModel = "-1";
    private boolean disabled = false;
    private boolean busy = false;
    private boolean detected = false;
    private boolean updateDetected = false;
    /**
     * Held as the text "false" or "true", not as a boolean.
     */
    private String inNvrState = "false";
    private String stamp;
    private String time;
    private String sharedCameraToken;
    /**
     * Parent MAC for list nesting. It is set only through setParentMac.
     */
    private String parentMac = "";
    /**
     * The GB and SMB factories set this to DeviceListManager.FOLLOW_CAMERA_TAG when star is 1 and
     * to an empty string otherwise.
     */
    private String parentFollowMac = "";
    private boolean fullScreen = false;
    private int parentLevel = 0;
    private boolean singleSelect = false;
    private boolean playPauseControl = false;
    private boolean hasPackage = false;

    @Override
    public boolean isExpired() {
        return expired;
    }

    /**
     * Set by every factory, each from a different source field, and returned by isExpired.
     */
    private boolean expired = false;
    private boolean noUsePackagePlayBack = false;
    private boolean newNvrDevice = false;
    private boolean playing = false;
    private String storeName = "";
    private DeviceUpdateInfo updateInfo;
    private boolean newFlag = false;
    private boolean expanded = false;
    /**
     * Created on the first startPlayback after construction or after release, and reused until
     * release.
     */
    private AudioTalker audioTalker;
    /**
     * The relay session passed to the first startPlayback. Its buffer is cleared on stop and on
     * release.
     */
    private RelayDevice audioStreamSession;
    /**
     * Guards the one-time init in startPlayback and makes release a no-op when nothing was
     * started.
     */
    private boolean audioTalkerStarted = false;
    public static final int ONE = 1;
    private long timestampMs = 0;
    /**
     * Always 0 or at least MIN_MAGIC_ZOOM_RATIO, because setMagicZoomRatio rejects everything
     * else.
     */
    private int magicZoomRatio = 0;
    /**
     * Created lazily by addListener. A null list means no listener has ever been added.
     */
    private ArrayList<CameraListener> listeners;

    public CameraDevice(String account, int camera_id) {
        super(account, camera_id);
        Logger.info(TAG, String.format("CameraInfo account = [%s], index = [%s]", account, camera_id));
    }

    /**
     * Calls each listener synchronously on the caller's thread, in registration order. It does
     * nothing when no listener was ever added.
     */
    private void notifyListeners(final int event, final Object param) {
        if (listeners != null) {
            for (CameraListener l : listeners) {
                l.onDeviceChanged(this, event, param);
            }
        }
    }

    /**
     * Returns null for null input. Expiry comes from the service status: for example, 3 marks the
     * device expired and 2 does not.
     */
    public static CameraDevice fromEsdDeviceInfo(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        CameraDevice cameraDevice = new CameraDevice(deviceInfo);
        cameraDevice.setExpired(cameraDevice.getServiceStatus() > 2);
        return cameraDevice;
    }

    /**
     * Builds the camera field by field from a GB list record. Returns null for null input.
     */
    public static CameraDevice fromGbDeviceInfo(com.v2.clhttpclient.api.model.GBGetDeviceListResult.GBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        // When the type is non-zero and no device id is set, the record's id is copied into its
        // device id, so that the id becomes the new camera's srcId.
        if (deviceInfo.getType() != 0 && TextUtils.isEmpty(deviceInfo.getDeviceId())) {
            deviceInfo.setDeviceId(deviceInfo.getId());
        }

        String deviceId = deviceInfo.getDeviceId();
        CameraDevice cameraDevice = new CameraDevice(deviceId);
        cameraDevice.setName(deviceInfo.getName());
        cameraDevice.setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        cameraDevice.setCameraModelType(deviceInfo.getModel());
        cameraDevice.setToken(deviceInfo.getToken());
        cameraDevice.setFollowType(deviceInfo.getStar());
        cameraDevice.setCreateTime(deviceInfo.getCreateTime());

        // A srcId containing "vis" marks a VIS device, and a VIS device is always also flagged GB.
        // For example, "vis01" sets both flags, while "gb01" sets only the GB flag.
        cameraDevice.setIsVISDevice(cameraDevice.getSrcId().contains("vis"));
        cameraDevice.setIsGBDevice(cameraDevice.getSrcId().contains("gb") || cameraDevice.isVISDevice());
        // These four features are enabled for every device built from a GB list record, whatever
        // the record says.
        cameraDevice.setTimeOSDFeature(true);
        cameraDevice.setSupportTimeOSD(true);
        cameraDevice.setSupportWebsocket(true);
        cameraDevice.setExpireAllowPlayback(true);

        cameraDevice.setType(deviceInfo.getType());
        cameraDevice.setHasPackage(deviceInfo.getHasPackage() == 1);
        cameraDevice.setStar(deviceInfo.getStar());
        cameraDevice.setEntryId(deviceInfo.getEntryId());
        cameraDevice.setChannelId(deviceInfo.getChannelId());
        // Followed cameras (star 1) get the follow tag, so they can be grouped under the followed
        // section.
        cameraDevice.setParentFollowMac(cameraDevice.getStar() == 1 ? DeviceListManager.FOLLOW_CAMERA_TAG : "");

        // GB devices are expired without a package; others use the reported status
        cameraDevice.setExpired(cameraDevice.isGBDevice() ? deviceInfo.getHasPackage() != 1 : convertStringToInt(deviceInfo.getStatus()) == 0);
        return cameraDevice;
    }

    /**
     * Starts from the SDK's own SMB record mapping, then overrides the VIS/GB flags, the model,
     * expiry, package, online state, status and disabled state.
     */
    public static CameraDevice fromSmbDeviceInfo(com.v2.clhttpclient.api.model.SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }
        CameraDevice cameraDevice = new CameraDevice(deviceInfo);
        cameraDevice.setIsVISDevice(cameraDevice.getSrcId().contains("vis"));
        cameraDevice.setIsGBDevice(cameraDevice.getSrcId().contains("gb") || cameraDevice.isVISDevice());
        cameraDevice.setCameraModelType(deviceInfo.getDeviceType());
        // A hasService value of 0 means expired and 1 means it has a package. Any other value sets
        // neither flag.
        cameraDevice.setExpired(deviceInfo.getHasService() == 0);
        cameraDevice.setHasPackage(deviceInfo.getHasService() == 1);
        // Online only when the status is exactly "1".
        cameraDevice.setOnline("1".equals(deviceInfo.getOnlineStatus()));
        // An empty or unrecognised status maps to 0 and is then stored as 1 (On). For example,
        // "OffByManual" stays 4, but "unknown" becomes 1.
        int deviceStatus = convertToDeviceStatus(deviceInfo.getDeviceStatus());
        cameraDevice.setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);
        cameraDevice.setParentFollowMac(cameraDevice.getStar() == 1 ? DeviceListManager.FOLLOW_CAMERA_TAG : "");
        // GB (and so VIS) devices always allow playback after expiry. Other devices keep the value
        // the SMB mapping gave them.
        cameraDevice.setExpireAllowPlayback(cameraDevice.isGBDevice() || cameraDevice.isExpireAllowPlayback());
        cameraDevice.setDisabled(deviceInfo.getDisableStatus() == 1);

        return cameraDevice;
    }

    /**
     * Dereferences the update info throughout, so it needs onUpdateChecked to have stored a
     * non-null DeviceUpdateInfo first; startUpdate checks this before calling.
     */
    private void sendUpdateToCamera() {
        Logger.info("TestUpdate", "sendUpdateToCamera srcId " + getSrcId());

        ELKUpdateDevice device = new ELKUpdateDevice();
        device.setMacAdress(getSrcId());
        if (getCameraUpdateInfo().getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate) {
            device.setForceUpdate(1);
        } else {
            device.setForceUpdate(0);
        }

        device.setUpdateModule(getCameraUpdateInfo().getServiceType());
        List<DeviceUpdateInfo.CurrentServiceVersion> currentServiceVersionList = getCameraUpdateInfo().getCurrentServiceVersionList();
        // The size is used only for the debug log below.
        int size = currentServiceVersionList.size();

        Log.d("TTTTTTT", size + "");
        String oldVersion = "";
        int serviceType = -1;
        // Finds the installed-version entry whose service type matches the pending update. If
        // several match, the last one wins. If none matches, serviceType stays -1 and oldVersion
        // stays empty, and both are still passed on to notifyNewVersion.
        for (int l = 0; l < currentServiceVersionList.size(); l++) {
            if (getCameraUpdateInfo().getServiceType() == currentServiceVersionList.get(l).serviceType) {
                serviceType = currentServiceVersionList.get(l).serviceType;
                device.setUpdateModule(serviceType);
                oldVersion = currentServiceVersionList.get(l).serviceVersion;
                device.setCurrentVersion(oldVersion);
            }
        }
        device.setNewVersion(getCameraUpdateInfo().getNewServiceVersion());

        // Records the old and new version on the shared progress object, so progress listeners can
        // show them before the device answers.
        UpdateInfoManager.getInstance().getUpdateProgressInfo(getSrcId()).notifyNewVersion(getSrcId(), serviceType, getCameraUpdateInfo().getNewServiceVersion(), oldVersion);

        // Builds the request from the update URL, service type, new version and checksum held in
        // the update info.
        XmppRequest request = new XmppUpdateRequest(getCameraUpdateInfo().getUpdateUrl(), getCameraUpdateInfo().getServiceType(), getCameraUpdateInfo().getNewServiceVersion(), getCameraUpdateInfo().getChecksum(), 0);
        request.setResult(30000);
        // A null response returns without touching the progress state, so the status set by
        // startUpdate (Downloading) remains.
        CameraRequestTask requestTask = new CameraRequestTask(this, request, new CameraRequestTask.ResultCallback() {
            @Override
            public void onResult(final String retAccount, RelayRequest request, final MessageResponse mr) {
                if (mr == null) {
                    return;
                }
                Logger.info("TestUpdate", "sendUpdateToCamera srcId " + CameraDevice.this.getSrcId() + " result = " + mr.getResponse());
                // Success is only logged here. Progress is advanced elsewhere, by
                // applyUpdateResponse, setOnline or completeUpdate.
                if (mr.getResponse() == 0) {
                    Logger.info("TestUpdate", "sendUpdateToCamera success");
                } else if (mr.getResponse() == -1073741563 && !isDeviceStatusOn()) {
                    // Turn the device on first, then retry the update
                    XmppSettingsRequest settingsRequest = new XmppSettingsRequest(1815, -1, 1);
                    // When this settings request succeeds, sendUpdateToCamera runs again from the
                    // start: it rebuilds and resends the whole update request and sets up a fresh
                    // callback.
                    CameraRequestTask camDeviceTask = new CameraRequestTask(CameraDevice.this, settingsRequest, new CameraRequestTask.ResultCallback() {
                        @Override
                        public void onResult(final String retAccount1, RelayRequest request1, final MessageResponse mr1) {
                            if (mr1 == null) {
                                return;
                            }
                            if (mr1.getResponse() == 0) {
                                sendUpdateToCamera();
                            } else {
                                // A failed turn-on fails the update with the settings response
                                // code, not the original update code.
                                UpdateInfoManager.getInstance().getUpdateProgressInfo(getSrcId()).failUpdate(mr1.getResponse());
                            }
                        }
                    });
                    camDeviceTask.execute();
                } else {
                    // Any other non-zero code, including that same code while the device is
                    // already on, fails the update with the code itself.
                    UpdateInfoManager.getInstance().getUpdateProgressInfo(getSrcId()).failUpdate(mr.getResponse());
                }
            }
        });
        requestTask.execute();
    }

    /**
     * Returns -1 for empty or non-numeric text. For example, "0" gives 0 and so marks a non-GB
     * device expired in fromGbDeviceInfo, while "abc" gives -1 and leaves it unexpired.
     */
    private static int convertStringToInt(final String state) {
        if (TextUtils.isEmpty(state)) {
            return -1;
        }

        int val = -1;
        try {
            val = Integer.parseInt(state);
        } catch (NumberFormatException e) {
        }

        return val;
    }

    /**
     * Compares without regard to case, so "on" and "ON" both give 1. The results match the checks
     * used elsewhere: 1 for isDeviceStatusOn, 3 for isOffBySchedule and 5 for isOffByUpdate. Empty
     * or unrecognised text gives 0.
     */
    public static int convertToDeviceStatus(final String status) {
        if (TextUtils.isEmpty(status)) {
            return 0;
        }

        if (status.equalsIgnoreCase("On")) {
            return 1;
        }

        if (status.equalsIgnoreCase("OffBySchedule")) {
            return 3;
        }

        if (status.equalsIgnoreCase("OffByManual")) {
            return 4;
        }

        if (status.equalsIgnoreCase("OffUpdate")) {
            return 5;
        }

        return 0;
    }

    public int getMagicZoomStatus() {
        return magicZoomStatus;
    }

    /**
     * Stops progress tracking and puts the status back to WaitingUpdate. isUpdatable and
     * startUpdate both require that status, so this is what lets a new attempt start.
     */
    public void handleUpdateFailed() {
        Logger.info("TestUpdate", "updateFailed() be called.");
        cancelUpdateProgress();
        UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).setStatus(FirmwareUpdater.UpdateStatus.WaitingUpdate);
    }

    public String getParentFollowMac() {
        return parentFollowMac;
    }

    /**
     * Requires a pending update, a WaitingUpdate progress status and an online device, all at
     * once.
     */
    public boolean isUpdatable() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isWaitingUpdate(srcId) && isOnline();
    }

    public int getParentLevel() {
        return parentLevel;
    }

    /**
     * False whenever no update is pending, even if the manager still holds a Downloading state.
     */
    public boolean isDownloading() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isDownloading(srcId);
    }

    public String getParentMac() {
        return parentMac;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public String getRecordingModel() {
        return this.recordingModel;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public String getSharedCameraToken() {
        return sharedCameraToken;
    }

    // True if any "WxH" entry of the resolution list exceeds 2,000,000 pixels
    public boolean isHighResolution() {
        if (TextUtils.isEmpty(getResolution())) {
            return false;
        }
        // Splits a list such as "1920x1080-2560x1440" into its entries. The first entry gives
        // 2073600 pixels, which is above the limit, so the method returns true at once. By
        // contrast, "1280x720" gives 921600 and leads to false. Entries that do not split into
        // exactly two parts are skipped.
        String[] uiResolution = getResolution().split("-");
        for (String resolution : uiResolution) {
            String[] wh = resolution.split("x");
            if (wh.length == 2) {
                int i = Integer.valueOf(wh[0].trim()).intValue() * Integer.valueOf(wh[1].trim()).intValue();

                if (i > 2000000) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHighResolutionDevice() {
        return isHighResolution();
    }

    public void setInStar(boolean state) {
        this.inStar = state;
    }

    public int getStar() {
        return this.star;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public String getStoreName() {
        return this.storeName;
    }

    public boolean isHasPackage() {
        return this.hasPackage;
    }

    public void setAdditional(final boolean state) {
        this.additional = state;
    }

    public boolean isInStar() {
        return this.inStar;
    }

    public String getModelName() {
        return TcpBufferParam.getResolution(false, getCameraModel());
    }

    public void setBusy(final boolean state) {
        this.busy = state;
    }

    public String getStamp() {
        return this.stamp;
    }

    public void setInNvrState(String inNvrState) {
        this.inNvrState = inNvrState;
    }

    /**
     * Sends a local broadcast within this app carrying the srcId and the preview file path.
     * Nothing is sent when srcId is empty.
     */
    public void broadcastDevicePreview(final Context context) {
        if (!TextUtils.isEmpty(srcId)) {
            Intent localIntent1 = new Intent(".GetDevicePreview");
            localIntent1.putExtra(".src", srcId);
            localIntent1.putExtra(".OperationResult", true);
            localIntent1.putExtra(".path", SystemUtils.getPreviewFilePath(context, srcId));
            localIntent1.putExtra(".thumbnailcache", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(localIntent1);
        }
    }

    public void setDetected(final boolean state) {
        this.detected = state;
    }

    /**
     * A listener that is already in the list (by equals) is not added twice. The method reports
     * true in that case too.
     */
    public boolean addListener(final CameraListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>(4);
        }
        if (!listeners.contains(listener)) {
            return listeners.add(listener);
        } else {
            return true;
        }
    }

    public int getDownloadPercent() {
        return UpdateInfoManager.getInstance().getDownloadPercent(srcId);
    }

    public void setNew(final boolean state) {
        this.newFlag = state;
    }

    /**
     * Same as isReadyToUpdate, except that privately shared cameras are excluded.
     */
    public boolean canUpdate() {
        return isReadyToUpdate() && !isPrivateShare();
    }

    /**
     * Every condition must hold. While the update request is in flight, startUpdate has already
     * set Downloading, so this check returns false until the status changes.
     */
    public boolean isReadyToUpdate() {
        return isOnline() && isHaveUpdate() && !isDownloading() && !isInstalling() && !isOffByUpdate();
    }

    public boolean isInstalling() {
        return isHaveUpdate() && UpdateInfoManager.getInstance().isInstalling(srcId);
    }

    public void setUpdateCallback(final FirmwareUpdater.UpdateListener listener) {
        UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).removeCallback(listener);
    }

    public void setUpdateDetected(final boolean state) {
        this.updateDetected = state;
    }

    /**
     * Does nothing when no update is pending, so any existing progress status is kept.
     */
    public void resetUpdateState() {
        if (isHaveUpdate()) {
            UpdateInfoManager.getInstance().setWaitingUpdate(srcId);
        }
    }

    /**
     * True only for status 1, which convertToDeviceStatus gives for "On". The SMB factory also
     * stores 1 for an empty or unrecognised status.
     */
    public boolean isDeviceStatusOn() {
        return deviceStatus == ONE;
    }

    public boolean isNewNvrDevice() {
        return newNvrDevice;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isMchDevice() {
        return srcId.contains("mch");
    }

    public void setTimestampMs(final long timestampMs) {
        this.timestampMs = timestampMs;
    }

    public void setAngle(final int state) {
        this.angle = state;
    }

    @Override
    public boolean allowFullRelay() {
        return super.allowFullRelay();
    }


    /**
     * Replaces the stored update info. If an update is pending, a Downloading or Installing status
     * is kept, so a repeat check cannot reset progress that is already running. Any other status
     * becomes WaitingUpdate. If no update is pending, a fresh FirmwareUpdater replaces the old
     * state. Listeners are notified in every case, even when the info is null.
     */
    public void onUpdateChecked(final DeviceUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        FirmwareUpdater info = UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId);
        if (isHaveUpdate()) {
            if (info.getStatus() != FirmwareUpdater.UpdateStatus.Downloading && info.getStatus() != FirmwareUpdater.UpdateStatus.Installing) {
                info.setStatus(FirmwareUpdater.UpdateStatus.WaitingUpdate);
                UpdateInfoManager.getInstance().putUpdateProgressInfo(srcId, info);
            }
        } else {
            UpdateInfoManager.getInstance().putUpdateProgressInfo(srcId, new FirmwareUpdater(srcId));
        }
        this.notifyListeners(EVENT_UPDATE_INFO, this.updateInfo);
    }

    /**
     * Reports the talker's decibel level as the position. It returns 0 before the first
     * startPlayback has created a talker.
     */
    @Override
    public long getPosition() {
        return audioTalker != null ? audioTalker.getDecibel() : 0;
    }

    /**
     * Returns null if super.clone throws.
     */
    @Override
    public Object clone() {
        CameraDevice cam = null;
        try {
            cam = (CameraDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cam;
    }

    public void addStateCallback(final FirmwareUpdater.UpdateListener listener) {
        UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).addCallback(listener);
    }

    public void cancelUpdateProgress() {
        Logger.info("TestUpdate", "cancelUpdateProgress() operation called");
        UpdateInfoManager.getInstance().stopProgress(srcId);
    }


    /**
     * Two CameraDevice objects are equal when their srcIds are equal, whatever their other state.
     * Any other type of object falls back to the inherited equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof CameraDevice) {
            return getSrcId().equals(((CameraDevice) obj).getSrcId());
        }

        return super.equals(obj);
    }

    public boolean isNoUsePackagePlayBack() {
        return noUsePackagePlayBack;
    }

    /**
     * Throws for any non-zero value below 1000. For example, 500 and -5 both throw, while 0 and
     * 1000 are stored.
     */
    public void setMagicZoomRatio(final int ratio) {
        if (ratio < MIN_MAGIC_ZOOM_RATIO && ratio != 0) {
            throw new IllegalArgumentException(String.format("Set magic zoom ratio to %s failed," +
                    " ratio can not be less than %s.", ratio, MIN_MAGIC_ZOOM_RATIO));
        }

        this.magicZoomRatio = ratio;
        Logger.info(TAG, "Magic zoom ratio: " + magicZoomRatio);
    }

    public int getAngle() {
        return this.angle;
    }

    public boolean isOffBySchedule() {
        return deviceStatus == 3;
    }

    public void setMagicZoomStatus(int magicZoomStatus) {
        this.magicZoomStatus = magicZoomStatus;
    }

    public void setBindingStatus(int bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    @Override
    public DeviceUpdateInfo getCameraUpdateInfo() {
        return updateInfo;
    }

    /**
     * Returns 4 when there is neither a package nor an end time, and 1 when there is a package but
     * no end time. Otherwise the end time is read as epoch milliseconds, with empty text treated
     * as 0.
     */
    public int getPackageStatus() {
        if (!isHasPackage() && getDvrEndTime() == null) {
            return 4;
        } else if (isHasPackage() && getDvrEndTime() == null) {
            Logger.error("testAudioTalker", "有套餐却没有endtime错误");
            return 1;
        }

        long packageDurationMSEC = Long.parseLong(TextUtils.isEmpty(getDvrEndTime()) ? "0" : getDvrEndTime());
        Date expire = new Date(packageDurationMSEC);
        Date now = new Date();
        // Whole days left, with the division truncating toward zero. For example, 10 days left
        // gives 1, 3 days left gives 2, 12 hours left gives 0 and then 2 because the millisecond
        // difference is positive, 12 hours past gives 0 and then 3, and 2 days past gives -2 and
        // so 3.
        long lef = (expire.getTime() - now.getTime()) / (24 * 3600 * 1000);
        if (lef >= 7) {
            return 1;
        } else if (lef < 7 && lef > 0) {
            return 2;
        } else if (lef == 0) {
            return (expire.getTime() - now.getTime()) > 0 ? 2 : 3;
        } else {
            return 3;           // expire
        }
    }

    public boolean isOffByUpdate() {
        return deviceStatus == 5;
    }

    public void setNewNvrDevice(boolean isNewNvrDevice) {
        this.newNvrDevice = isNewNvrDevice;
    }

    /**
     * Checks run in priority order and the first match wins. For example, a disabled camera that
     * is also offline reports Disabled, and an online camera with an update available reports
     * HasUpdate before Busy. An offline battery camera reports Sleep when it is dormant or was
     * recently notified by the doorbell manager.
     */
    public DeviceStatus getDeviceInfoStatus() {
        if (isDisabled()) {
            return DeviceStatus.CLDeviceInfoStatusDisabled;
        } else if (canUpdate()) {
            return DeviceStatus.CLDeviceInfoStatusHasUpdate;
        } else if (isDownloading()) {
            return DeviceStatus.CLDeviceInfoStatusUpdateIsDowning;
        } else if (isInstalling()) {
            return DeviceStatus.CLDeviceInfoStatusUpdateInstalling;
        } else if (isOffByUpdate()) {
            return DeviceStatus.CLDeviceInfoStatusOffByUpdate;
        } else if (!isOnline()) {
            if (isBatteryCamera() && (isDormant() || DoorbellMsgManager.getInstance().isNotifiedRecently(getSrcId()))) {
                return DeviceStatus.CLDeviceInfoStatusSleep;
            } else {
                return DeviceStatus.CLDeviceInfoStatusOffline;
            }
        } else if (!isScheduleOn()) {
            return DeviceStatus.CLDeviceInfoStatusTurnOff;
        } else if (isBusy()) {
            return DeviceStatus.CLDeviceInfoStatusBusy;
        } else {
            return DeviceStatus.CLDeviceInfoStatusOnline;
        }
    }

    @Override
    public boolean isForceUpdate() {
        return updateInfo != null && updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate;
    }

    /**
     * Both Available and ForceUpdate count as pending. With no update info stored, there is no
     * pending update.
     */
    @Override
    public boolean isHaveUpdate() {
        return updateInfo != null && (updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.Available || updateInfo.getUpdateType() == DeviceUpdateInfo.UpdateType.ForceUpdate);
    }

    public String getTime() {
        return time;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setNoUsePackagePlayBack(boolean noUsePackagePlayBack) {
        this.noUsePackagePlayBack = noUsePackagePlayBack;
    }

    public int getDbId() {
        return dbId;
    }

    public boolean isBatteryCamera() {
        return getCameraModel() == 9 || getCameraModel() == 10 || getCameraModel() == 11;
    }


    public boolean isPlayPauseControl() {
        return playPauseControl;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setParentFollowMac(String parentFollowMac) {
        this.parentFollowMac = parentFollowMac;
    }

    public int getCount() {
        return count;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The download info is stored even when it is null. A positive start time equal to the end
     * time means Installing. Any other non-null status means Downloading and restarts the download
     * progress: for example, start 0 and end 0 gives Downloading.
     */
    public void applyUpdateResponse(final ConnectionStatus connStatus) {
        UpdateInfoManager.getInstance().putDownloadInfo(srcId, connStatus);
        if (connStatus != null) {
            if (connStatus.getStartTime() > 0 && connStatus.getStartTime() == connStatus.getEndTime()) {
                UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).setStatus(FirmwareUpdater.UpdateStatus.Installing);
            } else {
                UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).setStatus(FirmwareUpdater.UpdateStatus.Downloading);
                UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).startDownload();
            }
        }
    }

    public void setParentLevel(int parentLevel) {
        this.parentLevel = parentLevel;
    }

    /**
     * New-style service status values 1 and 2 count as active. Every other value, including 0,
     * does not.
     */
    public boolean isServiceActive() {
        return getServiceStatusNew() == 2 || getServiceStatusNew() == 1;
    }

    public void setParentMac(String parentMac) {
        this.parentMac = parentMac;
    }

    /**
     * Stops the talker and clears the session buffer but keeps both objects, so a later
     * startPlayback resumes with them without a new init.
     */
    @Override
    public void stopPlayback() {
        Logger.debug("testAudioTalker", "stopAudioTalker");
        if (audioTalker != null) {
            audioTalker.stop();
        }
        if (audioStreamSession != null) {
            audioStreamSession.clearBuffer();
        }
    }

    public boolean isCameraModel11() {
        return getCameraModel() == 11;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setPlayPauseControl(boolean pauseControl) {
        this.playPauseControl = pauseControl;
    }

    public boolean isAdditional() {
        return additional;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isBusy() {
        return this.busy;
    }

    /**
     * True exactly when getDeviceInfoStatus would pick Offline rather than Sleep for an offline
     * battery camera.
     */
    public boolean isBatteryCameraOffline() {
        return isBatteryCamera() && !isOnline() && !isDormant() && !DoorbellMsgManager.getInstance().isNotifiedRecently(getSrcId());
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    /**
     * Empty text is ignored. Any exception from the SDK parser is printed and then swallowed, so a
     * bad feature string never reaches the caller.
     */
    public void parseFeatureComment(final String feature047) {
        if (!TextUtils.isEmpty(feature047)) {
            try {
                CameraInfo.parseComment(this, feature047);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getInNvrState() {
        return inNvrState;
    }

    public void setRecordingModel(String recordingModel) {
        this.recordingModel = recordingModel;
    }

    public boolean isDetected() {
        return this.detected;
    }

    public void setSharedCameraToken(String sharedCameraToken) {
        this.sharedCameraToken = sharedCameraToken;
    }

    public boolean isNew() {
        return this.newFlag;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setSingleSelect(boolean selected) {
        this.singleSelect = selected;
    }

    /**
     * The old and new values are compared as strings through String.valueOf, so null values are
     * handled. Listeners hear only about real changes, and only after the superclass has stored
     * the new value.
     */
    @Override
    public void setHDVideo(String val) {
        boolean changed = !String.valueOf(getHDVideo()).equals(String.valueOf(val));
        super.setHDVideo(val);
        if (changed) {
            notifyListeners(EVENT_HDVIDEO_CHANGED, getHDVideo());
        }
    }


    /**
     * Coming online while Installing counts as the update having finished: an OffByUpdate status
     * goes back to On, a success event is tracked, and progress listeners are told. Going offline
     * always clears busy.
     */
    @Override
    public void setOnline(boolean online) {
        super.setOnline(online);
        Logger.debug(TAG, String.format("setIsOnline, name=[%s], srcId=[%s], new=[%s]", name, srcId, online));
        if (online) {
            if (isInstalling()) {
                if (isOffByUpdate()) {
                    setDeviceStatus(1);
                }
                Map<String, String> keyValues = new HashMap<>();
                keyValues.put("result", "true");
                EventTracker.getInstance().trackEventWithParams(ClientConstants.ANALYTICS_CATEGORY, "Screen_result_FW_update_in_setup", keyValues, 1);
                UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).notifyStarted();
            }
        } else {
            busy = false;
        }
    }

    /**
     * The first call after construction or release creates and initialises the talker and
     * remembers this device. Later calls ignore the device argument and reuse the stored session.
     * Every call then starts the talker at the given position and seeks the session to the
     * talker's handle.
     */
    @Override
    public void startPlayback(RelayDevice device, long position) {
        if (!audioTalkerStarted) {
            Logger.debug("testAudioTalker", "startAudioTalker initAudioTalk start");
            audioTalker = new AudioTalker();
            audioTalker.init(getAudioFormat(), position);
            Logger.debug("testAudioTalker", "startAudioTalker init end");

            audioStreamSession = device;
            audioTalkerStarted = true;
            Logger.debug("testAudioTalker", "startAudioTalker initAudioTalk end");
        }

        if (audioTalker != null) {
            audioTalker.start(position);
            Logger.debug("testAudioTalker", "startAudioTalker start");
        }
        if (audioStreamSession != null && audioTalker != null) {
            audioStreamSession.seek(audioTalker.getAudioTalkerHandle());
            Logger.debug("testAudioTalker", "startAudioTalker add buffer end");
        }
    }

    public void setStar(int follow) {
        this.star = follow;
    }

    public boolean isNotCameraModel5() {
        return getCameraModel() != 5;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Clears the buffer before stopping and uninitialising the talker. Resetting the flag makes
     * the next startPlayback create a new talker and take the device it is given.
     */
    @Override
    public void release() {
        if (!audioTalkerStarted) return;
        Logger.debug("testAudioTalker", "destroyAudioTalker");
        if (audioStreamSession != null) {
            audioStreamSession.clearBuffer();
        }
        if (audioTalker != null) {
            audioTalker.stop();
            audioTalker.uninit();
        }
        audioTalkerStarted = false;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public boolean isUpdateDetected() {
        return updateDetected;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Setting the type to NotAvailable makes isHaveUpdate false, so isDownloading, isInstalling
     * and canUpdate all turn false as well.
     */
    public void markUpdateCompleted() {
        if (updateInfo != null) {
            updateInfo.setUpdateType(DeviceUpdateInfo.UpdateType.NotAvailable);
        }
        UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).setStatus(FirmwareUpdater.UpdateStatus.Completed);
    }

    public long getTimestampMs() {
        return this.timestampMs;
    }


    /**
     * Runs only when an update is pending and progress is WaitingUpdate. It marks the progress
     * Downloading before sending the request, so repeated calls while the request is pending do
     * nothing.
     */
    public void startUpdate() {
        if (isHaveUpdate() && getCameraUpdateInfo() != null && UpdateInfoManager.getInstance().isWaitingUpdate(srcId)) {
            EventTracker.getInstance().trackEvent(ClientConstants.ANALYTICS_CATEGORY, "Screen_start_FW_update_in_setup");

            UpdateInfoManager.getInstance().getUpdateProgressInfo(getSrcId()).setStatus(FirmwareUpdater.UpdateStatus.Downloading);
            UpdateInfoManager.getInstance().getUpdateProgressInfo(getSrcId()).startDownload();

            sendUpdateToCamera();
        }
    }

    public boolean hasPtzFeature() {
        return FeatureFlags.isBit8Set(getPtzFeature());
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * Reports true when no listener list exists yet.
     */
    public boolean removeListener(final CameraListener listener) {
        return listeners != null ? listeners.remove(listener) : true;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Marks the update completed first, so listeners woken by notifyStarted already see no pending
     * update.
     */
    public void completeUpdate() {
        markUpdateCompleted();
        UpdateInfoManager.getInstance().getUpdateProgressInfo(srcId).notifyStarted();
    }

    /**
     * getDeviceInfoStatus can return every value here except CLDeviceInfoStatusUnUsed.
     */
    public enum DeviceStatus {
        CLDeviceInfoStatusOnline,
        CLDeviceInfoStatusOffline,
        CLDeviceInfoStatusDisabled,
        CLDeviceInfoStatusOffByUpdate,
        CLDeviceInfoStatusHasUpdate,
        CLDeviceInfoStatusUpdateIsDowning,
        CLDeviceInfoStatusUpdateInstalling,
        CLDeviceInfoStatusTurnOff,
        CLDeviceInfoStatusBusy,
        CLDeviceInfoStatusUnUsed,
        CLDeviceInfoStatusSleep
    }

    /**
     * Receives the event codes and parameters sent by notifyListeners.
     */
    public interface CameraListener {
        void onDeviceChanged(final CameraDevice cameraDevice, int event, Object param);
    }

    public CameraDevice(GetDeviceListResult.EsdDeviceInfo deviceInfoFromShare) {
        super(deviceInfoFromShare);
    }

    public CameraDevice(com.v2.clhttpclient.api.model.SMBGetDeviceListResult.SMBEsdDeviceInfo smbEsdDeviceInfo) {
        super(smbEsdDeviceInfo);
    }

    public CameraDevice(String srcId) {
        super(srcId);
    }

    /**
     * Returns its argument unchanged, including null.
     */
    public static CameraDevice castToCameraDevice(CameraDevice input) {
        return input;
    }
}
