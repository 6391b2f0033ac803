/*
 * Waits for a newly added camera to appear. startCheck snapshots the current cameras and starts a
 * thread that fetches the store device list every 5 s, until the preset id or any srcId missing
 * from the snapshot shows up, or the deadline passes. The relay events AddNewCamera and
 * AddNewCameraError can end the wait sooner through queryDeviceResult or finish. deviceId,
 * cameraFound, fishEye and maskedMobile are shared by the polling thread, the list callbacks and
 * the event handler, and they feed the result the base class builds. On success in the test
 * environment, finish also sends the phone's time zone to the device.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.util2.UserPasswordUtils;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.smartlink.SmartLinkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Waits for a newly added camera to show up in the device list.
 */
public class CheckCameraPresenter extends BasePresenter {
    private final String TAG = "CheckCameraPresenter2";

    /**
     * finish(0) means success. RESULT_FAILED is sent when polling stops with the camera missing
     * from the local device list.
     */
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_RETRY = 2;
    /**
     * Empty means any new camera is accepted. It is filled in by setSrcId, by the first new camera
     * the poll finds, or by a relay event.
     */
    private String deviceId;
    private Thread checkThread;
    /**
     * The start time tags log lines. The deadline is start plus timeoutMillis, and restartTimer
     * moves it.
     */
    private long sessionStartMillis, deadlineMillis;
    /**
     * A listed camera counts as new only when no snapshot entry has the same srcId, ignoring case.
     */
    private List<ICameraInfo> existingCameras;
    /**
     * checking is cleared by stopCheck and ends the loop. With waitForTimeout false the deadline
     * is ignored, and polling goes on until a camera is found or the check is stopped.
     */
    private volatile boolean checking = false, waitForTimeout = true;
    volatile boolean cameraFound = false;

    /**
     * An empty deviceId accepts any name. Otherwise the name must end with the id, ignoring case:
     * id "abc12" matches "xxxxS_ABC12".
     */
    private boolean isCurrentDevice(String deviceName) {
        if (TextUtils.isEmpty(this.deviceId)) {
            return true;
        }
        if (deviceName.toLowerCase().endsWith(this.deviceId.toLowerCase())) {
            return true;
        }
        return false;
    }

    private void startScanning() {
        checking = true;
        // The snapshot is taken before the thread starts, so cameras already present are never
        // reported as new.
        existingCameras = snapshotCameras();
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sessionStartMillis = System.currentTimeMillis();
                deadlineMillis = sessionStartMillis + timeoutMillis;
                Logger.log(String.format("Do in background to startChecking camera list, session=[%s]", sessionStartMillis));
                // The loop repeats while no camera is found, checking is still true, and either
                // the deadline is off or not yet passed. With a 120 s timeout that is about 24
                // polls.
                do {
                    // The loop sleeps first, so the first fetch happens about 5 s after start.
                    SystemClock.sleep(POLL_INTERVAL);
                    Logger.log(String.format("Get camera list start, session=[%s]", sessionStartMillis));
                    Logger.log(String.format("Get camera list end, session=[%s]", sessionStartMillis));

                    // checking is read again after the sleep, so a stop during the sleep ends the
                    // loop without another fetch.
                    if (!checking) {
                        Logger.log(String.format("Check camera list is cancelled, session=[%s]", sessionStartMillis));
                        break;
                    }
                    // Results arrive through the listener. The loop condition sees cameraFound
                    // only after a callback has set it, which may happen on a later pass.
                    DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(), VirtualUserManager.getInstance().getStoreId(), new DeviceListManager.OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> deviceList) {
                            if (deviceList == null) {
                                return;
                            }
                            for (CameraDevice item : deviceList) {
                                // With no known id, a camera is new if it is absent from the
                                // snapshot. With a known id, only that id counts.
                                if (TextUtils.isEmpty(deviceId)) {
                                    boolean isNewCamera = true;
                                    for (ICameraInfo old : existingCameras) {
                                        if (item.getSrcId().equalsIgnoreCase(old.getSrcId())) {
                                            isNewCamera = false;
                                            break;
                                        }
                                    }
                                    if (isNewCamera) {
                                        Logger.log(String.format("Find new camera, session=[%s], name=[%s], id=[%s]", sessionStartMillis, item.getName(), item.getSrcId()));
                                        deviceId = item.getSrcId();
                                        cameraFound = true;
                                        // Fish-eye is reported only when the camera says so and
                                        // its image type is not 1.
                                        fishEye = item.isFishEyeCamera() && item.getImageType() != 1;
                                    }
                                } else {
                                    if (deviceId.equalsIgnoreCase(item.getSrcId())) {
                                        Logger.log(String.format("Find new camera, name=[%s], id=[%s]", item.getName(), deviceId));
                                        cameraFound = true;

                                        fishEye = item.isFishEyeCamera() && item.getImageType() != 1;
                                    }
                                }
                            }
                            Logger.log(String.format("Have not found new camera -_-!!, session=[%s]", sessionStartMillis));

                        }
                    });

                } while (!cameraFound && checking && (!waitForTimeout || System.currentTimeMillis() < deadlineMillis));
                Logger.log(String.format("----- scan end -_-!!, session=[%s]", sessionStartMillis));
                // SmartLink is stopped whether or not a camera was found.
                if (SmartLinkManager.getInstance() != null) {
                    SmartLinkManager.getInstance().stopSmartLink();
                }
                // After stopCheck no result is sent here, because finish has already run or the
                // check was cancelled.
                if (checking) {
                    // Success needs the id in the local device list, not just cameraFound being
                    // set.
                    if (!TextUtils.isEmpty(deviceId) && DeviceListManager.getInstance().findBySrcId(deviceId) != null) {
                        finish(0);
                    } else {
                        finish(RESULT_FAILED);
                    }
                }

            }
        }, "AddCameraWaitingThread");
        checkThread.start();
    }

    /**
     * Fetches the list to set fishEye from an online device matching deviceId, by srcId suffix or
     * by serial number ignoring case. It then finishes with the given code whether or not a match
     * was found, including when the list is null.
     */
    private void queryDeviceResult(final int result) {
        DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(), VirtualUserManager.getInstance().getStoreId(), new DeviceListManager.OnRefreshListener() {
            @Override
            public void OnRefreshDeviceList(List<CameraDevice> deviceList) {
                if (deviceList != null) {
                    for (CameraDevice item : deviceList) {
                        if (!TextUtils.isEmpty(deviceId) && (item.getSrcId().endsWith(deviceId)
                                || (!TextUtils.isEmpty(item.getSerialNumber())
                                && item.getSerialNumber().equalsIgnoreCase(deviceId))) && item.isOnline()) {
                            fishEye = item.isFishEyeCamera() && item.getImageType() != 1;
                            Logger.log(String.format("Find new camera successFromMsg, name=[%s], id=[%s]", item.getName(), item.getSrcId()));
                            break;
                        }
                    }
                }
                finish(result);
            }
        });
    }


    @Override
    public void onEvent(EventType type, Object arg, Map<String, String> map) {
        super.onEvent(type, arg, map);
        // The arg is the device id. An unknown id is taken as is, a matching one replaces the
        // stored id, and any other id is ignored.
        if (type == EventType.AddNewCamera) {
            Logger.log(String.format("Received new camera xmpp message, id=[%s],class=[%s]", deviceId, this));
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = String.valueOf(arg);
                Logger.log(String.format("Received new camera xmpp message, id=[%s]", deviceId));
                queryDeviceResult(0);
            } else if (isCurrentDevice(String.valueOf(arg))) {
                deviceId = String.valueOf(arg);
                Logger.log(String.format("Still in process of add %s, skip to process %s", deviceId, arg));
                queryDeviceResult(0);
            }

        } else if (type == EventType.AddNewCameraError) {
            Logger.log("AddNewCameraError");
            int errorCode;
            // arg must be a JSONObject. errorcode must be numeric text, since Integer.valueOf
            // throws on an empty or non-numeric string.
            JSONObject jsonObject = (JSONObject) arg;
            errorCode = Integer.valueOf(jsonObject.optString("errorcode"));
            Logger.log(String.format("AddNewCameraError errorCode=[%s]", errorCode));
            // Code 1112 queries the list before finishing, and 1114 finishes at once. Any other
            // code masks the "oldmobile" value before finishing.
            if (errorCode == 1112) {
                deviceId = jsonObject.optString("deviceid");
                Logger.log(String.format("Received new camera error xmpp message, id=[%s]", deviceId));
                queryDeviceResult(errorCode);
            } else if (errorCode == 1114) {
                final String serialNumber = jsonObject.optString("imei");
                deviceId = jsonObject.optString("deviceid");
                Logger.log(String.format("serial number %s is used", serialNumber));
                finish(errorCode);
            }else {
                deviceId = jsonObject.optString("deviceid");

                String oldmobile = jsonObject.optString("oldmobile");
                // An 11-character value that is not an email keeps its first 3 and last 4
                // characters: "12345678901" becomes "123****8901".
                if (!TextUtils.isEmpty(oldmobile) && oldmobile.length() == 11 && !UserPasswordUtils.isEmailValid(oldmobile)) {
                    oldmobile = oldmobile.substring(0, 3) + "****" + oldmobile.substring(7);
                }
                // For an email address, the local part is masked by length: "a@x" becomes "*@x",
                // "ab@x" becomes "a*@x", and "alice@x" becomes "a***e@x".
                if (!TextUtils.isEmpty(oldmobile) && UserPasswordUtils.isEmailValid(oldmobile)) {
                    String[] split = oldmobile.split("@");
                    if (split[0].length() == 1) {
                        oldmobile = "*@" + split[1];
                    } else if (split[0].length() == 2) {
                        oldmobile = split[0].substring(0, 1) + "*@" + split[1];
                    } else {
                        oldmobile = split[0].substring(0, 1) + "***" + split[0].substring(split[0].length() - 1, split[0].length()) + "@" + split[1];
                    }
                }
                // The masked text becomes the token in the delivered result.
                maskedMobile = oldmobile;
                String deviceId = jsonObject.optString("deviceid");
                final int pos = deviceId.indexOf("_");
                if (pos > 0) {
                    deviceId.substring(pos + 1, deviceId.length());
                }
                finish(errorCode);
            }
        }
    }

    /**
     * Called by the base handler at delivery time, so the result carries the id without the
     * prefix.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId) && deviceId.contains("xxxxS_")) {
            return deviceId.replace("xxxxS_", "");
        }
        return deviceId;
    }

    /**
     * Base finish runs first, stopping the check and queuing the result. The time zone is sent
     * only for code 0 in the test environment, with the prefix added when absent: "ABC" becomes
     * "xxxxS_ABC".
     */
    @Override
    protected void finish(int resultCode) {
        super.finish(resultCode);
        if (resultCode == 0 && AppConfig.isTestEnv) {
            String did = deviceId;
            if (!TextUtils.isEmpty(did)) {
                if (!did.startsWith("xxxxS_")) {
                    did = "xxxxS_" + did;
                }
                recordTimeZone(did);
            }
        }
    }

    /**
     * Nothing is sent unless the phone's default zone is in the picker's list. The text is the
     * zone ID, its GMT string and the current offset in seconds: 3600000 ms is sent as 3600.
     */
    private void recordTimeZone(String srcid) {
        TimeZone tz = TimeZonePicker.getDefaultTimeZoneIfListed(IPCamApplication.getAppContext());
        if (tz == null) {
            return;
        }
        DeviceManager.sendSubRequest(srcid, 18, tz.getID() + " " + TimeZonePicker.getGmtString(tz) + " offset " + tz.getOffset(Calendar.getInstance().getTimeInMillis()) / 1000, null);
    }

    /**
     * The list is copied, so later changes to the manager's list do not alter the snapshot.
     */
    private List<ICameraInfo> snapshotCameras() {
        List<ICameraInfo> cameraList = new ArrayList<>();
        cameraList.addAll(DeviceListManager.getInstance().copyAll());
        return cameraList;
    }


    /**
     * Passing false removes the deadline from the loop condition. restartTimer turns it back on.
     */
    @Override
    public void setCheckEnabled(boolean bCheck) {
        waitForTimeout = bCheck;
    }

    @Override
    public void setSrcId(String srcId) {
        this.deviceId = srcId;
    }

    /**
     * The polling loop reads deadlineMillis on every pass, so this extends a running wait by a
     * full timeoutMillis from now.
     */
    @Override
    public void restartTimer() {
        waitForTimeout = true;
        sessionStartMillis = System.currentTimeMillis();
        deadlineMillis = sessionStartMillis + timeoutMillis;
    }

    @Override
    public void startCheck() {
        startScanning();
    }

    /**
     * This only acts while checking. SystemClock.sleep does not end early on interrupt, so the
     * thread leaves after its current sleep once it sees checking is false.
     */
    @Override
    public void stopCheck() {
        if (checking) {
            checking = false;
            checkThread.interrupt();
            checkThread = null;
        }
    }
}
