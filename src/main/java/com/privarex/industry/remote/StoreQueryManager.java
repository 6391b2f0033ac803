/*
 * Wraps store, map-device, city-shop, store-count, store-link and store-root queries as RxJava
 * Observables. Each public observe method returns Observable.create around a private fetch method.
 * On subscription the fetch method sends one request, and its response handler emits the result
 * followed by onComplete, or a NoDataException through onError when the result is null. So every
 * subscription sends a fresh request and gets at most one item. The class holds no state besides
 * its singleton.
 */
package com.privarex.industry.remote;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.NoDataException;
import com.privarex.industry.business.manager.sdkmanager.bean.StoreRootListResult;
import com.privarex.industry.api.ApiManagerImpl;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;


import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * Stream-style counterpart of the store queries in SmbRequestManager. Each observe method wraps
 * one PrivarexApiClient or ApiManagerImpl call in an Observable built through Observable.create, and the matching fetch
 * method does the request.
 */
public class StoreQueryManager {

    private static StoreQueryManager instance;

    private StoreQueryManager() {

    }

    public static StoreQueryManager getInstance() {
        if (instance == null) {
            // The lock is SmbRequestManager.class, which that singleton's getInstance also uses,
            // so the first creation of either one briefly excludes the other.
            synchronized (SmbRequestManager.class) {
                if (instance == null) {
                    instance = new StoreQueryManager();

                }
            }
        }
        return instance;
    }

    /**
     * Empty hook called before each emission, and it has no effect on what is emitted.
     */
    private void onResult(Object object) {
    }

    /**
     * The request goes out through fetchStoreList each time the returned Observable's emitter lambda runs,
     * not when this method is called.
     */
    public Observable<SMBGetStoreListResult> observeStoreList(final String storeId) {
        return Observable.create(emitter -> fetchStoreList(storeId, emitter));
    }

    /**
     * Declared to throw Exception so it fits the Observable.create lambda. Any exception thrown
     * while sending the request reaches the subscriber through onError.
     */
    private void fetchStoreList(final String storeId, final ObservableEmitter<SMBGetStoreListResult> emitter) throws Exception {
        PrivarexApiClient.getInstance().getStoreList(storeId, new app.callback.ResponseCallback<SMBGetStoreListResult>() {
            @Override
            public void onResponse(SMBGetStoreListResult smbGetStoreListResult) {
                onResult(smbGetStoreListResult);
                // A null result becomes NoDataException instead of onNext(null), since RxJava 2
                // rejects null items.
                if (smbGetStoreListResult == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(smbGetStoreListResult);
                    // onComplete follows the single onNext right away, so operators such as concat
                    // or toList can move on.
                    emitter.onComplete();
                }
            }
        });
    }

    public Observable<GetMapDeviceListResult> observeMapDevices(final String storeId) {
        return Observable.create(emitter -> fetchMapDevices(storeId, emitter));
    }

    private void fetchMapDevices(String storeId, final ObservableEmitter<GetMapDeviceListResult> emitter) throws Exception {
        // Only storeId varies per call. The values "1", "1000" and 1 are fixed arguments passed to
        // getMapDevices unchanged.
        PrivarexApiClient.getInstance().getMapDevices(storeId, "1", "1000", 1, new app.callback.ResponseCallback<GetMapDeviceListResult>() {
            @Override
            public void onResponse(GetMapDeviceListResult mapDeviceListResult) {
                onResult(mapDeviceListResult);
                if (mapDeviceListResult == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(mapDeviceListResult);
                    emitter.onComplete();
                }

            }

        });

    }

    public Observable<CityShopResponse> observeCityShops() {
        return Observable.create(emitter -> fetchCityShops(emitter));
    }

    private void fetchCityShops(final ObservableEmitter<CityShopResponse> emitter) throws Exception {
        // Passes null for both leading arguments and 0 for both numeric ones, so no caller input
        // goes into this request.
        PrivarexApiClient.getInstance().getCityShops(null, null, 0,0, new app.callback.ResponseCallback<CityShopResponse>() {
            @Override
            public void onResponse(CityShopResponse shopMapList) {
                onResult(shopMapList);
                if (shopMapList == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(shopMapList);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Same rule as SmbRequestManager.getStoreCount. With an empty parentId and a non-null empty
     * storeIds, this returns null instead of an Observable, so callers must check for null before
     * subscribing.
     */
    public Observable<SMBGetStoreAllCountResult> observeStoreCount(final String parentId, final List<String> storeIds) {
        if (!TextUtils.isEmpty(parentId) || storeIds == null || storeIds.size() >= 1) {
            return Observable.create(emitter -> fetchStoreCount(parentId, storeIds, emitter));

        } else {
            return null;
        }
    }

    private void fetchStoreCount(String parentId, List<String> storeIds, final ObservableEmitter<SMBGetStoreAllCountResult> emitter) throws Exception {
        // Only reached for inputs that pass the check in observeStoreCount, so parentId and
        // storeIds arrive here as that check allowed them.
        PrivarexApiClient.getInstance().getStoreAllCount(parentId, storeIds, new app.callback.ResponseCallback<SMBGetStoreAllCountResult>() {
            @Override
            public void onResponse(SMBGetStoreAllCountResult smbGetStoreAllCountResult) {
                onResult(smbGetStoreAllCountResult);
                if (smbGetStoreAllCountResult == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(smbGetStoreAllCountResult);
                    emitter.onComplete();
                }
            }
        });
    }


    /**
     * The storeId parameter becomes the shopId argument of fetchStoreLinks and is sent to
     * getStoreLinkList unchanged.
     */
    public Observable<SMBGetStoreLinkListResult> observeStoreLinks(final String storeId) {
        return Observable.create(emitter -> fetchStoreLinks(storeId, emitter));
    }

    private void fetchStoreLinks(String shopId, final ObservableEmitter<SMBGetStoreLinkListResult> emitter) throws Exception {
        PrivarexApiClient.getInstance().getStoreLinkList(shopId, new app.callback.ResponseCallback<SMBGetStoreLinkListResult>() {
            @Override
            public void onResponse(SMBGetStoreLinkListResult smbGetStoreLinkListResult) {
                onResult(smbGetStoreLinkListResult);
                if (smbGetStoreLinkListResult == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(smbGetStoreLinkListResult);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Forwards both storeId and storeName. The request starts per subscription, like the other
     * observe methods.
     */
    public Observable<StoreRootListResult> observeStoreRoots(final String storeId, final String storeName) {
        return Observable.create(emitter -> fetchStoreRoots(storeId, storeName, emitter));
    }

    /**
     * Goes through ApiManagerImpl rather than PrivarexApiClient. A null result still becomes
     * NoDataException.
     */
    private void fetchStoreRoots(String storeId, String storeName, final ObservableEmitter<StoreRootListResult> emitter) throws Exception {
        ApiManagerImpl.getInstance().getStoreRootList(storeId, storeName, new app.callback.ResponseCallback<StoreRootListResult>() {
            @Override
            public void onResponse(StoreRootListResult storeRootListResult) {
                onResult(storeRootListResult);
                if (storeRootListResult == null) {
                    emitter.onError(new NoDataException());
                } else {
                    emitter.onNext(storeRootListResult);
                    emitter.onComplete();
                }
            }
        });
    }

}
