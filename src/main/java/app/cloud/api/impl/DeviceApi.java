/*
 * Builds JSON request bodies for the cloud's device-list, sharing, group and user calls, then
 * posts each body asynchronously to a fixed path and hands the caller's callback through. Most
 * bodies start from buildParamsJson, which takes the session token from paramStore or, when one is
 * set, from remoteStore. The product_key held in paramStore fills accessKey, oemcode or client_id.
 * Signed calls hash or encrypt the finished body before appending the result; in this class every
 * signed request goes through requestInferredAsync and every unsigned one through
 * requestTypedAsync. The two device-list calls wrap the callback to attach per-device
 * settingExtends entries and drop other products' devices before deserializing.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.api3.DeviceListApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListsResult;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceResult;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.util.UserInfoResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;

import app.cloud.manager.CloudManager;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApi extends BaseRequestWrapper implements DeviceListApi {

    /**
     * Log tag used by every Logger call in this class.
     */
    final static private String tag = "Option";
    /**
     * Every path below is joined to getServiceServerUrl(). The /lecam/service/ paths are posted
     * with unsigned bodies, while the openapiSig, sigV2 and sigV3 paths are used only by methods
     * that add a signature.
     */
    private final static String deviceListPath = "/lecam/service/device/deviceListApp";
    private final static String unregisterPath = "/lecam/service/device/deviceUnregist";
    private final static String privateShareBatchPath = "/lecam/openapiSig/device/privateShareBatch";
    private final static String privateSharePath = "/lecam/service/device/devicePrivateShare";
    private final static String shareCancelPath = "/lecam/service/device/deviceShareCancel";
    private final static String privateShareListPath = "/lecam/service/device/getPrivateShareList";
    private final static String groupListPath = "/lecam/sigV3/group/list";
    private final static String groupAddOrUpdatePath = "/lecam/sigV3/group/addOrUpdate";
    private final static String groupDeletePath = "/lecam/sigV3/group/delete";
    private final static String device2RdListPath = "/lecam/openapiSig/device/device2rdList";
    private final static String deviceListGbnvrPath = "/lecam/sigV2/device/deviceListGBNVR";
    private final static String setUserInfoPath = "/lecam/sigV2/app/setUserInfo";
    /**
     * Set in the constructor. It is the only request here sent on apiConfig.getAuthServerUrl()
     * instead of apiConfig.getServiceServerUrl().
     */
    private final String shareIdToTokenPath;

    /**
     * paramStore must be non-null before any request is built, because buildParamsJson and nearly
     * every method read token or product_key from it. apiConfig supplies both the service and auth
     * server base URLs.
     */
    public DeviceApi(@NonNull ApiEnvironment apiEnvironment, RequestParams param) {
        shareIdToTokenPath = "/oauth/sharIdToToken";
        super.apiConfig = apiEnvironment;
        this.paramStore = param;
    }

    /**
     * Returns a new list on each call, so a caller may change it without affecting later requests.
     * The names go out as the settingPaths array and are the default when getDeviceListByIds
     * receives null.
     */
    public static List<String> getSettingPaths() {
        final List<String> settingPaths = new ArrayList<>();
        settingPaths.add("profile/general/description");
        settingPaths.add("profile/general/HDVideo");
        settingPaths.add("profile/general/autoTracking");
        settingPaths.add("profile/general/deviceType");
        settingPaths.add("profile/general/fisheyeInstallPos");
        settingPaths.add("profile/general/viewTimeline");
        settingPaths.add("profile/general/sdCardRecordDuration");
        settingPaths.add("profile/general/model");
        settingPaths.add("profile/general/imageType");
        settingPaths.add("profile/general/opticalZoom");
        settingPaths.add("profile/general/mechicalShutter");
        settingPaths.add("profile/general/light");
        settingPaths.add("profile/general/acoustoOptic");
        settingPaths.add("profile/general/lightFeature");
        settingPaths.add("profile/general/acoustoOpticFeature");
        settingPaths.add("profile/general/p2pthumb");
        settingPaths.add("profile/general/timeOSD");
        settingPaths.add("profile/general/lightIntensity");
        settingPaths.add("profile/general/resolution");
        settingPaths.add("profile/general/autoCruise");
        settingPaths.add("profile/general/deviceAngle");
        settingPaths.add("profile/general/motionTrack");
        settingPaths.add("profile/general/cameraFocus");
        settingPaths.add("profile/general/zoomRatio");
        settingPaths.add("profile/general/acoustoOpticAlarmDur");
        settingPaths.add("profile/general/acoustoOpticAlarmFeature");
        settingPaths.add("profile/general/videoAdjust");
        settingPaths.add("profile/general/videoAdjustData");
        settingPaths.add("profile/general/cruiseMode");
        settingPaths.add("profile/general/directStorage");
        settingPaths.add("profile/general/localPlaybackMode");
        settingPaths.add("profile/general/cruiseInterval");
        settingPaths.add("profile/general/lowPowerMode");
        return settingPaths;
    }

    /**
     * New list per call, sent as the supportPaths array and used as the fallback when
     * getDeviceListByIds gets null.
     */
    public static List<String> getSupportPaths() {
        final List<String> supportPaths = new ArrayList<>();
        supportPaths.add("profile/general/sdCard");
        supportPaths.add("profile/general/webSocket");
        supportPaths.add("profile/general/fullDuplexTalk");
        supportPaths.add("profile/general/liveCtrl");
        supportPaths.add("profile/general/viewTimeline");
        supportPaths.add("profile/general/sdCardRecordDuration");
        supportPaths.add("profile/general/wifiNetWork");
        supportPaths.add("profile/general/opticalZoom");
        supportPaths.add("profile/general/personStatus");
        supportPaths.add("profile/general/personRegion");
        supportPaths.add("profile/general/personSchedules");
        supportPaths.add("profile/general/p2pthumb");
        supportPaths.add("profile/general/light");
        supportPaths.add("profile/general/acoustoOptic");
        supportPaths.add("profile/general/p2pthumb");
        supportPaths.add("profile/general/localRecording");
        supportPaths.add("profile/general/newp2p");
        supportPaths.add("profile/general/autoTracking");
        supportPaths.add("profile/general/timeOSD");
        supportPaths.add("profile/general/lightIntensity");
        supportPaths.add("profile/general/motionDetection");
        supportPaths.add("profile/general/soundDetection");
        supportPaths.add("profile/general/faceDetection");
        supportPaths.add("profile/general/peopleDetection");
        supportPaths.add("profile/general/ptzPano");
        supportPaths.add("profile/general/autoCruise");
        supportPaths.add("profile/general/andlink");
        supportPaths.add("profile/general/cameraFocus");
        supportPaths.add("profile/general/sdcardFeature");
        supportPaths.add("profile/general/motionTrack");
        supportPaths.add("profile/general/binoCam");
        supportPaths.add("profile/general/localPlaybackMode");
        supportPaths.add("profile/general/acoustoOpticAlarmDur");
        supportPaths.add("profile/general/acoustoOpticAlarmFeature");
        supportPaths.add("profile/general/videoAdjust");
        supportPaths.add("profile/general/cruiseMode");
        supportPaths.add("profile/general/directStorage");
        supportPaths.add("profile/general/cruiseInterval");
        supportPaths.add("profile/general/g4NetWork");
        supportPaths.add("profile/general/directionalDomain");
        supportPaths.add("profile/general/ptz");
        return supportPaths;
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String deviceId, ResponseCallback<T> callback) {
        // Uses the default path lists and no setting codes; a null or empty deviceId omits
        // deviceid, which makes this the same request as getAllDevices.
        getDeviceListByIds(getSupportPaths(), getSettingPaths(), deviceId, null, callback);
    }

    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String deviceId, String mobiles, String shareInfos, ResponseCallback<T> callback) {
        JSONObject shareDeviceRequest = buildParamsJson(paramStore);
        try{
            // accessKey is the product_key from paramStore, not a caller argument.
            shareDeviceRequest.put("accessKey", paramStore.get("product_key"));
            shareDeviceRequest.put("deviceId", deviceId);
            // Empty or null mobiles and shareInfos are left out of the body instead of being sent
            // as empty strings.
            if (!TextUtils.isEmpty(mobiles)) {
                shareDeviceRequest.put("mobiles", mobiles);
            }
            if (!TextUtils.isEmpty(shareInfos)) {
                shareDeviceRequest.put("shareInfos", shareInfos);
            }
            // The signature is computed over the body as it stands, so every other field must
            // already be put; a field added after this line would not be covered, and the
            // signature key itself is not part of the hashed text.
            String signature = hashPayload(shareDeviceRequest.toString());
            shareDeviceRequest.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), privateShareBatchPath, shareDeviceRequest.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdStatus(String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("did", did);
            params.put("useremail", userEmail);
            params.put("deviceid", deviceId);
            params.put("unsubscribe", unsubscribe);
            // A negative channelNo, such as -1, leaves the field out; 0 and above are sent.
            if (channelNo >= 0)
                params.put("channelNo", channelNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), unregisterPath, params.toString(), callback);
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByIds(final List<String> supportPaths, final List<String> settingPaths, String deviceId, List<String> cgiCommandList, final ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        // A null list falls back to the default, so passing null for both is the same as passing
        // getSettingPaths() and getSupportPaths().
        JSONArray settingPathsJA = new JSONArray( (settingPaths == null) ? getSettingPaths() : settingPaths);
        JSONArray supportPathsJA = new JSONArray( (supportPaths == null) ? getSupportPaths() : supportPaths);
        try {
            // useremail comes from the CloudManager account rather than paramStore, and did is
            // always sent as an empty string.
            params.put("useremail", CloudManager.getInstance().getAccount());
            params.put("oemcode", paramStore.get("product_key"));
            params.put("did", "");
            if (!TextUtils.isEmpty(deviceId)) {
                params.put("deviceid", deviceId);
            }
            params.put("settingPaths", settingPathsJA);
            params.put("supportPaths", supportPathsJA);
            // settingCodes is sent only for a non-null list; an empty list still sends an empty
            // array.
            if (cgiCommandList != null) {
                params.put("settingCodes", new JSONArray(cgiCommandList));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The raw response object is turned back into JSON text with Gson so it can be edited with
        // org.json and parsed again into the caller's result type.
        requestTypedAsync(apiConfig.getServiceServerUrl(), deviceListPath, params.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object input) {
                String deviceListJsonString = GsonUtils.toJson(input);
                JSONObject response = null;
                try {
                    // If this parse fails, response stays null and the caller later receives a
                    // null result.
                    response = new JSONObject(deviceListJsonString);
                    JSONArray deviceList = response.optJSONArray("devicelist");
                    String settingExtends = response.optString("settingExtends");
                    // A missing or empty devicelist leaves the response untouched, so in that case
                    // no product filtering happens.
                    if (deviceList != null && deviceList.length() > 0) {
                        // attach each device's settingExtends entry (id is "<prefix>@<deviceid>")
                        // and keep only the devices of this product
                        JSONArray temp = new JSONArray();
                        for (int i = 0; i < deviceList.length(); i++) {
                            JSONObject tempDevice = (JSONObject) deviceList.get(i);
                            if (!TextUtils.isEmpty(settingExtends)) {
                                // settingExtends arrives as a string and is parsed again for every
                                // device; a JSONException here ends the loop and the original
                                // devicelist is kept.
                                JSONArray settingExtendsArray = new JSONArray(settingExtends);
                                if (settingExtendsArray.length() > 0) {
                                    for (int j = 0; j < settingExtendsArray.length(); j++) {
                                        JSONObject settingExtend = (JSONObject) settingExtendsArray.get(j);
                                        // Entries with an empty attributeList are never attached.
                                        if (settingExtend!= null && !TextUtils.isEmpty(settingExtend.optString("attributeList"))) {
                                            String id = settingExtend.optString("id");
                                            String[] tmp = id.split("@");
                                            // Example: id "grp@cam01" splits into ["grp", "cam01"]
                                            // and attaches to the device whose deviceid is cam01,
                                            // while an id with no "@" yields one element and is
                                            // skipped. If several entries match, the last one wins
                                            // because each put replaces the previous.
                                            if (tmp.length > 1 && TextUtils.equals(tempDevice.optString("deviceid"), tmp[1])) {
                                                tempDevice.put("settingExtends", settingExtend.toString());
                                            }
                                        }
                                    }
                                }
                            }
                            // The productkey match ignores case. If paramStore holds no
                            // product_key, equalsIgnoreCase(null) is false and every device is
                            // dropped.
                            if(tempDevice.optString("productkey").equalsIgnoreCase((String) paramStore.get("product_key"))){
                                temp.put(tempDevice);
                            }
                        }
                        // The filtered array, possibly empty, replaces the server's list.
                        response.put("devicelist", temp);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // The filtering above runs even when there is no callback to receive it.
                if (callback == null) {
                    return;
                }
                // The target class is read by reflection from the callback's first generic
                // interface, so the callback's class must directly declare a parameterized
                // interface whose first type argument is a concrete class, for example an
                // anonymous ResponseCallback<MyListResult>. Otherwise the index or one of the
                // casts throws.
                Class clazz = (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                GetDeviceListResult result = null;
                if (response != null) {
                    Logger.d(tag, "getDeviceList json object is " + response.toString());
                    // The chosen class must be GetDeviceListResult or a subclass, or this cast
                    // fails.
                    result = (GetDeviceListResult) GsonUtils.fromJson(response.toString(), clazz);
                } else {
                    Logger.d(tag, "getDeviceList json object is null");
                }
                if (callback != null)
                    callback.onResponse((T) result);
            }
        });
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByGroup(String deviceId, String groupToken, final ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        JSONArray settingPathsJA = new JSONArray(getSettingPaths());
        JSONArray supportPathsJA = new JSONArray(getSupportPaths());
        try {
            // Overwrites the session token that buildParamsJson put, so the body carries
            // groupToken instead.
            params.put("token", groupToken);
            params.put("accessKey", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(deviceId)) {
                // Unlike the unsigned list call, the key here is camel-case deviceId, and it is
                // omitted when empty.
                params.put("deviceId", deviceId);
            }
            params.put("settingPaths", settingPathsJA);
            params.put("supportPaths", supportPathsJA);
            // The signature covers both path arrays, so they must be put before this line.
            String signature = hashPayload(params.toString());
            params.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response handling below is identical to getDeviceListByIds; keeping the two equal
        // keeps both list calls returning the same shape.
        requestInferredAsync(apiConfig.getServiceServerUrl(), device2RdListPath, params.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object input) {
                String deviceListJsonString = GsonUtils.toJson(input);
                JSONObject response = null;
                try {
                    response = new JSONObject(deviceListJsonString);
                    JSONArray deviceList = response.optJSONArray("devicelist");
                    String settingExtends = response.optString("settingExtends");
                    if (deviceList != null && deviceList.length() > 0) {
                        // attach each device's settingExtends entry (id is "<prefix>@<deviceid>")
                        // and keep only the devices of this product
                        JSONArray temp = new JSONArray();
                        for (int i = 0; i < deviceList.length(); i++) {
                            JSONObject tempDevice = (JSONObject) deviceList.get(i);
                            if (!TextUtils.isEmpty(settingExtends)) {
                                JSONArray settingExtendsArray = new JSONArray(settingExtends);
                                if (settingExtendsArray.length() > 0) {
                                    for (int j = 0; j < settingExtendsArray.length(); j++) {
                                        JSONObject settingExtend = (JSONObject) settingExtendsArray.get(j);
                                        if (settingExtend!= null && !TextUtils.isEmpty(settingExtend.optString("attributeList"))) {
                                            String id = settingExtend.optString("id");
                                            String[] tmp = id.split("@");
                                            if (tmp.length > 1 && TextUtils.equals(tempDevice.optString("deviceid"), tmp[1])) {
                                                tempDevice.put("settingExtends", settingExtend.toString());
                                            }
                                        }
                                    }
                                }
                            }
                            // Same case-insensitive product filter as in getDeviceListByIds; a
                            // null product_key drops every device.
                            if(tempDevice.optString("productkey").equalsIgnoreCase((String) paramStore.get("product_key"))){
                                temp.put(tempDevice);
                            }
                        }
                        response.put("devicelist", temp);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (callback == null) {
                    return;
                }
                // Same reflection precondition as in getDeviceListByIds: the callback must declare
                // a concrete type argument on its first generic interface.
                Class clazz = (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                GetDeviceListResult result = null;
                if (response != null) {
                    Logger.d(tag, "getDeviceList json object is " + response.toString());
                    result = (GetDeviceListResult) GsonUtils.fromJson(response.toString(), clazz);
                } else {
                    Logger.d(tag, "getDeviceList json object is null");
                }
                if (callback != null)
                    callback.onResponse((T) result);
            }
        });
    }

    @Override
    public <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> callback) {
        // A null deviceId omits deviceid, so the request covers every device of the account,
        // filtered to this product.
        getDeviceListByIds(getSupportPaths(), getSettingPaths(), null, null, callback);
    }

    @Override
    public <T extends UserInfoResult> void getUserInfo(String contact, JSONObject params, ResponseCallback<T> callback) {
        final JSONObject setUserInfo = buildParamsJson(paramStore);
        try{
            setUserInfo.put("accessKey",paramStore.get("product_key"));
            setUserInfo.put("account",contact);
            setUserInfo.put("productKey",paramStore.get("product_key"));
            // content is nested as a JSON object, so it is part of the text that encryptPayload
            // receives.
            setUserInfo.put("content",params);
            String signature = encryptPayload(setUserInfo.toString());
            setUserInfo.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), setUserInfoPath, setUserInfo.toString(), callback);
    }

    @Override
    public <T extends GetDeviceListsResult> void getDeviceLists(String deviceIds, ResponseCallback<T> callback) {
        // Starts from an empty object rather than buildParamsJson, so no session token is sent:
        // the body has only accessKey, optional deviceIds and the signature.
        JSONObject params = new JSONObject();
        try {
            params.put("accessKey", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(deviceIds)) {
                params.put("deviceIds", deviceIds);
            }
            String signature = hashPayload(params.toString());
            params.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), deviceListGbnvrPath, params.toString(), callback);
    }

    @Override
    public <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("accessKey", paramStore.get("product_key"));
            String signature = hashPayload(params.toString());
            params.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), groupListPath, params.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdDetail(String token, String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> callback) {
        // Starts empty and uses the caller's token in place of the stored one; it is unsigned and
        // goes to the same unregister path as queryEsdStatus.
        JSONObject params = new JSONObject();
        try {
            params.put("did", did);
            params.put("token", token);
            params.put("useremail", userEmail);
            params.put("deviceid", deviceId);
            params.put("unsubscribe", unsubscribe);
            // Negative channelNo values omit the field.
            if (channelNo >= 0) {
                params.put("channelNo", channelNo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), unregisterPath, params.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void getEsdInfo(String groupId, ResponseCallback<T> callback) {
        // Sends accessKey and an optional groupId, signed, to the group delete path.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("accessKey", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(groupId)) {
                params.put("groupId", groupId);
            }
            String signature = hashPayload(params.toString());
            params.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), groupDeletePath, params.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Returns whatever putParam reports for storing this key and value.
        return putParam(key, value);
    }

    @Override
    public <T extends ShareIdToTokenResult> void getShareToken(String shareId, ResponseCallback<T> callback) {
        // Starts empty: the stored token goes out as access_token rather than token, and the
        // request targets the auth server.
        final JSONObject params = new JSONObject();
        try {
            params.put("client_id", paramStore.get("product_key"));
            params.put("share_id", shareId);
            params.put("access_token",paramStore.get("token"));
            // The sig value is produced by decryptResponse over the body before sig itself is
            // added.
            String signature = decryptResponse(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
            // The failure is also logged, and the request is still sent with whatever was built.
            Logger.error(tag, "getSharedCameraToken error", e);
        }
        requestInferredAsync(apiConfig.getAuthServerUrl(), shareIdToTokenPath, params.toString(), callback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams commonParams) {
        final JSONObject json = new JSONObject();
        try {
            // A null argument yields an empty object. Otherwise the token is read from the
            // paramStore field, not from the argument.
            if (commonParams != null) {
                json.put("token", paramStore.get("token"));
                // A non-empty remoteStore token replaces the paramStore one; a null or empty one
                // leaves it in place.
                if (remoteStore != null) {
                    final String token = (String) remoteStore.get("token");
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

    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String deviceId, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            // Unsigned: only the session token and deviceid are sent.
            params.put("deviceid", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), privateShareListPath, params.toString(), callback);
    }

    @Override
    public <T extends EsdRequestResult> void setEsdConfig(String deviceId, String shareId, int cancelType, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("deviceid", deviceId);
            // A null shareId is sent as an empty string because Android's JSONObject.put removes a
            // key whose value is null.
            params.put("shareid", shareId == null ? "" : shareId);
            params.put("canceltype", cancelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), shareCancelPath, params.toString(), callback);
    }

    @Override
    public <T extends AddOrUpdateResult> void addOrUpdateDevice(String groupName, String groupId, String details, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("accessKey", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(groupName)) {
                params.put("groupName", groupName);
            }
            if (!TextUtils.isEmpty(groupId)) {
                params.put("groupId", groupId);
            }
            if (!TextUtils.isEmpty(details)) {
                params.put("details", details);
            }
            // Hashes the body after all optional fields are set.
            String signature = hashPayload(params.toString());
            params.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceServerUrl(), groupAddOrUpdatePath, params.toString(), callback);
    }

    @Override
    public <T extends ShareDeviceResult> void shareDevice(String token, String deviceId, String userEmail, ResponseCallback<T> callback) {
        // Starts empty and sends the caller's token, not the stored session token.
        final JSONObject params = new JSONObject();
        try {
            params.put("token", token);
            params.put("deviceid", deviceId);
            params.put("useremail", userEmail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceServerUrl(), privateSharePath, params.toString(), callback);
    }
}
