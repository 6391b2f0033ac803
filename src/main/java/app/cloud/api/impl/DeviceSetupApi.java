/*
 * Sends two unsigned requests to apiConfig.getServiceUrl(). bindWiredCamera posts binding fields
 * to bindWiredCameraPath, and getCheckId posts an account, the stored product key and a nested
 * content string to setAppInfoPath. Both bodies start as fresh JSONObjects, not from
 * buildParamsJson, which returns null here.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 设备绑定 API：
 *
 *  1. 绑定有线设备
 *  2. 上报应用信息（setAppInfo）
 */
public class DeviceSetupApi extends app.cloud.request.BaseRequestWrapper
        implements app.cloud.api3.CameraBindApi
{
    private static final String binderTag = "Binder";
    private static final String bindWiredCameraPath =
            "/lecam/oem/partner/bindWiredCameraInfo";
    private static final String setAppInfoPath =
            "/lecam/service/device/setAppInfo";

    public DeviceSetupApi(@NonNull app.callback.ApiEnvironment config,
                          app.cloud.request.RequestParams params)
    {
        apiConfig = config;
        paramStore = params;
    }

    /**
     * Sends token, deviceid and username every time, and appShortPK only when appShortPk is
     * non-empty. With org.json, putting a null value removes the key, so a null argument leaves
     * that field out of the body.
     */
    @Override
    public <T extends com.v2.clhttpclient.api.model.BindWiredCameraInfoResult>
    void bindWiredCamera(String token, String deviceId, String appShortPk,
                         String username, String locale,
                         app.callback.ResponseCallback<T> resp)
    {
        // 根据 http 协议 body 的请求要求，初始化请求参数
        JSONObject bodyParams = new JSONObject();

        try {
            bodyParams.put("token", token);
            bodyParams.put("deviceid", deviceId);
            bodyParams.put("username", username);

            if (!TextUtils.isEmpty(appShortPk))
                bodyParams.put("appShortPK", appShortPk);
            // locale is sent even when it is empty; only a null value leaves it out.
            bodyParams.put("locale", locale);
        } catch (JSONException e) {
            // The request is still sent after a JSONException, with the fields put before it.
            e.printStackTrace();
        }

        // 将请求参数转换为字符串
        requestTypedAsync(apiConfig.getServiceUrl(), bindWiredCameraPath,
                bodyParams.toString(), resp);
    }

    /**
     * param1 becomes account, param2 bundleId and param3 timeZone. paramStore must be non-null,
     * because its product_key is read directly.
     */
    @Override
    public <T extends com.v2.clhttpclient.api.model.GetCheckIdResultInfo>
    void getCheckId(String param1, String param2,
                    String param3, app.callback.ResponseCallback<T> resp)
    {
        JSONObject bodyParams = new JSONObject();
        JSONObject bParams = new JSONObject();

        try {
            bodyParams.put("account", param1);
            bodyParams.put("productKey", paramStore.get("product_key"));

            bParams.put("bundleId", param2);
            bParams.put("timeZone", param3);
            // content holds the inner object's text, not a nested object. With bundle "b" and zone
            // "t" it is the string {"bundleId":"b","timeZone":"t"}, escaped inside the outer body.
            bodyParams.put("content", bParams.toString());
            // The whole body, including the account value, is written to the info log.
            Logger.info(binderTag,
                    String.format("checkTrialAllow: request is %s",
                            bodyParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 将请求参数转换为字符串
        requestTypedAsync(apiConfig.getServiceUrl(), setAppInfoPath,
                bodyParams.toString(), resp);
    }

    @Override
    public boolean checkCredentials(String key, String value)
    {
        // Delegates to the inherited putParam on this object only.
        return putParam(key, value);
    }

    @Override
    public JSONObject buildParamsJson(app.cloud.request.RequestParams params)
    {
        // Returns null rather than a body, so any caller must handle null.
        return null;
    }
}
