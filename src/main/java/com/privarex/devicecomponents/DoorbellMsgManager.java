/*
 * Keeps a process-wide record of doorbell messages and of when each device was last notified, so
 * repeated or too-frequent alerts can be detected. Messages are stored as deviceId_msgTime strings
 * in a list guarded by the instance lock, while last notification times live in a concurrent map
 * keyed by device id. markNotified must be called after alerting for isNotifiedRecently to report
 * true during the following three minutes.
 */
package com.privarex.devicecomponents;

import com.v2.clsdk.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DoorbellMsgManager {

    private static DoorbellMsgManager INSTANCE = new DoorbellMsgManager();

    private List<String> msgCodes = new ArrayList<String>();  //存储deviceid+msg time

    private final static String TAG = "DoorbellMsgManager";

    /**
     * 检查同一个设备门铃消息来临的时间间隔、如果小于 时间间隔范围 则不通知
     */
    private Map<String, Long> lastNotifyTimes = new ConcurrentHashMap<String, Long>();

    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    private final static long TIMEOUT_MS = 3 * 60 * 1000;

    public static DoorbellMsgManager getInstance() {
        return INSTANCE;
    }


    private String buildMsgCode(String deviceId, String msgTime) {
        return deviceId + "_" + msgTime;
    }

    private long parseMsgTime(String msgCode) {
        String[] fields = msgCode.split("_");
        long time = 0;
        if (fields.length > 2) {
            try {
                time = Long.parseLong(fields[2]);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "time parse error " + msgCode);
            }
        }
        return time;
    }

    public synchronized void addMsg(String deviceId, String msgTime) {
        String msgCode = buildMsgCode(deviceId, msgTime);
        msgCodes.add(msgCode);
    }

    public synchronized long getLatestMsgTime(String deviceId) {
        if (msgCodes.size() > 0) {
            for (int i = msgCodes.size() - 1; i >= 0; i--) {
                String msgCode = msgCodes.get(i);
                // A match needs both the device-id prefix and the last underscore sitting right
                // after it, so for device cam, cam_123 matches while cam2_123 does not. Scanning
                // from the end returns the most recently added entry for that device.
                if (msgCode.startsWith(deviceId) && msgCode.lastIndexOf('_') == deviceId.length()) {
                    return parseMsgTime(msgCode);
                }
            }
        }
        return 0;
    }

    public synchronized boolean containsMsg(String deviceId, String msgTime) {
        String msgCode = buildMsgCode(deviceId, msgTime);
        return msgCodes.contains(msgCode);
    }

    public boolean isNotifiedRecently(String did) {
        long lastNotify = -1;
        if (lastNotifyTimes.containsKey(did)) {
            lastNotify = lastNotifyTimes.get(did);
        }
        // With no map entry lastNotify stays -1, so the difference far exceeds TIMEOUT_MS and the
        // device counts as not notified.
        return (System.currentTimeMillis() - lastNotify) <= TIMEOUT_MS;
    }

    public void markNotified(String did) {
        lastNotifyTimes.put(did, System.currentTimeMillis());
    }
}
