/*
 * Waits for a newly added IoT device to appear on the server and reports the outcome through the
 * inherited finish(code). setSrcId supplies the gateway MAC and setDoorLock picks the mode; both
 * must come before start, which takes a baseline of the gateway's existing devices outside
 * door-lock mode, and before startCheck, which launches a polling task. The task queries the
 * server every five seconds until a match is found, stopCheck cancels it, or the deadline passes,
 * then calls finish(0) on a match and finish(-1) otherwise. A relay success event for the device
 * operation finishes with 0 independently of the polling.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.devices.DeviceListManager;
import com.privarex.industry.device.manage.OperateMessage;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;

import relay.client.protocol.RelayCallback;
import lanrenix.BridgeConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IotCheckPresenter extends BasePresenter {
    private static final String TAG = "CheckIOTPresenter2";
    /**
     * Baseline written by loadDeviceList's callback and read by ServerScanTask's polling thread,
     * hence volatile.
     */
    private volatile List<IOTDeviceInfo> deviceList;
    /**
     * Set only once deviceList holds the fetched baseline; a pending, failed or non-"0" fetch
     * leaves it false.
     */
    private volatile boolean baselineLoaded = false;
    private String gatewayMac;
    private ScanTask scanTask;
    private boolean isDoorLock = false;

    @Override
    public String getDeviceId() {
        return gatewayMac;
    }

    /**
     * Takes a baseline of the gateway's current devices, which ServerScanTask compares against.
     * Until the fetch succeeds, ServerScanTask reports no entry as new.
     */
    private void loadDeviceList() {
        deviceList = new ArrayList<>();
        baselineLoaded = false;
        new BackgroundTask<Void, Void, IOTGetDeviceListResult>() {
            @Override
            protected IOTGetDeviceListResult doInBackground(Void... params) {
                return IOTDeviceManager.getInstance().getDeviceList(gatewayMac);
            }

            @Override
            protected void onPostExecute(IOTGetDeviceListResult result) {
                if (result == null) {
                    return;
                }

                if ("0".equalsIgnoreCase(result.getCode())) {
                    // The list is assigned before the flag, so a poller that sees baselineLoaded
                    // true through the volatile write also sees this list.
                    deviceList = new ArrayList<>(result.getDeviceInfoList());
                    baselineLoaded = true;
                    Logger.debug(String.format("DeviceList length = %s", deviceList.size()));
                    for (IOTDeviceInfo i : deviceList) {
                        Logger.debug("info details = " + i);
                    }
                }
            }

        }.execute();
    }

    @Override
    public void start(BridgeConstants.AddDeviceType addType, CheckResultCallback callBack) {
        super.start(addType, callBack);
        // Door-lock mode matches on the gateway MAC itself, so it needs no baseline.
        if (!isDoorLock)
            loadDeviceList();
    }

    @Override
    public void setDoorLock(boolean f) {
        isDoorLock = f;
    }

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        gatewayMac = srcId;
    }

    @Override
    public void onEvent(RelayCallback.EventType eventType, Object payload, Map<String, String> resultMap) {
        super.onEvent(eventType, payload, resultMap);
        if (eventType == RelayCallback.EventType.IotDeviceOperation) {
            String content = (String) payload;
            // The payload is a JSON string of an OperateMessage; only the result and ops of its
            // data part are examined.
            OperateMessage.OperateInfo info = GsonUtils2.fromJson(content, OperateMessage.class).getData();
            Logger.debug("receive XmppType.IotDeviceOperation:" + info.getResult() + "," + info.getOps());
            // 收到添加成功的消息
            if (("success".equals(info.getResult()) && "addDevice".equalsIgnoreCase(info.getOps())) ||
                    ("success".equals(info.getResult()) && "online".equalsIgnoreCase(info.getOps()))) {
                // Success needs result exactly "success"; ops is matched case-insensitively
                // against addDevice or online here, and against "addDoorLacth" in the next branch.
                Logger.debug("--------result onCameraMessage");
                finish(0);
            } else if ("success".equals(info.getResult()) && info.getOps().equalsIgnoreCase("addDoorLacth")) {
                Logger.debug("--------result onLock");
                finish(0);
            }
        }
    }

    @Override
    public void startCheck() {
        // Door-lock mode polls the shared device list for the gateway MAC; otherwise the gateway's
        // own list is compared with the baseline.
        scanTask = isDoorLock ? new DoorLockScanTask() : new ServerScanTask();
        scanTask.execute();
    }

    @Override
    public void stopCheck() {
        if (scanTask != null) {
            // The flag is needed besides cancel(true) because SystemClock.sleep defers interrupts;
            // the loop sees the flag at its next condition check, at most one five-second sleep
            // later.
            scanTask.cancelled2 = true;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    private class DoorLockScanTask extends ScanTask {
        @Override
        protected IOTDeviceInfo doInBackground(Void... params) {
            // A do-while, as in ServerScanTask, so one query is made even if already cancelled or
            // past startTime plus timeoutMillis.
            do {
                // Reset each round so foundNew is true only when this round returns a match.
                foundNew = false;
                DeviceListManager.getInstance().fetchDeviceList();
                List<IOTDeviceInfo> serverList = DeviceListManager.getDeviceList();
                if (serverList != null) {
                    Logger.debug("server list size = " + serverList.size());
                    // 比较doorlock(gateway)的mac地址
                    String deviceId = gatewayMac;
                    for (IOTDeviceInfo i : serverList) {
                        Logger.debug("serverList info = " + i);
                        // Exact, case-sensitive MAC comparison; an empty gatewayMac never matches,
                        // so the task then runs until cancelled or timed out.
                        if (!TextUtils.isEmpty(deviceId) && deviceId.equals(i.getSdMac())) {
                            Logger.debug("find new info = " + i);
                            foundNew = true;
                            return i;
                        }
                    }
                }
                SystemClock.sleep(5 * 1000);
            } while (!cancelled2 && System.currentTimeMillis() < startTime + timeoutMillis);
            Logger.debug("--------result scan isCancel:" + cancelled2 + ", timeout:" + (System.currentTimeMillis() < startTime + timeoutMillis));
            return super.doInBackground(params);
        }
    }

    private class ServerScanTask extends ScanTask {

        @Override
        protected IOTDeviceInfo doInBackground(Void... params) {

            do {
                IOTGetDeviceListResult listResult = IOTDeviceManager.getInstance().getDeviceList(gatewayMac);
                List<IOTDeviceInfo> serverList = listResult != null ? listResult.getDeviceInfoList() : null;
                Logger.debug("mGatewayMac = " + gatewayMac);
                if (serverList != null) {
                    Logger.debug("server list size = " + serverList.size());
                    Logger.debug(String.format("DeviceList length = %s", deviceList.size()));
                    for (IOTDeviceInfo i : serverList) {
                        Logger.debug("serverList info = " + i);
                    }

                    // Only a grown list can hold a new device, and nothing counts as new until the
                    // baseline exists. Example: baseline A,B and server A,B,C gives 3 greater than
                    // 2; A and B match baseline entries, C matches none, so C is returned.
                    if (baselineLoaded && serverList.size() > deviceList.size()) {
                        for (int i = 0; i < serverList.size(); i++) {
                            foundNew = true;
                            //先遍历 所有device列表，再比较后返回
                            for (int k = 0; k < deviceList.size(); k++) {
                                // MACs compare case-insensitively, so a baseline entry in
                                // different letter case still counts as already known.
                                if (serverList.get(i).getSdMac().equalsIgnoreCase(deviceList.get(k).getSdMac())) {
                                    foundNew = false;
                                    break;
                                }
                            }

                            if (foundNew) {
                                return serverList.get(i);
                            }
                        }
                    }
                }
                SystemClock.sleep(5 * 1000);
            } while (!cancelled2 && System.currentTimeMillis() < startTime + timeoutMillis);
            Logger.debug("--------result scan isCancel:" + cancelled2 + ", timeout:" + (System.currentTimeMillis() < startTime + timeoutMillis));
            return null;
        }
    }

    private class ScanTask extends BackgroundTask<Void, Void, IOTDeviceInfo> {
        /**
         * Set by stopCheck from another thread while the polling loop reads it, hence volatile.
         */
        volatile boolean cancelled2 = false;
        long startTime;
        /**
         * Must be true together with a non-null result for onPostExecute to report success;
         * subclasses update it while scanning.
         */
        protected boolean foundNew = true;

        @Override
        protected IOTDeviceInfo doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The polling deadline is measured from when the task is executed, not from when the
            // presenter started.
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(IOTDeviceInfo result) {
            if (foundNew && result != null) {
                Logger.debug("--------result scan:" + result.toString());
                finish(0);
            } else {
                finish(-1);
            }
        }

    }
}
