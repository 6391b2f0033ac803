/*
 * Holds a device channel target (channel number, device id, device type) that round-trips through
 * a JSON string. The String constructor reads the fields and toJson writes them back under the
 * same keys. Input that does not parse as a JSON object is taken whole as the device id.
 */
package device.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备通道参数
 */
public class DeviceChannelParam {
    /**
     * Field defaults apply to the no-arg constructor and to non-JSON input; parsed JSON replaces
     * them with optInt's own defaults.
     */
    private int channelNo = -2; // 通道编号
    private String deviceId; // 设备编号
    private int deviceType = 1; // 设备类型

    /**
     * Defaults depend on the path taken. A JSON input without channelNo gives -1, and one without
     * deviceType gives 0, overriding the initialisers. A missing deviceId gives "". A non-JSON
     * input such as "abc" keeps channelNo -2 and deviceType 1 and sets deviceId to "abc".
     */
    public DeviceChannelParam(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            this.channelNo = obj.optInt("channelNo", -1);
            this.deviceId = obj.optString("deviceId");
            this.deviceType = obj.optInt("deviceType");
        } catch (Exception e) {
            this.deviceId = params;
        }
    }

    /**
     * Uses the same three keys the String constructor reads. If put throws, the stack trace is
     * printed and whatever was already added is still returned.
     */
    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channelNo", this.channelNo);
            obj.put("deviceId", this.deviceId);
            obj.put("deviceType", this.deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public int getChannelNo() {
        return this.channelNo;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int type) {
        this.deviceType = type;
    }

    @Override
    public String toString() {
        return "CLXMsgParam{" +
                "channelNo=" + channelNo +
                ", deviceId='" + deviceId + '\'' +
                ", deviceType=" + deviceType +
                '}';
    }

    public DeviceChannelParam() {
    }
}
