/*
 * Sends two device-update requests to the base URL of the configured environment and turns the
 * update-check reply into a CheckDeviceUpdateResult. checkDeviceUpdate builds a body from the
 * product key, a device list and the service types, signs it with the inherited decryptResponse,
 * adds the result as "sig" and enqueues it. parseDeviceUpdates then reads the reply against the
 * same id and service-type lists the caller passed in. startEsdUpdate nests the camera status
 * fields as a JSON string and sends them through requestInferredAsync. Both request methods rely
 * on apiConfig and paramStore, which the constructor sets.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo.CurrentServiceVersion;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo.UpdateType;
import com.v2.clhttpclient.api.model.EsdUpdateResult;
import com.v2.clsdk.common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUpdateApi extends BaseRequestWrapper implements app.cloud.api3.DeviceUpdateApi {

    /**
     *  日志Tag：Update
     */
    private static final String UPDATE_TAG = "Update";
    /**
     * Path to update camera status
     */
    private static final String UPDATE_CAMERA_STATUS_PATH = "/auto-update/updateCameraStatus";
    /**
     * Path to check device update
     */
    private static final String CHECK_DEVICE_UPDATE_PATH = "/auto-update/app/checkDeviceUpdate";

    /**
     * 构造函数
     * @param environment   服务器环境
     * @param params        请求参数
     */
    public DeviceUpdateApi(@NonNull ApiEnvironment environment, RequestParams params) {
        // Both inherited fields are read by the request methods: apiConfig for the base URL and
        // paramStore for the product key.
        apiConfig = environment;
        paramStore = params;
    }

    /**
     * 解析设备升级信息
     *
     * @param data        json格式字符串
     * @param deviceIds   设备id集合
     * @param serviceType 需要检查的设备服务类型
     * @return 解析结果
     */
    private CheckDeviceUpdateResult parseDeviceUpdates(String data, List<String> deviceIds, List<Integer> serviceType) {
        // A result object is returned even for empty or malformed input, and any field not filled
        // in keeps the default that CheckDeviceUpdateResult gives it.
        CheckDeviceUpdateResult updateResult = new CheckDeviceUpdateResult();
        if (!TextUtils.isEmpty(data)) {
            Logger.debug(UPDATE_TAG, "data is " + data);
            try {
                JSONObject response = new JSONObject(data);
                // optInt and optString do not throw, so a missing failflag reads as 0 and a
                // missing failmsg as an empty string.
                updateResult.setFailflag(response.optInt("failflag"));
                updateResult.setFailmsg(response.optString("failmsg"));
                JSONObject updateInfoObj = response.optJSONObject("updateInfo");
                // When updateInfo is absent or empty, the device list is never set on the result,
                // which is not the same as setting an empty list.
                if (updateInfoObj != null && updateInfoObj.length() > 0) {
                    List<DeviceUpdateInfo> deviceUpdateInfos = new ArrayList<>();
                    // The reply is keyed by device id, so the loop walks the caller's ids in order
                    // and looks each one up. Ids with no entry are skipped, so the output list can
                    // be shorter than deviceIds but keeps their order.
                    for (int i = 0; i < deviceIds.size(); i++) {
                        JSONObject deviceObj = updateInfoObj.optJSONObject(deviceIds.get(i));
                        if (deviceObj != null) {
                            DeviceUpdateInfo deviceUpdateInfo = new DeviceUpdateInfo();
                            deviceUpdateInfo.setSrcId(deviceIds.get(i));
                            deviceUpdateInfo.setServiceType(deviceObj.optInt("serviceType"));
                            deviceUpdateInfo.setNewServiceVersion(deviceObj.optString("newServiceVersion"));
                            deviceUpdateInfo.setChecksum(deviceObj.optString("checksum"));
                            deviceUpdateInfo.setUpdateUrl(deviceObj.optString("url"));
                            int updateType = deviceObj.optInt("updateType");
                            // The integer from the reply is compared with the enum ordinals, and
                            // any value equal to neither the Available nor the ForceUpdate ordinal
                            // becomes NotAvailable.
                            if (updateType == UpdateType.Available.ordinal()) {
                                deviceUpdateInfo.setUpdateType(UpdateType.Available);
                            } else if (updateType == UpdateType.ForceUpdate.ordinal()) {
                                deviceUpdateInfo.setUpdateType(UpdateType.ForceUpdate);
                            } else {
                                deviceUpdateInfo.setUpdateType(UpdateType.NotAvailable);
                            }
                            deviceUpdateInfo.setDeviceDesc(deviceObj.optString("deviceDesc"));
                            List<CurrentServiceVersion> currentServiceVersionList = new ArrayList<>();
                            JSONObject currentServiceObj = deviceObj.optJSONObject("currentServiceVersion");
                            if (currentServiceObj != null) {
                                // One entry is added per requested service type, looked up by its
                                // decimal string: for serviceType [1, 3] it reads keys "1" and
                                // "3". A missing key gives an empty version string rather than a
                                // skipped entry.
                                for (int service : serviceType) {
                                    currentServiceVersionList.add(new CurrentServiceVersion(service, currentServiceObj.optString(String.valueOf(service))));
                                }
                                // If currentServiceVersion is absent, no version list is set on
                                // this device's info at all.
                                deviceUpdateInfo.setCurrentServiceVersionList(currentServiceVersionList);
                            }
                            deviceUpdateInfos.add(deviceUpdateInfo);
                        }
                    }
                    updateResult.setDeviceUpdateInfos(deviceUpdateInfos);
                } else {
                    Logger.warn(UPDATE_TAG, "updateInfo is null");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Logger.warn(UPDATE_TAG, "data is " + data);
        }
        return updateResult;
    }

    /**
     * 构建设备id集合json数组
     *
     * @param field      字段名
     * @param srcIds     设备id
     * @return 设备id集合json数组
     */
    private JSONArray buildDevicesJson(String field, String[] srcIds) {
        // With an empty field name each id goes in as a bare string; otherwise each is wrapped, so
        // field "deviceId" with ids {"a","b"} gives [{"deviceId":"a"},{"deviceId":"b"}]. A null
        // array gives [].
        JSONArray devices = new JSONArray();
        if (srcIds != null) {
            for (int i = 0; i < srcIds.length; i++) {
                if (TextUtils.isEmpty(field)) {
                    devices.put(srcIds[i]);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put(field, srcIds[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    devices.put(jsonObject);
                }
            }
        }
        return devices;
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Stores the pair through the inherited putParam and passes its result back.
        return putParam(key, value);
    }

    @Override
    public <T extends EsdUpdateResult> void startEsdUpdate(String cameraId, int status, String accessToken, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The camera fields are serialized to a string and stored under the key "jsonObject",
            // so the body is a JSON object whose one value is itself JSON text. The status is sent
            // as a string.
            JSONObject request = new JSONObject();
            request.put("cameraId", cameraId);
            request.put("status", String.valueOf(status));
            request.put("accessToken", accessToken);
            jsonObject.put("jsonObject", request.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(UPDATE_TAG, "updateCameraStatus error", e);
        }
        // The request is sent even when an exception interrupted building the body.
        requestInferredAsync(apiConfig.getBaseUrl(), UPDATE_CAMERA_STATUS_PATH, jsonObject.toString(), callback);
    }

    @Override
    public void checkDeviceUpdate(final List<String> srcIds, List<Integer> serviceType, final ResponseCallback<CheckDeviceUpdateResult> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productKey", paramStore.get("product_key"));
            // srcIds must not be null here; it is copied to an array and each id is wrapped as a
            // {"deviceId": id} object.
            jsonObject.put("devices", buildDevicesJson("deviceId", srcIds.toArray(new String[srcIds.size()])));
            // serviceTypes is sent as the list's toString text, for example "[1, 2]", not as a
            // JSON array.
            jsonObject.put("serviceTypes", serviceType.toString());
            // The signature covers the body as serialized at this point, before "sig" is added, so
            // a field put in later would not be signed.
            String sign = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sign);
            // Without a callback, no request is sent at all.
            if (callback != null) {
                enqueueRequest(apiConfig.getBaseUrl(), CHECK_DEVICE_UPDATE_PATH, jsonObject.toString(), new ResultCallback() {
                    @Override
                    public void onResult(HttpResult result) {
                        if (callback != null && result != null) {
                            // The reply is parsed with the same srcIds and serviceType the request
                            // was built from, so only those devices and service types appear in
                            // the result. A null HttpResult produces no callback.
                            callback.onResponse(parseDeviceUpdates(result.getMessage(), srcIds, serviceType));
                        }
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(UPDATE_TAG, "checkCompatibility error", e);
        }
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        return null;
    }

}
