/*
 * Builds JSON request bodies for a set of cloud endpoints covering accounts, devices, sharing,
 * faces, payments, groups and relays, and sends them through CLHttpClientManager. Each public
 * method fills a JSONObject from its arguments and from the shared paramStore entries (token,
 * product_key, product_secret, user_agent, flow_info), then passes it to run. run encrypts the
 * body with ENCRYPT_KEY and either blocks for the result or delivers it to a callback. Signed
 * endpoints start from buildParamsJson and append a "signature" computed by decryptResponse over
 * everything added before it, so that field must be added last. A response is parsed with Gson
 * into the method's result type only when its SDK code is 0 and its message is non-empty; every
 * other outcome yields null.
 */
package com.v2.clsdk.esdrequest;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.CheckTrialAllowResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetActivityListResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetFacePropertyListResult;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetH5ActivityListResult;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.clhttpclient.api.model.GetPurchaseInfoListResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.clhttpclient.api.model.GetServiceInfoListResult;
import com.v2.clhttpclient.api.model.PostToHemuResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.api.model.AssignRelayIpResult;
import com.v2.clsdk.common.Logger;

import app.cloud.manager.CloudManager;
import app.cloud.request.ApiSecurity;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;
import app.http.CLHttpClientManager;
import app.http2.HttpRequest;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paramStore, baseUrl and apiConfig fields used throughout are inherited from
 * BaseRequestWrapper, since this class assigns paramStore and baseUrl without declaring them.
 */
public class EsdRequestApi extends BaseRequestWrapper {
    private static final String LOG_TAG = "EsdRequestAPI";

    /**
     * Key given to ApiSecurity.encryptWithKey for every request body in getHttpRequest, so
     * changing it changes the encrypted form field of every call this class makes.
     */
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * Each path constant below is used by exactly one method, except BIND_WIRED_CAMERA_PATH, which
     * both bindWiredCamera variants share.
     */
    private static final String DEVICE_LIST_APP_PATH = "/lecam/service/device/deviceListApp";

    private static final String FORGOT_PWD_PATH = "/lecam/service/user/forgotPwd";

    private static final String UPDATE_PWD_PATH = "/lecam/service/user/updatePwd";

    private static final String CHANGE_EMAIL_PATH = "/lecam/service/user/changeEmail";

    private static final String CHECK_PAYMENT_INFO_PATH = "/lecam/service/apppay/checkInfo";

    private static final String APP_PAYMENT_INFO_PATH = "/lecam/service/payment/appPaymentInfo";

    private static final String DEVICE_UNREGIST_PATH = "/lecam/service/device/deviceUnregist";

    private static final String SERVICE_INFO_LIST_PATH = "/lecam/service/serviceInfo/serviceListInfo";

    private static final String SERVICE_LIST_PATH = "/lecam/service/service/serviceList";

    /**
     * This path, ASSIGN_RELAY_IP_PATH and BIND_WIRED_CAMERA_PATH are sent with
     * apiConfig.getBaseUrl(); every other path is sent with this.baseUrl.
     */
    private static final String RELAY_IP_LIST_PATH = "/lookup/getRelayIPList";

    /**
     * The paths containing "sig" (this one, the batch share, H5 activity, the three group paths
     * and postToHemu) are exactly the ones whose methods add a signature field.
     */
    private static final String ASSIGN_RELAY_IP_PATH = "/lookup/sigV2/assignRelayIp";

    private static final String EVENT_COUNT_PATH = "/lookup/v1/event/count";

    private static final String PRIVATE_SHARE_BATCH_PATH = "/lecam/openapiSig/device/privateShareBatch";

    private static final String DEVICE_PRIVATE_SHARE_PATH = "/lecam/service/device/devicePrivateShare";

    private static final String DEVICE_SHARE_CANCEL_PATH = "/lecam/service/device/deviceShareCancel";

    private static final String PRIVATE_SHARE_LIST_PATH = "/lecam/service/device/getPrivateShareList";

    private static final String FACE_MODIFY_PATH = "/lecam/service/face/faceModify";

    private static final String FACE_UNREGISTER_PATH = "/lecam/service/face/faceUnregister";

    private static final String FACE_UPDATE_PIC_PATH = "/lecam/service/face/faceUpdatePic";

    private static final String FACE_LIST_PATH = "/lecam/service/face/getFaceList";

    private static final String FACE_PROPERTY_LIST_PATH = "/lecam/service/face/getFacePropertyList";

    private static final String PRODUCT_KEY_INFO_PATH = "/lecam/service/support/getProductkeyInfo";

    private static final String BIND_WIRED_CAMERA_PATH = "/lecam/oem/andmu/bindWiredCameraInfo";

    private static final String H5_ACTIVITY_LIST_PATH = "/lecam/sigV2/andmu/h5ActivityList";

    private static final String GROUP_LIST_PATH = "/lecam/sigV3/group/list";

    private static final String GROUP_ADD_OR_UPDATE_PATH = "/lecam/sigV3/group/addOrUpdate";

    private static final String GROUP_DELETE_PATH = "/lecam/sigV3/group/delete";

    private static final String SERVICE_CHECK_PATH = "/lecam/service/check/serviceCheck";

    private static final String PRICE_CHECK_PATH = "/lecam/service/price/priceCheck";

    private static final String ACTIVITY_LIST_PATH = "/lecam/service/device/activityList";

    private static final String POST_TO_HEMU_PATH = "/lecam/sigV2/andmu/postToHemu";

    private static final String TRIAL_ALLOW_PATH = "/lecam/component/purchase/trial/allow";


    /**
     * user_agent and flow_info are read from paramStore on every call, so later changes to the
     * store apply to the next request. The casts require both entries to be Strings or null. The
     * form body is "jsonObject=" followed by the encrypted params, and the unencrypted params
     * string is passed to HttpRequest as well.
     */
    private HttpRequest getHttpRequest(String url, String path, String params) {
        String userAgent = (String) this.paramStore.get("user_agent");
        String flowInfo = (String) this.paramStore.get("flow_info");
        HttpRequest request = new HttpRequest(url, path,
                "jsonObject=" + ApiSecurity.getInstance().encryptWithKey(ENCRYPT_KEY, params), userAgent, flowInfo,
                params);
        return request;
    }

    /**
     * Blocks the calling thread until the client manager returns; the result may be null, and run
     * checks for that before reading it.
     */
    private HttpResult executeSync(String url, String path, String params) {
        return CLHttpClientManager.getInstance().request(getHttpRequest(url, path, params));
    }

    /**
     * Returns at once; the manager later hands the HttpResult, possibly null, to the given
     * ResultCallback.
     */
    private void executeAsync(String url, String path, String params, ResultCallback callback) {
        CLHttpClientManager.getInstance().requestAsync(getHttpRequest(url, path, params), callback);
    }

    // With a callback the request runs asynchronously and null is returned
    private <T> T run(String url, String path, String params, Class<T> clazz, final ResponseCallback<T> callback) {
        T t = (T) null;
        if (callback != null) {
            // The parameter clazz is not final, so it is copied into a final local that the
            // anonymous callback can capture.
            final Class<T> clazzF = clazz;
            executeAsync(url, path, params, new ResultCallback() {
                @Override
                public void onResult(HttpResult result) {
                    T response = null;

                    // A result counts as success only when it is non-null, its SDK code is 0 and
                    // its message is non-empty; in every other case the callback still fires
                    // exactly once, with null.
                    if (result != null && result.getSdkCode() == 0) {
                        String msg = result.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            response = GsonUtils.fromJson(msg, clazzF);
                        }
                    }

                    callback.onResponse(response);
                }
            });
        } else {
            // No callback was given, so the request runs synchronously and the parsed response is
            // returned directly to the caller.
            HttpResult result = executeSync(url, path, params);
            if (result != null && result.getSdkCode() == 0) {
                String msg = result.getMessage();
                if (!TextUtils.isEmpty(msg)) {
                    return GsonUtils.fromJson(msg, clazz);
                }
            }
        }
        // Reached on the async path, or when the synchronous call failed or returned an empty
        // message; either way the caller gets null.
        return t;
    }

    /**
     * Static factory that does exactly what the constructor does.
     */
    public static EsdRequestApi create(RequestParams paramStore) {
        return new EsdRequestApi(paramStore);
    }

    /**
     * Only paramStore is set here; baseUrl is assigned through setBaseUrl, and the methods that
     * post to this.baseUrl use whatever value it holds at call time.
     */
    public EsdRequestApi(RequestParams paramStore) {
        this.paramStore = paramStore;
    }

    /**
     * Prefers the "token" entry in paramStore and falls back to CloudManager's token when that
     * entry is null or empty. For example, a stored token of "" makes CloudManager's token the one
     * that is sent.
     */
    private String resolveToken() {
        String token = (String) this.paramStore.get("token");
        if (TextUtils.isEmpty(token)) {
            token = CloudManager.getInstance().getToken();
        }
        return token;
    }

    /**
     * Fields are added in order inside one try block. A JSONException is printed and swallowed, so
     * the request is still sent with whatever fields were added before the failure. With org.json,
     * putting a null value removes the key, so a null did or useremail is omitted rather than sent
     * as null.
     */
    public EsdRequestResult checkService(String did, String useremail, int serviceid,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("serviceid", serviceid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, SERVICE_CHECK_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * Uses the token argument as given rather than resolveToken, so a null or empty argument is
     * not replaced by a stored token.
     */
    public ShareDeviceResult sharePrivateDevice(String token, String did, String useremail,
            ResponseCallback<ShareDeviceResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", token);
            root.put("deviceid", did);
            root.put("useremail", useremail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, DEVICE_PRIVATE_SHARE_PATH, root.toString(), ShareDeviceResult.class, callback);
    }

    /**
     * Starts from buildParamsJson (accessKey and token). mobiles and shareInfos are added only
     * when non-empty. The signature is computed over root.toString() at that moment, so it covers
     * deviceId and any optional fields; anything put into root after the signature line would not
     * be covered. This body uses the key "deviceId", whereas most other methods use "deviceid".
     */
    public ShareDeviceByBatchResult sharePrivateDeviceBatch(String deviceid, String mobiles, String shareInfos,
            ResponseCallback<ShareDeviceByBatchResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            root.put("deviceId", deviceid);
            if (!TextUtils.isEmpty(mobiles)) {
                root.put("mobiles", mobiles);
            }

            if (!TextUtils.isEmpty(shareInfos)) {
                root.put("shareInfos", shareInfos);
            }
            root.put("signature", decryptResponse(root.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, PRIVATE_SHARE_BATCH_PATH, root.toString(),
                ShareDeviceByBatchResult.class, callback);
    }

    /**
     * unsubscribe is passed through as an int without any range check; the token comes from
     * resolveToken.
     */
    public EsdRequestResult unregisterDevice(String did, String useremail, String deviceid, int unsubscribe,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("deviceid", deviceid);
            root.put("unsubscribe", unsubscribe);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, DEVICE_UNREGIST_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Sends only the resolved token and the personid.
     */
    public EsdRequestResult unregisterFace(String personid, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("personid", personid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FACE_UNREGISTER_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * facename is added only when it is non-blank after trimming, but the untrimmed value is what
     * gets sent: " Bob " is sent as " Bob ", while "   " is omitted. status is omitted when null
     * or empty.
     */
    public EsdRequestResult modifyFace(String deviceid, String personId, String faceName, String status,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("personid", personId);
            root.put("deviceid", deviceid);
            if (!TextUtils.isEmpty(faceName) && !TextUtils.isEmpty(faceName.trim())) {
                root.put("facename", faceName);
            }
            if (!TextUtils.isEmpty(status)) {
                root.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FACE_MODIFY_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * picturehex is put exactly as received; nothing here encodes or validates the picture data.
     */
    public EsdRequestResult updateFacePicture(String personid, String picturehex,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("personid", personid);
            root.put("picturehex", picturehex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FACE_UPDATE_PIC_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * A countryCode of -1 leaves the countryCode key out of the body, while any other value,
     * including 0, is sent. The log line records only that the request was prepared, not its
     * fields.
     */
    public EsdRequestResult updatePassword(String email, String newPwd, String oldPwd, String resourceId,
            int countryCode, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("email", email);
            root.put("newpassword", newPwd);
            root.put("oldpassword", oldPwd);
            root.put("resourceid", resourceId);
            if (countryCode != -1) {
                root.put("countryCode", countryCode);
            }
            Logger.i(LOG_TAG, "updatePwd: request prepared");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, UPDATE_PWD_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Each of groupName, groupId and details is omitted when empty, so with all three empty the
     * body holds only accessKey, token and signature. The signature is added after the optional
     * fields so that it covers them.
     */
    public AddOrUpdateResult addOrUpdateGroup(String groupName, String groupId, String details,
            ResponseCallback<AddOrUpdateResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            if (!TextUtils.isEmpty(groupName)) {
                root.put("groupName", groupName);
            }
            if (!TextUtils.isEmpty(groupId)) {
                root.put("groupId", groupId);
            }

            if (!TextUtils.isEmpty(details)) {
                root.put("details", details);
            }
            root.put("signature", decryptResponse(root.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return run(this.baseUrl, GROUP_ADD_OR_UPDATE_PATH, root.toString(), AddOrUpdateResult.class,
                callback);
    }

    /**
     * billingamount is sent as a string exactly as given; serviceid is sent as a number.
     */
    public EsdRequestResult reportPaymentInfo(String did, String useremail, String appresult, String billingamount,
            int serviceid, String orderItem, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("appresult", appresult);
            root.put("billingamount", billingamount);
            root.put("serviceid", serviceid);
            root.put("orderitem", orderItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, APP_PAYMENT_INFO_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Like reportPaymentInfo, but it carries a receipt instead of appresult and uses the token
     * argument as given instead of resolveToken.
     */
    public EsdRequestResult checkPaymentInfo(String token, String did, String useremail, String receipt,
            String billingamount, int serviceid, String orderItem, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", token);
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("receipt", receipt);
            root.put("billingamount", billingamount);
            root.put("serviceid", serviceid);
            root.put("orderitem", orderItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, CHECK_PAYMENT_INFO_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Builds two layers of JSON. The inner object (token, deviceid, channelName, channelNo) is
     * serialised to a string and stored under "jsonObject" in the outer object, which also holds
     * accessKey, and the signature is computed over that outer string. The resolved token wins
     * over the token argument, which is used only when both the stored token and CloudManager's
     * token are empty.
     */
    public AssignRelayIpResult assignRelayIp(String token, String channelName, String channelNo, String deviceId,
            ResponseCallback<AssignRelayIpResult> callback) {
        JSONObject root = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            if (!TextUtils.isEmpty(resolveToken())) {
                jsonObject.put("token", resolveToken());
            } else {
                jsonObject.put("token", token);
            }
            jsonObject.put("deviceid", deviceId);
            jsonObject.put("channelName", channelName);
            jsonObject.put("channelNo", channelNo);
            root.put("accessKey", this.paramStore.get("product_key"));
            root.put("jsonObject", jsonObject.toString());
            root.put("signature", decryptResponse(root.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.apiConfig.getBaseUrl(), ASSIGN_RELAY_IP_PATH, root.toString(),
                AssignRelayIpResult.class, callback);
    }

    /**
     * The body is sent with CloudManager's short token rather than resolveToken. When camdNo is
     * positive, the username is "_CD_", then camdNo zero-padded to six digits, then the account:
     * camdNo 42 with account "user" gives "_CD_000042user". When camdNo is 0 or negative, the bare
     * account is used. appShortPK is omitted when empty.
     */
    public BindWiredCameraInfoResult bindWiredCamera(int camdNo, String deviceId, String appShortPK, String locale,
            ResponseCallback<BindWiredCameraInfoResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", CloudManager.getInstance().getShortToken());
            root.put("deviceid", deviceId);
            if (camdNo > 0) {
                root.put("username", String.format("_CD_%06d%s", camdNo, CloudManager.getInstance().getAccount()));
            } else {
                root.put("username", CloudManager.getInstance().getAccount());
            }
            if (!TextUtils.isEmpty(appShortPK)) {
                root.put("appShortPK", appShortPK);
            }
            root.put("locale", locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.apiConfig.getBaseUrl(), BIND_WIRED_CAMERA_PATH, root.toString(), BindWiredCameraInfoResult.class,
                callback);
    }

    /**
     * Same as bindWiredCamera, except that the username argument replaces the account unless it is
     * empty. For example, camdNo 7 with username "" and account "a" gives "_CD_000007a".
     */
    public BindWiredCameraInfoResult bindWiredCameraForUser(int camdNo, String deviceId, String username,
            String appShortPK, String locale, ResponseCallback<BindWiredCameraInfoResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", CloudManager.getInstance().getShortToken());
            root.put("deviceid", deviceId);
            String userName = username;
            if (TextUtils.isEmpty(userName)) {
                userName = CloudManager.getInstance().getAccount();
            }
            if (camdNo > 0) {
                root.put("username", String.format("_CD_%06d%s", camdNo, userName));
            } else {
                root.put("username", userName);
            }
            if (!TextUtils.isEmpty(appShortPK)) {
                root.put("appShortPK", appShortPK);
            }
            root.put("locale", locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.apiConfig.getBaseUrl(), BIND_WIRED_CAMERA_PATH, root.toString(), BindWiredCameraInfoResult.class,
                callback);
    }

    /**
     * A null shareid becomes "", so the shareid key is always present; with org.json, putting null
     * would have removed it.
     */
    public EsdRequestResult cancelDeviceShare(String deviceid, String shareid, int cancelType,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("deviceid", deviceid);
            root.put("shareid", shareid == null ? "" : shareid);
            root.put("canceltype", cancelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, DEVICE_SHARE_CANCEL_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * productkey is taken from paramStore's product_key alongside the resolved token; the log line
     * omits the fields.
     */
    public EsdRequestResult changeEmail(String newemail, String password, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("newemail", newemail);
            root.put("password", password);
            root.put("productkey", this.paramStore.get("product_key"));
            Logger.i(LOG_TAG, "changeEmail: request prepared");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, CHANGE_EMAIL_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Arrays.asList runs outside the try block, so a null deviceIds array throws
     * NullPointerException to the caller before any request is made. An empty array is sent as [].
     * The device id list is logged at error level.
     */
    public CheckTrialAllowResult checkTrialAllow(String token, String[] deviceIds,
            ResponseCallback<CheckTrialAllowResult> callback) {
        JSONObject root = new JSONObject();
        JSONArray jarr = new JSONArray(Arrays.asList(deviceIds));
        try {
            root.put("token", token);
            root.put("deviceIds", jarr);
            Logger.e(LOG_TAG, String.format("checkTrialAllow: request deviceIds are %s", jarr.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, TRIAL_ALLOW_PATH, root.toString(), CheckTrialAllowResult.class, callback);
    }

    /**
     * When groupId is empty, the signed body carries only accessKey, token and signature.
     */
    public EsdRequestResult deleteGroup(String groupId, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            if (!TextUtils.isEmpty(groupId)) {
                root.put("groupId", groupId);
            }
            root.put("signature", decryptResponse(root.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return run(this.baseUrl, GROUP_DELETE_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * No token is sent here, only email, langcode and productkey; the full request JSON is written
     * to the info log.
     */
    public EsdRequestResult forgotPassword(String email, String langCode,
            ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("email", email);
            root.put("langcode", langCode);
            root.put("productkey", this.paramStore.get("product_key"));
            Logger.i(LOG_TAG, String.format("forgotPwd: request is %s", root.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FORGOT_PWD_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    /**
     * Sends the resolved token and the deviceid.
     */
    public GetActivityListResult getActivityList(String deviceid, ResponseCallback<GetActivityListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("deviceid", deviceid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, ACTIVITY_LIST_PATH, root.toString(), GetActivityListResult.class, callback);
    }

    /**
     * Both path arrays are wrapped before the try block, so a null settingPaths or supportPaths
     * throws NullPointerException to the caller. oemcode is filled from paramStore's product_key,
     * and the token argument is used as given.
     */
    public GetDeviceListResult getDeviceList(String token, String did, String useremail, String deviceid,
            String[] settingPaths, String[] supportPaths, ResponseCallback<GetDeviceListResult> callback) {
        JSONObject root = new JSONObject();
        JSONArray jarrSettingPaths = new JSONArray(Arrays.asList(settingPaths));
        JSONArray jarrSupportPaths = new JSONArray(Arrays.asList(supportPaths));
        try {
            root.put("useremail", useremail);
            root.put("token", token);
            root.put("oemcode", this.paramStore.get("product_key"));
            root.put("did", did);
            root.put("deviceid", deviceid);
            root.put("settingPaths", jarrSettingPaths);
            root.put("supportPaths", jarrSupportPaths);
            Logger.i(LOG_TAG, String.format("getDeviceList: request deviceid is %s", deviceid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, DEVICE_LIST_APP_PATH, root.toString(), GetDeviceListResult.class, callback);
    }

    /**
     * Both filters are optional. With personid and deviceid both empty, the body is the token
     * alone.
     */
    public GetFaceInfoListResult getFaceList(String deviceid, String personid,
            ResponseCallback<GetFaceInfoListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            if (!TextUtils.isEmpty(personid)) {
                root.put("personid", personid);
            }
            if (!TextUtils.isEmpty(deviceid)) {
                root.put("deviceid", deviceid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FACE_LIST_PATH, root.toString(), GetFaceInfoListResult.class, callback);
    }

    /**
     * personid is always put; a null personid removes the key, leaving only the token.
     */
    public GetFacePropertyListResult getFacePropertyList(String personid,
            ResponseCallback<GetFacePropertyListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("personid", personid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, FACE_PROPERTY_LIST_PATH, root.toString(), GetFacePropertyListResult.class, callback);
    }

    /**
     * No extra fields are added, so the signature covers just accessKey and token.
     */
    public GetGroupListResult getGroupList(ResponseCallback<GetGroupListResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            root.put("signature", decryptResponse(root.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, GROUP_LIST_PATH, root.toString(), GetGroupListResult.class, callback);
    }

    /**
     * Returns an empty object when the given store is null. accessKey is read from the store that
     * is passed in, but the token comes from resolveToken, which reads this.paramStore, so a
     * different store argument does not change the token.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        JSONObject root = new JSONObject();
        if (paramStore != null) {
            try {
                root.put("accessKey", paramStore.get("product_key"));
                root.put("token", resolveToken());
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(LOG_TAG, "getCommonParams error");
            }
        }
        return root;
    }

    /**
     * Same signed body as getGroupList (accessKey, token, signature), sent to the H5 activity
     * path.
     */
    public GetH5ActivityListResult getH5ActivityList(final ResponseCallback<GetH5ActivityListResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            root.put("signature", decryptResponse(root.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return run(this.baseUrl, H5_ACTIVITY_LIST_PATH, root.toString(), GetH5ActivityListResult.class,
                callback);
    }

    /**
     * The body holds only deviceId; no token, accessKey or signature is added.
     */
    public GetMissedEventCountResult getMissedEventCount(String deviceid,
            ResponseCallback<GetMissedEventCountResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("deviceId", deviceid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return run(this.baseUrl, EVENT_COUNT_PATH, root.toString(), GetMissedEventCountResult.class, callback);
    }

    /**
     * Sends the resolved token and the deviceid.
     */
    public GetPrivateShareListResult getPrivateShareList(String deviceid,
            ResponseCallback<GetPrivateShareListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("deviceid", deviceid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, PRIVATE_SHARE_LIST_PATH, root.toString(), GetPrivateShareListResult.class, callback);
    }

    /**
     * Sends product_key, product_secret and modelid from paramStore without any token.
     */
    public GetProductKeyInfoResult getProductKeyInfo(String modelid,
            ResponseCallback<GetProductKeyInfoResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("productkey", this.paramStore.get("product_key"));
            root.put("secret", this.paramStore.get("product_secret"));
            root.put("modelid", modelid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, PRODUCT_KEY_INFO_PATH, root.toString(), GetProductKeyInfoResult.class, callback);
    }

    /**
     * Produces the value stored under "signature" by the signed methods, using
     * ApiSecurity.signWithSecret keyed by paramStore's product_secret over the given JSON string.
     */
    @Override
    public String decryptResponse(String strData) {
        return ApiSecurity.getInstance().signWithSecret((String) this.paramStore.get("product_secret"), strData);
    }

    /**
     * actionflag is fixed to "user_service_purchase_info", and the request goes to
     * SERVICE_INFO_LIST_PATH.
     */
    public GetPurchaseInfoListResult getPurchaseInfoList(String did, String useremail,
            ResponseCallback<GetPurchaseInfoListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("actionflag", "user_service_purchase_info");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, SERVICE_INFO_LIST_PATH, root.toString(), GetPurchaseInfoListResult.class, callback);
    }

    /**
     * shareid, deviceid and channelName are omitted when empty. channelNo is omitted only when
     * negative, so 0 is sent while -1 is left out. The key here is "productKey", whereas other
     * methods use "productkey".
     */
    public GetRelayIpInfoListResult getRelayIpInfoList(String token, String shareId, String deviceId, String channelName,
            int channelNo, ResponseCallback<GetRelayIpInfoListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", token);
            if (!TextUtils.isEmpty(shareId)) {
                root.put("shareid", shareId);
            }

            if (!TextUtils.isEmpty(deviceId)) {
                root.put("deviceid", deviceId);
            }

            if (!TextUtils.isEmpty(channelName)) {
                root.put("channelName", channelName);
            }

            if (channelNo >= 0) {
                root.put("channelNo", channelNo);
            }
            root.put("productKey", this.paramStore.get("product_key"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.apiConfig.getBaseUrl(), RELAY_IP_LIST_PATH, root.toString(), GetRelayIpInfoListResult.class,
                callback);
    }

    /**
     * actionflag is fixed to "user_service_list", and the request goes to SERVICE_LIST_PATH.
     */
    public GetServiceInfoListResult getServiceInfoList(int serviceid, ResponseCallback<GetServiceInfoListResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("serviceid", serviceid);
            root.put("actionflag", "user_service_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, SERVICE_LIST_PATH, root.toString(), GetServiceInfoListResult.class, callback);
    }

    /**
     * data is stored as a string value, not as a nested object. The signature covers accessKey,
     * token, msgType and data.
     */
    public PostToHemuResult postToHemu(String msgType, String data, ResponseCallback<PostToHemuResult> callback) {
        JSONObject root = buildParamsJson(this.paramStore);
        try {
            root.put("msgType", msgType);
            root.put("data", data);
            root.put("signature", decryptResponse(root.toString()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, POST_TO_HEMU_PATH, root.toString(), PostToHemuResult.class, callback);
    }

    /**
     * JSONObject.put rejects NaN and infinite doubles with a JSONException. Since price is put
     * before the coupons, a NaN price leaves out price, coupon1 and coupon2, yet the request is
     * still sent. Null coupons are omitted.
     */
    public EsdRequestResult checkPrice(String did, String useremail, double price, String coupon1, String coupon2,
            int serviceid, ResponseCallback<EsdRequestResult> callback) {
        JSONObject root = new JSONObject();
        try {
            root.put("token", resolveToken());
            root.put("did", did);
            root.put("useremail", useremail);
            root.put("serviceid", serviceid);
            root.put("price", price);
            root.put("coupon1", coupon1);
            root.put("coupon2", coupon2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return run(this.baseUrl, PRICE_CHECK_PATH, root.toString(), EsdRequestResult.class, callback);
    }

    @Override
    public String signPayload(String strData) {
        return null;
    }

    @Override
    public String decryptPayload(String strData) {
        return null;
    }

    @Override
    public String hashPayload(String strData) {
        return null;
    }

    @Override
    public String encryptWithKey(String strData) {
        return null;
    }
}
