/*
 * Builds signed request bodies for several backend hosts and sends them. Each public request
 * method is paired with a path constant declared just after it. Most bodies take one of two forms.
 * JSON bodies start from buildParamsJson (client id and user token), gain their fields, and end
 * with a "sig" or "sign" value that decryptResponse derives from the JSON text built so far. Map
 * bodies start from buildBaseParams and gain their fields; they are then passed to sign, which
 * adds a date field and returns the signature, and are wrapped into a JSONObject. Most calls hand
 * the body and a callback to requestInferredAsync, while three return what requestTypedAt yields
 * for a given result class.
 */
package com.privarex.industry.live.remote.impl;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateEffectResult;
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateRoomResult;
import com.privarex.industry.business.manager.sdkmanager.bean.AddOrUpdateSceneResult;
import com.privarex.industry.business.manager.sdkmanager.bean.AnnounceListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.business.manager.sdkmanager.bean.CommonStringDataResult;
import com.privarex.industry.business.manager.sdkmanager.bean.DeleteDeviceResult;
import com.privarex.industry.business.manager.sdkmanager.bean.DevicePlayLimitResult;
import com.privarex.industry.business.manager.sdkmanager.bean.EnterStoreListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetCastScreenUrlResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetEffectListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFastStartPriList;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoriteDeviceListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoritesIdListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetLiveFileUploadUrl;
import com.privarex.industry.business.manager.sdkmanager.bean.GetLiveSceneInRoomResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetMaterialListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetMessageTypeResult;
import com.privarex.industry.business.manager.sdkmanager.bean.LiveEffectInfo;
import com.privarex.industry.business.manager.sdkmanager.bean.LiveSource;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageInfoResult;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.business.manager.sdkmanager.bean.StoreRootListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.TodoListResult;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.live.remote.api.domain.ServerDomains;
import com.privarex.industry.api.base.RemoteApi;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util.DateFormatUtil;
import com.v2.clsdk.config.DnsHelper;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements RemoteApi on top of BaseRequestWrapper. The constructor fills the inherited
 * paramStore field, which the two seed builders and the signing calls later read for product_key
 * and product_secret. The constructor is private, so instances come only from create. Account
 * values are read from CloudManager when each request is built, not cached here.
 */
public class LiveApiImpl extends BaseRequestWrapper implements RemoteApi {

    /**
     * Path for getEnterStoreList on the API host.
     */
    private final String customerListPath = "/v1/recognize/customer/list";
    /**
     * Path for getStoreRootList on the API host.
     */
    private final String queryStoreByUserIdPath = "/v3/store/queryStoreByUserId";

    /**
     * Supplies the hosts the requests go to: getApiHost, getLinkHost, getWebHost and
     * getMoonKnightUrl. It is asked for a host on every call rather than stored per path.
     */
    ServerDomains apiDomains;

    public static RemoteApi create(@NonNull ServerDomains apiDomains, RequestParams paramStore) {
        return new LiveApiImpl(apiDomains, paramStore);
    }

    private LiveApiImpl(ServerDomains apiDomains,
                        RequestParams paramStore) {
        this.apiDomains = apiDomains;
        // paramStore is the inherited field read by buildParamsJson, buildBaseParams and every
        // product_secret lookup. It is assigned only here in this class.
        this.paramStore = paramStore;
    }

    /**
     * Sends the smallest JSON body: the seed, uid and timestamp, then sig. It goes to the link
     * host, unlike the other JSON requests that use apiDomains.
     */
    @Override
    public <T extends TodoListResult> void getTodoList(ResponseCallback<T> callback){
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            // sig is derived from the whole serialised object at this point, so it must stay the
            // last put: a field added after it would travel in the body but not be covered by it.
            // The same ordering holds in every JSON method below.
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Nothing is returned; the parsed response of type T reaches the caller only through
        // callback.
        requestInferredAsync(apiDomains.getLinkHost(), summaryListPath, jsonObject.toString(), callback);
    }
    /**
     * Declared after its method but, like every path constant here, it is an instance initialiser
     * that runs at construction, so it is set before any request method can be called.
     */
    private final String summaryListPath = "/v1/todo/summaryList";

    /**
     * 客户签到记录
     */
    @Override
    public <T extends EnterStoreListResult> void getEnterStoreList(String storeId, String libraryId, String startTime, String endTime, String personName, int currentPage, int pageSize, ResponseCallback<T> callback) {
        // Paging numbers are sent as strings, for example currentPage 2 and pageSize 20 become "2"
        // and "20". A null string argument such as personName is dropped from the body, because
        // org.json's put removes the key when the value is null.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            //入参
            jsonObject.put("storeId", storeId);
            jsonObject.put("libraryId", libraryId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("personName", personName);
            jsonObject.put("currentPage", String.valueOf(currentPage));
            jsonObject.put("pageSize", String.valueOf(pageSize));

            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            // sessionid is added here before sig, so it is signed. getTodoList and
            // getFastStartPriorities send no sessionid.
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestInferredAsync(apiDomains.getApiHost(), customerListPath, jsonObject.toString(), callback);
    }

    /**
     * 获取门店列表
     */
    @Override
    public <T extends StoreRootListResult> void getStoreRootList(String storeId, String storeName, ResponseCallback<T> callback) {
        // storeId and storeName are optional filters. A null or empty value (TextUtils.isEmpty)
        // leaves the key out, so passing both empty sends neither key.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(storeId)) {
                jsonObject.put("storeId", storeId);
            }
            if (!TextUtils.isEmpty(storeName)) {
                jsonObject.put("storeName", storeName);
            }
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            // Only in the test environment is locale "en" added. Because it is put before sig, it
            // is part of the signed text; in other environments no locale key is sent.
            if (AppConfig.isTestEnv){
                jsonObject.put("locale", "en");
            }
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), queryStoreByUserIdPath, jsonObject.toString(), callback);
    }

    /**
     * Sends no timestamp or sessionid. The body is just client_id, token, device_id, uid and sig.
     */
    @Override
    public <T extends DevicePlayLimitResult> void getDevicePlayLimit(String deviceId, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("device_id", deviceId);
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), storeLimitPath, jsonObject.toString(), callback);
    }

    private final String storeLimitPath = "/v1/store/getLimit";

    @Override
    public <T extends GetFastStartPriList> void getFastStartPriorities(ResponseCallback<T> callback){
        // Same body as getTodoList (seed, uid, timestamp, sig), but it goes to the API host.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), startPrivListPath, jsonObject.toString(), callback);
    }
    private final String startPrivListPath = "/v1/priv/getStartPrivList";

    @Override
    public <T extends CommonStringDataResult> void getCommonStrings(Long roomId, Long sceneId, ResponseCallback<T> callback){
        // Map-style request. buildBaseParams supplies clientId and smbToken, then the account
        // fields are added. roomId and sceneId are added only when non-null, as decimal strings,
        // so 42L becomes "42".
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }
            if (sceneId!=null){
                map.put("sceneId", sceneId.toString());
            }
            // sign first puts current_region_date into this same map and then returns the
            // signature over it. The date therefore travels in the body, and the signature key can
            // only be added after sign returns. The secret is paramStore's product_secret.
            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON is built only after signing, so the body equals the signed map plus the
        // signature key.
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), pvwOpenPath, jsonObject.toString(), callback);
    }
    private final String pvwOpenPath = "/v1/live/mixer/pvw/open";

    @Override
    public <T extends CommonStringDataResult> void getCommonStringsByRoom(Long roomId, Long sceneId, ResponseCallback<T> callback){
        // Same room and scene handling as getCommonStrings, but without uid or sessionid. Only the
        // seed, the ids, userId (the root uid) and timestamp are signed before posting to the pgm
        // open path.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }
            if (sceneId!=null){
                map.put("sceneId", sceneId.toString());
            }
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            map.put("timestamp", System.currentTimeMillis() + "");

            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), pgmOpenPath, jsonObject.toString(), callback);
    }
    private final String pgmOpenPath = "/v1/live/mixer/pgm/open";

    @Override
    public <T extends CommonStringDataResult> void queryCommonString(String name, String type, String suffix, String path, String length,
                                                                     String quality, String duration, ResponseCallback<T> callback){
        // zoneType is "1" in the test environment and "0" otherwise. The same switch appears in
        // the other web-host requests.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (AppConfig.isTestEnv){
                jsonObject.put("zoneType", "1");
            }else {
                jsonObject.put("zoneType", "0");
            }
            // name, type, length, path and suffix are put unconditionally, so a null one is simply
            // absent from the body. quality and duration are checked explicitly and skipped when
            // null.
            jsonObject.put("name", name);
            jsonObject.put("type", type);
            jsonObject.put("length", length);
            jsonObject.put("path", path);
            jsonObject.put("suffix", suffix);
            if (quality != null) {
                jsonObject.put("quality", quality);
            }
            if (duration != null) {
                jsonObject.put("duration", duration);
            }

            jsonObject.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            // Web-host requests store this value under "sign" rather than "sig". It is still
            // computed from the full JSON text at this point and put last.
            jsonObject.put("sign", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getWebHost(), fileInfoAddPath, jsonObject.toString(), callback);
    }
    private final String fileInfoAddPath = "/file/info/add";

    @Override
    public <T extends GetFavoritesIdListResult> void getFavoriteIds(String favoritesId, ResponseCallback<T> callback){
        // Adds only uid and favoritesId to the seed, with no timestamp or sessionid.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("favoritesId", favoritesId);
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), favoritesIdListPath, jsonObject.toString(), callback);
    }
    private final String favoritesIdListPath = "/v1/favorites/getFavoritesIdListByUserId";

    @Override
    public <T extends GetFavoriteDeviceListResult> void getFavoriteDevices(String favoritesId, ResponseCallback<T> callback){
        // Same body as getFavoriteIds, sent to the device-list path instead.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("favoritesId", favoritesId);
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), favoritesDeviceListPath, jsonObject.toString(), callback);
    }
    private final String favoritesDeviceListPath = "/v1/favorites/getFavoritesDeviceListById";

    @Override
    public <T extends BaseResult> void updateDeviceSettings(String favoritesDeviceJson, ResponseCallback<T> callback){
        // favoritesDeviceJson is put as a string value, so it appears in the body as escaped JSON
        // text, not as a nested object.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("favoritesDeviceJson", favoritesDeviceJson);
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), addFavoritesDevicePath, jsonObject.toString(), callback);
    }
    private final String addFavoritesDevicePath = "/v1/favorites/addFavoritesDevice";

    @Override
    public <T extends BaseResult> void removeRoomDevice(Long roomId, Long sceneId, ResponseCallback<T> callback) {
        // Builds the same signed map as getCommonStringsByRoom (optional ids, userId, timestamp)
        // and posts it to the pgm close path.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }
            if (sceneId!=null){
                map.put("sceneId", sceneId.toString());
            }
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            map.put("timestamp", System.currentTimeMillis() + "");
            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), pgmClosePath, jsonObject.toString(), callback);
    }
    private final String pgmClosePath = "/v1/live/mixer/pgm/close";

    @Override
    public GetMaterialListResult getMaterialListByKey(String fileId, ResponseCallback<GetMaterialListResult> callback) {
        // Uses the web-host JSON form: zoneType, the account fields, fileId, then sign. It returns
        // whatever requestTypedAt yields for GetMaterialListResult.class, and the callback is also
        // passed to it.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (AppConfig.isTestEnv){
                jsonObject.put("zoneType", "1");
            }else {
                jsonObject.put("zoneType", "0");
            }
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            // A single id is sent under fileId to the list path. getMaterialList sends its
            // argument under fileIds to the getFiles path instead.
            jsonObject.put("fileId", fileId);
            jsonObject.put("sign", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestTypedAt(apiDomains.getWebHost(), fileInfoListPath, jsonObject.toString(), GetMaterialListResult.class, callback);
    }
    private final String fileInfoListPath = "/file/info/list";

    @Override
    public GetMaterialListResult getMaterialList(String fileId, ResponseCallback<GetMaterialListResult> callback) {
        // Same body as getMaterialListByKey except the key name fileIds and the target path.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (AppConfig.isTestEnv){
                jsonObject.put("zoneType", "1");
            }else {
                jsonObject.put("zoneType", "0");
            }
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            jsonObject.put("fileIds", fileId);
            jsonObject.put("sign", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestTypedAt(apiDomains.getWebHost(), fileInfoGetFilesPath, jsonObject.toString(), GetMaterialListResult.class, callback);
    }
    private final String fileInfoGetFilesPath = "/file/info/getFiles";

    @Override
    public AddOrUpdateEffectResult addLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<AddOrUpdateEffectResult> callback) {
        // If building the params throws, params is an empty string, and that is what gets sent.
        String params = buildEffectParams(effectInfo);
        return requestTypedAt(apiDomains.getMoonKnightUrl(), addOrUpdateEffectPath, params, AddOrUpdateEffectResult.class, callback);
    }

    @Override
    public <T extends AddOrUpdateEffectResult> void updateLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<T> callback) {
        String params = buildEffectParams(effectInfo);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), addOrUpdateEffectPath, params, callback);
    }
    private final String addOrUpdateEffectPath = "/v1/live/effect/addOrUpdate";

    @Override
    public <T extends BaseResult> void cancelTask(String id, ResponseCallback<T> callback) {
        // Signed map with the account fields plus id, posted to deleteEffectPath on the
        // getMoonKnightUrl host.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());

            map.put("id", id);

            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), deleteEffectPath, jsonObject.toString(), callback);
    }
    private final String deleteEffectPath = "/v1/live/effect/delete";

    @Override
    public <T extends GetEffectListResult> void getEffects(Long roomId, Long sceneId, ResponseCallback<T> callback) {
        // roomId and sceneId are converted with toString without a null check. A null roomId
        // throws inside the try, the catch prints it, and the request goes out without both ids
        // and without a signature.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            map.put("roomId", roomId.toString());
            map.put("sceneId", sceneId.toString());

            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), effectListPath, jsonObject.toString(), callback);
    }
    private final String effectListPath = "/v1/live/effect/list";

    @Override
    public <T extends GetLiveFileUploadUrl> void getLiveFileUploadUrl(String type, String suffix, Long expiration,
                       ResponseCallback<T> callback) {
        // Only JSONException is caught here. A null expiration makes toString throw a
        // NullPointerException that leaves this method, and no request is sent.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (AppConfig.isTestEnv){
                jsonObject.put("zoneType", "1");
            }else {
                jsonObject.put("zoneType", "0");
            }
            // Sends no uid or sessionid; the account appears only as userId, the root uid.
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("type", type);
            jsonObject.put("suffix", suffix);
            jsonObject.put("expiration", expiration.toString());
            jsonObject.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());

            // ossCode is a fixed value sent with every upload-url request. It is put before sign,
            // so it is covered.
            jsonObject.put("ossCode", "1001");

            jsonObject.put("sign", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getWebHost(), fileUrlUploadPath, jsonObject.toString(), callback);
    }
    private final String fileUrlUploadPath = "/file/url/upload";

    @Override
    public <T extends BaseResult> void resetDevice(String storeId, ResponseCallback<T> callback) {
        // Body is the seed, storeId, uid, timestamp, sessionid and sig, posted to deleteShopPath
        // on the API host.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), deleteShopPath, jsonObject.toString(), callback);
    }
    private final String deleteShopPath = "/v1/store/deleteShop";

    @Override
    public <T extends BaseResult> void updateDeviceName(String token, String fileId, ResponseCallback<T> callback) {
        // Builds its body from scratch instead of calling buildParamsJson. The caller's token is
        // used rather than the current real user token, and the host comes from
        // DnsHelper.getAlarmUrl rather than apiDomains.
        JSONObject jsonObject = new JSONObject();
        // With a null paramStore nothing is put, not even token or sig, so the body sent is "{}".
        if (paramStore != null) {
            try {
                jsonObject.put("client_id", paramStore.get("product_key"));
                jsonObject.put("token", token);
                jsonObject.put("file_id", fileId);
                jsonObject.put("sig", decryptResponse(jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestInferredAsync(DnsHelper.getAlarmUrl(), userFileDeletePath, jsonObject.toString(), callback);
    }
    private final String userFileDeletePath = "/cds/user/file/delete";

    @Override
    public <T extends GetMessageTypeResult> void getMessageTypes(String token, ResponseCallback<T> callback){
        // The caller's token replaces the seed's token, because put overwrites an existing key.
        // uid here is getUid() turned into a string, not getUserId().
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("token",token);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), genrePath, jsonObject.toString(), callback);
    }
    private final String genrePath = "/v1/genre/getGenre";

    @Override
    public <T extends GetCastScreenUrlResult> void getCastScreenUrl(String deviceId, String deviceToken, ResponseCallback<T> callback){
        // deviceId and deviceToken come from the caller, token is the current real user token, and
        // videoQuality is always "HD". All of them are signed.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (paramStore != null) {
                jsonObject.put("client_id", paramStore.get("product_key"));
            }
            jsonObject.put("deviceId",deviceId);
            jsonObject.put("deviceToken",deviceToken);
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("token", VirtualUserManager.getInstance().getRealUserToken());
            jsonObject.put("uid",  CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("videoQuality", "HD");
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), playUrlPath, jsonObject.toString(), callback);
    }
    private final String playUrlPath = "/v1/hls/getPlayUrl";

    @Override
    public <T extends BaseResult> void updateRoomBinding(Long roomId, Long sceneId, ResponseCallback<T> callback) {
        // Same signed map as getCommonStrings (account fields plus optional room and scene ids),
        // posted to pvwClosePath.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }
            if (sceneId!=null){
                map.put("sceneId", sceneId.toString());
            }
            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), pvwClosePath, jsonObject.toString(), callback);
    }
    private final String pvwClosePath = "/v1/live/mixer/pvw/close";

    @Override
    public <T extends AddOrUpdateSceneResult> void addOrUpdateScene(Long id,
                                                                    String roomName,
                                                                    Long roomId,
                                                                    Integer scene,
                                                                    Float volume,
                                                                    Long carouselInterval,
                                                                    Integer frameHeight,
                                                                    Integer frameWidth,
                                                                    Integer frameRate,
                                                                    Integer videoBps,
                                                                    Integer audioBps,
                                                                    List<LiveSource> sourceList, ResponseCallback<T> callback) {
        // id and roomId are optional. The scene argument is sent under the key "type" and roomName
        // under "name".
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());

            if (id!=null){
                map.put("id", id.toString());
            }
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            map.put("name", roomName);
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }
            // volume, scene, carouselInterval and the frame and bitrate values are converted with
            // toString and must be non-null. A null one throws, the catch prints it, and the body
            // is sent with only the keys put before it and no signature.
            map.put("volume", volume.toString());
            map.put("type", scene.toString());
            map.put("carouselInterval", carouselInterval.toString());
            map.put("frameHeight", frameHeight.toString());
            map.put("frameWidth", frameWidth.toString());
            map.put("frameRate", frameRate.toString());
            map.put("videoBps", videoBps.toString());
            map.put("audioBps", audioBps.toString());
            // sourceList is serialised by GsonUtils2 to a JSON string and signed as a string
            // value, so it reaches the server as text inside the body.
            map.put("sourceList", GsonUtils2.toJson(sourceList));
            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), addOrUpdateScenePath, jsonObject.toString(), callback);
    }
    private final String addOrUpdateScenePath = "/v1/live/scene/addOrUpdate";

    @Override
    public <T extends GetLiveSceneInRoomResult> void getLiveSceneInRoom(Long roomId, ResponseCallback<T> callback) {
        // Signed map of the account fields and an optional roomId, posted to sceneListPath.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            if (roomId!=null){
                map.put("roomId", roomId.toString());
            }

            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        // the request body carries the session token, so only the room is logged
        Log.d("LiveApi", "scene list request, roomId: " + roomId);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), sceneListPath, jsonObject.toString(), callback);
    }
    private final String sceneListPath = "/v1/live/scene/list";

    @Override
    public <T extends BaseResult> void deleteRoom(String favoritesDeviceJson, ResponseCallback<T> callback) {
        // Same body shape as updateDeviceSettings (uid and favoritesDeviceJson), sent to
        // deleteFavoritesDevicePath.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("favoritesDeviceJson", favoritesDeviceJson);
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), deleteFavoritesDevicePath, jsonObject.toString(), callback);
    }
    private final String deleteFavoritesDevicePath = "/v1/favorites/deleteFavoritesDevice";

    @Override
    public <T extends BaseResult> void setDeviceAlias(String token, String userId, ResponseCallback<T> callback){
        // userId is the caller's argument and is separate from uid, which is the account's
        // getUid() as a string. The caller's token replaces the seed token.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("token", token);
            jsonObject.put("userId", userId);
            jsonObject.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), deleteMemberPath, jsonObject.toString(), callback);
    }
    private final String deleteMemberPath = "/v1/department/deleteMember";

    @Override
    public <T extends BaseResult> void removeFavorite(String storeId, ResponseCallback<T> callback){
        // Body has the same shape as resetDevice (seed, storeId, uid, timestamp, sessionid, sig)
        // and is posted to createShopPath.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), createShopPath, jsonObject.toString(), callback);
    }
    private final String createShopPath = "/v1/store/createShop";

    @Override
    public <T extends PackageUsedInfoResult> void getPackageUsedInfo(String productKey, ResponseCallback<T> callback){
        // productKey comes from the caller and is separate from client_id, which the seed takes
        // from paramStore's product_key.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("productKey", productKey);
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), packageUsedInfoPath, jsonObject.toString(), callback);
    }
    private final String packageUsedInfoPath = "/v1/product/package/usedInfo";

    @Override
    public <T extends PackageInfoResult> void getPackageInfo(String productKey, ResponseCallback<T> callback) {
        // Same body as getPackageUsedInfo, sent to the getByPK path.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("productKey", productKey);
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), packageByPkPath, jsonObject.toString(), callback);
    }
    private final String packageByPkPath = "/v1/product/package/getByPK";

    @Override
    public <T extends AnnounceListResult> void getAnnounceList(int pageNum, int pageSize, ResponseCallback<T> callback) {
        // Paging values are sent as strings, so pageNum 1 and pageSize 10 become "1" and "10".
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("pageNum", String.valueOf(pageNum));
            jsonObject.put("pageSize", String.valueOf(pageSize));
            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), announceListPath, jsonObject.toString(), callback);
    }
    private final String announceListPath = "/v1/announce/list";

    @Override
    public <T extends AddOrUpdateRoomResult> void addOrUpdateRoom(Long id, String roomName, Integer scene, Long startTime, Long endTime, ResponseCallback<T> callback) {
        // id is optional. scene, startTime and endTime are converted with toString and must be
        // non-null; otherwise the catch prints the exception and the body is sent unsigned with
        // only the earlier keys.
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp",System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());

            if (id!=null){
                map.put("id", id.toString());
            }
            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());
            map.put("name", roomName);
            map.put("scene", scene.toString());
            map.put("startTime", startTime.toString());
            map.put("endTime", endTime.toString());
            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject(map);
        requestInferredAsync(apiDomains.getMoonKnightUrl(), addOrUpdateRoomPath, jsonObject.toString(), callback);
    }
    private final String addOrUpdateRoomPath = "/v1/live/room/addOrUpdate";

    @Override
    public <T extends DeleteDeviceResult> void deleteDevice(String storeId, String deviceId, ResponseCallback<T> callback) {
        // Body is the seed, storeId, deviceId, uid, timestamp, sessionid and sig, posted to
        // deleteDevicePath on the API host.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("storeId", storeId);
            jsonObject.put("deviceId", deviceId);

            jsonObject.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            jsonObject.put("timestamp", System.currentTimeMillis() + "");
            jsonObject.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());
            jsonObject.put("sig", decryptResponse(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiDomains.getApiHost(), deleteDevicePath, jsonObject.toString(), callback);
    }
    private final String deleteDevicePath = "/v1/device/delete";

    @Override
    public JSONObject buildParamsJson(RequestParams paramStore) {
        JSONObject jsonObject = new JSONObject();
        if (this.paramStore != null) {
            try {
                jsonObject.put("client_id", this.paramStore.get("product_key"));
                jsonObject.put("token", VirtualUserManager.getInstance().getRealUserToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Turns an effect into the signed map body shared by addLiveEffect and updateLiveEffect.
     * Optional fields are added only when their getter is non-null.
     */
    private String buildEffectParams(LiveEffectInfo effectInfo) {
        Map<String, String> map = buildBaseParams(paramStore);
        try {
            map.put("uid", CloudManager.getInstance().getAccountInfo().getUserId());
            map.put("timestamp", System.currentTimeMillis() + "");
            map.put("sessionid", CloudManager.getInstance().getAccountInfo().getSessionId());

            map.put("userId", CloudManager.getInstance().getAccountInfo().getRootUid());

            if (effectInfo.getId()!=null){
                map.put("id", effectInfo.getId().toString());
            }
            if (effectInfo.getWeight()!=null){
                map.put("weight", effectInfo.getWeight().toString());
            }

            map.put("name", effectInfo.getName());
            map.put("roomId", String.valueOf(effectInfo.getRoomId()));
            map.put("sceneId", String.valueOf(effectInfo.getSceneId()));

            // playInterval is always sent as "0". The effect's own getPlayInterval value goes out
            // under displayInterval below.
            map.put("playInterval", "0");
            if (effectInfo.getPlayMode()!=null){
                map.put("playMode", effectInfo.getPlayMode().toString());
            }

            if (effectInfo.getPlayInterval()!=null){
                map.put("displayInterval", effectInfo.getPlayInterval().toString());
            }
            if (effectInfo.getWidth()!=null){
                map.put("width", effectInfo.getWidth().toString());
            }
            if (effectInfo.getHeight()!=null){
                map.put("height", effectInfo.getHeight().toString());
            }
            if (effectInfo.getX()!=null){
                map.put("x", effectInfo.getX().toString());
            }
            if (effectInfo.getY()!=null){
                map.put("y", effectInfo.getY().toString());
            }
            if (effectInfo.getVolume()!=null){
                map.put("volume", effectInfo.getVolume().toString());
            }
            if (effectInfo.getFileId()!=null){
                map.put("fileId", effectInfo.getFileId());
            }
            // getType() is dereferenced here, so a null type throws and the method returns an
            // empty string. When the type equals "04", the subtitle and four font fields are
            // added, and the fontFamily, fontSize and fontStyle conversions also throw if those
            // are null.
            if (effectInfo.getType().equals("04")){
                map.put("subtitle", effectInfo.getSubtitle());
                map.put("fontFamily", effectInfo.getFontFamily().toString());
                map.put("fontColor", effectInfo.getFontColor());
                map.put("fontSize", effectInfo.getFontSize().toString());
                map.put("fontStyle", effectInfo.getFontStyle().toString());
            }

            // type is put after the optional fields but before status and sign, so it is always
            // part of the signed content.
            map.put("type", effectInfo.getType());

            // status is always "1" for both add and update.
            map.put("status", "1");

            String sig = sign((String) paramStore.get("product_secret"), map);
            map.put("signature", sig);
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Map counterpart of buildParamsJson using the key names clientId and smbToken. sign later
     * reads clientId from this map and passes it to the signer, so renaming that key changes what
     * the signer receives. With a null paramStore the map is empty.
     */
    public Map<String, String> buildBaseParams(RequestParams paramStore) {
        Map<String,String> map = new HashMap<>();
        if (this.paramStore != null) {
            map.put("clientId", (String) this.paramStore.get("product_key"));
            map.put("smbToken", VirtualUserManager.getInstance().getRealUserToken());
        }
        return map;
    }

    /**
     * Adds the current region date to the params and returns their signature, or "" if signing fails.
     */
    public String sign(String secret, @NonNull Map<String,String> params) {
        // Puts the date into the caller's map, so it becomes part of both the signed content and
        // the request body. The value is an eight-digit year-month-day string taken from the
        // device clock.
        params.put("current_region_date", DateFormatUtil.formatWithPattern(new Date(),"yyyyMMdd"));
        try{
            // Hands the whole map, the secret, a fixed string, the map's clientId and a
            // one-element array to RequestSigner. Any exception returns an empty string, which
            // callers still put as the signature.
            return RequestSigner.signRequest(params, secret, "turkey", params.get("clientId"), new String[]{""});
        } catch (Exception e){
            return "";
        }
    }

}
