/*
 * Builds messages sent from native code to the JavaScript side, with one public method per
 * activity. Each method starts from the envelope made by ModelDataBuilder.createModelData, whose
 * "data" object already holds activity, code, msg and type. It then adds activity-specific fields,
 * mostly nested again under data.data, and passes the result to the private send. That send first
 * answers a pending hybridCallBack, which HybridBridge.distributeTaskBy sets for the request being
 * handled. It then pushes the same text out through the WebView if one was given, otherwise
 * through the React Native bridge.
 */
package lanrenix;

import android.text.TextUtils;
import android.util.Log;

import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.web.webviewjavascriptbridge.BridgeCallBack;
import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeResponder {

    public HybridBridge bridge;
    /**
     * One-shot reply target for the request this responder was created for. The first send through
     * the JSONObject overload delivers to it and clears it, so later sends from the same responder
     * only go out as new messages.
     */
    public ResponseCallBack hybridCallBack;

    /**
     * Null when built with the no-argument constructor, which makes every send go to React Native.
     */
    private BridgeWebView mBridgeWebView;

    public BridgeResponder(BridgeWebView bridgeWebView) {
        mBridgeWebView = bridgeWebView;
    }

    /**
     * 发送消息，有待回调时先回调一次
     */
    private void send(JSONObject data) {
        // The pending caller gets the reply, and the same text is still sent out below as a normal
        // message.
        if (this.hybridCallBack != null) {
            this.hybridCallBack.onCallBack(data.toString());
            this.hybridCallBack = null;
        }
        send(data.toString(), null);
    }

    /**
     * 发送消息，有 WebView 时发给 Web，否则发给 RN
     */
    public void send(final String data, final ResponseCallBack lanreNixCallBack) {
        // Null or empty text is dropped without notice: neither the WebView nor React Native sees
        // it, and lanreNixCallBack never fires.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (HybridBridge.isLanreNixLog) {
            Log.i(BridgeConstants.LOG_TAG, data);
        }
        if (mBridgeWebView != null) {
            // The WebView's answer is forwarded to lanreNixCallBack when one was given. The
            // private send passes null, so answers to its messages are discarded.
            mBridgeWebView.send(data, new BridgeCallBack() {
                @Override
                public void onCallBack(String data) {
                    if (lanreNixCallBack != null) {
                        lanreNixCallBack.onCallBack(data);
                    }
                }
            });
        } else {
            // React Native path; the callback is handed straight to that bridge.
            ReactNativeJavascriptBridge.sendAllMessageFromNativeToJS(data, lanreNixCallBack);
        }
    }


    /**
     * Leaves mBridgeWebView null, so all sends from this responder go to React Native.
     */
    public BridgeResponder() {

    }

    /**
     * The envelope keeps code, msg and type at "0". backButtonType is written directly into data,
     * not into a nested data.data.
     */
    public void titleBarBackButtonClick(String backButtonType) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "titleBarBackButtonClick");
        JSONObject data = json.getJSONObject("data");
        data.put("backButtonType", backButtonType);
        send(json);
    }

    public void titleBarRightButtonClick() throws JSONException {
        send(ModelDataBuilder.createModelData(null, "titleBarRightButtonClick"));
    }

    /**
     * code, msg and type fill the envelope, while user and mac go into data.data. AddByScan is
     * handled first with activity addDeviceByScan, and the other three modes map to their own
     * activity names. A null mode fails the equality check and then throws NullPointerException at
     * the switch.
     */
    public void addDevice(BridgeConstants.AddDeviceType typeOfDeviceAdd, String code, String msg, String user, String mac, String type) throws JSONException {
        String activity;
        if (typeOfDeviceAdd == BridgeConstants.AddDeviceType.AddByScan) {
            JSONObject json = ModelDataBuilder.createModelData(null, "addDeviceByScan", code, msg, type);
            JSONObject data = json.getJSONObject("data");
            JSONObject subData = new JSONObject();
            subData.put("user", user);
            subData.put("mac", mac);
            data.put("data", subData);
            send(json);
            return;
        }
        switch (typeOfDeviceAdd) {
            case AddByWire:
                activity = "addDeviceByWire";
                break;
            case AddByRadio:
                activity = "addDeviceByRadio";
                break;
            case AddByApLink:
                activity = "addDeviceByApLink";
                break;
            default:
                return;
        }
        JSONObject json = ModelDataBuilder.createModelData(null, activity, code, msg, type);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("user", user);
        subData.put("mac", mac);
        data.put("data", subData);
        Log.d("HRX", "addDevice: " + json);
        send(json);
    }

    /**
     * Same shape as addDevice with AddByApLink, except that the mac argument is stored under the
     * key ssid rather than mac.
     */
    public void addDeviceByApLink(String code, String msg, String user, String mac, String type) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "addDeviceByApLink", code, msg, type);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("user", user);
        subData.put("ssid", mac);
        data.put("data", subData);
        send(json);
    }

    public void addDeviceStatus(String status, String type, String user, String mac, String serial) throws JSONException {
        // status and type become the envelope's code and msg, and the envelope's own type stays
        // "0". For example, ("2", "wifi", ...) gives code "2", msg "wifi", type "0".
        JSONObject json = ModelDataBuilder.createModelData(null, "addDeviceStatus", status, type);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("user", user);
        subData.put("mac", mac);
        subData.put("serial", serial);
        data.put("data", subData);

        send(json);
    }

    /**
     * isAdded and result land in code and msg. For example, ("1", "ok") gives code "1", msg "ok",
     * type "0"; an empty string in either becomes "0".
     */
    public void addIot(String isAdded, String result) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "addIot", isAdded, result));
    }

    public void addIot2Nvr(String isAdded, String result) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "addIot2Nvr", isAdded, result));
    }

    /**
     * isAdded becomes code. The list is wrapped by JSONArray's collection constructor under
     * data.data.wifiList.
     */
    public void cameraScanWifiList(ArrayList<Map<String, String>> map, String isAdded) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "cameraScanWifiList", isAdded);
        JSONObject data = json.getJSONObject("data");
        ModelDataBuilder.objectArrayToJsonArray((ArrayList) map);
        JSONObject subData = new JSONObject();
        subData.put("wifiList", new JSONArray(map));
        data.put("data", subData);
        send(json);
    }

    /**
     * The name is nested two levels down, at data.data.childDevice.name.
     */
    public void checkChildDevice(String isAdded, String name) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "checkChildDevice", isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        JSONObject subSubData = new JSONObject();
        subSubData.put("name", name);
        subData.put("childDevice", subSubData);
        data.put("data", subData);
        send(json);
    }

    /**
     * status becomes code, and the seven measurement strings go into data.data unchanged.
     */
    public void checkNetworkStatus(String status, String networkType, String wifiFrequency, String wifiQuality, String connectServerStatus, String delay, String speed, String stability) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "checkNetworkStatus", status);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("networkType", networkType);
        subData.put("wifiFrequency", wifiFrequency);
        subData.put("wifiQuality", wifiQuality);
        subData.put("connectServerStatus", connectServerStatus);
        subData.put("delay", delay);
        subData.put("speed", speed);
        subData.put("stability", stability);
        data.put("data", subData);
        send(json);
    }

    /**
     * status and isAdded fill code and msg, and the four WiFi fields go into data.data.
     */
    public void currentWIFI(String status, String isAdded, String bssid, String ssid, String mode, String signal) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "currentWIFI", status, isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("bssid", bssid);
        subData.put("ssid", ssid);
        subData.put("mode", mode);
        subData.put("signal", signal);
        data.put("data", subData);
        send(json);
    }

    /**
     * isAdded becomes code. result is stored as a string value under data.data.xml.
     */
    public void getCurrentSetting(String isAdded, String result) throws JSONException, UnsupportedEncodingException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getCurrentSetting", isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("xml", result);
        data.put("data", subData);
        send(json);
    }

    /**
     * Same layout as currentWIFI without bssid.
     */
    public void getCurrentWifiInfo(String status, String isAdded, String ssid, String mode, String signal) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getCurrentWifiInfo", status, isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("ssid", ssid);
        subData.put("mode", mode);
        subData.put("signal", signal);
        data.put("data", subData);
        send(json);
    }

    /**
     * nvrList is put by the initializer of an anonymous JSONObject subclass; map is final so that
     * initializer can reach it.
     */
    public void getNvrList(String status, String isAdded, final ArrayList<Map<String, String>> map) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getNvrList", status, isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject() {
            {
                put("nvrList", new JSONArray(map));
            }
        };
        data.put("data", subData);
        send(json);
    }

    /**
     * isOnLine is stored as a JSON boolean, not a string, under data.data.onLine.
     */
    public void getOnLine(boolean isOnLine, String status) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getOnLine", status);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("onLine", isOnLine);
        data.put("data", subData);
        send(json);
    }

    /**
     * Uses the one-argument builder, so action defaults to "message" and code, msg and type are
     * "0". The page parameters become a JSON object under data.data.
     */
    public void getPageParams(HashMap<String, Object> map) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData("getPageParams");
        JSONObject data = json.getJSONObject("data");
        data.put("data", new JSONObject(map));
        send(json);
    }

    /**
     * status and isAdded fill code and msg, and the strings become the array data.data.qrcodeStr.
     */
    public void getQrcodeStr(String status, String isAdded, ArrayList<String> result) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getQrcodeStr", status, isAdded);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("qrcodeStr", new JSONArray(result));
        data.put("data", subData);
        send(json);
    }

    /**
     * All envelope fields keep their "0" defaults; the offset strings go into
     * data.data.offsetList.
     */
    public void getTimezoneOffset(ArrayList<String> result) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getTimezoneOffset");
        JSONObject data = json.getJSONObject("data");
        JSONArray jsonArray = new JSONArray(result);
        JSONObject subData = new JSONObject();
        subData.put("offsetList", jsonArray);
        data.put("data", subData);
        send(json);
    }

    /**
     * Here key, not isAdded, fills msg.
     */
    public void getWIFIList(String status, String key, ArrayList<Map<String, String>> result) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "getWIFIList", status, key);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("wifiList", new JSONArray(result));
        data.put("data", subData);
        send(json);
    }

    /**
     * message is stored as a plain string in data.data rather than as a nested object.
     */
    public void passThrough(String status, String message) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "passThrough", status);
        JSONObject data = json.getJSONObject("data");
        data.put("data", message);
        send(json);
    }

    /**
     * success and processing become code and msg. The payment type goes directly into
     * data.paymentType, while the envelope type stays "0".
     */
    public void payResult(String success, String processing, String type) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "payResult", success, processing);
        JSONObject data = json.getJSONObject("data");
        data.put("paymentType", type);
        send(json);
    }

    /**
     * Unlike most methods here, data.data is the JSON array itself, not an object holding one.
     */
    public void qrcodeScan(String success, String status, ArrayList<Map<String, String>> map) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "qrcodeScan", success, status);
        JSONObject data = json.getJSONObject("data");
        data.put("data", new JSONArray(map));
        send(json);
    }

    /**
     * Devices sit under data.data.devices, built through an anonymous subclass initializer as in
     * getNvrList.
     */
    public void qrcodeScanResult(String status, final ArrayList<Map<String, String>> map) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "qrcodeScanResult", status);
        JSONObject data = json.getJSONObject("data");
        JSONObject object = new JSONObject() {
            {
                put("devices", new JSONArray(map));
            }
        };
        data.put("data", object);
        send(json);
    }

    public void reload(String status) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "reload", status));
    }

    public void sdCardFormat(String result) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "sdCardFormat", result));
    }

    /**
     * isWriting stays a boolean, while both sizes are passed as strings.
     */
    public void sdCardStatus(String status, String free, String total, boolean isWriting) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "sdCardStatus", status);
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("freeSize", free);
        subData.put("totalSize", total);
        subData.put("isWriting", isWriting);
        data.put("data", subData);
        send(json);
    }

    /**
     * status and message become code and msg.
     */
    public void setDeviceName(String status, String message) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "setDeviceName", status, message));
    }

    public void updateFirmware(String status) throws JSONException {
        send(ModelDataBuilder.createModelData(null, "updateFirmware", status));
    }

    /**
     * Overload of currentWIFI that sends only the ssid, leaving code, msg and type at "0".
     */
    public void currentWIFI(String ssid) throws JSONException {
        JSONObject json = ModelDataBuilder.createModelData(null, "currentWIFI");
        JSONObject data = json.getJSONObject("data");
        JSONObject subData = new JSONObject();
        subData.put("ssid", ssid);
        data.put("data", subData);
        send(json);
    }
}
