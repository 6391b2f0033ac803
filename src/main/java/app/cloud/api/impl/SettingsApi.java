/*
 * Builds device profile requests — reboot, saving one setting path, and reading the current
 * settings — and posts each unsigned through requestTypedAsync to a fixed path on the service
 * server. Every body starts from buildParamsJson, which takes the token from paramStore and lets a
 * non-empty token from tempStore override it. tempStore is set only through isSessionValid, so
 * calling that first changes which token later requests carry. Each request is logged with its
 * token removed before it is sent.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ApiEnvironment;
import app.cloud.api3.DeviceSettingApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetCurrentSettingResult;
import com.v2.clsdk.common.Logger;

import app.callback.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsApi extends BaseRequestWrapper implements DeviceSettingApi {

    private final static String tag = "SettingsApi";
    private final static String rebootPath = "/lecam/service/profile/rebootDevice";
    private final static String currentSettingPath = "/lecam/service/profile/app/getCurrentSetting";
    private final static String saveSettingPath = "/lecam/service/profile/saveSettingByPaths";

    /**
     * Private, so instances come only from newInstance.
     */
    private SettingsApi(@NonNull ApiEnvironment apiEnvironment, RequestParams param) {
        super.apiConfig = apiEnvironment;
        this.paramStore = param;
    }

    /**
     * Returns a new instance on every call.
     */
    public static DeviceSettingApi newInstance(@NonNull ApiEnvironment apiEnvironment, RequestParams param) {
        return new SettingsApi(apiEnvironment, param);
    }

    @Override
    public boolean isSessionValid(RequestParams param) {
        tempStore = param;
        return false;
    }

    // copy of the request for logging, without the access token
    private static String withoutToken(JSONObject request) throws JSONException {
        // Copying through the string form keeps the removal off the body that is actually sent.
        JSONObject copy = new JSONObject(request.toString());
        copy.remove("token");
        return copy.toString();
    }

    /**
     * deviceId is sent as "deviceid" to the reboot path. The log line names the call rebootDevice.
     */
    @Override
    public <T extends EsdRequestResult> void getEsdStatus(String deviceId, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("deviceid", deviceId);
            // If the log copy throws, the trace is printed and the request is still posted.
            Logger.d(tag, String.format("rebootDevice: request is %s", withoutToken(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), rebootPath, params.toString(), callback);
    }

    /**
     * Sends a single path entry holding path and payload. deviceId goes under "deviceid" and
     * phoneId under "phoneid". "savetype" is always 0, and "timestamp" is the current
     * milliseconds as a decimal string.
     */
    @Override
    public <T extends EsdRequestResult> void setEsdSetting(String deviceId, String phoneId, int channelNo, String path, String payload, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            JSONArray paths = new JSONArray();
            JSONObject commandJson = new JSONObject();
            commandJson.put("path", path);
            // The payload string goes under element next to its path.
            commandJson.put("element", payload);
            paths.put(commandJson);
            params.put("deviceid", deviceId);
            params.put("phoneid", phoneId);
            params.put("savetype", 0);
            params.put("paths", paths);
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // A negative channelNo omits the field.
            if (channelNo >= 0) {
                params.put("channelNo", channelNo);
            }
            Logger.d(tag, String.format("saveSettingByPath: request is %s", withoutToken(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), saveSettingPath, params.toString(), callback);
    }

    @Override
    public <T extends GetCurrentSettingResult> void getCurrentSetting(String deviceid, String did, int channelNo, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            // Nulls become empty strings so both keys are always present; type is the string "0",
            // not a number.
            params.put("deviceid", deviceid == null ? "" : deviceid);
            params.put("did", did == null ? "" : did);
            params.put("type", "0");
            if (channelNo >= 0) {
                params.put("channelNo", channelNo);
            }
            Logger.d(tag, String.format("getCurrentSetting: request is %s", withoutToken(params)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), currentSettingPath, params.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Returns whatever putParam reports for storing this pair.
        return putParam(key, value);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams commonParams) {
        final JSONObject json = new JSONObject();
        try {
            // A null argument yields an empty object; otherwise the token comes from the
            // paramStore field.
            if (commonParams != null) {
                json.put("token", paramStore.get("token"));
                // A non-empty tempStore token, set by isSessionValid, replaces the paramStore
                // token.
                if(tempStore != null) {
                    final String token = (String) tempStore.get("token");
                    if(!TextUtils.isEmpty(token)) {
                        json.put("token", token);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.w(tag, "getCommonParams error");
        }
        return json;
    }
}
