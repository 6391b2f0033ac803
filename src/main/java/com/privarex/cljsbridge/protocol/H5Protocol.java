/*
 * Builds encrypted POST parameters for H5 pages and parses page messages into RequestData.
 * setBaseParams stores app-wide values in static fields. buildPostParam then merges them, plus a
 * remembered deviceId, into the request JSON through jointBasePostData and encrypts the result
 * with EncryptUtils as "jsonstr=<hex>". parseRequest decodes a JSON message and, for post
 * requests, moves the URL query into that encrypted post data. setBaseParams should run before
 * post data is built, because unset fields are left out of the JSON.
 */
package com.privarex.cljsbridge.protocol;

import android.net.Uri;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class H5Protocol {

    private static final String LOG_TAG = "CLH5Protocol";

    public static final String ACTION_PUSH_PAGE = "pushPage";

    public static final String ACTION_CLOSE_PAGE = "closePage";

    public static final String ACTION_NEW_PAGE = "newPage";
    public static final String ACTION_RETURN_PAGE = "returnPage";

    public static final String ACTION_MESSAGE = "message";

    public static final String ACTION_SET_PAGE_TITLE = "setPageTitle";

    public static final String ACTION_OPEN_PAGE = "openPage";

    /**
     * Compared case-insensitively with the message's "type" in parseRequestData, so "POST" also
     * takes the post path.
     */
    public static final String METHOD_POST = "post";
    public static final String METHOD_GET = "get";

    private static final String AES_PASSWORD = "YOUR_AES_PASSWORD";
    private static final int KEY_SIZE_BITS = 256;

    /**
     * Name of the single form field that carries the encrypted JSON.
     */
    private static final String JSON_STRING_KEY = "jsonstr";

    private static String username;
    private static String productKey;
    private static String hemuToken;
    private static String token;
    private static String lang;
    private static String macAddress;
    private static String ipAddress;
    /**
     * Set only by buildPostParam and never cleared, so a deviceId from one request is sent again
     * with later requests that lack one.
     */
    private static String deviceId;
    private static String protocolVersion;
    private static String bundleId;
    private static String osVersion;
    private static String appVersion;
    private static String flowInfo;


    /**
     * bytes转16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * 构造已加密的请求参数
     */
    private static String buildEncryptedParam(String key, JSONObject jsonObject) {
        // Hex output needs no URL escaping, so it is appended as is. If encryption fails, the
        // value after '=' is empty.
        return key + "=" + EncryptUtils.encrypt(jointBasePostData(jsonObject));
    }

    /**
     * 构造post请求参数
     */
    public static String buildPostParam(JSONObject jsonObject) {

        // isNull is true for a missing key or a JSON null, so only a real value replaces the
        // stored deviceId.
        if (jsonObject != null) {

            if (!jsonObject.isNull("deviceId")) {

                deviceId = jsonObject.optString("deviceId");
            }
        }

        return buildEncryptedParam(JSON_STRING_KEY, jsonObject);
    }

    /**
     * Derives the same 32-byte key as EncryptUtils.makeAesKey, zero-padding or truncating the
     * UTF-8 bytes.
     */
    private static SecretKeySpec makeAesKey(String aesKey) throws UnsupportedEncodingException {
        byte[] result = new byte[KEY_SIZE_BITS / 8];
        Arrays.fill(result, (byte) 0);

        byte[] sourceArr = aesKey.getBytes("UTF-8");

        int length = sourceArr.length < 32 ? sourceArr.length : 32;

        System.arraycopy(sourceArr, 0, result, 0, length);
        return new SecretKeySpec(result, "AES");
    }

    public static String getLang() {
        return lang;
    }

    public static void setLang(String lang) {
        H5Protocol.lang = lang;
    }

    /**
     * Overwrites every stored base field except deviceId. A null argument makes that key disappear
     * from later post data.
     */
    public static void setBaseParams(String username, String productKey, String token, String hemuToken, String lang, String bundleId, String appVersion, String osVersion, String ipAddress, String macAddress, String protocolVersion, String flowInfo) {
        H5Protocol.username = username;
        H5Protocol.productKey = productKey;
        H5Protocol.token = token;
        H5Protocol.hemuToken = hemuToken;
        H5Protocol.lang = lang;
        H5Protocol.bundleId = bundleId;
        H5Protocol.appVersion = appVersion;
        H5Protocol.osVersion = osVersion;
        H5Protocol.protocolVersion = protocolVersion;
        H5Protocol.macAddress = macAddress;
        H5Protocol.ipAddress = ipAddress;
        H5Protocol.flowInfo = flowInfo;
    }

    /**
     * Writes into the caller's object, so the passed JSONObject is changed and any same-named keys
     * it held, such as "token", are replaced. deviceId survives only because buildPostParam copied
     * it into the static field first.
     */
    private static String jointBasePostData(JSONObject bridgeParam) {

        if (bridgeParam == null) {

            bridgeParam = new JSONObject();
        }
        try {
            // JSONObject.put with a null value removes the key, so unset fields are simply absent:
            // with nothing set and null input the result is "{}".
            bridgeParam.put("bundleId", bundleId);
            bridgeParam.put("appVersion", appVersion);
            bridgeParam.put("productKey", productKey);
            bridgeParam.put("osVersion", osVersion);
            bridgeParam.put("token", token);
            bridgeParam.put("lang", lang);
            bridgeParam.put("username", username);
            bridgeParam.put("hemuToken", hemuToken);
            bridgeParam.put("deviceId", deviceId);
            bridgeParam.put("ipAddress", ipAddress);
            bridgeParam.put("macAddress", macAddress);
            bridgeParam.put("protocolVersion", protocolVersion);
            bridgeParam.put("flowInfo", flowInfo);

        } catch (JSONException e) {

            // On failure the error is logged, and the fields added so far are still serialized.
            Logger.error(LOG_TAG, String.format("jointBasePostData error, exception = [%s]", e.toString()));
        }

        return bridgeParam.toString();
    }

    /**
     * 构造完成支付返回给h5的data
     */
    public static String buildPayResultData(String action, PayResult payResult) {

        try {
            JSONObject dataObject = new JSONObject();
            dataObject.put("action", action);

            JSONObject paramObject = new JSONObject();
            paramObject.put("activity", payResult.getActivity());
            paramObject.put("code", payResult.getCode());
            paramObject.put("msg", payResult.getMsg());
            paramObject.put("paymentType", payResult.getPaymentType());

            dataObject.put("data", paramObject);
            String str = dataObject.toString();
            return str;
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null for an empty message or invalid JSON. A missing "action", "type" or "url"
     * becomes "" through optString, and a missing or non-object "data" or "theme" becomes null.
     */
    private static RequestData parseRequestData(String message) {
        if (!TextUtils.isEmpty(message)) {
            RequestData requestData = new RequestData();
            try {
                JSONObject jsonObject = new JSONObject(message);
                requestData.setAction(jsonObject.optString("action"));
                requestData.setType(jsonObject.optString("type"));
                if (H5Protocol.METHOD_POST.equalsIgnoreCase(requestData.getType())) {
                    String fullString = jsonObject.optString("url");
                    // Example: the url "page?deviceId=abc&x=1" gives {"deviceId":"abc","x":"1"}.
                    // The URL becomes "page", "abc" is stored as deviceId, and nextPostData
                    // becomes "jsonstr=" plus the encrypted JSON with the base fields.
                    String jsonString = Uri.parse(fullString).getQuery();
                    JSONObject paraObject = EncryptUtils.keyValueStringToJsonObject(jsonString);
                    if (paraObject != null) {
                        // The encoded query is removed because that is how it appears in the raw
                        // string; the decoded text from getQuery would not match if it held
                        // escapes.
                        requestData.setUrl(fullString.replace("?" + Uri.parse(fullString).getEncodedQuery(), ""));
                    } else {
                        requestData.setUrl(fullString);
                    }
                    // This runs even when no parameters were parsed, so a post request with no
                    // query still gets the base fields.
                    requestData.setNextPostData(H5Protocol.buildPostParam(paraObject));
                } else {
                    requestData.setUrl(jsonObject.optString("url"));
                }
                requestData.setData(jsonObject.optJSONObject("data"));
                requestData.setTheme(jsonObject.optJSONObject("theme"));
                Logger.info(LOG_TAG, String.format("CLH5RequestReturn url = [%s], action = [%s], type = [%s], info = [%s], nextPostData = [%s]", requestData.getUrl(), requestData.getAction(), requestData.getType(), requestData.getData(), requestData.getNextPostData()));
            } catch (JSONException e) {
                Logger.error(LOG_TAG, String.format("parseData error, exception = [%s]", e.toString()));
                return null;
            }
            return requestData;
        }

        return null;
    }

    /**
     * Public entry point that passes the message straight to parseRequestData.
     */
    public static RequestData parseRequest(String message) {
        return parseRequestData(message);
    }

}
