/*
 * Declares the callbacks through which device events reach the application layer and through which
 * it sends relay requests. Every method is abstract, so the implementer decides threading and UI
 * handling for each lifecycle report: bound, unbound, deleted, ready, offline, error, refresh,
 * update and progress.
 */
package com.privarex.devicecomponents;

import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DeviceActionCallback {
    public void onMessage2(String srcId);

    public void sendRequest(RelayCallback.EventType event, Object data, Map<String, String> header);

    public void setDeviceStatus(CameraDevice device, boolean isOnline);

    /**
     * source tells whether the list came from cache, database or server, or carries a NOTEXIST,
     * ORG_DELETE or PACKAGE_EXPIRED state instead.
     */
    public void onDevicesLoaded(List<CameraDevice> devices, InfoSource source);

    public void onJsonMessage(JSONObject message);

    public void onDeviceUnbound(CameraDevice device);

    public void onDeviceBound(CameraDevice devie);

    public void onDeviceDeleted(CameraDevice devie);

    public void onDeviceReady(CameraDevice devie);

    public void onDeviceOffline(CameraDevice devie);

    public void onDeviceError(CameraDevice device, XmppUpdateResponse error);

    public void onDeviceRefresh(CameraDevice device);

    public void onDeviceUpdate(CameraDevice device);

    public void onDeviceProgress(CameraDevice device, int progress);

    /**
     * 用户对设备的主要操作做出反馈/确认 应用层需要根据自身的逻辑/UI 进行处理
     *
     * @param deviceId 设备ID
     * @param tag      动作的标志
     * @param isOk     true 继续，  false 中断(cancel)
     */
    public void onUserAction(String deviceId, String tag, boolean isOk);
}
