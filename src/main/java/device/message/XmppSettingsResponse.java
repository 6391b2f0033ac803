/*
 * Parses a settings reply. The constructor keeps the raw text for toString and reads its
 * msgContent object, whose responseRequest and responseSubRequest codes decide how responseParams
 * is read. Wi-Fi scan replies become a list of WifiInfo2, code 8193 carries a Base64 value decoded
 * to UTF-8 text, and some 1792 and 1793 replies keep responseParams as a plain string. Any other
 * code leaves responseParams null.
 */
package device.message;

import android.text.TextUtils;
import android.util.Base64;

import com.v2.clsdk.common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 参数配置请求回复
 */
public class XmppSettingsResponse extends XmppResponse {

    private final static String TAG12 = "XMPPSETTINGSRESPONSE";

    /**
     * Used when msgContent or its response key is missing.
     */
    private int response = -1879048193;
    private int responseRequest = -1;
    private int responseSubRequest = -1;

    private String responseParams;

    private List<WifiInfo2> wifiList;

    private String rawJson2;

    public XmppSettingsResponse(String sessionId, String response) {
        super(sessionId, response);
        this.rawJson2 = response;
        try {
            parseResponse(new JSONObject(response).optJSONObject("msgContent"));
        } catch (Exception e) {
            Logger.error(TAG12, e, "XmppSettingsResponse error");
        }
    }

    private void parseResponse(JSONObject json) {
        if (json == null) {
            return;
        }
        this.response = json.optInt("response", -1879048193);
        this.responseRequest = json.optInt("responseRequest", -1);
        this.responseSubRequest = json.optInt("responseSubRequest", -1);

        Logger.debug(TAG12, String.format("%s, %s", this.response, this.responseRequest));
        // The 1792/16 check comes before the general 1792 check, so a scan reply fills the Wi-Fi
        // list and leaves responseParams null.
        if (this.responseRequest == 1792 && this.responseSubRequest == 16) {
            //获取设备WIFI扫描结果回复
            parseWifiList(json.optJSONArray("responseParams"));
        } else if (this.responseRequest == 1793 && this.responseSubRequest == 152) {
            responseParams = json.optString("responseParams");
        } else if (this.responseRequest == 8193) {
            parseBase64Value(json.optJSONObject("responseParams"));
        } else if (this.responseRequest == 1792) {
            responseParams = json.optString("responseParams");
        }
    }

    private void parseBase64Value(JSONObject json) {
        if (json == null) {
            return;
        }
        // Decoded with NO_WRAP as UTF-8 text. An invalid Base64 string makes Base64.decode throw
        // IllegalArgumentException, which reaches the constructor's catch and leaves
        // responseParams null.
        String value = json.optString("value");
        if (!TextUtils.isEmpty(value)) {
            try {
                responseParams = new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger.error(TAG12, e, "ResponseParams parseFromJsonn() error");
            }
        }
    }

    private void parseWifiList(JSONArray array) {
        if (array == null) {
            return;
        }
        // The list exists only when responseParams was an array, so getWifiList returns null
        // otherwise. Entries that are not objects are skipped, and bConnected fills the connected
        // field.
        wifiList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                String bssid = json.optString("bssid");
                String ssid = json.optString("ssid");
                int signal = json.optInt("signal");
                String encryption = json.optString("encryption");
                int connected = json.optInt("bConnected");
                wifiList.add(new WifiInfo2(bssid, ssid, signal, encryption, connected));
            }
        }
    }

    @Override
    public int getRequest() {
        return this.responseRequest;
    }

    @Override
    public int getSubRequest() {
        return this.responseSubRequest;
    }

    public String getResponseParams() {
        return this.responseParams;
    }

    public List<WifiInfo2> getWifiList() {
        return this.wifiList;
    }

    @Override
    public int getResponse() {
        return this.response;
    }

    @Override
    public String toString() {
        // Returns the original reply text, or "" when it was null or empty.
        return TextUtils.isEmpty(rawJson2) ? "" : rawJson2;
    }
}
