/*
 * Builds signed JSON request bodies for a store-and-camera management backend and sends them
 * through request helpers inherited from BaseRequestWrapper. Each public method targets one fixed
 * path. Most methods read the session id, uid or user id from the CloudManager AccountInfo
 * singleton and the product key from paramStore, then add the caller's arguments and serialize the
 * body. A signature is then computed over that text, added as sig or signature, and the body is
 * posted to the SMB server, the open-API server or a GB gateway. The two login methods write
 * session id, user id and token into AccountInfo, and the session-based calls read them back, so
 * those calls depend on a successful login first.
 */
package smb.api.impl;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.manager.CloudManager;
import app.cloud.manager.RegionConfigStore;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.smb.SmbApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.http2.HttpResult;
import app.http2.ResultCallback;
import f.o.a.session.SessionDef;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.GBAPIResult;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListGbResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.QuickLocationResult;
import com.v2.clhttpclient.api.model.SMBAddFollowResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimitNew;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.SMBSearchChannelListResult;
import com.v2.clhttpclient.api.model.SMBSearchOrganizationStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SmbAddGroupResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clhttpclient.api.model.SmbGroupListResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.MD5Utils;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three kinds of server base are used: getSmbServerUrl for most paths, getOpenApiServerUrl for the
 * two /lecam paths, and a GB base for the /gb paths. For the GB paths that take a gateway key, the
 * base is resolved from RegionConfigStore and falls back to getGbApiServerUrl.
 */
public class SmbApiClient extends BaseRequestWrapper implements SmbApi {

    private static final String SMB_TAG = "Smb";

    /**
     * Each path is passed together with a server base to the request helpers. Several paths serve
     * more than one method: LOGIN_PATH by both logins, LOGOUT_PATH by sendSmbRequest and
     * fetchSmbStatus, STORE_LIST_PATH by getStoreList and getStoreListByOrg, and
     * GB_MEDIA_CONTROL_PATH by callGbApi and submitSmbForm.
     */
    private static final String LOGIN_PATH = "/app/v1/user/login";
    private static final String LOGOUT_PATH = "/app/v1/user/logout";
    private static final String FORGET_PASSWORD_PATH = "/app/v1/noAuth/forgetPWD";
    private static final String RESET_PASSWORD_PATH = "/app/v1/noAuth/resetPWD";
    private static final String UPDATE_PASSWORD_PATH = "/app/v1/user/updatePWD";
    /**
     * The /v1 paths without the /app prefix go with token-based variants: this one with
     * changePassword2, QUERY_STORE_GB_PATH with searchOrganizationStores. The /app twins are used
     * by the session-id calls resetPassword and searchStores.
     */
    private static final String UPDATE_PASSWORD_GB_PATH = "/v1/user/updatePWD";
    private static final String ADD_STAR_CAMERA_PATH = "/app/v1/star/addStarCamera";
    private static final String DELETE_STAR_CAMERA_PATH = "/app/v1/star/deleteStarCamera";
    private static final String GET_ALL_STAR_CAMERA_PATH = "/app/v1/star/getAllStarCamera";
    private static final String STORE_LIST_PATH = "/app/v1/store/list";
    private static final String QUERY_STORE_PATH = "/app/v1/store/queryStore";
    private static final String QUERY_STORE_GB_PATH = "/v1/store/queryStore";
    private static final String STORE_DEVICE_LIST_PATH = "/app/v1/store/deviceList";
    /**
     * RD_DEVICE_LIST_PATH and DEVICE_LIST_GB_PATH go to the open-API server. Their bodies carry
     * the product key as accessKey instead of client_id and are signed by hashPayload into a
     * signature field rather than sig.
     */
    private static final String RD_DEVICE_LIST_PATH = "/lecam/openapiSig/device/device2rdList";
    private static final String STORE_GET_DEVICE_LIST_PATH = "/v1/store/getDeviceList";
    private static final String GB_MEDIA_CONTROL_PATH = "/gb/v1/ipc/media/control";
    private static final String AWAKEN_PATH = "/gb/v1/ipc/awaken";
    private static final String PTZ_CONTROL_PATH = "/gb/v1/ptz/control";
    private static final String MEDIA_STOP_PATH = "/gb/v1/ipc/media/stop";
    private static final String GET_GROUP_PATH = "/v1/sg/get/group";
    private static final String ADD_GROUP_PATH = "/v1/sg/add/group";
    private static final String GROUP_DEVICE_LIST_PATH = "/v1/sg/device/list";
    private static final String ADD_GROUP_DEVICE_PATH = "/v1/sg/add/device";
    private static final String DEL_GROUP_DEVICE_PATH = "/v1/sg/del/device";
    private static final String DEL_GROUP_PATH = "/v1/sg/del/group";
    private static final String DEVICE_LIST_GB_PATH = "/lecam/sigV2/device/deviceListGB";
    private static final String GET_DEVICE_INFO_PATH = "/v1/sg/get/deviceInfo";
    private static final String GET_LIMIT_PATH = "/v1/store/getLimit";
    /**
     * Of the two limit paths, this inner one receives only device_id and client_id, with no uid,
     * token or session id.
     */
    private static final String GET_LIMIT_INNER_PATH = "/inner/v1/device/getLimit";
    private static final String STORE_ALL_DEVICE_COUNT_PATH = "/app/v1/getStoreAllDeviceCount";
    private static final String STORE_LINK_LIST_PATH = "/app/v1/getStoreLinkList";
    private static final String CHECK_VERIFY_CODE_PATH = "/inner/v1/checkVerifyCode";
    private static final String PRESET_COORDINATES_PATH = "/v1/device/presetCoordinates";
    private static final String CHANNEL_LIST_PATH = "/v1/device/getChannelListBySearchName";

    /**
     * Construction goes only through create. apiConfig and paramStore are inherited fields that
     * every request method reads: apiConfig for server URLs, paramStore for product_key,
     * device_uuid and, in buildParamsJson, token.
     */
    private SmbApiClient(ApiEnvironment environment, RequestParams params) {
        apiConfig = environment;
        paramStore = params;
    }

    /**
     * environment is used for every server URL, hence NonNull. params is not checked here: the
     * request methods call paramStore.get without a null test, while only buildParamsJson and
     * isBoundToAccount test for null.
     */
    public static SmbApi create(@NonNull ApiEnvironment environment, RequestParams params) {
        return new SmbApiClient(environment, params);
    }

    /**
     * Appends each element followed by a comma, then drops the last character. Example:
     * ["a","b","c"] builds "a,b,c," and returns "a,b,c". A null or empty list returns an empty
     * string, and a null element is appended as the text null.
     */
    public static String joinWithComma(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (String si : list) {
                builder.append(si);
                builder.append(",");
            }
            String result = builder.toString();
            // The list is non-empty here, so the built text ends in a comma, and cutting one
            // character removes exactly that comma.
            return result.substring(0, result.length() - 1);
        }
        return "";
    }

    /**
     * Parses the store-count body by hand because its data field is an object whose keys are
     * arbitrary strings rather than a list, and each key becomes one DataInfo. Example: data
     * {"k":{"pcDeviceCount":5,"pcDeviceOnlineCount":3,"pcCurrentDeviceCount":2,"pcCurrentDeviceOnlineCount":1}}
     * gives one entry with key k and those four counts.
     */
    private SMBGetStoreAllCountResult parseStoreAllCount(String resultString) {
        SMBGetStoreAllCountResult allCountResult = new SMBGetStoreAllCountResult();
        try {
            List<SMBGetStoreAllCountResult.DataInfo> dataInfos = new ArrayList<>();
            JSONObject resultObject = new JSONObject(resultString);
            // code and msg are copied before data is looked at, so they survive a null data.
            // optInt yields 0 when code is missing.
            int code = resultObject.optInt("code");
            String msg = resultObject.optString("msg");
            String data = resultObject.optString("data");
            allCountResult.setCode(code);
            allCountResult.setMsg(msg);
            // isNull is true both for a missing data key and for JSON null. Either way the result
            // carries an empty list rather than a null one.
            if (resultObject.isNull("data")) {
                allCountResult.setData(dataInfos);
                return allCountResult;
            }
            // optString returns the text of data, which is parsed again as an object. If data is
            // an array or a plain value, this throws and the catch below marks the whole result as
            // failed.
            JSONObject jsonObject = new JSONObject(data);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                SMBGetStoreAllCountResult.DataInfo dataInfo = new SMBGetStoreAllCountResult.DataInfo();
                SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = new SMBGetStoreAllCountResult.DataInfo.ValueBean();
                String next = iterator.next();
                String valueStr = jsonObject.optString(next);
                JSONObject jsonValue = new JSONObject(valueStr);
                // The two total counts use optInt and default to 0 when absent. The two online
                // counts use getInt and throw when absent, so one entry lacking
                // pcDeviceOnlineCount fails the whole parse.
                valueBean.setPcDeviceCount(jsonValue.optInt("pcDeviceCount"));
                valueBean.setPcDeviceOnlineCount(jsonValue.getInt("pcDeviceOnlineCount"));
                valueBean.setPcCurrentDeviceCount(jsonValue.optInt("pcCurrentDeviceCount"));
                valueBean.setPcCurrentDeviceOnlineCount(jsonValue.getInt("pcCurrentDeviceOnlineCount"));
                dataInfo.setKey(next);
                dataInfo.setValue(valueBean);
                dataInfos.add(dataInfo);
            }
            allCountResult.setData(dataInfos);
        } catch (JSONException e) {
            e.printStackTrace();
            allCountResult.setMsg("json parse has exception");
            allCountResult.setCode(-1);
        }
        return allCountResult;
    }

    /**
     * Copies a login reply into the shared AccountInfo only when code is 0 and data is non-null;
     * any other reply leaves the stored account untouched. Later calls read sessionid, user id and
     * token from there. The same account string fills user name, phone number and account.
     * password is the value the login methods pass in, which is the plain argument and not its
     * MD5.
     */
    private void saveLoginResult(SMBLoginResult loginResult, String account, String password, String deviceId) {
        if (loginResult == null) {
            return;
        }
        Logger.info(SMB_TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]", account, loginResult.getCode(), loginResult.getMsg()));
        if (loginResult.getCode() == 0) {
            AccountInfo manager = CloudManager.getInstance().getAccountInfo();
            if (loginResult.getData() != null) {
                manager.setUserId(loginResult.getData().getId());
                manager.setSessionId(loginResult.getData().getSessionid());
                manager.setUserName(account);
                manager.setPhoneNumber(account);
                manager.setAccount(account);
                manager.setPassword(password);
                manager.setToken(loginResult.getData().getToken());
            }
        }
    }

    /**
     * Store search on the session-based /app path. The body carries both userId (from getUserId)
     * and uid (getUid turned to text), which come from different AccountInfo getters.
     */
    @Override
    public <T extends SMBSearchStoreListResult> void searchStores(String storeName, ResponseCallback<T> callback) {
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        String uid = CloudManager.getInstance().getAccountInfo().getUserId();
        Logger.info("smbGetQueryStore", String.format("start, sessionId: [%s], storeName: [%s]", sessionId, storeName));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("userId", uid);
            jsonObject.put("storeName", storeName);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("client_id", paramStore.get("product_key"));
            // The signature is computed over the body as serialized at this point and only then
            // added as sig. Every other field must therefore be put before this call, or it would
            // not be covered by the signed text; the same order holds in every method below.
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), QUERY_STORE_PATH, jsonObject.toString(), callback);
    }

    /**
     * Posts sessionid, email as username and storeIdList as device_id to LOGOUT_PATH, signed with
     * decryptResponse. Neither uid nor client_id is included.
     */
    @Override
    public <T extends SMBRequestResult> void sendSmbRequest(String email, String storeIdList, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("username", email);
            jsonObject.put("device_id", storeIdList);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbForgetPassword: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), LOGOUT_PATH, jsonObject.toString(), callback);
    }

    /**
     * The password is sent as its MD5 hash. The reply is first stored into AccountInfo by
     * saveLoginResult and only then handed to the caller, so the callback can already read the new
     * session id and token.
     */
    @Override
    public <T extends SMBLoginResult> void loginSmb(String account, String password, String gSign, ResponseCallback<T> callback) {
        Logger.info(SMB_TAG, String.format("HemuSmb Login, user=[%s]", account));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("username", account);
            jsonObject.put("password", MD5Utils.md5(password));
            // TextUtils.isEmpty is true for null and empty text, so in either case timestamp is
            // absent from both the sent body and the signed text.
            if (!TextUtils.isEmpty(gSign)) {
                jsonObject.put("timestamp", gSign);
            }
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            // keep the password hash out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            // The log copy is made after sig was added, so the body actually sent still carries
            // password and the signature covers it; only the logged copy loses the field.
            logObject.remove("password");
            Logger.debug(SMB_TAG, String.format("gbLogin: request is %s", logObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inner callback takes the reply as Object so it can be converted twice: once into
        // SMBLoginResult for saving, and once into the caller's T.
        requestInferredAsync(apiConfig.getSmbServerUrl(), LOGIN_PATH, jsonObject.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                // A null reply is forwarded as null and nothing is saved into AccountInfo.
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                // Serializing the untyped reply back to JSON text lets Gson read the same data
                // into any model class.
                String resultString = GsonUtils.toJson(result);
                //先保存基本登录信息
                SMBLoginResult loginInfo = GsonUtils.fromJson(resultString, SMBLoginResult.class);
                saveLoginResult(loginInfo, account, password, "");

                if (callback == null) {
                    return;
                }
                // T is recovered from the callback's class. Its first generic interface must be
                // parameterized with a concrete class as first argument, as with an anonymous new
                // ResponseCallback<SMBLoginResult>() {...}. A lambda, a raw interface or a type
                // variable makes this cast throw, and a different first interface would supply its
                // own argument instead.
                Class<T> clazz = (Class<T>) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                T t = GsonUtils.fromJson(resultString, clazz);
                if (callback != null) {
                    callback.onResponse(t);
                }
            }
        });
    }

    /**
     * The ids in excludeIds are sent joined with commas as storeIds, next to parentId. Unlike the
     * other calls, this one uses enqueueRequest with a raw ResultCallback and parses the body
     * through parseStoreAllCount, because the data field is keyed by name rather than being a
     * typed list.
     */
    @Override
    public <T extends SMBGetStoreAllCountResult> void getStoreAllCount(String storeId, List<String> excludeIds, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        try {
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("parentId", storeId);
            jsonObject.put("storeIds", joinWithComma(excludeIds));
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("client_id", paramStore.get("product_key"));
            // Signed with decryptPayload, as are the group, limit, store-link and verify-code
            // calls; the other SMB calls use decryptResponse.
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult result) {
                // With a null callback, or with a null result, nothing is delivered at all: the
                // callback never hears about a null result.
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // A non-zero sdk code or an empty body is reported as a null response. A body that
                // fails to parse arrives instead as an object with code -1.
                if (result.getSdkCode() != 0 || TextUtils.isEmpty(result.getMessage())) {
                    callback.onResponse(null);
                    return;
                }
                SMBGetStoreAllCountResult allCountResult = parseStoreAllCount(result.getMessage());
                // The value is always a plain SMBGetStoreAllCountResult. Because the cast is
                // unchecked, a callback declared with a subclass of it would fail when it uses the
                // value as that subclass.
                callback.onResponse((T) allCountResult);
            }
        };
        enqueueRequest(apiConfig.getSmbServerUrl(), STORE_ALL_DEVICE_COUNT_PATH, jsonObject.toString(), resultCallback);
    }

    /**
     * token and uid come from the caller rather than AccountInfo. The body holds groupId,
     * deviceId, uid, storeId, client_id and token.
     */
    @Override
    public <T extends SmbDeviceAddGroupResult> void addDeviceToGroup(String token, String uid, String storeId, String groupId, String deviceId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("uid", uid);
            jsonObject.put("storeId", storeId);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), ADD_GROUP_DEVICE_PATH, jsonObject.toString(), callback);
    }

    /**
     * Adds a starred camera: email is sent as cameraId and storeIdList as storeId, alongside
     * sessionid and uid.
     */
    @Override
    public <T extends SMBAddFollowResult> void addFollow(String email, String storeIdList, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("cameraId", email);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("storeId", storeIdList);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbAddFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), ADD_STAR_CAMERA_PATH, jsonObject.toString(), callback);
    }

    /**
     * Token-based password change on the /v1 path. Both passwords are sent as MD5 hashes, and the
     * uid field here is filled from getUserId, not from getUid as most calls do.
     */
    @Override
    public <T extends ChangePasswordResult> void changePassword2(String token, String newPassword, String oldPassword, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("token", token);
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("newPassword", MD5Utils.md5(newPassword));
            jsonObject.put("password", MD5Utils.md5(oldPassword));
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            // keep the passwords out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            logObject.remove("newPassword");
            Logger.debug(SMB_TAG, String.format("smbResetPassword: request is %s", logObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), UPDATE_PASSWORD_GB_PATH, jsonObject.toString(), callback);
    }

    /**
     * Lists the devices of one group; the body has the same shape as deleteGroup's: groupId, uid,
     * client_id and token.
     */
    @Override
    public <T extends SmbGroupDeviceListResult> void getGroupDeviceList(String token, String uid, String groupId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("groupId", groupId);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GROUP_DEVICE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Same flow as loginSmb without the optional timestamp. The MD5 of the password is sent, the
     * reply is saved via saveLoginResult, and it is then read into the callback's T under the same
     * reflection rule.
     */
    @Override
    public <T extends SMBLoginResult> void loginSmbQuick(String email, String password, ResponseCallback<T> callback) {
        Logger.info(SMB_TAG, String.format("HemuSmb Login, user=[%s]", email));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", email);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("password", MD5Utils.md5(password));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            // keep the password hash out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            Logger.debug(SMB_TAG, String.format("smbLogin: request is %s", logObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), LOGIN_PATH, jsonObject.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                String resultString = GsonUtils.toJson(result);
                //先保存基本登录信息
                SMBLoginResult loginInfo = GsonUtils.fromJson(resultString, SMBLoginResult.class);
                saveLoginResult(loginInfo, email, password, "");

                if (callback == null) {
                    return;
                }
                Class<T> clazz = (Class<T>) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
                T t = GsonUtils.fromJson(resultString, clazz);
                if (callback != null) {
                    callback.onResponse(t);
                }
            }
        });
    }

    /**
     * Starts from buildParamsJson, so the later puts of token and timestamp replace paramStore's
     * token with the token argument and the earlier time with a new one. Null presetId, name or
     * sort are omitted; sort is sent under preset_url.
     */
    @Override
    public <T extends QuickLocationResult> void getQuickLocation(String token, String deviceId, String presetId, String name, String sort, String code, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("code", code);
            if (presetId != null) {
                jsonObject.put("preset_id", presetId);
            }
            if (name != null) {
                jsonObject.put("preset_name", name);
            }
            if (sort != null) {
                jsonObject.put("preset_url", sort);
            }
            jsonObject.put("token", token);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            // The timestamp is set before sig so that the time value is part of the signed text.
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), PRESET_COORDINATES_PATH, jsonObject.toString(), callback);
    }

    /**
     * Open-API call: the product key goes in as accessKey, and the signature comes from
     * hashPayload into a field named signature rather than sig. deviceIds is passed through
     * unchanged.
     */
    @Override
    public <T extends GetDeviceListGbResult> void getGbDeviceList(String token, String deviceIds, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", token);
            jsonObject.put("accessKey", paramStore.get("product_key"));
            jsonObject.put("deviceIds", deviceIds);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = hashPayload(jsonObject.toString());
            jsonObject.put("signature", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getOpenApiServerUrl(), DEVICE_LIST_GB_PATH, jsonObject.toString(), callback);
    }

    /**
     * Lists stores under storeId on the session-based path. getStoreListByOrg posts the same
     * fields except client_id to the same path.
     */
    @Override
    public <T extends SMBGetStoreListResult> void getStoreList(String storeId, ResponseCallback<T> callback) {
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        Logger.info("getChildStoreList", String.format("start, sessionId: [%s], storeId: [%s]", sessionId, storeId));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("storeId", storeId);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), STORE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Fetches the starred cameras. settingPaths and supportPaths are sent as JSON arrays built
     * fresh on each call from getSettingPaths and getSupportPaths.
     */
    @Override
    public <T extends SMBGetDeviceListResult> void getAllSmbDevices(ResponseCallback<T> callback) {
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        JSONObject jsonObject = new JSONObject();
        JSONArray settingPaths = new JSONArray(Arrays.asList(getSettingPaths()));
        JSONArray supportPaths = new JSONArray(Arrays.asList(getSupportPaths()));
        try {
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("settingPaths", settingPaths);
            jsonObject.put("supportPaths", supportPaths);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GET_ALL_STAR_CAMERA_PATH, jsonObject.toString(), callback);
    }

    /**
     * Deletes a group; the caller supplies token and uid, and the body holds groupId, uid,
     * client_id and token.
     */
    @Override
    public <T extends SmbDeleteGroupResult> void deleteGroup(String token, String groupId, String uid, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("uid", uid);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), DEL_GROUP_PATH, jsonObject.toString(), callback);
    }

    /**
     * PTZ control through a GB gateway: ctlCode is sent as ctl_code, gatCode as speed, and
     * device_uuid lowercased as client_mac. This is the only request method here that returns a
     * value: whatever requestTypedAt yields for BaseResponse, with callback passed along as well.
     */
    @Override
    public BaseResponse sendBaseRequest(String gw, String token, String deviceId, String ctlCode, String gatCode, ResponseCallback<BaseResponse> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("device_id", deviceId);
            // String.valueOf turns a null device_uuid into the text null before lowercasing, so
            // toLowerCase does not throw here.
            jsonObject.put("client_mac", String.valueOf(paramStore.get("device_uuid")).toLowerCase());
            jsonObject.put("ctl_code", ctlCode);
            jsonObject.put("speed", gatCode);
            jsonObject.put("token", token);
            jsonObject.put("timestamp", "" + System.currentTimeMillis());
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("gbMediaControl: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If RegionConfigStore returns an empty gateway for gw, the default getGbApiServerUrl is
        // used; otherwise /_gbapi is appended to the gateway, so gateway G gives base G/_gbapi.
        // The lookup runs twice, and a null return would throw on equals.
        String gbGw = RegionConfigStore.getInstance().getLinkGateway(gw).equals("") ? apiConfig.getGbApiServerUrl() : RegionConfigStore.getInstance().getLinkGateway(gw) + "/_gbapi";
        return requestTypedAt(gbGw, PTZ_CONTROL_PATH, jsonObject.toString(), BaseResponse.class, callback);
    }

    /**
     * Paged channel search by name. pageNum and pageSize go in as JSON numbers unchanged, and the
     * three contains flags are fixed to true on every call.
     */
    @Override
    public <T extends SMBSearchChannelListResult> void searchChannels(String token, int pageNum, int pageSize, String name, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("searchName", name);
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", pageSize);
            jsonObject.put("containsEntryInfo", true);
            jsonObject.put("containsDetailInfo", true);
            jsonObject.put("containsStoreInfo", true);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), CHANNEL_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Session-based password change on the /app path. Both passwords are hashed with MD5, and uid
     * comes from getUid here, unlike changePassword2.
     */
    @Override
    public <T extends ChangePasswordResult> void resetPassword(String oldPass, String newPass, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("newPassword", MD5Utils.md5(newPass));
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("password", MD5Utils.md5(oldPass));
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            // keep the password hashes out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            logObject.remove("newPassword");
            Logger.debug(SMB_TAG, String.format("smbResetPassword: request is %s", logObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), UPDATE_PASSWORD_PATH, jsonObject.toString(), callback);
    }

    /**
     * The ids are joined into one comma-separated deviceId, so [d1, d2] is sent as d1,d2 and a
     * null or empty list as empty text.
     */
    @Override
    public <T extends SMBGetDeviceListResult> void getDevicesByIds(String token, String uid, List<String> deviceIdList, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        String deviceId = joinWithComma(deviceIdList);
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("token", token);
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GET_DEVICE_INFO_PATH, jsonObject.toString(), callback);
    }

    /**
     * Creates a group named groupName for the given uid; the caller supplies token and uid.
     */
    @Override
    public <T extends SmbAddGroupResult> void addGroup(String token, String uid, String groupName, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("groupName", groupName);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), ADD_GROUP_PATH, jsonObject.toString(), callback);
    }

    /**
     * Token-based play-limit query for one device. getPlayLimitNew covers the same device on the
     * inner path without uid or token.
     */
    @Override
    public <T extends SMBDevicePlayLimit> void getPlayLimit(String token, String deviceId, String uid, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GET_LIMIT_PATH, jsonObject.toString(), callback);
    }

    /**
     * Lists the groups of the given uid, with no other filter in the body.
     */
    @Override
    public <T extends SmbGroupListResult> void getGroupList(String token, String uid, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GET_GROUP_PATH, jsonObject.toString(), callback);
    }

    /**
     * Wake request through the gateway resolved from gw. type must not be null, since type.equals
     * is called on it. Type 1 sends only client_id, camera_id, type and the optional token; any
     * other type adds start_time, end_time and client_mac.
     */
    @Override
    public <T extends GBCameraAwakeResult> void wakeCamera(String gw, String token, String deviceId, String type, String startTime, String endTime, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("camera_id", deviceId);
            jsonObject.put("type", type);
            // A null token is left out of the body instead of being sent.
            if (token != null) {
                jsonObject.put("token", token);
            }
            // For any type other than 1, the time window and client_mac are added, and they become
            // part of the signed text as well.
            if (!type.equals("1")) {
                jsonObject.put("start_time", startTime);
                jsonObject.put("end_time", endTime);
                jsonObject.put("client_mac", String.valueOf(paramStore.get("device_uuid")).toLowerCase());
            }
            if ("3".equals(type)) {            //唤醒并下载，需要加一个下载速度默认为2
                jsonObject.put("downloadSpeed", "2");
            }
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("gbCameraAwake: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same gateway choice as sendBaseRequest: an empty lookup falls back to
        // getGbApiServerUrl, otherwise the base is the gateway plus /_gbapi.
        String gbGw = RegionConfigStore.getInstance().getLinkGateway(gw).equals("") ? apiConfig.getGbApiServerUrl() : RegionConfigStore.getInstance().getLinkGateway(gw) + "/_gbapi";
        requestInferredAsync(gbGw, AWAKEN_PATH, jsonObject.toString(), callback);
    }

    /**
     * context is used only to read the device uuid through SessionDef, which is sent as deviceMac
     * next to storeId and the two profile path arrays.
     */
    @Override
    public <T extends SMBGetDeviceListResult> void getDevicesWithContext(Context context, String storeId, ResponseCallback<T> callback) {
        String deviceUuid = SessionDef.getDeviceUuid(context);
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        JSONObject jsonObject = new JSONObject();
        JSONArray settingPaths = new JSONArray(Arrays.asList(getSettingPaths()));
        JSONArray supportPaths = new JSONArray(Arrays.asList(getSupportPaths()));
        try {
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("storeId", storeId);
            jsonObject.put("deviceMac", deviceUuid);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("settingPaths", settingPaths);
            jsonObject.put("supportPaths", supportPaths);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), STORE_DEVICE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Token-based store search: isContainStore is sent as channelType and isHasUser as
     * isHasVirtualUser, all passed through as text unchanged.
     */
    @Override
    public <T extends SMBSearchOrganizationStoreListResult> void searchOrganizationStores(String token, String uid, String storeId, String isContainStore, String storeName, String isHasUser, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            jsonObject.put("storeId", storeId);
            jsonObject.put("channelType", isContainStore);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("storeName", storeName);
            jsonObject.put("isHasVirtualUser", isHasUser);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), QUERY_STORE_GB_PATH, jsonObject.toString(), callback);
    }

    /**
     * Returns a new array of 12 profile paths on each call, used as settingPaths by
     * getAllSmbDevices, getDevicesWithContext and getDeviceList. Four of them (viewTimeline,
     * opticalZoom, light, acoustoOptic) also appear in getSupportPaths.
     */
    public String[] getSettingPaths() {

        List<String> dataList = new ArrayList<>();
        dataList.add("profile/general/description");
        dataList.add("profile/general/deviceType");
        dataList.add("profile/general/fisheyeInstallPos");
        dataList.add("profile/general/viewTimeline");
        dataList.add("profile/general/model");
        dataList.add("profile/general/imageType");

        dataList.add("profile/general/opticalZoom");            //光学变焦
        dataList.add("profile/general/mechicalShutter");        //机械快门
        dataList.add("profile/general/light");                  //灯
        dataList.add("profile/general/acoustoOptic");           //声光报警
        dataList.add("profile/general/lightFeature");           //灯特性
        dataList.add("profile/general/acoustoOpticFeature");    //声光报警特性
        return dataList.toArray(new String[dataList.size()]);
    }

    /**
     * Sends code, username, codeType and client_id, signed with decryptPayload, to the inner
     * verify path. The body carries no session id, uid or token.
     */
    @Override
    public <T extends SMBCheckVerifyCodeResult> void checkVerifyCode(String verifyCode, String username, String type, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        try {
            jsonObject.put("code", verifyCode);
            jsonObject.put("username", username);
            jsonObject.put("codeType", type);
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), CHECK_VERIFY_CODE_PATH, jsonObject.toString(), callback);
    }

    /**
     * Returns a new array of 17 profile paths on each call, sent as supportPaths by the same three
     * device-list methods as getSettingPaths.
     */
    public String[] getSupportPaths() {

        List<String> dataList = new ArrayList<>();
        dataList.add("profile/general/sdCard");
        dataList.add("profile/general/webSocket");
        dataList.add("profile/general/fullDuplexTalk");
        dataList.add("profile/general/liveCtrl");
        dataList.add("profile/general/viewTimeline");
        dataList.add("profile/general/wifiNetWork");
        dataList.add("profile/general/opticalZoom");
        dataList.add("profile/general/personStatus");
        dataList.add("profile/general/personRegion");
        dataList.add("profile/general/personSchedules");
        dataList.add("profile/general/p2pthumb");
        dataList.add("profile/general/light");
        dataList.add("profile/general/acoustoOptic");
        dataList.add("profile/general/newp2p");
        dataList.add("profile/general/ptz");
        dataList.add("profile/general/mic");
        dataList.add("profile/general/speaker");
        return dataList.toArray(new String[dataList.size()]);
    }

    /**
     * Puts key and value into paramStore while holding the lock on this client, and returns true;
     * it returns false only when paramStore is null. The request methods read product_key,
     * device_uuid and token from paramStore, so a put here changes the bodies they build.
     */
    @Override
    public boolean isBoundToAccount(String key, String value) {
        synchronized (this) {
            if (paramStore != null) {
                paramStore.put(key, value);
                return true;
            }
            return false;
        }
    }

    /**
     * channelParentId, entryId, storeId and deviceId are added only when non-empty. The body is
     * signed with decryptResponse and posted to the SMB server.
     */
    @Override
    public <T extends GBGetDeviceListResult> void getGbDeviceListByArea(String token, String storeId, String entryId, String deviceId, String channelParentId, ResponseCallback<T> callback) {
        String uid = CloudManager.getInstance().getAccountInfo().getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(channelParentId)) {
                jsonObject.put("channelParentId", channelParentId);
            }
            if (!TextUtils.isEmpty(entryId)) {
                jsonObject.put("entryId", entryId);
            }
            if (!TextUtils.isEmpty(storeId)) {
                jsonObject.put("storeId", storeId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            jsonObject.put("token", token);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("client_id", paramStore.get("product_key"));
            // This second put of uid replaces the getUid text added above, so the sent and signed
            // body carries getUserId's value.
            jsonObject.put("uid", uid);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), STORE_GET_DEVICE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Open-API device query: the product key is sent as accessKey, the two profile path arrays are
     * included, and hashPayload supplies the signature field.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String token, String deviceId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        JSONArray settingPaths = new JSONArray(Arrays.asList(getSettingPaths()));
        JSONArray supportPaths = new JSONArray(Arrays.asList(getSupportPaths()));
        try {
            jsonObject.put("token", token);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("settingPaths", settingPaths);
            jsonObject.put("supportPaths", supportPaths);
            jsonObject.put("accessKey", paramStore.get("product_key"));
            String signature = hashPayload(jsonObject.toString());
            jsonObject.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getOpenApiServerUrl(), RD_DEVICE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Returns the result of the inherited putParam for key and value, without the synchronized
     * block that isBoundToAccount uses.
     */
    @Override
    public boolean checkCredentials(String key, String value) {
        return putParam(key, value);
    }

    /**
     * Same path and fields as getStoreList except client_id, which this body leaves out.
     */
    @Override
    public <T extends SMBGetStoreListResult> void getStoreListByOrg(String storeId, ResponseCallback<T> callback) {
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        Logger.info("getChildStoreList", String.format("start, sessionId: [%s], storeId: [%s]", sessionId, storeId));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("storeId", storeId);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), STORE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Media-stop request through the gateway resolved from key. gw is sent as device_id, next to
     * client_mac, token and uid.
     */
    @Override
    public <T extends BaseResponse> void updateSmbInfo(String key, String token, String gw, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("device_id", gw);
            jsonObject.put("client_mac", String.valueOf(paramStore.get("device_uuid")).toLowerCase());
            jsonObject.put("token", token);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("gbMediaControl: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty gateway for key falls back to getGbApiServerUrl; otherwise the base is the
        // gateway plus /_gbapi.
        String gbGw = RegionConfigStore.getInstance().getLinkGateway(key).equals("") ? apiConfig.getGbApiServerUrl() : RegionConfigStore.getInstance().getLinkGateway(key) + "/_gbapi";
        requestInferredAsync(gbGw, MEDIA_STOP_PATH, jsonObject.toString(), callback);
    }

    /**
     * Inner limit query that needs no login state: only device_id and client_id are sent, signed
     * with decryptPayload.
     */
    @Override
    public <T extends SMBDevicePlayLimitNew> void getPlayLimitNew(String deviceId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), GET_LIMIT_INNER_PATH, jsonObject.toString(), callback);
    }

    /**
     * Same path as sendSmbRequest: sessionid and key as username, posted to LOGOUT_PATH without
     * device_id.
     */
    @Override
    public <T extends SMBRequestResult> void fetchSmbStatus(String key, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("username", key);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbForgetPassword: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), LOGOUT_PATH, jsonObject.toString(), callback);
    }

    /**
     * Removes a device from a group; the body holds groupId, deviceId, uid, client_id and token,
     * signed with decryptPayload.
     */
    @Override
    public <T extends SmbDeleteGroupDeviceResult> void removeDeviceFromGroup(String token, String uid, String groupId, String deviceId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("uid", uid);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("token", token);
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), DEL_GROUP_DEVICE_PATH, jsonObject.toString(), callback);
    }

    /**
     * Media-control call that always posts to the default getGbApiServerUrl, with no gateway
     * lookup, token or uid. submitSmbForm uses the same path through a resolved gateway.
     */
    @Deprecated
    @Override
    public <T extends GBAPIResult> void callGbApi(String deviceId, String type, ResponseCallback<T> callback) {
        Logger.info("gbMediaControl", String.format("start,deviceId=[%s],type=[%s]", deviceId, type));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("device_id", deviceId);
            jsonObject.put("client_mac", String.valueOf(paramStore.get("device_uuid")).toLowerCase());
            jsonObject.put("type", type);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("gbMediaControl: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getGbApiServerUrl(), GB_MEDIA_CONTROL_PATH, jsonObject.toString(), callback);
    }

    /**
     * Returns a base body with client_id, the current time as text and the token from params; null
     * params give an empty object. A null value from params.get leaves that key out, since
     * JSONObject.put with a null value removes the mapping.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        JSONObject result = new JSONObject();
        if (params != null) {
            try {
                result.put("client_id", params.get("product_key"));
                result.put("timestamp", String.valueOf(System.currentTimeMillis()));
                result.put("token", params.get("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(SMB_TAG, "getCommonParams error");
            }
        }
        return result;
    }

    /**
     * Media-control request through the gateway resolved from key. type, token, scale and
     * client_mac are always put, while range is put only when non-null.
     */
    @Override
    public <T extends BaseResponse> void submitSmbForm(String key, String token, String deviceId, String type, String range, String scale, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("device_id", deviceId);
            jsonObject.put("client_mac", String.valueOf(paramStore.get("device_uuid")).toLowerCase());
            jsonObject.put("type", type);
            jsonObject.put("token", token);
            jsonObject.put("scale", scale);
            if (range != null) {
                jsonObject.put("range", range);
            }
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("gbMediaControl: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same gateway rule as the other gateway calls: an empty lookup for key falls back to
        // getGbApiServerUrl.
        String gbGw = RegionConfigStore.getInstance().getLinkGateway(key).equals("") ? apiConfig.getGbApiServerUrl() : RegionConfigStore.getInstance().getLinkGateway(key) + "/_gbapi";
        requestInferredAsync(gbGw, GB_MEDIA_CONTROL_PATH, jsonObject.toString(), callback);

    }

    /**
     * Posts username, the MD5 of password, verifyCode and uid to the noAuth reset path, signed
     * with decryptResponse.
     */
    @Override
    public <T extends SMBRequestResult> void sendSmbCommand(String email, String password, String code, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", email);
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("password", MD5Utils.md5(password));
            jsonObject.put("verifyCode", code);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            // keep the password hash out of the log
            JSONObject logObject = new JSONObject(jsonObject.toString());
            logObject.remove("password");
            Logger.debug(SMB_TAG, String.format("smbResetPassword: request is %s", logObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), RESET_PASSWORD_PATH, jsonObject.toString(), callback);
    }

    /**
     * uid is read once into a long and sent as text, together with storeId, sessionid and
     * client_id, signed with decryptPayload.
     */
    @Override
    public <T extends SMBGetStoreLinkListResult> void getStoreLinkList(String storeId, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        long uid = CloudManager.getInstance().getAccountInfo().getUid();
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("uid", String.valueOf(uid));
            jsonObject.put("sessionid", sessionId);
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), STORE_LINK_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Posts key as username with uid and client_id to the noAuth forget path, signed with
     * decryptResponse.
     */
    @Override
    public <T extends ForgetPasswordResult> void forgetPassword(String key, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", key);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("client_id", paramStore.get("product_key"));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbForgetPassword: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), FORGET_PASSWORD_PATH, jsonObject.toString(), callback);
    }

    /**
     * Posts sessionid, key as cameraId and uid to DELETE_STAR_CAMERA_PATH. These are the same
     * fields addFollow sends, except storeId.
     */
    @Override
    public <T extends SMBRequestResult> void fetchSmbConfig(String key, ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("cameraId", key);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
            Logger.debug(SMB_TAG, String.format("smbRemoveFollow: request is %s", jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getSmbServerUrl(), DELETE_STAR_CAMERA_PATH, jsonObject.toString(), callback);
    }

}
