/*
 * Builds signed JSON request bodies for store, group, entry, device and account endpoints, and
 * sends them asynchronously through the request helpers inherited from BaseRequestWrapper. Most
 * methods follow one pattern: put the fields, compute a sig from the JSON text built so far, put
 * it last, then post to the host taken from apiConfig. The two login methods copy successful
 * results into the AccountInfo held by the CloudManager singleton. Many later calls read the
 * session id, uid, user id or token back from that object, so they depend on a login having
 * completed first. Two device-list methods chain a second request for device details and adjust
 * the first result before answering.
 */
package app.industry.remote;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.AddGBEntryIdResult;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.CheckUserExistResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetGbAddDeviceIdResult;
import com.v2.clhttpclient.api.model.GetPKPriListResult;
import com.v2.clhttpclient.api.model.GetWatermarkInfo;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.IndustryDeleteDeviceResult;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.util2.AesUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.util.MD5Utils;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import smb.device.SmbDeviceApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryApi extends BaseRequestWrapper implements SmbDeviceApi {
    private static final String TAG = "Industry";
    /**
     * Relative request paths. Every path except PATH_DEVICE_UNREGIST is posted to
     * apiConfig.getIndustryHost(); that one goes to getDeviceHost().
     */
    private static final String PATH_USER_LOGIN = "/app/v1/user/login";
    private static final String PATH_STORE_DEVICE_LIST = "/v1/store/getDeviceList";
    private static final String PATH_SG_DEVICE_INFO = "/v1/sg/get/deviceInfo";
    private static final String PATH_SG_DEL_DEVICE = "/v1/sg/del/device";
    private static final String PATH_SG_ADD_DEVICE = "/v1/sg/add/device";
    private static final String PATH_SG_DEVICE_LIST = "/v1/sg/device/list";
    private static final String PATH_STORE_ALL_DEVICE_COUNT = "/app/v1/getStoreAllDeviceCount";
    private static final String PATH_UPDATE_PWD = "/v1/user/updatePWD";
    private static final String PATH_STORE_LIMIT = "/v1/store/getLimit";
    private static final String PATH_STORE_LINK_LIST = "/app/v1/getStoreLinkList";
    private static final String PATH_CHECK_VERIFY_CODE = "/inner/v1/checkVerifyCode";
    private static final String PATH_STORE_LIST = "/app/v1/store/list";
    private static final String PATH_DEVICE_UNREGIST = "/lecam/sigV2/device/deviceUnregist";
    private static final String PATH_CHECK_USER_EXIST = "/inner/v1/user/checkExist";
    private static final String PATH_CHECK_USER_EXIST_INNER = "/inner/v1/checkUserExist";
    private static final String PATH_ENTRY_ADD = "/v1/entry/add";
    private static final String PATH_ENTRY_DELETE = "/v1/entry/delete";
    private static final String PATH_ENTRY_QUERY = "/v1/entry/query";
    private static final String PATH_ENTRY_UPDATE = "/v1/entry/update";
    private static final String PATH_SEND_VERIFY_CODE = "/inner/v1/sendVerifyCode";
    private static final String PATH_REGISTER_USER = "/inner/v1/registerUser";
    private static final String PATH_WATERMARK_INFO = "/v1/store/getWatermarkInfo";
    private static final String PATH_LOGIN_V2 = "/v2/user/login";
    private static final String PATH_PRIV_GROUP = "/v1/priv/getPrivGroup";
    /**
     * Fills the inherited apiConfig and paramStore fields. Every request reads its host from
     * apiConfig, and most read client_id from paramStore under "product_key", so both must be set
     * before any call.
     */
    public IndustryApi(ApiEnvironment hostApi, RequestParams params) {
        this.apiConfig = hostApi;
        this.paramStore = params;
    }
    // Wraps a bare JSON array response as {"array": [...]}; returns null if the text is not an array.
    private JSONObject wrapArray(String res) {
        // Empty or null text returns null at once, so callers fall back to parsing the raw
        // message.
        if(TextUtils.isEmpty(res)) return null;
        JSONArray array = null;
        JSONObject jsonObject = null;
        try {
            // Throws JSONException for object text such as {"code":0}, which leaves jsonObject
            // null. Only a top-level array like [{...}] reaches the put below.
            array = new JSONArray(res);
            jsonObject = new JSONObject();
            jsonObject.put("array", array);
        } catch (JSONException e) {
            Logger.debug(TAG, "NOT a array");
        }
        return jsonObject;
    }
    /**
     * Static factory equal to the constructor; it adds no caching, so each call gives a separate
     * instance sharing only the CloudManager state.
     */
    public static IndustryApi create(ApiEnvironment hostApi, RequestParams params) {
        return new IndustryApi(hostApi, params);
    }
    // Decrypts the secret from the login response; the decrypted value is not used.
    private void storeLoginSecret(SMBLoginResult result, String codeV1, String codeV2) {
        String ecode = "YOUR_AES_KEY_16B";
        result.getData().getProductKey();
        String secert = result.getData().getSecert();
        result.getData().getQrcode();
        try {
            // The key is the first 16 characters of codeV1 followed by codeV2; for example
            // "abcdefgh" + "ijklmnopq" gives "abcdefghijklmnop". A combined length under 16 makes
            // substring throw, and the catch below only logs it.
            String key2 = (codeV1 + codeV2).substring(0, 16);
            AesUtils.decryptAes(AesUtils.decodeBase64(secert), key2, ecode);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info(TAG, "industryLoginWithAccount handlerNewInfo has exception" + e.getMessage());
        }
    }
    /**
     * Joins ids with commas for the request fields that take several ids: ["d1","d2","d3"] gives
     * "d1,d2,d3". A null or empty list gives "", and a single id gives it unchanged.
     */
    public static String joinIds(List<String> deviceIDs) {
        String deviceId = "";
        StringBuilder deviceIdBuffer = new StringBuilder();
        if (deviceIDs != null && deviceIDs.size() > 0) {
            for (String str : deviceIDs) {
                deviceIdBuffer.append(str).append(",");
            }
            String newStr = deviceIdBuffer.toString();
            // Drops the trailing comma that the loop adds after the last id; the size check above
            // ensures the string is not empty here.
            deviceId = newStr.substring(0, newStr.length() - 1);
        }
        return deviceId;
    }
    /**
     * Turns the store-count response into a list of key/value pairs. data is a JSON object keyed
     * by store id, and each value is an object with device totals. For example,
     * {"code":0,"msg":"ok","data":{"s1":{"pcDeviceCount":3,"pcDeviceOnlineCount":1}}} yields one
     * DataInfo with key "s1", count 3 and online count 1.
     */
    private SMBGetStoreAllCountResult parseStoreDeviceCounts(String json) {
        SMBGetStoreAllCountResult storeAllCountResult = new SMBGetStoreAllCountResult();
        try {
            int code;
            String msg;
            String data;
            List<SMBGetStoreAllCountResult.DataInfo> infos = new ArrayList<>();
            JSONObject rootJson  = new JSONObject(json);
            // optInt and optString give 0 and "" when the fields are absent, so a response without
            // code reads as code 0.
            code = rootJson.optInt("code");
            msg = rootJson.optString("msg");
            data = rootJson.optString("data");
            storeAllCountResult.setCode(code);
            storeAllCountResult.setMsg(msg);
            // isNull is true both for a missing "data" key and for an explicit JSON null, and
            // either case returns an empty list rather than null.
            if (rootJson.isNull("data")) {
                storeAllCountResult.setData(infos);
                return storeAllCountResult;
            }
            // If data is not an object, for example a string or an array, this throws and the
            // catch reports code -1.
            JSONObject dataJson = new JSONObject(data);
            Iterator<String> keys = dataJson.keys();
            while (keys.hasNext()) {
                SMBGetStoreAllCountResult.DataInfo dataInfo = new SMBGetStoreAllCountResult.DataInfo();
                SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = new SMBGetStoreAllCountResult.DataInfo.ValueBean();
                String key = keys.next();
                String value = dataJson.optString(key);
                JSONObject valueJson = new JSONObject(value);
                // pcDeviceCount falls back to 0 when missing, but getInt on pcDeviceOnlineCount
                // throws. A single entry without that field therefore fails the whole parse with
                // code -1 and keeps none of the entries already read.
                int pcDeviceCount = valueJson.optInt("pcDeviceCount");
                int pcDeviceOnlineCount = valueJson.getInt("pcDeviceOnlineCount");
                valueBean.setPcDeviceCount(pcDeviceCount);
                valueBean.setPcDeviceOnlineCount(pcDeviceOnlineCount);
                dataInfo.setKey(key);
                dataInfo.setValue(valueBean);
                infos.add(dataInfo);
            }
            storeAllCountResult.setData(infos);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse error the server's code and msg, if already set, are overwritten with -1
            // and a fixed message, so callers cannot tell a server failure from a malformed body.
            storeAllCountResult.setMsg("json parse has exception");
            storeAllCountResult.setCode(-1);
        }
        return storeAllCountResult;
    }
    /**
     * Writes a successful SMB login into the shared AccountInfo. The session id stored here is
     * what getSmbStoreAllCount, getSmbStoreList, changePassword, getSmbStoreLinks and
     * getSmbStoreCount later read.
     */
    private void saveSmbLogin(SMBLoginResult result, String input_account, String input_pwd, String providerId, String input_timestamp) {
        if (result == null)
            return;
        String accountString = input_account;
        Logger.info(TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]",
                accountString, result.getCode(), result.getMsg()));
        // Only code 0 with non-null data changes the account. Any other code is only logged and
        // leaves the previous account values in place.
        if (result.getCode() == 0) {
            AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
            if (result.getData() != null) {
                accountInfo.setUserId(result.getData().getId());
                accountInfo.setSessionId(result.getData().getSessionid());
                // The entered account string goes into user name, phone number and account alike;
                // the raw password, not its MD5, is kept.
                accountInfo.setUserName(input_account);
                accountInfo.setPhoneNumber(input_account);
                accountInfo.setAccount(input_account);
                accountInfo.setPassword(input_pwd);
                accountInfo.setToken(result.getData().getToken());
            }
        }
    }
    /**
     * Same role as saveSmbLogin for the v2 login. It stores the user id from data.userInfo and the
     * token, but no session id.
     */
    private void saveLogin(LoginResult result, String input_account, String input_pwd) {
        if (result == null)
            return;
        String accountString = input_account;
        Logger.info(TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]",
                accountString, result.getCode(), result.getMsg()));
        if (result.getCode() == 0) {
            AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
            if (result.getData() != null) {
                // Assumes getUserInfo() is non-null whenever data is present; only data itself is
                // null-checked.
                accountInfo.setUserId(result.getData().getUserInfo().getId());
                accountInfo.setUserName(input_account);
                accountInfo.setPhoneNumber(input_account);
                accountInfo.setAccount(input_account);
                accountInfo.setPassword(input_pwd);
                accountInfo.setToken(result.getData().getToken());
            }
        }
    }
    @Override
    public <T extends SMBGetDeviceListResult> void getSmbDeviceList(String token, String uid, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("groupId", "-1");
            params.put("client_id", paramStore.get("product_key"));
            params.put("token", token);
            // The sig is computed from params as they stand, so it is put last and is not itself
            // part of the signed text. The same order holds in every signed method below.
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult result) {
                // Success needs sdkCode 0 and a non-empty body. Anything else goes to the final
                // branch and yields null, provided a callback exists.
                if (callback != null && result != null && result.getSdkCode() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                    // The body may be a bare array or an object. Wrapping an array as
                    // {"array":[...]} lets GsonUtils parse an object in both cases.
                    JSONObject json = wrapArray(result.getMessage());
                    SmbGroupDeviceListResult groupDeviceListResult;
                    if (json != null) {
                        groupDeviceListResult = GsonUtils.fromJson(json.toString(), SmbGroupDeviceListResult.class);
                    } else {
                        groupDeviceListResult = GsonUtils.fromJson(result.getMessage(), SmbGroupDeviceListResult.class);
                    }
                    if (groupDeviceListResult != null && groupDeviceListResult.getData() != null) {
                        ArrayList<String> ids = new ArrayList<>();
                        for (SmbGroupDeviceListResult.DataBean bean : groupDeviceListResult.getData()) {
                            ids.add(bean.getDeviceId());
                        }
                        // An empty group answers null without the second request, because joinIds
                        // would otherwise send an empty deviceId.
                        if (ids.size() > 0) {
                            getSmbDeviceListByIds(token, uid, ids, new ResponseCallback<SMBGetDeviceListResult>() {
                                @Override
                                public void onResponse(SMBGetDeviceListResult response) {
                                    if (response != null && response.getDevicelist() != null) {
                                        for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbEsdDeviceInfo : response.getDevicelist()) {
                                            // Every device returned for the group is marked with
                                            // star "1" before the result goes to the caller.
                                            smbEsdDeviceInfo.setStar("1");
                                            // Normalises the status text: "1" becomes "available",
                                            // and any other value, such as "0", becomes
                                            // "unavailable".
                                            smbEsdDeviceInfo.setOnlineStatus(smbEsdDeviceInfo.getOnlineStatus().equals("1") ? "available" : "unavailable");
                                        }
                                        callback.onResponse((T) response);
                                    } else {
                                        // A null response or one without a device list is passed
                                        // on as it is, so the caller may receive null here too.
                                        callback.onResponse((T) response);
                                    }
                                }
                            });
                        } else {
                            callback.onResponse(null);
                        }
                    } else {
                        callback.onResponse(null);
                    }
                } else if (callback != null) {
                    callback.onResponse(null);
                }
            }
        };
        // enqueueRequest returns the raw HttpResult, whose text the callback above parses itself.
        enqueueRequest(apiConfig.getIndustryHost(), PATH_SG_DEVICE_LIST, params.toString(), resultCallback);
    }
    @Override
    public <T extends AddGBEntryIdResult> void addGbEntry(String token, String username,String storeId, String info, String langcode, String uid, String isEafms, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", username);
            params.put("typeNumber", storeId);
            params.put("generateNumber", info);
            params.put("entryPwd", langcode);
            params.put("client_id", paramStore.get("product_key"));
            params.put("uid", uid);
            params.put("protocol", isEafms);
            params.put("token", token);
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_ENTRY_ADD, params.toString(), callback);
    }
    @Override
    public <T extends SMBGetStoreAllCountResult> void getSmbStoreAllCount(List<String> storeIds, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        // The session id and uid come from the shared AccountInfo, so this call relies on
        // saveSmbLogin having stored them.
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        try {
            // Several store ids travel as one comma-joined string, for example "s1,s2"; an empty
            // or null list sends "".
            params.put("storeIds", joinIds(storeIds));
            params.put("sessionid", sessionId);
            params.put("client_id", paramStore.get("product_key"));
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult httpResult) {
                // The callback is invoked only on success. A failed request, an empty body or a
                // null HttpResult leaves it uncalled, unlike the device-list methods, which answer
                // null.
                if (callback != null && httpResult != null && httpResult.getSdkCode() == 0 && !TextUtils.isEmpty(httpResult.getMessage())) {
                    // Parse errors do not reach here as exceptions; parseStoreDeviceCounts reports
                    // them as code -1 inside the result.
                    SMBGetStoreAllCountResult response = parseStoreDeviceCounts(httpResult.getMessage());
                    callback.onResponse((T) response);
                }
            }
        };
        enqueueRequest(apiConfig.getIndustryHost(), PATH_STORE_ALL_DEVICE_COUNT, params.toString(), resultCallback);
    }
    @Override
    public <T extends IndustryCommResult> void industryQueryDevice(String token, String uid, String entryId, String protocol, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("entryId", entryId);
            params.put("protocol", protocol);
            params.put("token", token);
            params.put("uid", uid);
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_ENTRY_UPDATE, params.toString(), callback);
    }
    @Override
    public <T extends GetPKPriListResult> void getPkPrivilegeList(String token, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", paramStore.get("product_key"));
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            // The timestamp is taken fresh on each call and is part of the signed text.
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("token", token);
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_PRIV_GROUP, params.toString(), callback);
    }
    @Override
    public <T extends IndustryCommResult> void industryBindDevice(String token, String entryId, String uid, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("entryId", entryId);
            params.put("uid", uid);
            params.put("token", token);
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_ENTRY_DELETE, params.toString(), callback);
    }
    @Override
    public <T extends SMBLoginResult> void smbLogin(String account, String pwd, ResponseCallback<T> callback) {
        Logger.info(TAG, String.format("ExampleSmb Login, user=[%s]", account));
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", paramStore.get("product_key"));
            params.put("username", account);
            params.put("password", MD5Utils.md5(pwd));
            // The timestamp comes from currentTimeMillis, so it is not empty here and is always
            // included.
            if (!TextUtils.isEmpty(timestamp)) {
                params.put("timestamp", timestamp);
            }
            // Signed with decryptResponse rather than decryptPayload, as are getGbDeviceList,
            // getSmbStoreList and changePassword.
            String sig256 = decryptResponse(params.toString());
            params.put("sig", sig256);
            Logger.debug(TAG, String.format("gbLogin: request for user %s", account));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = IndustryApi.PATH_USER_LOGIN;
        requestInferredAsync(apiConfig.getIndustryHost(), url, params.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }
                // The loosely typed response is written back to JSON text. That text can then be
                // parsed once into SMBLoginResult for the account update and once into the
                // caller's type.
                String res = GsonUtils.toJson(response);
                SMBLoginResult loginResult = GsonUtils.fromJson(res, SMBLoginResult.class);
                // The account is updated before the caller is notified, so code in the callback
                // already sees the new session id and token.
                saveSmbLogin(loginResult, account, pwd, "", timestamp);
                if (callback == null) {
                    return;
                }
                // Parse again into the result type the caller's callback declares.
                ParameterizedType superInterface = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]);
                Type actualType = superInterface.getActualTypeArguments()[0];
                Class<T> responseClazz = (Class<T>) actualType;
                T result = GsonUtils.fromJson(res, responseClazz);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }
    @Override
    public <T extends GBGetDeviceListResult> void getGbDeviceList(String token, String storeId, String entryId, String channelParentId, ResponseCallback<T> callback) {
        // The account's user id, not the numeric uid, is what this method later passes as uid to
        // getSmbDeviceListByIds.
        String cloudToken = CloudManager.getInstance().getAccountInfo().getUserId();
        JSONObject params = new JSONObject();
        try {
            // channelParentId and entryId are sent only when non-empty, so leaving them blank
            // omits them from the body and from the signed text.
            if (!TextUtils.isEmpty(channelParentId)) {
                params.put("channelParentId", channelParentId);
            }
            if (!TextUtils.isEmpty(entryId)) {
                params.put("entryId", entryId);
            }
            params.put("storeId", storeId);
            params.put("token", token);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            params.put("client_id", paramStore.get("product_key"));
            // JSONObject.put replaces the earlier "uid" value, so the body carries the user id
            // read above.
            params.put("uid", cloudToken);
            String sig = decryptResponse(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult httpResult) {
                if (callback != null && httpResult != null && httpResult.getSdkCode() == 0 && !TextUtils.isEmpty(httpResult.getMessage())) {
                    JSONObject json = wrapArray(httpResult.getMessage());
                    GBGetDeviceListResult deviceListResult;
                    if (json != null) {
                        deviceListResult = GsonUtils.fromJson(json.toString(), GBGetDeviceListResult.class);
                    } else {
                        deviceListResult = GsonUtils.fromJson(httpResult.getMessage(), GBGetDeviceListResult.class);
                    }
                    if (deviceListResult != null && deviceListResult.getData() != null) {
                        ArrayList<String> ids = new ArrayList<>();
                        for (GBGetDeviceListResult.GBDeviceInfo info : deviceListResult.getData()) {
                            // Only entries of type 0 whose id does not contain "gb" are looked up.
                            // For example, "gb1001" is skipped even with type 0, and those entries
                            // keep their original fields.
                            if (info.getType() == 0 && !info.getDeviceId().contains("gb")) {
                                ids.add(info.getDeviceId());
                            }
                        }
                        if (ids.size() > 0) {
                            getSmbDeviceListByIds(token, cloudToken, ids, new ResponseCallback<SMBGetDeviceListResult>() {
                                @Override
                                public void onResponse(SMBGetDeviceListResult response) {
                                    if (response != null && response.getDevicelist() != null) {
                                        // Merge the SMB device details into the matching GB entries.
                                        for (GBGetDeviceListResult.GBDeviceInfo info : deviceListResult.getData()) {
                                            for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbEsdDeviceInfo : response.getDevicelist()) {
                                                if (!TextUtils.isEmpty(info.getDeviceId()) && !TextUtils.isEmpty(smbEsdDeviceInfo.getDeviceid())) {
                                                    if (info.getDeviceId().equals(smbEsdDeviceInfo.getDeviceid())) {
                                                        info.setName(smbEsdDeviceInfo.getDevicename());
                                                        info.setComment(smbEsdDeviceInfo.getComment());
                                                        info.setModel(smbEsdDeviceInfo.getModelId());
                                                        info.setHasPackage(smbEsdDeviceInfo.getHasService());
                                                        // The online flag maps "1" to "available" and
                                                        // anything else to "unavailable". The device status
                                                        // maps "On" to "OK", and any other value, such as
                                                        // "Off", is copied as it is.
                                                        info.setOnlineStatus(smbEsdDeviceInfo.getOnlineStatus().equals("1") ? "available" : "unavailable");
                                                        info.setStatus(smbEsdDeviceInfo.getDeviceStatus().equals("On") ? "OK" : smbEsdDeviceInfo.getDeviceStatus());
                                                        info.setEndtime(smbEsdDeviceInfo.getEndtime());
                                                    }
                                                }
                                            }
                                        }
                                        callback.onResponse((T) deviceListResult);
                                    } else {
                                        // When the detail request gives nothing, the caller still
                                        // receives the store list, only without the merged
                                        // details.
                                        callback.onResponse((T) deviceListResult);
                                    }
                                }
                            });
                        } else {
                            // No device needed details, so the list is returned without a second
                            // request.
                            callback.onResponse((T) deviceListResult);
                        }
                    } else {
                        callback.onResponse(null);
                    }
                } else if (callback != null) {
                    callback.onResponse(null);
                }
            }
        };
        enqueueRequest(apiConfig.getIndustryHost(), PATH_STORE_DEVICE_LIST, params.toString(), resultCallback);
    }
    @Override
    public <T extends SMBGetStoreListResult> void getSmbStoreList(String storeCode, ResponseCallback<T> callback) {
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        JSONObject params = new JSONObject();
        try {
            params.put("client_id", paramStore.get("product_key"));
            params.put("sessionid", sessionId);
            params.put("storeId", storeCode);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig256 = decryptResponse(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = IndustryApi.PATH_STORE_LIST;
        requestInferredAsync(apiConfig.getIndustryHost(), url, params.toString(), callback);
    }
    @Override
    public <T extends ChangePasswordResult> void changePassword(String token, String oldPwd, String newPwd, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            // uid here is the user id saved at login, while the session id comes from the SMB
            // login.
            params.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            params.put("token", token);
            params.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            // Only the new password is MD5-hashed here; oldPwd is sent exactly as the caller
            // passes it.
            params.put("newPassword", MD5Utils.md5(newPwd));
            params.put("password", oldPwd);
            params.put("client_id", paramStore.get("product_key"));
            String sig256 = decryptResponse(params.toString());
            params.put("sig", sig256);
            Logger.debug(TAG, "smbResetPassword: request built");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = IndustryApi.PATH_UPDATE_PWD;
        requestInferredAsync(apiConfig.getIndustryHost(), url, params.toString(), callback);
    }
    @Override
    public <T extends SmbDeleteGroupDeviceResult> void deleteSmbGroupDevice(String token, String uid, String deviceId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            // Group "-1" is the same group id that getSmbDeviceList reads, so removing a device
            // here removes it from that list.
            params.put("groupId", "-1");
            params.put("deviceId", deviceId);
            params.put("uid", uid);
            params.put("client_id", paramStore.get("product_key"));
            params.put("token", token);
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_SG_DEL_DEVICE, params.toString(), callback);
    }
    @Override
    public <T extends SmbDeviceAddGroupResult> void addSmbDeviceToGroup(String token, String uid, String storeId, String deviceId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            // Adds to the same "-1" group that getSmbDeviceList and deleteSmbGroupDevice use.
            params.put("groupId", "-1");
            params.put("deviceId", deviceId);
            params.put("uid", uid);
            params.put("storeId", storeId);
            params.put("client_id", paramStore.get("product_key"));
            params.put("token", token);
            String s256 = decryptPayload(params.toString());
            params.put("sig", s256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_SG_ADD_DEVICE, params.toString(), callback);
    }
    @Override
    public <T extends GetGbAddDeviceIdResult> void getGbAddDeviceId(String storeId, String pageNum, String pageSize, String uid, String token, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("storeId", storeId);
            // pageNum and pageSize are sent as strings exactly as given; no range check is made
            // here.
            params.put("pageNum", pageNum);
            params.put("pageSize", pageSize);
            params.put("uid", uid);
            params.put("token", token);
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_ENTRY_QUERY, params.toString(), callback);
    }
    @Override
    public <T extends SMBGetStoreLinkListResult> void getSmbStoreLinks(String storeId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        // uid is a long in AccountInfo and is sent as its decimal string, for example 42 becomes
        // "42".
        long uid = CloudManager.getInstance().getAccountInfo().getUid();
        try {
            params.put("storeId", storeId);
            params.put("uid", String.valueOf(uid));
            params.put("sessionid", sessionId);
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_STORE_LINK_LIST, params.toString(), callback);
    }
    @Override
    public <T extends IndustryCommResult> void industryUpdateDevice(String info, String cacheKey, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", info);
            params.put("codeType", cacheKey);
            params.put("client_id", paramStore.get("product_key"));
            String sig256 = decryptPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = IndustryApi.PATH_SEND_VERIFY_CODE;
        requestInferredAsync(apiConfig.getIndustryHost(), url, params.toString(), callback);
    }
    @Override
    public <T extends SMBGetStoreAllCountResult> void getSmbStoreCount(String deviceId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        try {
            params.put("parentId", deviceId);
            params.put("sessionid", sessionId);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult httpResult) {
                if (callback != null && httpResult != null && httpResult.getSdkCode() == 0 && !TextUtils.isEmpty(httpResult.getMessage())) {
                    SMBGetStoreAllCountResult response = parseStoreDeviceCounts(httpResult.getMessage());
                    callback.onResponse((T) response);
                }
            }
        };
        enqueueRequest(apiConfig.getIndustryHost(), PATH_STORE_ALL_DEVICE_COUNT, params.toString(), resultCallback);
    }
    @Override
    public <T extends IndustryCommResult> void industryQueryOne(String deviceKey, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        // One timestamp value serves both as the body field and as the extra input to
        // decryptWithKeys, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        try {
            params.put("username", deviceKey);
            params.put("timestamp", timestamp);
            params.put("client_id", paramStore.get("product_key"));
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig256 = decryptWithKeys(timestamp, params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_CHECK_USER_EXIST, params.toString(), callback);
    }
    @Override
    public <T extends SMBDevicePlayLimit> void getSmbPlayLimit(String token, String deviceId, String uid, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("device_id", deviceId);
            params.put("uid", uid);
            params.put("token", token);
            params.put("client_id", paramStore.get("product_key"));
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_STORE_LIMIT, params.toString(), callback);
    }
    @Override
    public <T extends IndustryCommResult> void industryAddDevice(String deviceId, String storeCode, String username, String codeType, String sno, String pwd, String cacheKey, String langCode, String checkCode, ResponseCallback<T> callback) {}
    @Override
    public <T extends IndustryDeleteDeviceResult> void deleteIndustryDevice(String storeId, String comment, String devId, String deviceId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        String userName = CloudManager.getInstance().getAccountInfo().getUserName();
        String token = CloudManager.getInstance().getAccountInfo().getToken();
        try {
            params.put("useremail", userName);
            params.put("token", token);
            params.put("did", devId);
            params.put("deviceid", storeId);
            params.put("oemcode", paramStore.get("product_key"));
            params.put("langcode", deviceId);
            // unsubscribe is fixed at "0" for every call from this method.
            params.put("unsubscribe", "0");
            params.put("storeId", comment);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            String sig256 = hashPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getDeviceHost(), PATH_DEVICE_UNREGIST, params.toString(), callback);
    }
    @Override
    public boolean checkCredentials(String key, String value) {
        return putParam(key, value);
    }

    @Override
    public <T extends LoginResult> void login(String account, String pwd, String providerId, String timestamp, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", account);
            params.put("token", providerId);
            params.put("password", MD5Utils.md5(pwd));
            params.put("timestamp", timestamp);
            params.put("client_id", paramStore.get("product_key"));
            // The language field is "zh" when LocaleUtils.isAltMode() is true and "en" otherwise.
            params.put("language", LocaleUtils.isAltMode() ? "zh" : "en");
            String sig256 = decryptPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_LOGIN_V2, params.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (response == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }
                String res = GsonUtils.toJson(response);
                LoginResult loginResult = GsonUtils.fromJson(res, LoginResult.class);
                saveLogin(loginResult, account, pwd);
                if (callback == null) {
                    return;
                }
                // Parse again into the result type the caller's callback declares.
                ParameterizedType superInterface = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]);
                Type actualType = superInterface.getActualTypeArguments()[0];
                Class<T> responseClazz = (Class<T>) actualType;
                T result = GsonUtils.fromJson(res, responseClazz);
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }
    @Override
    public <T extends CheckUserExistResult> void checkUserExist(String username, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_CHECK_USER_EXIST_INNER, params.toString(), callback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams store) {
        JSONObject params = new JSONObject();
        if (store != null) {
            try {
                params.put("client_id", store.get("product_key"));
                params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("token", store.get("token"));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.debug(TAG, "getCommonParams error");
            }
        }
        return params;
    }
    @Override
    public <T extends IndustryCommResult> void uploadIndustryFile(String username, String realName, String emailAddress, String password, String originType, String realm, String langCode, String cacheKey, String langCode2, String checkCode, File file, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        String token = CloudManager.getInstance().getAccountInfo().getToken();
        try {
            params.put("username", username);
            params.put("name", realName);
            params.put("email", emailAddress);
            params.put("password", password);
            params.put("storeName", originType);
            params.put("locale", realm);
            params.put("language", langCode);
            params.put("telephone", cacheKey);
            params.put("areaCode", langCode2);
            params.put("fileInfo", checkCode);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("client_id", paramStore.get("product_key"));
            params.put("token", token);
            String sig = decryptPayload(params.toString());
            params.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With a file, the body and the file go in one upload under the part name "file". Without
        // one, the same signed body is posted as a normal request to the same path.
        if (file != null) {
            uploadFileAsync(apiConfig.getIndustryHost(), PATH_REGISTER_USER, "file", file, params.toString(), callback);
        } else {
            requestInferredAsync(apiConfig.getIndustryHost(), PATH_REGISTER_USER, params.toString(), callback);
        }
    }
    @Override
    public <T extends SMBGetDeviceListResult> void getSmbDeviceListByIds(String token, String uid, List<String> deviceIds, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        String deviceId = joinIds(deviceIds);
        try {
            params.put("uid", uid);
            params.put("deviceId", deviceId);
            params.put("token", token);
            params.put("client_id", paramStore.get("product_key"));
            String sig256 = decryptPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_SG_DEVICE_INFO, params.toString(), callback);
    }
    @Override
    public <T extends GetWatermarkInfo> void getWatermarkInfo(ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        // The token is read from AccountInfo, so it is the value last stored by saveSmbLogin or
        // saveLogin.
        String token = CloudManager.getInstance().getAccountInfo().getToken();
        try {
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            params.put("client_id", paramStore.get("product_key"));
            params.put("token", token);
            String sig256 = decryptPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_WATERMARK_INFO, params.toString(), callback);
    }
    @Override
    public <T extends SMBCheckVerifyCodeResult> void checkSmbVerifyCode(String code, String mobile, String emailId, ResponseCallback<T> callback) {
        JSONObject params = new JSONObject();
        CloudManager.getInstance().getAccountInfo().getSessionId();
        try {
            // The verify code, user name and code type are signed together with the uid from
            // AccountInfo.
            params.put("code", code);
            params.put("username", mobile);
            params.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            params.put("codeType", emailId);
            params.put("client_id", paramStore.get("product_key"));
            String sig256 = decryptPayload(params.toString());
            params.put("sig", sig256);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getIndustryHost(), PATH_CHECK_VERIFY_CODE, params.toString(), callback);
    }
}
