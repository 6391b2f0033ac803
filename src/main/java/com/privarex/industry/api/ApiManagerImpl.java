/*
 * Provides the process-wide ApiService object, built once by init and then handed out by
 * getInstance. init must run before getInstance, or getInstance throws. The object stored is
 * whatever ServiceProxyHandler.createProxy returns for this class and an Android Context.
 * ApiService combines TestRunner and RemoteApi. This class overrides their callback-based methods:
 * every void one is generic so the callback's result type can be narrowed, and the bodies here are
 * empty or return null.
 */
package com.privarex.industry.api;

import android.content.Context;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.api.factory.ServiceProxyHandler;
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
import com.privarex.industry.business.manager.sdkmanager.bean.TestBean;
import com.privarex.industry.business.manager.sdkmanager.bean.TodoListResult;

import app.callback.ResponseCallback;

import java.util.List;

/**
 * network api manager implementation; the shared instance is a proxy created for this class
 */
public class ApiManagerImpl implements ApiService {

    /**
     * Volatile so that a thread calling getInstance sees the object that init fully built and
     * published; it holds the createProxy result.
     */
    private static volatile ApiService instance;


    /**
     * Throws IllegalStateException instead of returning null when init has not run. After init it
     * always returns the same object, because init never replaces a non-null value.
     */
    public static ApiService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("APIManager Not initialized yet!!!");
        }
        return instance;
    }

    /**
     * Uses double-checked locking. The outer null test skips the lock once the proxy is built, and
     * the inner test stops two threads that both saw null from each creating a proxy. The lock is
     * PrivarexApiClient.class, so any other code synchronizing on that class shares it. Later
     * calls, even with a different Context, keep the first proxy.
     */
    public static void init(final Context context) {
        if (instance == null) {
            synchronized (PrivarexApiClient.class) {
                if (instance == null) {
                    instance = ServiceProxyHandler.createProxy(ApiManagerImpl.class, context);
                }
            }
        }
    }

    /**
     * As in every void method here, the type parameter lets a caller narrow the callback to a
     * subclass of the result type, for example a callback typed to some subclass of
     * GetFavoriteDeviceListResult. On this class the body does nothing.
     */
    @Override
    public <T extends GetFavoriteDeviceListResult> void getFavoriteDevices(String favoritesId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetFastStartPriList> void getFastStartPriorities(ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void updateDeviceSettings(String favoritesDeviceJson, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetMessageTypeResult> void getMessageTypes(String token, ResponseCallback<T> callback) {

    }

    /**
     * roomId and sceneId are boxed Longs, so callers may pass null, which a primitive long would
     * not allow. The same holds for the other Long, Integer and Float parameters in this class.
     */
    @Override
    public <T extends GetEffectListResult> void getEffects(Long roomId, Long sceneId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetFavoritesIdListResult> void getFavoriteIds(String favoritesId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends CommonStringDataResult> void getCommonStrings(Long roomId, Long sceneId, ResponseCallback<T> callback) {

    }

    /**
     * Paging uses primitive ints, so pageNum and pageSize always carry a value and cannot be null.
     */
    @Override
    public <T extends AnnounceListResult> void getAnnounceList(int pageNum, int pageSize, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends TestBean> void runTest(String testId, String domain, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends DeleteDeviceResult> void deleteDevice(String storeId, String deviceId, ResponseCallback<T> callback) {

    }

    /**
     * Scene settings arrive as separate boxed values, any of which may be null: volume, carousel
     * interval, frame size, frame rate and audio and video bit rates. They come with a List of
     * LiveSource. This class's body ignores all of them.
     */
    @Override
    public <T extends AddOrUpdateSceneResult> void addOrUpdateScene(Long id, String roomName, Long roomId, Integer scene, Float volume, Long carouselInterval, Integer frameHeight, Integer frameWidth, Integer frameRate, Integer videoBps, Integer audioBps, List<LiveSource> sourceList, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends DevicePlayLimitResult> void getDevicePlayLimit(String deviceId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void updateDeviceName(String token, String fileId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends PackageUsedInfoResult> void getPackageUsedInfo(String productKey, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends CommonStringDataResult> void getCommonStringsByRoom(Long roomId, Long sceneId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends CommonStringDataResult> void queryCommonString(String name, String type, String suffix, String path, String length, String quality, String duration, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void resetDevice(String storeId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void updateRoomBinding(Long roomId, Long sceneId, ResponseCallback<T> callback) {

    }

    /**
     * This is one of three methods here that both take a callback and return a value. Its callback
     * type is fixed to GetMaterialListResult instead of a bounded T, and this class returns null.
     */
    @Override
    public GetMaterialListResult getMaterialList(String fileId, ResponseCallback<GetMaterialListResult> callback) {
        return null;
    }

    @Override
    public <T extends GetLiveSceneInRoomResult> void getLiveSceneInRoom(Long roomId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetLiveFileUploadUrl> void getLiveFileUploadUrl(String type, String suffix, Long expiration, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void setDeviceAlias(String token, String userId, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void removeFavorite(String storeId, ResponseCallback<T> callback) {

    }

    /**
     * Adding an effect returns AddOrUpdateEffectResult, which is null on this class.
     * updateLiveEffect takes the same LiveEffectInfo but is void with a bounded callback.
     */
    @Override
    public AddOrUpdateEffectResult addLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<AddOrUpdateEffectResult> callback) {
        return null;
    }

    @Override
    public <T extends BaseResult> void deleteRoom(String favoritesDeviceJson, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends TodoListResult> void getTodoList(ResponseCallback<T> callback) {

    }

    @Override
    public <T extends AddOrUpdateEffectResult> void updateLiveEffect(LiveEffectInfo effectInfo, ResponseCallback<T> callback) {

    }

    /**
     * Time bounds travel as Strings, not numbers, alongside primitive int paging values.
     */
    @Override
    public <T extends EnterStoreListResult> void getEnterStoreList(String storeId, String libraryId, String startTime, String endTime, String personName, int currentPage, int pageSize, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends StoreRootListResult> void getStoreRootList(String storeId, String storeName, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetCastScreenUrlResult> void getCastScreenUrl(String deviceId, String deviceToken, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void removeRoomDevice(Long roomId, Long sceneId, ResponseCallback<T> callback) {

    }

    /**
     * Same shape as getMaterialList: a fixed callback type and a null return on this class.
     */
    @Override
    public GetMaterialListResult getMaterialListByKey(String fileId, ResponseCallback<GetMaterialListResult> callback) {
        return null;
    }

    @Override
    public <T extends PackageInfoResult> void getPackageInfo(String productKey, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends AddOrUpdateRoomResult> void addOrUpdateRoom(Long id, String roomName, Integer scene, Long startTime, Long endTime, ResponseCallback<T> callback) {

    }

    @Override
    public <T extends BaseResult> void cancelTask(String id, ResponseCallback<T> callback) {

    }
}
