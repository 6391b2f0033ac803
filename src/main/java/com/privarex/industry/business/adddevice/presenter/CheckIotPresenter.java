/*
 * Waits for a new IoT device to appear and reports the outcome through notifyResult: 0 when found,
 * -1 when not. setSrcId stores the gateway MAC used by every lookup. For an ordinary device,
 * unregister snapshots the gateway's current device list, and startChecking then polls the gateway
 * until its list holds a device missing from that snapshot. With the door-lock state set,
 * startChecking instead polls the full device list for an entry whose sdMac equals the gateway
 * MAC. Relay IotDeviceOperation events reporting a successful add, online or door-lock add also
 * call notifyResult(0), and stopChecking ends the poll.
 */
package com.privarex.industry.business.adddevice.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.device.manage.OperateMessage;
import com.privarex.industry.devices.DeviceListManager;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import relay.client.protocol.RelayCallback;

public class CheckIotPresenter extends AddDevicePresenter {

    private static final String TAG = "CheckIOTPresenter";
    private ScanTask scanTask;
    /**
     * Gateway MAC set through setSrcId and returned by getSrcId; both scans search with it.
     */
    private String gatewayMac;

    /**
     * Snapshot of the gateway's devices, written when loadDeviceList completes and read by the
     * scan's background thread, hence volatile.
     */
    private volatile List<IOTDeviceInfo> deviceList;
    private boolean isDoorLock = false;

    private void loadDeviceList() {
        // Reset to empty first and replaced only when the gateway answers with code "0"; on a null
        // result or any other code it stays empty, so the scan would treat every device on the
        // gateway as new.
        deviceList = new ArrayList<>();
        new BackgroundTask<Void, Void, IOTGetDeviceListResult>() {
            @Override
            protected IOTGetDeviceListResult doInBackground(Void... voids) {
                return IOTDeviceManager.getInstance().getDeviceList(gatewayMac);
            }

            @Override
            protected void onPostExecute(IOTGetDeviceListResult res) {
                if (res == null) return;
                if ("0".equalsIgnoreCase(res.getCode())) {
                    // A copy is stored, so later changes to the result's list do not alter the
                    // snapshot.
                    List<IOTDeviceInfo> loaded = new ArrayList<>(res.getDeviceInfoList());
                    deviceList = loaded;
                    Logger.debug(String.format("DeviceList length = %s", deviceList.size()));
                    for (IOTDeviceInfo iotDeviceInfo : deviceList) {
                        Logger.debug("info details = " + iotDeviceInfo);
                    }
                }
            }
        }.execute();
    }

    @Override
    public String getSrcId() {
        return gatewayMac;
    }

    @Override
    public void setDoorLockState(boolean isDoorLock) {
        this.isDoorLock = isDoorLock;
    }

    @Override
    public void onEvent(RelayCallback.EventType messageType, Object param, Map<String, String> cookie) {
        super.onEvent(messageType, param, cookie);
        if (messageType == RelayCallback.EventType.IotDeviceOperation) {
            // The event parameter is read as a JSON string of an OperateMessage, whose result and
            // ops fields decide whether the add succeeded.
            OperateMessage.OperateInfo opInfo = GsonUtils2.fromJson((String) param, OperateMessage.class).getData();

            Logger.debug("receive XmppType.IotDeviceOperation:" + opInfo.getResult() + "," + opInfo.getOps());
            // Because && binds tighter than ||, this matches a result of exactly "success" with
            // ops addDevice or online, the ops compared ignoring case.
            if ("success".equals(opInfo.getResult()) && "addDevice".equalsIgnoreCase(opInfo.getOps()) ||
                    "success".equals(opInfo.getResult()) && "online".equalsIgnoreCase(opInfo.getOps())) {
                Logger.debug("--------result onCameraMessage");
                notifyResult(0);
            } else if ("success".equals(opInfo.getResult()) && opInfo.getOps().equalsIgnoreCase("addDoorLacth")) {
                Logger.debug("--------result onLock");
                notifyResult(0);
            }
        }
    }

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        this.gatewayMac = srcId;
    }

    @Override
    public void unregister() {
        super.unregister();
        // load the current device list so new devices can be detected later
        if (isDoorLock) {
            return;
        }
        loadDeviceList();
    }

    @Override
    public void startChecking() {
        // A new task is created on each call; it takes its startTime when it starts, and the
        // chosen subclass supplies the polling loop.
        scanTask = isDoorLock ? new ScanDoorLockTask() : new ScanNewDeviceTask();
        scanTask.execute();
    }

    @Override
    public void stopChecking() {
        if (scanTask != null) {
            // The flag ends a polling loop at its next condition check, after the current 5-second
            // sleep; cancel(true) is sent to the task as well.
            scanTask.isCancelled = true;
            scanTask.cancel(true);
            scanTask = null;
        }
    }

    /**
     * Base for both scans: found defaults to true, so a subclass reports success just by returning
     * a non-null device, while a null result or found set to false reports -1.
     */
    private class ScanTask extends BackgroundTask<Void, Void, IOTDeviceInfo> {
        protected boolean found = true;
        boolean isCancelled = false;
        long startTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Start of the timeout window; a poll stops once the clock passes startTime plus
            // progress seconds.
            this.startTime = System.currentTimeMillis();
        }

        @Override
        protected IOTDeviceInfo doInBackground(Void... voids) {
            // The base task does no polling and returns null, which leads to notifyResult(-1).
            return null;
        }

        @Override
        protected void onPostExecute(IOTDeviceInfo iotDeviceInfo) {
            if (found && iotDeviceInfo != null) {
                Logger.debug("--------result scan:" + iotDeviceInfo.toString());
                notifyResult(0);
            } else {
                notifyResult(-1);
            }
        }
    }

    private class ScanDoorLockTask extends ScanTask {

        @Override
        protected IOTDeviceInfo doInBackground(Void... voids) {

            // Each round clears found, refreshes the full device list, and returns the first entry
            // whose sdMac equals the gateway MAC; an empty gateway MAC never matches.
            do {
                found = false;
                DeviceListManager.getInstance().fetchDeviceList();

                List<IOTDeviceInfo> serverList = DeviceListManager.getDeviceList();
                if (serverList != null) {
                    Logger.debug("server list size = " + serverList.size());
                    String searchGwMac = gatewayMac;

                    for (IOTDeviceInfo info : serverList) {
                        Logger.debug("serverList info = " + info);
                        if (!TextUtils.isEmpty(searchGwMac) && searchGwMac.equals(info.getSdMac())) {
                            found = true;
                            Logger.debug("find new info = " + info);
                            return info;
                        }
                    }
                }

                // Waits 5 seconds between rounds; with progress at 60 the loop allows about 60
                // seconds, roughly twelve rounds, unless stopChecking sets isCancelled.
                SystemClock.sleep(5000);
            } while (!isCancelled && System.currentTimeMillis() < startTime + progress * 1000);
            Logger.debug("--------result scan isCancel:" + isCancelled + ", timeout:" + (System.currentTimeMillis() < startTime + progress * 1000));
            // No match before the timeout or cancellation falls through to the base method's null,
            // which is reported as -1.
            return super.doInBackground(voids);
        }
    }


    private class ScanNewDeviceTask extends ScanTask {

        @Override
        protected IOTDeviceInfo doInBackground(Void... voids) {
            // Each round re-reads the gateway's list and compares it with the snapshot; unregister
            // must already have run loadDeviceList so that knownList is not null.
            do {
                IOTGetDeviceListResult result = IOTDeviceManager.getInstance().getDeviceList(gatewayMac);
                List<IOTDeviceInfo> serverList = result == null ? null : result.getDeviceInfoList();
                // The volatile field is read once per round, so the whole comparison uses one
                // list.
                List<IOTDeviceInfo> knownList = deviceList;
                Logger.debug("mGatewayMac = " + gatewayMac);
                if (serverList != null) {
                    Logger.debug("server list size = " + serverList.size());
                    Logger.debug(String.format("DeviceList length = %s", knownList.size()));
                    for (IOTDeviceInfo iotDeviceInfo : serverList) {
                        Logger.debug("serverList info = " + iotDeviceInfo);
                    }
                    // Only a longer list is searched, and the first server entry whose sdMac,
                    // ignoring case, matches no snapshot entry is returned. Example: snapshot A, B
                    // and server A, B, C returns C; server A, C has the same size, so it is
                    // skipped and polling goes on.
                    if (serverList.size() > knownList.size()) {
                        for (int i = 0; i < serverList.size(); i++) {
                            boolean find = true;
                            for (int j = 0; j < knownList.size(); j++) {
                                if (serverList.get(i).getSdMac().equalsIgnoreCase(knownList.get(j).getSdMac())) {
                                    find = false;
                                    break;
                                }
                            }
                            if (find) {
                                return serverList.get(i);
                            }
                        }
                    }
                }
                SystemClock.sleep(5000);
            } while (!isCancelled && System.currentTimeMillis() < startTime + progress * 1000);
            Logger.debug("--------result scan isCancel:" + isCancelled + ", timeout:" + (System.currentTimeMillis() < startTime + progress * 1000));
            // Reached on timeout or cancellation without a new device; the null result is reported
            // as -1.
            return null;
        }
    }
}
