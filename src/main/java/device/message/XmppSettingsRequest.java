/*
 * Builds settings command messages as JSON and parses incoming ones back into the same structure.
 * Each constructor fills a RequestHeader (request and subRequest codes, channel number, bid) and
 * its RequestParams. getMessage then wraps the JSON from XmppRequest.toJsonObject in a msgContent
 * object, taking requestParams from RequestParams.toJson. The header codes drive everything
 * downstream: setValue, parseFrom and toJson all branch on them, so codes must be in place before
 * any parameter is stored. That is why the chained constructors call this(request, subRequest)
 * first. The (sessionId, from) constructor works the other way, reading msgContent from a received
 * JSON string.
 */
package device.message;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数设定命令请求
 */
public class XmppSettingsRequest extends XmppRequest {

    private final static String TAG = "XmppSettingsRequest";
    /**
     * Sixty seconds in milliseconds, passed to setResult by the code-based constructors.
     */
    private final static int TIMEOUT_MS = 60000;
    private RequestHeader header = new RequestHeader();
    private String sessionId;

    //命令请求
    public XmppSettingsRequest(int request) {
        super.setResult(TIMEOUT_MS);
        this.header.request = request;
    }

    //命令请求
    public XmppSettingsRequest(int request, int subRequest) {
        super.setResult(TIMEOUT_MS);
        // Subrequest 0x57 gets three times the normal value, 180000 ms, replacing the one set just
        // above.
        if (subRequest == 0x57) {
            super.setResult(TIMEOUT_MS * 3);
        }
        this.header.request = request;
        this.header.subRequest = subRequest;
    }

    //命令请求
    public XmppSettingsRequest(int request, int subRequest, String deviceId, Object property, int channelNo) {
        // Chaining first means the header codes are already set when setValue below decides
        // between the value and timezone slots.
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.params.deviceId = deviceId;
        this.header.params.setValue(property);
    }

    public XmppSettingsRequest(int request, Object property, String sessionID) {
        // With subRequest fixed at -1, neither setValue condition can hold, so the property always
        // lands in value.
        this(request, -1);
        this.sessionId = sessionID;
        this.header.params.setValue(property);
    }

    /**
     * Reads a received command: the header codes, channel, bid and parameters all come from the
     * msgContent object of the given JSON. A parse failure is only logged and leaves the header
     * defaults of -1.
     */
    public XmppSettingsRequest(String sessionId, String from) {
        this.sessionId = sessionId;
        try {
            this.header.parseFrom(new JSONObject(from).optJSONObject("msgContent"));
        } catch (Exception e) {
            Logger.error(TAG, e, "XmppSettingsRequest");
        }
    }

    //命令请求 - 附带通道号
    public XmppSettingsRequest(int request, int subRequest, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
    }

    //命令请求
    public XmppSettingsRequest(int request, int subRequest, Object property, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.params.setValue(property);
    }

    //命令请求 (WiFi设置)
    public XmppSettingsRequest(int request, int subRequest, WifiInfo2 wifiInfo, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.params.wifiInfo = wifiInfo;
    }

    //命令请求 (PTZ操作)
    public XmppSettingsRequest(int request, int subRequest, String deviceId, int ptzAction, int ptzDirect, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.params.deviceId = deviceId;
        this.header.params.ptzAction = ptzAction;
        this.header.params.ptzDirect = ptzDirect;
    }

    //命令请求 (Position操作)
    public XmppSettingsRequest(int request, int subRequest, int pan, int tilt, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.params.pan = pan;
        this.header.params.tilt = tilt;
    }

    /**
     * The text goes into bid. Pan and tilt are stored only when the flag is true; otherwise they
     * stay at Integer.MIN_VALUE, and toJson skips the pan/tilt shape.
     */
    public XmppSettingsRequest(int request, int subRequest, int pan, int tilt, String text, boolean usePresetMoveChinese, int channelNo) {
        this(request, subRequest);
        this.header.msgChannelNo = channelNo;
        this.header.bid = text;
        if (usePresetMoveChinese) {
            this.header.params.pan = pan;
            this.header.params.tilt = tilt;
        }
    }

    //命令请求(控制立式挂架的角度)
    public XmppSettingsRequest(int request, int subRequest, int value, int angle, int stand, int channelNo) {
        // toJson writes these three fields together only when subRequest is 0x99.
        this(request, subRequest);
        this.header.params.value = value;
        this.header.params.angle = angle;
        this.header.params.stand = stand;
        this.header.msgChannelNo = channelNo;
    }

    //批量操作
    public XmppSettingsRequest(List<PtzPosition> positions, int channelNo) {
        // Code 163 is 0xA3. With no wifiInfo, pan/tilt still at MIN_VALUE, no personId and a null
        // value, toJson falls through to the 0xA3 branch and emits {"pos":[...]} from the list.
        this(1793, 163);
        this.header.msgChannelNo = channelNo;
        this.header.params.positions = positions;
    }

    /**
     * Errors while building msgContent are logged, and the base JSON is returned without it or
     * with it half-filled.
     */
    @Override
    public String getMessage() {
        JSONObject json = super.toJsonObject();
        try {
            JSONObject parent = new JSONObject();
            parent.put("request", this.header.request);
            parent.put("subRequest", this.header.subRequest);
            // The channel is left out only when it equals -2; the header default is -1, so
            // requests built without a channel still send -1.
            if (this.header.msgChannelNo != -2) {
                parent.put("msgChannelNo", this.header.msgChannelNo);
            }
            parent.put("bid", this.header.bid);
            // toJson returns null if it hits an exception.
            parent.put("requestParams", this.header.params.toJson());
            json.put("msgContent", parent);
        } catch (Exception e) {
            Logger.error(TAG, e, "toJsonString");
        }
        return json.toString();
    }

    @Override
    public int getPriority() {
        // Reports the subRequest code as the priority.
        return header.getSubRequestCode();
    }

    @Override
    public int getRequest() {
        return header.getRequestCode();
    }

    public Object getParamValue() {
        return this.header.params.value;
    }

    public String getPersonId() {
        return this.header.params.personId;
    }

    public String getSessionId() {
        return sessionId;
    }

    //请求内容头
    private class RequestHeader {
        private int request = -1; //请求编码
        private int subRequest = -1; //子请求编码
        private int msgChannelNo = -1; //通道编号
        private String bid;
        private RequestParams params = new RequestParams(); //请求参数

        public int getRequestCode() {
            return this.request;
        }

        public int getSubRequestCode() {
            return this.subRequest;
        }

        /**
         * Reads the request code before the parameters because RequestParams.parseFrom chooses its
         * parsing by header.request; a null object leaves every field unchanged.
         */
        public void parseFrom(JSONObject s) {
            if (s != null) {
                this.request = s.optInt("request", -1);
                this.subRequest = s.optInt("subRequest", -1);
                this.msgChannelNo = s.optInt("msgChannelNo", -1);
                this.bid = s.optString("bid");
                this.params.parseFrom(s.optJSONObject("requestParams"));
            }
        }
    }

    //请求内容参数
    private class RequestParams {
        /**
         * Holds whatever setValue or parseFrom stores; its JSON shape is decided in toJson by the
         * header codes.
         */
        private Object value; // 全能属性，它会随场景和它的同行(不一定是同事)有所变化
        private WifiInfo2 wifiInfo = null;
        private List<PtzPosition> positions = null;
        /**
         * Integer.MIN_VALUE marks pan and tilt as unset; toJson treats any larger value, including
         * 0, as set.
         */
        private int pan = Integer.MIN_VALUE;
        private int tilt = Integer.MIN_VALUE;
        private int stand;
        private int angle;
        private int ptzAction = Integer.MIN_VALUE;
        private int ptzDirect = Integer.MIN_VALUE;
        private String personId;
        private String timezone;

        private String path;
        private String deviceId;

        private String name;

        //解析请求的参数区
        public void parseFrom(JSONObject json) {
            // The request code selects the layout. 0x723 reads personID, 0xF0000001 reads account
            // and password into a two-element String array, 0x1003 keeps the whole object as a
            // JSON string, and all other codes read value, pan and tilt.
            if (json != null) {
                if (header.request == 0x723) {
                    this.personId = json.optString("personID");
                } else if (header.request == 0xF0000001) {
                    this.value = new String[]{json.optString("account"), json.optString("password")};
                } else if (header.request == 0x1003) {
                    this.value = json.toString();
                    Logger.debug(TAG, "Request_BatteryStatus value is " + this.value);
                } else {
                    this.value = json.opt("value");
                    // optInt gives 0 for missing keys, which is above MIN_VALUE, so a request
                    // parsed here serialises through the pan/tilt branch of toJson.
                    this.pan = json.optInt("pan");
                    this.tilt = json.optInt("tilt");
                }
            }

        }

        //封装请求的参数区
        public Object toJson() {
            // Picks the first matching shape in this order: Wi-Fi settings, request 1825,
            // pan/tilt, subRequest 0x136, personId, a value object with a non-zero step,
            // subRequest 0x62, then the subRequest switch at the end.
            try {
                JSONObject data;

                // The password goes under the key "key"; putOpt skips null values, so unset fields
                // are simply left out.
                if (wifiInfo != null) {
                    data = new JSONObject();
                    data.putOpt("bssid", wifiInfo.getBssid());
                    data.putOpt("ssid", wifiInfo.getSsid());
                    data.putOpt("encryption", wifiInfo.getEncryption());
                    data.putOpt("key", wifiInfo.getPassword());
                    return data;
                }

                if (header.request == 1825) {
                    data = new JSONObject();
                    data.put("path", this.path);
                    data.put("name", this.name);
                    return data;
                }

                // Both pan and tilt are written even if only one was set; the other then carries
                // MIN_VALUE.
                if (this.pan > Integer.MIN_VALUE || this.tilt > Integer.MIN_VALUE) {
                    data = new JSONObject();
                    data.put("pan", this.pan);
                    data.put("tilt", this.tilt);
                    return data;
                }

                // Sends the PTZ fields as stored, including MIN_VALUE for any that were not given.
                if (header.subRequest == 0x136) {
                    data = new JSONObject();
                    data.put("deviceId", this.deviceId);
                    data.put("ptzAction", this.ptzAction);
                    data.put("ptzDirect", this.ptzDirect);
                    return data;
                }

                if (!TextUtils.isEmpty(personId)) {
                    data = new JSONObject();
                    data.put("personID", this.personId);
                    return data;
                }

                // A JSONObject value whose step is not 0 is sent as it is, not wrapped under
                // "value".
                if ((value != null) && (value instanceof JSONObject) && (((JSONObject) value).optInt("step") != 0)) {
                    Logger.info("SLIDEPTZ", "the request toJsonString, step = " + Integer.toString(((JSONObject) value).optInt("step")));
                    return this.value;
                }

                // Subrequest 0x62 also sends the raw value, which may be any type or null.
                if (header.getSubRequestCode() == 0x62) {
                    return this.value;
                }

                // Because putOpt ignores nulls, only the keys with values appear; here value is
                // sent as appid.
                if (header.subRequest == 0x80) {
                    data = new JSONObject();
                    data.putOpt("appid", this.value);
                    data.putOpt("timezone", this.timezone);
                    return data;
                } else if (header.subRequest == 0xA3) {
                    JSONArray arr = new JSONArray();
                    if (this.positions != null) {
                        for (PtzPosition position : this.positions) {
                            data = new JSONObject();
                            // Each position's zoom is written under the key id.
                            data.putOpt("id", position.getZoom());
                            data.putOpt("pan", position.getPan());
                            data.putOpt("tilt", position.getTilt());
                            arr.put(data);
                        }
                    }
                    data = new JSONObject();
                    data.putOpt("pos", arr);
                    return data;
                } else if (header.subRequest == 0x99) {
                    data = new JSONObject();
                    data.putOpt("value", this.value);
                    data.putOpt("stand", this.stand);
                    data.putOpt("angle", this.angle);
                    return data;
                } else if (header.subRequest == 0x47) {
                    // len is the length of the value's string form; for example "abcd" gives 4. A
                    // null value produces an empty object.
                    data = new JSONObject();
                    data.putOpt("value", this.value);
                    if (this.value != null)
                        data.putOpt("len", this.value.toString().length());
                    return data;
                } else {
                    // Default shape: value and timezone, each left out when null.
                    data = new JSONObject();
                    data.putOpt("value", this.value);
                    data.putOpt("timezone", this.timezone);
                    return data;
                }

            } catch (Exception e) {
                Logger.error(TAG, e, "parseParams");
            }
            // Reached only after an exception, which makes getMessage put a null requestParams.
            return null;
        }

        /**
         * Subrequest 18, or request 1824 with subrequest 1, stores the argument's string form as
         * timezone, so null becomes "null". Every other code stores it in value as is.
         */
        public void setValue(Object timezone) {
            //这些请求把取值作为时区字符串保存
            if (header.getSubRequestCode() == 18 ||
                    (header.getRequestCode() == 1824 && header.getSubRequestCode() == 1)) {
                this.timezone = String.valueOf(timezone);
                return;
            }
            this.value = timezone;
        }
    }
}
