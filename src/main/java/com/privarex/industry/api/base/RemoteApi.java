/*
 * Declares the remote calls this program can make, each taking its arguments plus a
 * ResponseCallback that receives a result bean. Most methods return void and are generic in T,
 * bounded by a result bean, so the caller chooses which subtype of that bean its callback
 * receives. ServiceProxyHandler registers a LiveApiImpl instance behind this interface and finds
 * each call's target by signature. An implementing method must therefore produce the same
 * MethodSignatures.buildSignature value as its declaration here. Ids are not typed the same way
 * throughout: device and owner ids are String in some methods and Long in others, so callers must
 * pass the exact types each method declares.
 */
package com.privarex.industry.api.base;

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

import app.callback.ResponseCallback;

import java.util.List;

/**
 * Implemented by the object that LiveApiImpl.create returns. ServiceProxyHandler maps every public
 * method of that object by signature, so a method added here also needs a matching public method
 * on the implementation, or a proxied call finds no target.
 */
public interface RemoteApi {

    /**
     * Declares a return value as well as a callback. The callback is fixed to
     * ResponseCallback<GetMaterialListResult> rather than a generic T, so unlike the void methods
     * below, a caller cannot ask for a subclass of the bean here.
     */
    GetMaterialListResult getMaterialList(String type, ResponseCallback<GetMaterialListResult> callback);

    /**
     * Same result and callback types as getMaterialList, but the material list is selected by a
     * key string instead of a type string.
     */
    GetMaterialListResult getMaterialListByKey(String key, ResponseCallback<GetMaterialListResult> callback);

    /**
     * Declares a return value and a non-generic callback, while updateLiveEffect takes the same
     * LiveEffectInfo but returns void with a generic callback, so their signatures differ beyond
     * the name.
     */
    AddOrUpdateEffectResult addLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<AddOrUpdateEffectResult> callback);

    <T extends BaseResult> void updateDeviceSettings(String deviceId, ResponseCallback<T> callback);

    <T extends BaseResult> void updateDeviceName(String deviceId, String name, ResponseCallback<T> callback);

    <T extends BaseResult> void setDeviceAlias(String deviceId, String alias, ResponseCallback<T> callback);

    <T extends DeleteDeviceResult> void deleteDevice(String deviceId, String hostId, ResponseCallback<T> callback);

    <T extends GetMessageTypeResult> void getMessageTypes(String lang, ResponseCallback<T> callback);

    <T extends CommonStringDataResult> void queryCommonString(String location, String filter1, String group, String code1, String code2, String ownerId, String roomId, ResponseCallback<T> callback);

    <T extends CommonStringDataResult> void getCommonStrings(Long ownerId, Long roomId, ResponseCallback<T> callback);

    <T extends CommonStringDataResult> void getCommonStringsByRoom(Long ownerId, Long roomId, ResponseCallback<T> callback);

    <T extends TodoListResult> void getTodoList(ResponseCallback<T> callback);

    <T extends EnterStoreListResult> void getEnterStoreList(String appId, String countryCode, String areaCode, String levelCode, String keyword, int pageNo, int pageSize, ResponseCallback<T> callback);

    <T extends StoreRootListResult> void getStoreRootList(String appId, String levelCode, ResponseCallback<T> callback);

    <T extends AddOrUpdateSceneResult> void addOrUpdateScene(Long sceneId, String sceneName, Long roomId, Integer sceneType, Float ratio, Long startDelay, Integer width, Integer height, Integer fps, Integer orientation, Integer resolution, List<LiveSource> sourceList, ResponseCallback<T> callback);

    <T extends GetEffectListResult> void getEffects(Long appId, Long sceneId, ResponseCallback<T> callback);

    <T extends BaseResult> void deleteRoom(String deviceId, ResponseCallback<T> callback);

    <T extends AddOrUpdateRoomResult> void addOrUpdateRoom(Long roomId, String roomName, Integer storeType, Long appId, Long regionId, ResponseCallback<T> callback);

    <T extends GetLiveSceneInRoomResult> void getLiveSceneInRoom(Long roomId, ResponseCallback<T> callback);

    <T extends AnnounceListResult> void getAnnounceList(int limit, int offset, ResponseCallback<T> callback);

    <T extends BaseResult> void updateRoomBinding(Long deviceId, Long roomId, ResponseCallback<T> callback);

    <T extends BaseResult> void resetDevice(String deviceId, ResponseCallback<T> callback);

    <T extends PackageInfoResult> void getPackageInfo(String appId, ResponseCallback<T> callback);

    <T extends PackageUsedInfoResult> void getPackageUsedInfo(String appId, ResponseCallback<T> callback);

    <T extends BaseResult> void removeRoomDevice(Long roomId, Long deviceId, ResponseCallback<T> callback);

    <T extends BaseResult> void removeFavorite(String favoriteId, ResponseCallback<T> callback);

    <T extends GetFavoriteDeviceListResult> void getFavoriteDevices(String type, ResponseCallback<T> callback);

    <T extends BaseResult> void cancelTask(String taskId, ResponseCallback<T> callback);

    <T extends GetFavoritesIdListResult> void getFavoriteIds(String type, ResponseCallback<T> callback);

    <T extends GetCastScreenUrlResult> void getCastScreenUrl(String ownerId, String resourceType, ResponseCallback<T> callback);

    <T extends DevicePlayLimitResult> void getDevicePlayLimit(String appId, ResponseCallback<T> callback);

    <T extends GetFastStartPriList> void getFastStartPriorities(ResponseCallback<T> callback);

    <T extends GetLiveFileUploadUrl> void getLiveFileUploadUrl(String ownerId, String fileType, Long uploadType, ResponseCallback<T> callback);

    <T extends AddOrUpdateEffectResult> void updateLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<T> callback);

}
