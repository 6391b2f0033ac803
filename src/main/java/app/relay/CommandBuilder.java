/*
 * Static factories turn app-level actions such as settings, status, snapshot, stream, PTZ and
 * audio calls into XmppSettingsRequest objects, and a few helpers build small JSON strings for
 * scale, PTZ, live and download commands. Nearly every factory picks a fixed pair of integer
 * codes, mostly 0x701 or 0x700 followed by a per-request command. It then passes its arguments to
 * a matching XmppSettingsRequest constructor, and most factories call setResult before returning.
 * createPtzRequest is the only way into the private PTZ factories, choosing one by PtzCommandType.
 * No state is shared between calls, and each call returns a new object or string.
 */
package app.relay;

import device.message.PtzPosition;
import device.message.WifiInfo2;
import device.message.XmppSettingsRequest;
import relay.client.protocol.RelayRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandBuilder {


    /**
     * 创建设置请求
     */
    public static XmppSettingsRequest createObjectRequest(Object setting, int channel) {
        // Same shape as most settings factories here: the setting object and channel go to the
        // four-argument constructor, and then setResult(30000) is applied to the new request.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x47, setting, channel);
        request.setResult(30000);
        return request;
    }

    /**
     * 参数请求
     */
    public static XmppSettingsRequest createParamRequest(String deviceId, int channel, int reqCode, boolean countFlag, int countOffset) {
        // deviceId, countFlag and countOffset pass straight to the seven-argument constructor, and
        // reqCode and channel get no range check here.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xAE, channel, reqCode, deviceId, countFlag, countOffset);
        request.setResult(30000);
        return request;
    }

    /**
     * 状态请求
     */
    public static XmppSettingsRequest createChannelStatusRequest(int channel) {
        // The trailing -1 fills the fourth constructor slot. The status, info, config, snapshot,
        // property, record, time and device-info factories all use this value-plus-minus-one form
        // and differ only in the command code.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x17, channel, -1);
        request.setResult(30000);
        return request;
    }

    /**
     * 设备信息
     */
    public static XmppSettingsRequest createChannelInfoRequest(int deviceId) {
        // The int named deviceId fills the same slot that the neighbouring builders give a
        // channel.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x0F, deviceId, -1);
        request.setResult(30000);
        return request;
    }

    /**
     * 通道配置信息
     */
    public static XmppSettingsRequest createChannelConfigRequest(int deviceId) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x66, deviceId, -1);
        request.setResult(30000);
        return request;
    }

    /**
     * Request Snapshot
     */
    public static XmppSettingsRequest createChannelSnapshotRequest(int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x6B, channel, -1);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createChannelPropertyRequest(int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xA7, channel, -1);
        request.setResult(30000);
        return request;
    }

    /**
     * 录制包
     */
    public static XmppSettingsRequest createChannelRecordRequest(int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x5B, channel, -1);
        request.setResult(30000);
        return request;
    }

    /**
     * 录制包
     */
    public static XmppSettingsRequest createFileRequest(String deviceId, int type, int count, int permit) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x136, deviceId, type, count, permit);
        // File and PTZ requests pass 0 to setResult instead of the usual 30000, and so do the
        // record-switch, control and default builders.
        request.setResult(0);
        return request;
    }

    /**
     * 流请求
     */
    public static XmppSettingsRequest createStreamRequest(String deviceId, int channel, int streamType) {
        // The only builder here that passes 0xF100, with -1 in the command slot; channel and
        // streamType fill the remaining slots.
        XmppSettingsRequest request = new XmppSettingsRequest(0xF100, -1, channel, streamType);
        request.setResult(30000);
        return request;
    }

    /**
     * 连续请求
     */
    private static XmppSettingsRequest createPtzContinuousRequest(String deviceId, int ctrl, int count) {
        // Reached only through createPtzRequest, which passes its channel argument as ctrl.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x52, deviceId, ctrl, count);
        request.setResult(0);
        return request;
    }

    private static XmppSettingsRequest createPtzOnceRequest(String deviceId, int type, int count) {
        // Reached only through createPtzRequest, which passes its channel argument as type.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x05, type, count);
        request.setResult(0);
        return request;
    }

    /**
     * 创建音频
     */
    public static XmppSettingsRequest createAudioRequest(String deviceId, int channel) {
        // No setResult call is made, so the request keeps whatever result value the constructor
        // leaves; the same holds for the session, logout, heartbeat and time builders.
        return new XmppSettingsRequest(0x701, 0x57, channel);
    }

    public static RelayRequest createSessionRequest(String user) {
        return new XmppSettingsRequest(0x700, 0xA2);
    }

    public static RelayRequest createLogoutRequest(String user) {
        return new XmppSettingsRequest(0x700, 0x83);
    }

    public static RelayRequest createHeartbeatRequest(String user, int interval) {
        return new XmppSettingsRequest(0x700, 0x10, interval);
    }

    public static XmppSettingsRequest createTimeRequest(int channel) {
        return new XmppSettingsRequest(0x701, 0x13, channel, -1);
    }

    public static XmppSettingsRequest createNamedRequest(String name, String dealID, int inType) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x80, dealID, inType);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createRecordSwitchRequest(boolean state, int value) {
        // The boolean is sent as an int, with true as 1 and false as 0, followed by value.
        // createAudioSwitchRequest uses the same mapping but passes 30000 to setResult.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xA0, state ? 1 : 0, value);
        request.setResult(0);
        return request;
    }

    /**
     * 格式化参数
     */
    public static String describeParams(Map<String, String> params) {
        // A null map yields an empty string. A missing key prints as null, so {size=10, span=5}
        // gives "size:10|span:5|deviceid:null".
        if (params != null) {
            return String.format("size:%s|span:%s|deviceid:%s", params.get("size"), params.get("span"), params.get("deviceid"));
        }

        return "";
    }

    /**
     * 预览请求
     */
    public static XmppSettingsRequest createPreviewRequest(int msgId) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x98, msgId);
        request.setResult(30000);
        // The only builder here that sets a retry count, next to setResult(30000).
        request.setRetryCount(1);
        return request;

    }

    /**
     * 语音开始或结束
     */
    public static XmppSettingsRequest createAudioSwitchRequest(boolean send, int value) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xA1, send ? 1 : 0, value);
        request.setResult(30000);
        return request;
    }

    /**
     * Ptz 控制请求
     */
    public static XmppSettingsRequest createPtzRequest(String deviceId, PtzCommandType ptzType, int channel, int[] params, int count) {
        // Stays null when no case matches, so callers get null for an unhandled PtzCommandType; a
        // null ptzType throws NullPointerException at the switch.
        XmppSettingsRequest request = null;
        switch (ptzType) {
            case CLXPTZTypeDoOnce:
                // DoOnce and ResetPosition both build command 0x05 on 0x701; reset fixes the first
                // value at 0, where DoOnce passes the channel.
                request = createPtzOnceRequest(deviceId, channel, count);
                break;
            case CLXPTZTypeDoContinuos:
                // DoContinuos and StopContinuos share command 0x52. Stop passes 0 and count with
                // no deviceId, where continuous passes deviceId, channel and count.
                request = createPtzContinuousRequest(deviceId, channel, count);
                break;
            case CLXPTZTypeStopContinuos:
                request = createPtzStopRequest(deviceId, count);
                break;
            case CLXPTZTypeSetPosition:
                // params must hold at least two values, horizontal then vertical degree, or this
                // line throws. count is forwarded as the speed of the 0x51 request.
                request = createPtzPositionRequest(deviceId, params[0], params[1], count);
                break;
            case CLXPTZTypeResetPosition:
                request = createPtzResetRequest(deviceId, count);
                break;
            default:
                break;
        }
        return request;
    }

    public static XmppSettingsRequest createBatchRequest(List<PtzPosition> name, int msgID) {
        // Takes the preset list and message id through a constructor with no explicit code pair,
        // unlike every other builder here.
        XmppSettingsRequest request = new XmppSettingsRequest(name, msgID);
        request.setResult(30000);
        return request;
    }

    /**
     * Preset From
     */
    public static XmppSettingsRequest createPresetRequest(String deviceId, int channel) {
        // Uses the 0x700 family even though it takes a channel, like the query, list and
        // device-status builders below.
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x6A, channel);
        request.setResult(30000);
        return request;
    }

    public static String buildScaleJson(String id, double value) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put, such as one for a NaN or infinite value, is only printed. Keys
        // already added stay, so buildScaleJson("d1", Double.NaN) returns just {"device_id":"d1"}.
        try {
            jsonObject.put("device_id", id);
            jsonObject.put("scale_ctrl", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static String buildPtzJson(String id, int direction, int speed) {
        JSONObject jsonObject = new JSONObject();
        // direction and speed are ints, so they cannot trip the number check; the try exists
        // because put declares the checked JSONException.
        try {
            jsonObject.put("device_id", id);
            jsonObject.put("ptz_ctrl", direction);
            jsonObject.put("speed", speed);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static String buildLiveJson(String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The id is the only value; with a null id, put removes the mapping and the result is
            // "{}".
            jsonObject.put("live_gb28181", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();

    }

    public static String buildDownloadJson(String id, String startTime, String endTime, String type, String speed) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("live_gb28181", id);
            jsonObject.put("type", type);
            // A type of "1" sends only the id and type, and any other value also adds startTime,
            // endTime and downloadSpeed. A null type throws NullPointerException here, which the
            // JSONException catch does not handle.
            if (!type.equals("1")) {
                jsonObject.put("startTime", startTime);
                jsonObject.put("endTime", endTime);
                jsonObject.put("downloadSpeed", speed);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static XmppSettingsRequest createQueryRequest(String deviceId, int number) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x51, number);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createListRequest() {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x55);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createDeviceStatusRequest(int deviceId) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x700, 0x6D, deviceId);
        request.setResult(30000);
        return request;
    }

    /**
     * stop Ptz 的请求
     */
    private static XmppSettingsRequest createPtzStopRequest(String deviceId, int count) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x52, 0, count);
        request.setResult(0);
        return request;
    }

    /**
     * Ptz position 请求
     */
    private static XmppSettingsRequest createPtzPositionRequest(String deviceId, int degreeH, int degreeIV, int speed) {
        // Order matters: horizontal degree, vertical degree, then speed follow the code pair.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x51, degreeH, degreeIV, speed);
        request.setResult(0);
        return request;
    }

    /**
     * Ptz reset 请求
     */
    private static XmppSettingsRequest createPtzResetRequest(String deviceId, int count) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x05, 0, count);
        request.setResult(0);
        return request;
    }

    public static XmppSettingsRequest createDeviceInfoRequest(int channel) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x24, channel, -1);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createControlRequest(String name, WifiInfo2 ctrl, int id) {
        // Passes the WifiInfo2 object and id to the constructor, with setResult 0 like the other
        // control-style builders.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x11, ctrl, id);
        request.setResult(0);
        return request;
    }

    public static XmppSettingsRequest createSettingRequest(int type, int count) {
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0x64, type, count);
        request.setResult(30000);
        return request;
    }

    public static XmppSettingsRequest createDefaultRequest(int type, int count) {
        // Same argument shape as createSettingRequest, but with command 0xA5 and setResult 0
        // instead of 0x64 and 30000.
        XmppSettingsRequest request = new XmppSettingsRequest(0x701, 0xA5, type, count);
        request.setResult(0);
        return request;
    }

}
