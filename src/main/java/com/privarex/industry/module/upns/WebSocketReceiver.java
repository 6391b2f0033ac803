/*
 * Receives "websocketbroadcast" intents carrying a source id, a start time, an event type and a
 * message, and turns each into an event notification. The source id is resolved to a camera, first
 * from CameraCache and otherwise by a server device-list request whose results are merged into the
 * cache. The camera's name is then handed to EventNotifier. Events with no source id or an
 * unparsable time are dropped.
 */
package com.privarex.industry.module.upns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.remote.SmbRequestManager;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import java.util.ArrayList;
import java.util.List;

public class WebSocketReceiver extends BroadcastReceiver {
    public static final String ACTION = "websocketbroadcast";
    /**
     * "GeneralMMKV" store, used only to raise the "red_point_item_video" flag.
     */
    private MMKV mmkv;

    public WebSocketReceiver() {
        mmkv = MMKV.mmkvWithID("GeneralMMKV");
    }

    public static void fetchCameraInfo(String src_id, SmbRequestManager.DeviceSuccessCallback callback) {
        // No failure callback is passed, so a failed lookup produces no notification.
        getCameraInfoBySrcId(src_id, callback, null);
    }

    /**
     * A cache hit calls back at once on the caller's thread and needs a non-null callback. A miss
     * asks the server for this single id, merges the results into the cache and calls back with
     * the first camera. An empty list goes to failCallback. A null result or list only logs, and
     * neither callback runs.
     */
    public static void getCameraInfoBySrcId(String srcId, SmbRequestManager.DeviceSuccessCallback callback, SmbRequestManager.FailCallback failCallback) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        CameraDevice device = CameraCache.getInstance().findCamera(srcId);
        if (device != null) {
            callback.onSuccess(device);
            return;
        }

        List<String> srcIds = new ArrayList<>();
        srcIds.add(srcId);
        SmbRequestManager.getInstance().getDeviceList(srcIds, object -> {
            SMBGetDeviceListResult result = (SMBGetDeviceListResult)object;
            if (result != null && result.getDevicelist() != null) {
                List<CameraDevice> cameraList = new ArrayList<>();
                List<SMBGetDeviceListResult.SMBEsdDeviceInfo> smbEsdDeviceInfos = result.getDevicelist();
                for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbEsdDeviceInfo : smbEsdDeviceInfos) {
                    CameraDevice camera = CameraDevice.fromSmbDeviceInfo(smbEsdDeviceInfo);
                    cameraList.add(camera);
                }
                CameraCache.getInstance().mergeCameras(cameraList);
                if (callback != null && cameraList.size() > 0) {
                    callback.onSuccess(cameraList.get(0));
                    Logger.error("websocketbroadcast" + "getCameraInfoBySrcId callback success srcId:" + srcId);
                } else {
                    if (failCallback != null) {
                        failCallback.onFail();
                    }
                    Logger.error("websocketbroadcast" + "getCameraInfoBySrcId callback failed srcId:" + srcId);
                }
            } else {
                Logger.warn("websocketbroadcast" + "getCameraInfoBySrcId callback error srcId:" + srcId);
            }
        });
    }

    /**
     * A missing camera or name still gives a notification, with a single space as the device name,
     * and does not set the red-point flag. A named camera sets the flag first.
     */
    private void notifyNetworkDevice(Context context, String srcId, Long time, String event_type, String msg, CameraDevice camera) {
        String deviceName;
        if (camera == null || camera.getName() == null) {
            EventNotifier.notifyEvent(context, srcId, " ", time, event_type, msg);
            Logger.info("websocketbroadcast" + "Found Network deviceName error");
            return;
        }

        mmkv.encode("red_point_item_video", true);
        deviceName = camera.getName();

        Logger.debug("websocketbroadcast" + "OnReceiver OnReceiver Netwok %s", deviceName);
        EventNotifier.notifyEvent(context, srcId, deviceName, time, event_type, msg);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String src_id = intent.getStringExtra(".src");
        String time = intent.getStringExtra(".starttime");
        String event_type = intent.getStringExtra(".EVENT_TYPE");
        String msg = intent.getStringExtra(".message");

        if (src_id == null) {
            Logger.warn("websocketbroadcast" + "WebSocketReceiver OnReceiver src_id is null");
            return;
        }
        Logger.debug(String.format("websocketbroadcast" + "onReceive" + "src_id: %s %s %s", src_id, time, event_type));

        // The time extra must be a decimal string; a value such as "abc" fails parseLong and the
        // event is dropped.
        if (time == null) {
            Logger.warn("websocketbroadcast" + "WebSocketReceiver OnReceiver time is null");
            return;
        }

        Long event_time;
        try {
            event_time = Long.parseLong(time);
        } catch (NumberFormatException e) {
            Logger.warn("websocketbroadcast" + "WebSocketReceiver OnReceiver time is invalid");
            return;
        }

        Logger.debug("websocketbroadcast" + " OnReceiver find deviceid on network %s", src_id);
        String finalSrc_id = src_id;
        Long finalEvent_time = event_time;
        // Notification waits for the camera lookup, which is asynchronous on a cache miss.
        fetchCameraInfo(src_id, camera -> {
            notifyNetworkDevice(context, finalSrc_id, finalEvent_time, event_type, msg, camera);
        });
    }
}
