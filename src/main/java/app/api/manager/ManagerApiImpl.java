package app.api.manager;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BatchCreateUserResult;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clhttpclient.api.model.ConfigResponse;
import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;
import com.v2.clhttpclient.api.model.FaceLibraryResponse;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;
import com.v2.clhttpclient.api.model.GetShopByIdResponse;
import com.v2.clhttpclient.api.model.GetUserListResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.NotifyListResponse;
import com.v2.clhttpclient.api.model.RecognizeListResponse;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;
import com.v2.clhttpclient.api.model.SMBGetRoleListResponse;
import com.v2.clhttpclient.api.model.SMBGetRolePrivListResponse;
import com.v2.clhttpclient.api.model.SMBRoleInfoResponse;
import com.v2.clhttpclient.api.model.SMBUpdateRoleResponse;
import com.v2.clhttpclient.api.model.ToListResponse;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import shop.role.ShopRoleApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShopRoleApi on top of BaseRequestWrapper. It keeps no per-request state, so one
 * instance can issue any number of calls; only the two parameter stores persist between them.
 */
public class ManagerApiImpl extends BaseRequestWrapper implements ShopRoleApi {
    /**
     * Used only when buildParamsJson fails to add a common field.
     */
    private static final String LOG_TAG = "Manager";
    /**
     * Each path constant is passed, together with a base URL from apiConfig, to
     * requestInferredAsync; it selects the endpoint that receives the JSON body.
     */
    private static final String PACKAGE_USAGE_PATH = "/v1/user/getCurrentPackageUseInfo"; // 套餐信息
    private static final String MAP_STORE_LIST_PATH = "/v1/store/map/getStoreList";
    private static final String MAP_DEVICE_LIST_PATH = "/v1/store/map/getDeviceList";
    private static final String USER_BATCH_IMPORT_PATH = "/v1/user/batchCreateUser";
    private static final String USER_LIST_QUERY_PATH = "/v1/user/getUserList";
    private static final String USER_REMOVE_PATH = "/v1/user/deleteUser";
    private static final String USER_SAVE_PRE_PATH = "/v1/user/addOrUpdatePre";
    private static final String USER_DELETE_PATH = "/v1/user/deleteUser";
    private static final String USER_BATCH_CREATE_PATH = "/v1/user/batchCreateUser";
    private static final String USER_LIST_PATH = "/v1/user/getUserList";
    private static final String STORE_DELETE_PATH = "/v1/store/delete";
    private static final String STORE_SAVE_PATH = "/v1/store/addOrUpdate";
    private static final String PRIV_LIST_PATH = "/v1/priv/getAllPrivList";
    private static final String ROLE_DELETE_PATH = "/v1/role/delRole";
    private static final String ROLE_SAVE_PATH = "/v1/role/addOrUpdateRole";
    private static final String ROLE_INFO_PATH = "/v1/role/getRoleInfo";
    private static final String ROLE_LIST_PATH = "/v1/role/getRoleList";
    /**
     * These constants are public, so code outside this class can refer to the same endpoint
     * strings.
     */
    public static final String EVENT_LIST_PATH = "/v1/device/eventList";
    public static final String FACE_LIBRARY_LIST_PATH = "/v1/faceLibrary/list";
    public static final String RECOGNIZE_LIST_PATH = "/v1/recognize/list";
    public static final String SHOP_LIST_PATH = "/v1/store/shopList";
    /**
     * Unlike the other paths, this one sits under the "/inner" prefix.
     */
    public static final String BIND_TERMINAL_PATH = "/inner/v1/bindTerminal";
    public static final String UNBIND_TERMINAL_PATH = "/v1/user/unbindTerminal";
    public static final String CONFIG_VALUE_PATH = "/v1/config/getValue";
    public static final String NOTIFY_LIST_PATH = "/v1/config/getNotifyList";
    public static final String SET_NOTIFY_VALUE_PATH = "/v1/config/setNotifyValue";
    public static final String TODO_LIST_PATH = "/v1/todo/list";
    public static final String SHOP_BY_DEVICE_PATH = "/v1/store/getShopByDeviceId";

    /**
     * Returns the interface type, so callers depend only on ShopRoleApi and not on this class.
     */
    public static ShopRoleApi create(ApiEnvironment apiConfig, RequestParams params) {
        return new ManagerApiImpl(apiConfig, params);
    }

    /**
     * Stores the environment and the base parameters in inherited fields. A null params makes
     * buildParamsJson return an empty object, and a null apiConfig makes every request method
     * throw when it reads a base URL.
     */
    public ManagerApiImpl(ApiEnvironment apiConfig, RequestParams params) {
        this.apiConfig = apiConfig;
        this.paramStore = params;
    }

    /**
     * 获取角色列表
     */
    @Override
    public <T extends SMBGetRoleListResponse> void getRoleList(
            String roleId,
            ResponseCallback<T> callback) {
        // JSONObject.put replaces an existing key, so roleId here overwrites the account uid
        // string that buildParamsJson stored under "uid".
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("uid", roleId);
            // The sig value is derived from the object as serialized at this point. It reflects
            // every field put before it and none put after, so new fields must be added above this
            // line.
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            // Only the stack trace is printed. The request below is still sent with whatever
            // fields were added before the failure.
            e.printStackTrace();
        }
        // The method returns nothing, so the server's answer reaches the caller only through
        // callback.
        requestInferredAsync(apiConfig.getBaseUrl(), ROLE_LIST_PATH, params.toString(), callback);
    }

    /**
     * 删除账号
     */
    @Override
    public <T extends IndustryCommResult> void industryShopOp(
            String uid,
            String ids,
            ResponseCallback<T> callback) {
        // The ids argument is sent under "userId" to the user-delete endpoint.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("userId", ids);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), USER_DELETE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends ToListResponse> void getToList(ResponseCallback<T> callback) {
        // Sends only the common fields and sig.
        JSONObject params = buildParamsJson(paramStore);
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getTodoBaseUrl(), TODO_LIST_PATH, params.toString(), callback);
    }

    /**
     * 新增或修改角色
     */
    @Override
    public <T extends SMBUpdateRoleResponse> void updateRole(
            String userId,
            String flag,
            String shopName,
            String stopTime,
            ResponseCallback<T> callback) {
        // The arguments map by position: userId to roleId, flag to roleName, shopName to remark,
        // stopTime to privList. With org.json, put with a null value removes the key, so null
        // arguments are left out of the body.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("roleId", userId);
            params.put("roleName", flag);
            params.put("remark", shopName);
            params.put("privList", stopTime);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), ROLE_SAVE_PATH, params.toString(), callback);
    }

    /**
     * 所有门店
     */
    @Override
    public <T extends CityShopResponse> void getCityShops(
            String storeId,
            String keyWord,
            int page,
            int pageSize,
            ResponseCallback<T> callback) {
        // Each filter is added only when it is present. Strings must be non-null and non-empty,
        // and numbers must be non-zero. For example, keyWord "", storeId "42", page 0 and pageSize
        // 20 yield only "userId":"42" and "pageSize":20 besides the common fields.
        JSONObject params = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(keyWord)) {
                // keyWord is sent as "storeId", and the storeId argument below is sent as
                // "userId".
                params.put("storeId", keyWord);
            }
            if (!TextUtils.isEmpty(storeId)) {
                params.put("userId", storeId);
            }
            if (page != 0) {
                params.put("currentPage", page);
            }
            if (pageSize != 0) {
                params.put("pageSize", pageSize);
            }
        } catch (JSONException e) {
            // This try block is separate from the next one, so a failure while adding filters
            // still lets sig be computed and stored.
            e.printStackTrace();
        }
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), SHOP_LIST_PATH, params.toString(), callback);
    }

    @Override
    public <T extends GetShopByIdResponse> void getShopById(String storeId, ResponseCallback<T> callback) {
        // The storeId argument is sent as "deviceId" to the shop-by-device endpoint.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("deviceId", storeId);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), SHOP_BY_DEVICE_PATH, params.toString(), callback);
    }

    @Override
    public boolean isShopValid(String key, String value) {
        // Locking on this ensures that two concurrent first calls create only one fallbackStore
        // and neither value is lost.
        synchronized (this) {
            if (fallbackStore == null) {
                fallbackStore = new RequestParams();
                // The first call creates the store and records the pair. Later calls add to it, or
                // replace the value for a repeated key.
                fallbackStore.put(key, value);
            } else {
                fallbackStore.put(key, value);
            }
        }
        // The result is true on every call, whatever key or value is given.
        return true;
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Delegates to the inherited putParam and returns its result unchanged.
        return putParam(key, value);
    }

    @Override
    public <T extends SMBGetEventListResponse> void getEventList(String account, int findShop,
                                                                 String fileId, String eventId, long uid,
                                                                 long city, int currentPage,
                                                                 int pageSize,
                                                                 String languageSeek, ResponseCallback<T> callback) {
        // Only needChild is sent unconditionally, even when findShop is 0. Every other filter is
        // skipped when empty or zero.
        JSONObject params = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(account)) {
                params.put("storeId", account);
            }
            params.put("needChild", findShop);
            if (!TextUtils.isEmpty(fileId)) {
                params.put("eventType", fileId);
            }
            if (!TextUtils.isEmpty(eventId)) {
                params.put("deviceId", eventId);
            }
            if (uid != 0) {
                // The long values are sent as strings. For example, uid 1500 and city 0 produce
                // "startTime":"1500" and no endTime.
                params.put("startTime", String.valueOf(uid));
            }
            if (city != 0) {
                params.put("endTime", String.valueOf(city));
            }
            if (currentPage != 0) {
                params.put("currentPage", currentPage);
            }
            if (pageSize != 0) {
                params.put("pageSize", pageSize);
            }
            if (!TextUtils.isEmpty(languageSeek)) {
                // languageSeek is sent as "entryId".
                params.put("entryId", languageSeek);
            }
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), EVENT_LIST_PATH, params.toString(), callback);
    }

    /**
     * 获取通知列表
     *
     * @param callback 回调
     */
    @Override
    public <T extends NotifyListResponse> void getNotifyList(ResponseCallback<T> callback) {
        // Only the common fields and sig are sent.
        JSONObject params = buildParamsJson(paramStore);
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), NOTIFY_LIST_PATH, params.toString(), callback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        // A new object is created on each call, so requests never share or accumulate fields.
        JSONObject params = new JSONObject();
        // If the store is null, no common fields are added and the caller still signs and sends an
        // otherwise empty body.
        if (paramStore != null) {
            try {
                // The account info is read from the CloudManager singleton on every call, so it
                // reflects the current login. Only JSONException is caught, so any other exception
                // from these calls reaches the request method's caller.
                long uid = CloudManager.getInstance().getAccountInfo().getUid();
                String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
                // The numeric uid is sent as a string, and some callers overwrite it with their
                // own "uid".
                params.put("uid", String.valueOf(uid));
                // The client id comes from the argument store's "product_key".
                params.put("client_id", paramStore.get("product_key"));
                // A fresh millisecond timestamp is added on each call, so two otherwise identical
                // requests serialize differently and get different sig values.
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("sessionid", sessionId);
                // 优先使用单独设置的 token，否则取实例自身参数中的 token
                if (fallbackStore != null && fallbackStore.get("token") != null) {
                    params.put("token", fallbackStore.get("token"));
                } else {
                    // This reads the field rather than the argument. Every caller in this class
                    // passes the field, so both refer to the same store.
                    params.put("token", this.paramStore.get("token"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // After logging, the partly filled object is still returned and used.
                Logger.log(LOG_TAG, "getCommonParams error");
            }
        }
        return params;
    }

    /**
     * 获取角色详情
     */
    @Override
    public <T extends SMBRoleInfoResponse> void getRoleInfo(
            String roleId,
            String uid,
            ResponseCallback<T> callback) {
        // The uid argument replaces the common account uid in the body.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("roleId", roleId);
            params.put("uid", uid);

            // Only two language codes are ever sent: "zh" when LocaleUtils.isAltMode() is true,
            // otherwise "en".
            params.put("language", LocaleUtils.isAltMode() ? "zh" : "en");
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), ROLE_INFO_PATH, params.toString(), callback);
    }

    /**
     * 绑定终端
     */
    @Override
    public <T extends BaseResponse> void sendShopRequest(
            String code,
            String productKey,
            ResponseCallback<T> callback) {
        // code is sent as "username" and productKey as "code", to the bind-terminal endpoint.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("username", code);
            params.put("code", productKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Signing is in its own try block, so it still runs if adding the two fields failed.
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), BIND_TERMINAL_PATH, params.toString(), callback);
    }

    /**
     * 地图门店列表
     */
    @Override
    public <T extends GetMapStoreListResult> void getMapStores(
            String account, String storeType,
            ResponseCallback<T> callback) {
        // account is sent as "storeName" and storeType as "limit", both as strings.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("storeName", account);
            params.put("limit", storeType);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), MAP_STORE_LIST_PATH, params.toString(), callback);
    }

    /**
     * 地图设备列表
     */
    @Override
    public <T extends GetMapDeviceListResult> void getMapDevices(
            String productKey,
            String corpUid,
            String mobile,
            int openZp,
            ResponseCallback<T> callback) {
        // productKey goes to "storeId", corpUid to "currentPage" and mobile to "pageSize", all as
        // strings, while openZp goes to "needChild" as a number.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("storeId", productKey);
            params.put("currentPage", corpUid);
            params.put("pageSize", mobile);
            params.put("needChild", openZp);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), MAP_DEVICE_LIST_PATH, params.toString(), callback);
    }

    @Override
    public <T extends CurrentPackageUseInfoResponse> void getPackageUsage(ResponseCallback<T> callback) {
        // Only the common fields and sig are sent.
        JSONObject params = buildParamsJson(paramStore);
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), PACKAGE_USAGE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends SMBGetRolePrivListResponse> void getRolePrivileges(ResponseCallback<T> callback) {
        // Only the common fields and sig are sent.
        JSONObject params = buildParamsJson(paramStore);
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), PRIV_LIST_PATH, params.toString(), callback);
    }

    /**
     * 新增或更新门店地址、位置
     *
     * @param isAddOrEdit true 传 storeId，false 传 parentId
     * @param parentId    上级门店id
     * @param storeId     门店id
     * @param storeName   门店名称
     * @param latitude    纬度
     * @param longitude   经度
     * @param showMap     地图显示
     * @param location    地址
     * @param callback    回调
     */
    @Override
    public <T extends BaseResponse> void setShopStatus(
            boolean isAddOrEdit, String parentId, String storeId,
            String storeName, String latitude, String longitude,
            String showMap, String location, ResponseCallback<T> callback) {
        // Only one of the two ids is sent. With isAddOrEdit true the body carries storeId and
        // parentId is ignored; with false it carries parentId and storeId is ignored.
        JSONObject params = buildParamsJson(paramStore);
        try {
            if (isAddOrEdit) {
                params.put("storeId", storeId);
            } else {
                params.put("parentId", parentId);
            }
            params.put("storeName", storeName);
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("showMap", showMap);
            params.put("location", location);
            // These two fixed string values are sent on every call, whatever the arguments.
            params.put("storeType", "3");
            params.put("storeStatus", "0");

            // Here the sig value comes from decryptResponse over the serialized object; the other
            // request methods use decryptPayload.
            String signature = decryptResponse(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), STORE_SAVE_PATH, params.toString(), callback);
    }

    /**
     * 新增或编辑账号
     *
     * @param uid         未使用
     * @param userId      用户id
     * @param password    密码
     * @param storeId     门店id
     * @param roleId      角色id
     * @param phone       电话
     * @param name        名称
     * @param username    用户名
     * @param email       邮箱
     * @param countryCode 地区码
     * @param locale      语言
     * @param callback    回调
     */
    @Override
    public <T extends IndustryCommResult> void industryShopUpdate(
            String uid, String userId, String password, String storeId,
            String roleId, String phone, String name, String username,
            String email, String countryCode, String locale, ResponseCallback<T> callback) {
        // Every field is put unconditionally. Empty strings are sent as they are, while nulls drop
        // out of the body.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("userId", userId);
            params.put("password", password);
            params.put("storeId", storeId);
            params.put("roleId", roleId);
            params.put("phone", phone);
            params.put("name", name);
            params.put("username", username);
            params.put("email", email);
            params.put("countryCode", countryCode);
            params.put("locale", locale);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), USER_SAVE_PRE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends GetUserListResult> void getUserList(String queryType, String uid, String areaId, String isShop, String phone, ResponseCallback<T> callback) {
        // uid is sent as "userId", areaId as "roleId", isShop as "page" and phone as "pageSize".
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("userId", uid);
            params.put("roleId", areaId);
            params.put("page", isShop);
            params.put("pageSize", phone);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), USER_LIST_PATH, params.toString(), callback);
    }

    @Override
    public <T extends BatchCreateUserResult> void batchCreateUsers(String storeId,
            String store_name,
            String account,
            String username_val,
            String password_val,
            String email_val,
            ResponseCallback<T> callback) {
        // store_name is sent as "storeId", account as "roleId", username_val as "locale",
        // password_val as "password" and email_val as "userList".
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("storeId", store_name);
            params.put("roleId", account);
            params.put("locale", username_val);
            params.put("password", password_val);
            params.put("userList", email_val);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), USER_BATCH_CREATE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends BaseResponse> void bindShopUser(String name, String mobile, ResponseCallback<T> callback) {
        // name and mobile are sent as "name" and "value" to the endpoint that sets a notification
        // value.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("name", name);
            params.put("value", mobile);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), SET_NOTIFY_VALUE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends BaseResponse> void resetShopPassword(String account, String mobile, ResponseCallback<T> callback) {
        // The body has the same shape as sendShopRequest, with account as "username" and mobile as
        // "code", but it goes to the unbind-terminal endpoint.
        JSONObject params = buildParamsJson(paramStore);
        try {
            params.put("username", account);
            params.put("code", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), UNBIND_TERMINAL_PATH, params.toString(), callback);
    }

    /**
     * 删除门店
     *
     * @param ids      门店id
     * @param callback 回调
     */
    @Override
    public <T extends BaseResponse> void removeShop(String ids, ResponseCallback<T> callback) {
        // ids is sent unchanged as a single "storeId" string, so its format is whatever the caller
        // supplies.
        JSONObject params = buildParamsJson(paramStore);
        CloudManager.getInstance().getAccountInfo().getUid();
        try {
            params.put("storeId", ids);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), STORE_DELETE_PATH, params.toString(), callback);
    }

    /**
     * 删除角色
     *
     * @param roleId   角色id
     * @param callback 回调
     */
    @Override
    public <T extends BaseResponse> void deleteRole(String roleId, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        CloudManager.getInstance().getAccountInfo().getUid();
        try {
            // The role is identified only by "roleId" besides the common fields.
            params.put("roleId", roleId);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), ROLE_DELETE_PATH, params.toString(), callback);
    }

    @Override
    public <T extends FaceLibraryResponse> void getFaceLibrary(ResponseCallback<T> callback) {
        // Only the common fields and sig are sent.
        JSONObject params = buildParamsJson(paramStore);
        try {
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), FACE_LIBRARY_LIST_PATH, params.toString(), callback);
    }

    @Override
    public <T extends RecognizeListResponse> void getRecognizeList(String account,
            final int needChild, final String shopName,
            String shopAreaKey, int notify, final int page, final int pageSize, ResponseCallback<T> callback) {
        // Only storeId is optional. needChild, notify, currentPage and pageSize are always sent,
        // even when zero, unlike getEventList, which leaves out zero paging values.
        JSONObject params = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(account)) {
                params.put("storeId", account);
            }
            params.put("needChild", needChild);
            params.put("notify", notify);
            params.put("currentPage", page);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Signing runs in its own try block, so a failure while adding filters does not
            // prevent sig from being added.
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), RECOGNIZE_LIST_PATH, params.toString(), callback);
    }

    @Override
    public <T extends ConfigResponse> void getConfig(String configId, ResponseCallback<T> callback) {
        JSONObject params = buildParamsJson(paramStore);
        try {
            // configId is sent as "name" to the configuration-value endpoint.
            params.put("name", configId);
            String signature = decryptPayload(params.toString());
            params.put("sig", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getBaseUrl(), CONFIG_VALUE_PATH, params.toString(), callback);
    }
}
