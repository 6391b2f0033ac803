/*
 * Waits for a gateway to be added. A thread polls the IOT gateway list every 5 s until a gateway
 * whose mac is missing from the snapshot appears (or, with srcId set, one whose mac contains
 * srcId), or until the deadline. An IotDeviceOperation event reporting success for "addGateWay" or
 * "online" ends the wait with 0. claimResult and the synchronized stopCheck share the instance
 * lock, so only one of the polling thread and the event handler reports a result.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.devices.DeviceRepository;
import com.privarex.industry.device.manage.OperateMessage;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.result.IOTGateWayListResult;

import java.util.List;
import java.util.Map;

public class CheckGatewayPresenter extends BasePresenter {

    private static final String TAG = "CheckGatewayPresenter2";
    private Thread checkThread;
    /**
     * Snapshot of the gateways known before polling. It is compared by mac, ignoring case.
     */
    private List<IOTGateWayInfo> knownGateways;
    /**
     * The gateway that was found. In srcId mode it holds srcId itself, not the full mac.
     */
    private String gatewayMac;
    private volatile boolean checking = false;
    private String srcId;

    private void startChecking() {
        checking = true;
        knownGateways = DeviceRepository.getInstance().getGatewayList();

        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // sessionId only tags log lines. The deadline is local, so it cannot be extended
                // once the thread has started.
                long sessionId = System.currentTimeMillis();
                long deadline = sessionId + timeoutMillis;
                boolean gatewayFound = false;
                Logger.log(String.format("Do in background to startChecking camera list, session=[%s]", sessionId));
                do {
                    SystemClock.sleep(POLL_INTERVAL);
                    Logger.log(String.format("Get gateway list start, session=[%s],%s", sessionId, srcId));
                    // The list call runs on this thread. checking is tested after it returns, so a
                    // stop during the call drops its result.
                    IOTGateWayListResult iotGateWayListResult = IOTDeviceManager.getInstance().getGateWayList();
                    Logger.log(String.format("Get gateway list end, session=[%s]", sessionId));

                    if (!checking) {
                        Logger.log(String.format("Check gateway list is cancelled, session=[%s]", sessionId));
                        break;
                    }
                    List<IOTGateWayInfo> gateWayList = iotGateWayListResult.getGateWayList();
                    if (gateWayList == null) {
                        // In a do-while, continue still evaluates the loop condition, so the
                        // deadline and the stop flag keep applying.
                        continue;
                    }
                    for (IOTGateWayInfo item : gateWayList) {
                        if (TextUtils.isEmpty(srcId)) {  // no srcId given: look for a gateway not known before
                            boolean isNewGateway = true;
                            for (IOTGateWayInfo old : knownGateways) {
                                if (item.getGwMac().equalsIgnoreCase(old.getGwMac())) {
                                    isNewGateway = false;
                                    break;
                                }
                            }
                            if (isNewGateway) {
                                Logger.log(String.format("Find new gateway, session=[%s], mac=[%s]", sessionId, item.getGwMac()));
                                gatewayMac = item.getGwMac();
                                gatewayFound = true;
                            }
                        } else { // srcId given: look for the gateway whose mac contains it
                            // srcId "A1B2" matches a mac such as "00A1B2FF", since any substring
                            // match counts.
                            if (item.getGwMac().contains(srcId)) {
                                Logger.log(String.format("Find new gateway, mac=[%s], id=[%s]", item.getGwMac(), gatewayMac));
                                gatewayMac = srcId;
                                gatewayFound = true;
                            }
                        }


                    }
                    Logger.log(String.format("Have not found new gateway -_-!!, session=[%s]", sessionId));
                } while (!gatewayFound && checking && System.currentTimeMillis() < deadline);
                // claimResult clears checking under the lock. It returns false if the event
                // handler or stopCheck got there first, which prevents a second result.
                if (claimResult()) {
                    // Success also needs the gateway to be in the local device list.
                    if (TextUtils.isEmpty(gatewayMac) || DeviceListManager.getInstance().findBySrcId(gatewayMac) == null) {
                        finish(1);
                    } else {
                        finish(0);
                    }
                }
            }
        }, "AddCameraWaitingThread");
        checkThread.start();

    }

    @Override
    public void onEvent(EventType type, Object arg, Map<String, String> map) {
        super.onEvent(type, arg, map);
        if (type == EventType.IotDeviceOperation) {
            Logger.log("receive XmppType.IotDeviceOperation");
            String event=(String) arg;
            OperateMessage operateMessage = GsonUtils2.fromJson(event,OperateMessage.class);
            OperateMessage.OperateInfo operateInfo = operateMessage.getData();
            final String result = operateInfo.getResult();
            if (("success".equals(result) && "addGateWay".equalsIgnoreCase(operateInfo.getOps()))
                    || ("success".equals(result) && "online"
                    .equalsIgnoreCase(operateInfo.getOps()))) {
                boolean wasChecking;
                // Reading and clearing checking under the same lock as claimResult means whichever
                // side takes the lock first reports the result.
                synchronized (this) {
                    wasChecking = checking;
                    stopCheck();
                }
                // No result is sent if polling had already claimed it or the check was stopped.
                if (wasChecking) {
                    finish(0);
                }
            }



        }
    }

    @Override
    public String getDeviceId() {
        return srcId;
    }

    @Override
    public void setSrcId(String srcId) {
        super.setSrcId(srcId);
        this.srcId = srcId;
    }

    @Override
    public void startCheck() {
        startChecking();
    }

    /**
     * Returns true only for the first caller after startChecking, and leaves checking false.
     */
    private synchronized boolean claimResult() {
        if (!checking) {
            return false;
        }
        checking = false;
        return true;
    }

    /**
     * Synchronized so it cannot interleave with claimResult or the event handler's check. It acts
     * only while checking is still set.
     */
    @Override
    public synchronized void stopCheck() {
        if (checking) {
            checking = false;
            checkThread.interrupt();
            checkThread = null;
        }
    }
}
