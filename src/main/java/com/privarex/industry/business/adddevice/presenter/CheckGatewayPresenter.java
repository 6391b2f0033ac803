/*
 * Finds a newly added gateway by polling the IoT gateway list every 5 seconds on a worker thread
 * and comparing it with a snapshot from DeviceRepository. With a target, it instead looks for a
 * gateway MAC that contains the target. The scan stops when a gateway is found, checking is
 * cancelled or the fixed deadline passes. It then reports 0 when gatewayMac resolves in
 * DeviceListManager and 1 otherwise. A relay IotDeviceOperation event reporting a successful
 * "addGateWay" or "online" stops the scan and reports 0 instead.
 */
package com.privarex.industry.business.adddevice.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.device.manage.OperateMessage;
import com.privarex.industry.devices.DeviceRepository;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.result.IOTGateWayListResult;

import java.util.List;
import java.util.Map;

public class CheckGatewayPresenter extends AddDevicePresenter {

    private static final String TAG = "CheckGatewayPresenter";

    /**
     * Baseline of known gateways. Without a target, a MAC equal to none of these, ignoring case,
     * counts as new.
     */
    private List<IOTGateWayInfo> existingGateways;
    private Thread checkThread;
    private volatile boolean checking = false;
    private String targetSrcId;
    /**
     * The MAC used for the final lookup. It holds targetSrcId when a target matched, or the full
     * MAC of a new gateway.
     */
    private String gatewayMac;

    private void startGatewayScan() {
        checking = true;

        existingGateways = DeviceRepository.getInstance().getGatewayList();

        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long sessionId = System.currentTimeMillis();
                // The deadline is local to the thread, so unlike the camera scan it cannot be
                // moved or disabled once the scan starts.
                long deadline = sessionId + (checkCallback.getSignalLevel() == 1 ? EXTENDED_TIMEOUT : DEFAULT_TIMEOUT);

                Logger.info(String.format("Do in background to startChecking camera list, session=[%s]",
                        sessionId));
                boolean isGateWayFound = false;

                do {

                    SystemClock.sleep(POLL_INTERVAL);

                    Logger.info(String.format("Get gateway list start, session=[%s],%s", sessionId, targetSrcId));

                    // A blocking call that runs on the worker thread, so the UI thread is not held
                    // while the list loads.
                    IOTGateWayListResult gatewayList =
                            IOTDeviceManager.getInstance().getGateWayList();
                    Logger.info(String.format("Get gateway list end, session=[%s]", sessionId));

                    // Checked after the fetch, so a stop during the request throws its result
                    // away.
                    if (checking == false) {
                        Logger.info(String.format("Check gateway list is cancelled, session=[%s]",
                                sessionId));
                        break;
                    }

                    List<IOTGateWayInfo> iotGateWayList = gatewayList.getGateWayList();
                    if (iotGateWayList != null) {
                        for (IOTGateWayInfo gateWay : iotGateWayList) {
                            if (!TextUtils.isEmpty(targetSrcId)) {
                                // A case-sensitive substring test on the MAC. On a match,
                                // gatewayMac takes the target value itself, not the full MAC.
                                if(!gateWay.getGwMac().contains(targetSrcId)) {
                                    continue;
                                }
                                Logger.info(String.format("Find new gateway, mac=[%s], id=[%s]", gateWay.getGwMac(), gatewayMac));
                                gatewayMac = targetSrcId;
                                isGateWayFound = true;
                                continue;
                            }
                            boolean isNewCamera = true;
                            for (IOTGateWayInfo e : existingGateways) {
                                if (gateWay.getGwMac().equalsIgnoreCase(e.getGwMac())) {
                                    isNewCamera = false;
                                    break;
                                }
                            }

                            if (isNewCamera) {
                                Logger.info(String.format("Find new gateway, session=[%s], mac=[%s]",
                                        sessionId, gateWay.getGwMac()));
                                gatewayMac = gateWay.getGwMac();
                                isGateWayFound = true;
                            }
                        }
                        // Logged after each non-null list, even when a gateway was just found.
                        Logger.info(String.format("Have not found new gateway -_-!!, session=[%s]",
                                sessionId));
                    }
                } while (!isGateWayFound && checking && System.currentTimeMillis() < deadline);

                boolean report;
                // Holds the same monitor as the event handler, so exactly one of the scan end and
                // the relay event reports while checking was active.
                synchronized (CheckGatewayPresenter.this) {
                    report = checking;
                    checking = false;
                }
                if (report) {
                    // The gateway is looked up by gatewayMac in DeviceListManager, not in
                    // DeviceRepository.
                    if (!TextUtils.isEmpty(gatewayMac) && DeviceListManager.getInstance().findBySrcId(gatewayMac) != null) {
                        notifyResult(0);
                    } else {
                        notifyResult(1);
                    }
                }
            }
        }, "AddCameraWaitingThread");

        checkThread.start();
    }

    @Override
    public void onEvent(EventType messageType, Object arg, Map<String, String> paramMap) {
        super.onEvent(messageType, arg, paramMap);
        if (messageType == EventType.IotDeviceOperation) {
            Logger.info("receive XmppType.IotDeviceOperation");
            OperateMessage.OperateInfo operateInfo = GsonUtils2.fromJson((String) arg, OperateMessage.class).getData();
            // True when the result is "success" and the operation is "addGateWay" or "online",
            // ignoring case in the operation name.
            if ("success".equals(operateInfo.getResult())
                    && "addGateWay".equalsIgnoreCase(operateInfo.getOps()) || "success".equals(operateInfo.getResult()) && "online".equalsIgnoreCase(operateInfo.getOps())) {
                boolean wasChecking;
                // Reading and clearing the flag under the lock stops the worker from also
                // reporting, and reports nothing if the scan had already ended.
                synchronized (this) {
                    wasChecking = checking;
                    stopChecking();
                }
                if (wasChecking) {
                    notifyResult(0);
                }
            }
        }
    }

    @Override
    public String getSrcId() {
        return this.targetSrcId;
    }

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        this.targetSrcId = srcId;
    }

    @Override
    public void startChecking() {
        startGatewayScan();
    }

    @Override
    public void stopChecking() {
        if (checking) {
            checking = false;
            checkThread.interrupt();
            checkThread = null;
        }
    }


}
