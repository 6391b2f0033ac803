/*
 * Finds a newly added camera by polling the store's device list every 5 seconds on a worker
 * thread, until a match appears, checking is cancelled or the deadline passes. Relay events for an
 * added camera or an add error can end the wait early. targetId is shared by the poll callback,
 * the relay handlers, bridge calls and setSrcId, and it is replaced by the matched device's source
 * id once found. The final code is 0 when targetId resolves in DeviceListManager and 1 otherwise,
 * or the error code taken from the event. In the test environment a success also pushes the
 * phone's time zone to the camera, and a "fishEyeSetting" bridge call saves the install position.
 */
package com.privarex.industry.business.adddevice.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;
import com.v2.clsdk.smartlink.SmartLinkManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CheckCameraPresenter extends AddDevicePresenter {

    private final String TAG = "CheckCameraPresenter";

    private Thread checkThread;
    /**
     * Volatile so the worker loop sees a stop from another thread. Together with the synchronized
     * handoff at the end of the scan, it lets only one side report.
     */
    private volatile boolean checking = false;

    /**
     * Baseline taken when the scan starts. Without a target, a listed device whose source id
     * equals none of these, ignoring case, counts as new.
     */
    private List<ICameraInfo> existingCameras;

    private String targetId;
    /**
     * Start time and deadline in milliseconds. restartTimer can move both while the loop runs,
     * because the loop condition reads the deadline on every pass.
     */
    private long sessionId;
    private long deadline;
    /**
     * When false, the loop ignores the deadline and runs until a camera is found or checking
     * stops.
     */
    private boolean timeoutEnabled = true;

    public static final int STATE_FOUND = 1;
    public static final int STATE_NOT_FOUND = 2;

    /**
     * Set only by the list callback, and ending the poll loop at its next condition check.
     */
    boolean foundCamera = false;

    private void saveTimeZone(final String srcid) {
        // Returns without sending anything when the picker gives no time zone for the phone's
        // default.
        final TimeZone timeZone = TimeZonePicker.getDefaultTimeZoneIfListed(IPCamApplication.getAppContext());
        if( timeZone == null ) return;
        // The payload is the zone ID, the picker's GMT string and the current offset in seconds.
        // For example, a zone one hour ahead of UTC at this instant gives "<id> <gmt string>
        // offset 3600", which is 3600000 ms divided by 1000.
        final String tzdata = timeZone.getID() + " " + TimeZonePicker.getGmtString(timeZone) + " offset " + timeZone.getOffset(Calendar.getInstance().getTimeInMillis() ) / 1000;

        // Sub-request 18 carries the time-zone string. Only a result of 0 applies it locally, and
        // AppConfig.showAddDevice chooses the TimeUtil variant that also takes the display name.
        DeviceManager.sendSubRequest(srcid, 18, tzdata, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int request, int subrequest, Object data, int result) {
                if (result == 0) {
                    if (AppConfig.showAddDevice) {
                        TimeUtil.applyTimeZoneAndFormat(timeZone, timeZone.getDisplayName(), SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
                    } else {
                        TimeUtil.applyTimeZoneAndHourFormat(timeZone, SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
                    }

                     // Looks up targetId as stored, which may lack the prefix that was added for
                     // the request.
                     CameraInfo camera = DeviceListManager.getInstance().findBySrcId(targetId);
                    if (camera != null) {
                        // keep the cached device time zone in sync with the one just saved
                        camera.setTimeZone(tzdata);
                    }
                }
            }
        });
    }

    private List<ICameraInfo> copyCameraList() {
        // A fresh list, so later changes to the manager's list do not alter the baseline.
        List<ICameraInfo> cList = new ArrayList<ICameraInfo>();
        List<CameraDevice> cameraInfoList = DeviceListManager.getInstance().copyAll();
        cList.addAll(cameraInfoList);

        return cList;
    }

    private boolean isTargetDevice(String deviceId) {
        // With no target, any device id is accepted.
        if (TextUtils.isEmpty(targetId)) {
            return true;
        }
        // The match ignores case and uses the end of the id, so a target "ABC" matches "dev_abc".
        if (deviceId.toLowerCase().endsWith(targetId.toLowerCase())) {
            return true;
        }
        return false;
    }

    private void startCameraScan() {
        // Set before the thread starts, so a stopChecking call right after startChecking already
        // sees an active scan.
        checking = true;

        existingCameras = copyCameraList();

        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sessionId = System.currentTimeMillis();
                // The signal level is read once per scan: level 1 gives 180 s and any other level
                // gives 120 s.
                deadline = sessionId + (checkCallback.getSignalLevel() == 1 ? EXTENDED_TIMEOUT : DEFAULT_TIMEOUT);

                Logger.info(String.format("Do in background to startChecking camera list, session=[%s]",
                        sessionId));

                do {
                    // SystemClock.sleep is not cut short by interrupt(), so the first fetch
                    // happens 5 s after the start and a stop only takes effect at the flag check
                    // below.
                    SystemClock.sleep(POLL_INTERVAL);

                    Logger.info(String.format("Get camera list start, session=[%s]",
                            sessionId));

                    Logger.info(String.format("Get camera list end, session=[%s]", sessionId));

                    // Checked after the sleep, so a stop during the wait ends the scan without
                    // another fetch.
                    if (checking == false) {
                        Logger.info(String.format(
                                "Check camera list is cancelled, session=[%s]", sessionId));
                        break;
                    }

                    // The loop exit depends on foundCamera, which only this callback sets. A null
                    // list leaves it unchanged and polling continues.
                    DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(),
                            VirtualUserManager.getInstance().getStoreId(), new DeviceListManager.OnRefreshListener() {
                                @Override
                                public void OnRefreshDeviceList(List<CameraDevice> cameralist) {
                                    if (cameralist == null) {
                                        return;
                                    }

                                    for (CameraDevice device : cameralist) {
                                        boolean isNewCamera;
                                        // With a target, a device matches when its source id or
                                        // serial number equals the target, ignoring case. targetId
                                        // is then switched to the source id so that the final
                                        // lookup in DeviceListManager uses it.
                                        if (!TextUtils.isEmpty(targetId)) {
                                            if (!targetId.equalsIgnoreCase(device.getSrcId()) && !targetId.equalsIgnoreCase(device.getSerialNumber())) {
                                                continue;
                                            }
                                            Logger.info(String.format("Find new camera, name=[%s], id=[%s]", device.getName(), targetId));
                                            targetId = device.getSrcId();
                                            foundCamera = true;
                                            // Scanning mode is turned on only for a fisheye camera
                                            // whose image type is not 1.
                                            checkCallback.setScanning(device.isFishEyeCamera() && device.getImageType() != 1);
                                            continue;
                                        }
                                        // Without a target, a device counts as new only when it is
                                        // absent from the baseline snapshot.
                                        isNewCamera = true;
                                        for (ICameraInfo e : existingCameras) {
                                            if (device.getSrcId().equalsIgnoreCase(e.getSrcId())) {
                                                isNewCamera = false;
                                                break;
                                            }
                                        }
                                        // the device being operated on counts as new once it is online
                                        if (uiFunction != null) {
                                            String srcId = uiFunction.getOperationSrcId();
                                            // A match is a source-id suffix or an equal serial
                                            // number, and the device must also be online. This
                                            // lets a camera already in the baseline still count as
                                            // found.
                                            if (!TextUtils.isEmpty(srcId) && (device.getSrcId().endsWith(srcId) || (!TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equalsIgnoreCase(srcId))) && device.isOnline()) {
                                                Logger.info(String.format("Find new camera ap, name=[%s], id=[%s]", device.getName(), device.getSrcId()));
                                                isNewCamera = true;
                                            }
                                        }
                                        if (isNewCamera) {
                                            Logger.info(String.format("Find new camera, session=[%s], name=[%s], id=[%s]",
                                                    sessionId, device.getName(), device.getSrcId()));

                                            targetId = device.getSrcId();
                                            foundCamera = true;
                                            checkCallback.setScanning(device.isFishEyeCamera() && device.getImageType() != 1);
                                        }
                                    }

                                    // Logged after every pass of the list, even when a camera was
                                    // just found.
                                    Logger.info(String.format("Have not found new camera -_-!!, session=[%s]", sessionId));
                                }
                            });

                } while (!foundCamera && checking && (!timeoutEnabled || System.currentTimeMillis() < deadline));

                Logger.info(String.format(
                        "----- scan end -_-!!, session=[%s]", sessionId));

                // SmartLink is stopped however the loop ended: found, cancelled or timed out.
                SmartLinkManager.getInstance().stopSmartLink();

                boolean report;
                // Shares the monitor with the synchronized stopChecking. Whichever side runs first
                // clears the flag, so a cancelled scan stays silent and a finished one reports
                // once.
                synchronized (CheckCameraPresenter.this) {
                    report = checking;
                    checking = false;
                }
                if (report) {
                    // Success needs a non-empty targetId that DeviceListManager knows. A timeout
                    // with no target, or with a target not yet listed, reports 1.
                    if (!TextUtils.isEmpty(targetId) && DeviceListManager.getInstance().findBySrcId(targetId) != null) {
                        notifyResult(0);
                    } else {
                        notifyResult(1);
                    }
                }
            }
        }, "AddCameraWaitingThread");

        checkThread.start();
    }

    private void saveFisheyeInstallPos(final int pos) {
        // Nothing is sent when targetId does not resolve to a known device.
        final CameraDevice device = DeviceListManager.getInstance().findBySrcId(targetId);
        if (device == null) {
            return;
        }

        String srcId = device.getSrcId();

        // Sub-request 167 carries the position. The cached device is updated only when the result
        // is 0.
        DeviceManager.sendSubRequest(srcId, 167, pos, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int request, int subrequest, Object data, int result) {
                if (result == 0) {
                    device.setFisheyeInstallPos(String.valueOf(pos));
                }
            }
        });
    }

    private void checkFisheye(final int errorCode) {
        // Ends any running poll before the one-off fetch, so the poll loop cannot report as well.
        stopChecking();
        DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(),
                VirtualUserManager.getInstance().getStoreId(), new DeviceListManager.OnRefreshListener() {
                    @Override
                    public void OnRefreshDeviceList(List<CameraDevice> cameralist) {
                        // A null list skips the matching but still reports errorCode.
                        if (cameralist != null) {
                            for (CameraDevice device : cameralist) {
                                Logger.info(String.format("check fishEye, name=[%s], id=[%s], isFishEye=[%s], imgType=[%s]",
                                        device.getName(), device.getSrcId(), device.isFishEyeCamera(), device.getImageType()));

                                // The same match rule as the operation-id check: the source id
                                // ends with targetId, or the serial number equals it ignoring
                                // case.
                                if (!TextUtils.isEmpty(targetId) && (device.getSrcId().endsWith(targetId)
                                        || (!TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equalsIgnoreCase(targetId)))) {

                                    checkCallback.setScanning(device.isFishEyeCamera() && device.getImageType() != 1);

                                    Logger.info(String.format("Find new camera successFromMsg, name=[%s], id=[%s]", device.getName(), device.getSrcId()));
                                    break;
                                }
                            }
                        }
                        // Reports the given code whether or not a matching device was found.
                        notifyResult(errorCode);
                    }
                });
    }

    @Override
    public void onEvent(EventType messageType, Object arg, Map<String, String> paramMap) {
        super.onEvent(messageType, arg, paramMap);
        if(messageType == EventType.AddNewCamera) {
            Logger.info(String.format("Received new camera xmpp message, id=[%s],class=[%s],arg=[%s]",
                    targetId, this, arg));
            // With no target yet, the event's argument becomes the target.
            if(TextUtils.isEmpty(targetId)) {
                targetId = String.valueOf(arg);
                Logger.info(String.format("Received new camera xmpp message, id=[%s]", targetId));
                checkFisheye(0);
            } else if(isTargetDevice(String.valueOf(arg))) {
                targetId = String.valueOf(arg);
                Logger.info(String.format(
                        "Still in process of add %s, skip to process %s",
                        targetId, arg));
                checkFisheye(0);
            }

        } else if(messageType == EventType.AddNewCameraError) {
            Logger.info("AddNewCameraError");
            JSONObject jsonObject = (JSONObject) arg;
            int errorCode = Integer.valueOf(jsonObject.optString("errorcode"));

            Logger.info(String.format("AddNewCameraError errorCode=[%s]", errorCode));

            // For code 1112 the list is fetched once more to set scanning mode before the code is
            // reported.
            if(errorCode == 1112) {
                targetId = jsonObject.optString("deviceid");
                Logger.info(String.format("Received new camera error xmpp message, id=[%s]", targetId));
                checkFisheye(errorCode);
            } else {
                // Code 1114 is reported straight away, without showing the previous owner to the
                // user.
                if (errorCode == 1114) {
                    String serialNumber = jsonObject.optString("imei");
                    targetId = jsonObject.optString("deviceid");
                    Logger.info(String.format("serial number %s is used", serialNumber));
                    notifyResult(errorCode);
                    return;
                }
                targetId = jsonObject.optString("deviceid");
                // mask the previous owner's phone number or e-mail before showing it
                String username = jsonObject.optString("oldmobile");

                // An 11-character value that is not an e-mail keeps its first 3 and last 4
                // characters, e.g. "12345678901" -> "123****8901".
                if (!TextUtils.isEmpty(username) && username.length() == 11 && !UserPasswordUtils.isEmailValid(username)) {
                    username = username.substring(0, 3) + "****" + username.substring(7);
                }
                // The masking keeps the first and last character of the local part. For example
                // "a@host" becomes "*@host", "ab@host" becomes "a*@host" and "abcde@host" becomes
                // "a***e@host".
                if (!TextUtils.isEmpty(username) && UserPasswordUtils.isEmailValid(username)) {
                    String[] user = username.split("@");
                    if(user[0].length() == 1) {
                        username = "*@" + user[1];
                    } else if(user[0].length() == 2) {
                        username = user[0].substring(0, 1) + "*@" + user[1];
                    } else {
                        username = user[0].substring(0, 1) + "***" + user[0].substring(user[0].length() - 1, user[0].length()) + "@" + user[1];
                    }
                }
                // Shows the masked value. An empty "oldmobile" is passed on as an empty string.
                checkCallback.showDeviceId(username);

                String tempId = jsonObject.optString("deviceid");
                String shortId = "";

                int index = tempId.indexOf("_");
                if (index > 0) {
                    shortId = tempId.substring(index + 1, tempId.length());
                }

                // Every error code other than 1112 and 1114 ends here.
                notifyResult(errorCode);
            }
        }
    }

    @Override
    public String getSrcId() {
        // Every occurrence of the prefix is removed, so "xxxxS_123" becomes "123". A null or
        // unprefixed id is returned as stored.
        if(!TextUtils.isEmpty(targetId) && targetId.contains("xxxxS_")) {
            return targetId.replace("xxxxS_", "");
        }

        return targetId;
    }

    @Override
    protected void notifyResult(final int result) {
        // The result is queued before the time-zone request is sent.
        super.notifyResult(result);

        // Only a success in the test environment saves the phone's time zone, using targetId with
        // the prefix added when it is missing.
        if(result == 0 && AppConfig.isTestEnv) {
            String save = targetId;
            if(!TextUtils.isEmpty(save)) {
                if(!save.startsWith("xxxxS_")) {
                    save = "xxxxS_".concat(save);
                }
                saveTimeZone(save);
            }
        }
    }

    @Override
    public void handleBridgeCall(BridgeFunction function, JSONObject msg) {
        // Base handling runs first, so "setDeviceName" still works here.
        super.handleBridgeCall(function, msg);
        String activity = msg.optString("activity");
        if (activity.equalsIgnoreCase("fishEyeSetting")) {
            int installType = msg.optInt("installType");
            // installType 1 maps to position 2. Any other value, including 0 when the key is
            // absent, maps to position 1.
            int pos = installType == 1 ? 2 : 1;
            saveFisheyeInstallPos(pos);
        }
    }

    @Override
    public void setCheckEnabled(boolean bCheck) {
        // Turns the deadline check in the poll loop on or off. A disabled check can be brought
        // back by restartTimer.
        timeoutEnabled = bCheck;
    }

    @Override
    public void setSrcId(String srcId) {
        this.targetId = srcId;
    }

    @Override
    public void restartTimer() {
        // Re-enables the timeout and moves the deadline forward from now. For example, signal
        // level 1 gives now + 180 s, and a running loop uses the new value on its next check.
        timeoutEnabled = true;
        sessionId = System.currentTimeMillis();
        deadline = sessionId + (checkCallback.getSignalLevel() == 1 ? EXTENDED_TIMEOUT : DEFAULT_TIMEOUT);
    }

    @Override
    public void startChecking() {
        startCameraScan();
    }

    @Override
    public synchronized void stopChecking() {
        if (checking) {
            checking = false;
            checkThread.interrupt();
            checkThread = null;
        }
    }
}
