/*
 * Declares the store screen's contract. The view shows a loading state, store lists and per-store
 * device lists. The model, implemented by StorePresenter, starts the loads and reports results
 * back through the view or a ResponseCallback.
 */
package com.privarex.industry.ui.store;

import android.app.Activity;

import app.callback.ResponseCallback;
import com.privarex.industry.base.PresenterView;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.privarex.industry.ui.store.bean.IndexParent;
import com.v2.clhttpclient.api.model.CityShopResponse;

import java.util.List;

interface StoreContract {
    interface StoreView extends PresenterView<StoreModel> {
        void showLoading();
        void hideLoading();

        Activity getCurrentActivity();

        void showDevices(String storeId, List<DeviceChild> deviceChildList);

        void showStores(List<CityShopResponse.DateBean> dataBeans);
    }
    interface StoreModel {
        void loadStoreDevices(String storeId, String storeName, ResponseCallback callback);
        /**
         * StorePresenter returns null here and delivers the stores through showStores instead.
         */
        List<IndexParent> loadCityStores(String userID, String storeID);

        void queryDeviceStatus(List<DeviceChild> selectedDevices, ResponseCallback callback);
    }
}
