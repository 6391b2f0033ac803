/*
 * Builds and sends signed JSON requests for door-lock, password and gateway operations on the
 * cloud service. Each request method fills a parameter object from three sources: the stored
 * request parameters (product key, token), the current timestamp and CloudManager values, and its
 * own arguments. It then appends a signature computed over the fields added so far and passes the
 * serialized body to requestInferredAsync with a base URL and a path constant. Results come back
 * only through the ResponseCallback passed in; no method returns data. The environment and
 * parameter store set in the constructor are shared by all calls and read afresh on each one.
 */
package app.cloud.client.request.impl.iot;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.v2.clhttpclient.api.model.AddIotDoorLockResult;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.GetDoorLockDetailResult;
import com.v2.clhttpclient.api.model.GetDoorLockPwdListResult;
import com.v2.clhttpclient.api.model.GetFirmWareDetailResult;
import com.v2.clhttpclient.api.model.GetGatewayServerInfo;
import com.v2.clhttpclient.api.model.IotCommonResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import com.v2.clsdk.util.ClSdkUtils;

/**
 * Implements the api3 door-lock interface on top of BaseRequestWrapper, using its inherited
 * apiConfig, paramStore, decryptResponse, hashPayload and requestInferredAsync for URLs, signature
 * values and sending.
 */
public class IotDoorLockApi extends BaseRequestWrapper implements app.cloud.api3.IotDoorLockApi {

    private static final String TAG = "Iot";

    // 门锁
    private static final String BELL_WAKE_UP_PATH = "/lookup/sigV2/bellWakeUp";                     // 唤醒门铃
    /**
     * Paths are relative: every one except BELL_WAKE_UP_PATH is joined with
     * apiConfig.getServerUrl(), while the bell path goes with getLookupUrl().
     */
    private static final String ADD_DOOR_LOCK_PATH = "/iot/v2/sd/add.json";                         // 添加门锁
    private static final String DOOR_LOCK_DETAIL_PATH = "/iot/v1/sd/ext/detail.json";               // 门锁详情
    private static final String DELETE_DOOR_LOCK_PATH = "/iot/v2/sd/delete.json";                   // 删除门锁
    private static final String FIRMWARE_DETAIL_PATH = "/iot/v1/sd/firmware/detail.json";           // 获取门锁固件详情
    private static final String GATEWAY_SERVER_INFO_PATH = "/iot/v2/server/info.json";              // 获取网关所连接的服务器信息
    private static final String ADD_PASSWORD_PATH = "/iot/v1/sd/pwd/add.json";                      // 门锁密码添加
    private static final String DELETE_PASSWORD_PATH = "/iot/v1/sd/pwd/delete.json";                // 门锁密码删除
    private static final String PASSWORD_LIST_PATH = "/iot/v1/sd/pwd/list.json";                    // 获取门锁密码列表
    private static final String RENAME_PASSWORD_PATH = "/iot/v1/sd/pwd/rename.json";                // 修改门锁密码名称
    private static final String ADD_TEMP_PASSWORD_PATH = "/iot/v1/sd/pwd/temp/add.json ";           // 临时密码的添加
    private static final String UPDATE_DEVICE_PATH = "/iot/v1/device/update.json";                  // 更新设备信息
    private static final String BIND_WIRED_GATEWAY_PATH = "/iot/v1/gw/wired/bind.json";             // 绑定有线网关

    /**
     * Sets the inherited apiConfig and paramStore. Every request reads product_key and token from
     * paramStore at call time, so the store should hold them before any request. If a value is
     * null, org.json putOpt skips it and that key is simply absent from the body.
     */
    public IotDoorLockApi(@NonNull ApiEnvironment apiEnv, RequestParams requestParams) {
        apiConfig = apiEnv;
        this.paramStore = requestParams;
    }

    /**
     * 绑定有线网关
     */
    @Override
    public <T extends IotCommonResult> void controlIotDevice(String gwMac, String appShortPk, ResponseCallback<T> responseCallback) {
        // Builds the wired-gateway bind request for the gateway named by gwMac and the app short
        // key.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("userName", CloudManager.getInstance().getAccount());
            paramsJson.putOpt("gwMac", gwMac);
            paramsJson.putOpt("appShortPk", appShortPk);
            // The body carries two tokens: token from paramStore and appToken from the
            // CloudManager singleton, alongside userName taken from its account.
            paramsJson.putOpt("appToken", CloudManager.getInstance().getToken());
            // type is fixed to "1" here, independent of the arguments.
            paramsJson.putOpt("type", "1");
            // sig is computed from the JSON text of every field present at this moment, so it must
            // stay the last put; a field added after it would travel outside the signed text.
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and the request below is still sent
            // with whatever fields were set before the failure, possibly without sig.
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), BIND_WIRED_GATEWAY_PATH, paramsJson.toString(), responseCallback);
    }

    @Override
    public <T extends AddIotDoorLockResult> void addDoorLock(String appShortPk, String mac, String imei, String modelId, String name, String deviceUnitType,
                                                             String deviceSerial, String deviceVersion, String deviceFirmwareVersion, String nbIotVersion, String bluetoothVersion, String fingerprintVersion,
                                                             ResponseCallback<T> responseCallback) {
        // userMail is filled from the CloudManager account and password from its short token, not
        // from an argument. deviceTypeCode "12" and remark are constants whatever the caller
        // passes.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("userMail", CloudManager.getInstance().getAccount());
            paramsJson.putOpt("password", CloudManager.getInstance().getShortToken());
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("appShortPk", appShortPk);
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("imei", imei);
            paramsJson.putOpt("modelId", modelId);
            paramsJson.putOpt("name", name);
            paramsJson.putOpt("remark", "XXX");
            paramsJson.putOpt("deviceUnitType", deviceUnitType);
            paramsJson.putOpt("deviceSerial", deviceSerial);
            paramsJson.putOpt("deviceVersion", deviceVersion);
            paramsJson.putOpt("deviceFirmwareVersion", deviceFirmwareVersion);
            // Version arguments that are null are dropped by putOpt, so a lock without, say, a
            // fingerprint module can pass null and the key is omitted.
            paramsJson.putOpt("nbIotVersion", nbIotVersion);
            paramsJson.putOpt("bluetoothVersion", bluetoothVersion);
            paramsJson.putOpt("fingerprintVersion", fingerprintVersion);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), ADD_DOOR_LOCK_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 更新设备信息
     */
    @Override
    public <T extends IotCommonResult> void setIotDeviceConfig(String mac, int type, String name, String status, ResponseCallback<T> responseCallback) {
        // type is an int and so always present; name and status are optional. When either is null
        // it is left out of the body, so a caller can update one setting without sending the
        // other.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("type", type);
            if (name != null) {
                paramsJson.putOpt("name", name);
            }
            if (status != null) {
                paramsJson.putOpt("status", status);
            }
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), UPDATE_DEVICE_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 门锁密码添加
     */
    @Override
    public <T extends IotCommonResult> void updateIotSettings(String mac, String pwdType, String pwdUid, String name, String expireType, String startTime, String expireTime, ResponseCallback<T> responseCallback) {
        // Sends a password entry to ADD_PASSWORD_PATH for the lock at mac. pwdType, expireType and
        // the two time values are passed through as strings without checking or conversion.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("pwdType", pwdType);
            paramsJson.putOpt("pwdUid", pwdUid);
            paramsJson.putOpt("name", name);
            paramsJson.putOpt("expireType", expireType);
            paramsJson.putOpt("startTime", startTime);
            paramsJson.putOpt("expireTime", expireTime);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), ADD_PASSWORD_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 获取门锁密码列表
     */
    @Override
    public <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String mac, String pwdType, ResponseCallback<T> responseCallback) {
        // Asks for the password list of one lock, narrowed by pwdType; the reply is parsed into
        // the caller's GetDoorLockPwdListResult subtype.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("pwdType", pwdType);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), PASSWORD_LIST_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 门锁密码删除
     */
    @Override
    public <T extends IotCommonResult> void resetIotDevice(String pwdKey, ResponseCallback<T> responseCallback) {
        // Deletes a password addressed only by pwdKey; no mac or device type is sent, so the key
        // alone must identify the entry.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("pwdKey", pwdKey);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));

        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), DELETE_PASSWORD_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 获取门锁固件详情
     */
    @Override
    public <T extends GetFirmWareDetailResult> void getFirmWareDetail(String mac, ResponseCallback<T> responseCallback) {
        // Requests firmware details for the lock at mac. The body holds the same fields as
        // getDoorLockDetail and unbindIotDevice; only the path decides which operation runs.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), FIRMWARE_DETAIL_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 删除门锁
     */
    @Override
    public <T extends IotCommonResult> void unbindIotDevice(String mac, ResponseCallback<T> responseCallback) {
        // Deletes the lock at mac by posting to DELETE_DOOR_LOCK_PATH. Its body is the same as a
        // detail request, so swapping the path constant here changes a read into a removal.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), DELETE_DOOR_LOCK_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 唤醒门铃
     */
    @Override
    public <T extends BellWakeUpResult> void wakeUpBell(String deviceId, ResponseCallback<T> responseCallback) {
        // Uses Gson JsonObject instead of org.json; addProperty throws no checked exception, so
        // this method has no try block.
        JsonObject paramsJson = new JsonObject();

        // The inner object is serialized to text and stored as a string property. With deviceId
        // "d1" the body holds
        // "jsonObject":"{\"deviceid\":\"d1\",\"productkey\":...,\"wakeup\":\"1\"}", an escaped
        // string rather than a nested object.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceid", deviceId);
        jsonObject.addProperty("productkey", String.valueOf(paramStore.get("product_key")));
        jsonObject.addProperty("wakeup", "1");

        paramsJson.addProperty("accessKey", String.valueOf(paramStore.get("product_key")));
        paramsJson.addProperty("jsonObject", jsonObject.toString());
        // Unlike the other methods, the signature field is named signature and comes from
        // hashPayload. It covers accessKey and the jsonObject text, and includes no token or
        // timestamp.
        paramsJson.addProperty("signature", hashPayload(paramsJson.toString()));

        // Goes to the lookup server URL, not the server URL used by every other request here.
        requestInferredAsync(apiConfig.getLookupUrl(), BELL_WAKE_UP_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 门锁临时密码添加
     */
    @Override
    public <T extends IotCommonResult> void updateDoorLock(String mac, String pwdUid, String deviceTypeCode, String pwd, String startTime, String expireTime, ResponseCallback<T> responseCallback) {
        // Adds a time-limited password. Unlike the other lock calls, deviceTypeCode comes from the
        // caller, and the password value pwd is sent as given between startTime and expireTime.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("pwdUid", pwdUid);
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", deviceTypeCode);
            paramsJson.putOpt("pwd", pwd);
            paramsJson.putOpt("startTime", startTime);
            paramsJson.putOpt("expireTime", expireTime);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to ADD_TEMP_PASSWORD_PATH with the constant's text unchanged, including its
        // trailing characters.
        requestInferredAsync(apiConfig.getServerUrl(), ADD_TEMP_PASSWORD_PATH, paramsJson.toString(), responseCallback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Returns whatever putParam reports for storing the key/value pair.
        return putParam(key, value);
    }

    /**
     * 门锁详情
     */
    @Override
    public <T extends GetDoorLockDetailResult> void getDoorLockDetail(String mac, ResponseCallback<T> responseCallback) {
        // Fetches lock details for mac. The parameters match getFirmWareDetail exactly, so the
        // result type T and the path are what tell the two calls apart.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("mac", mac);
            paramsJson.putOpt("deviceTypeCode", "12");
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), DOOR_LOCK_DETAIL_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 获取网关所连接的服务器信息
     */
    @Override
    public <T extends GetGatewayServerInfo> void getGatewayServerInfo(String gwMac, ResponseCallback<T> responseCallback) {
        // Sends no token: the body is only accessKey, time, gwMac and a fixed protoType "2", so
        // the signature covers just those four fields.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("gwMac", gwMac);
            paramsJson.putOpt("protoType", "2");
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), GATEWAY_SERVER_INFO_PATH, paramsJson.toString(), responseCallback);
    }

    /**
     * 修改门锁密码名称
     */
    @Override
    public <T extends IotCommonResult> void setIotDeviceState(String name, String pwdKey, ResponseCallback<T> responseCallback) {
        // Renames a password addressed by pwdKey. The name is signed along with the other fields,
        // so it reaches the server exactly as passed, with no trimming or checks.
        JSONObject paramsJson = new JSONObject();
        try {
            paramsJson.putOpt("accessKey", paramStore.get("product_key"));
            paramsJson.putOpt("token", paramStore.get("token"));
            paramsJson.putOpt("time", ClSdkUtils.currentTimestamp());
            paramsJson.putOpt("name", name);
            paramsJson.putOpt("pwdKey", pwdKey);
            paramsJson.putOpt("sig", decryptResponse(paramsJson.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServerUrl(), RENAME_PASSWORD_PATH, paramsJson.toString(), responseCallback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        return null;
    }

}
