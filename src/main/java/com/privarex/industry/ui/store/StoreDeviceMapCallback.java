/*
 * First stage of loading a store's devices. It receives the store's map device entries, collects
 * their device ids and requests full details for them using the token from getRealUserToken and
 * the account's user id. The result goes to StoreDeviceListCallback together with a fresh list and
 * this object, whose presenter, store id, name and outer callback that stage reads.
 */
package com.privarex.industry.ui.store;

import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;

import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;

import com.privarex.industry.session.VirtualUserManager;

import com.arcsoft.privarex.PrivarexApiClient;

import java.util.ArrayList;
import java.util.List;

class StoreDeviceMapCallback implements ResponseCallback<GetMapDeviceListResult> {

    final StorePresenter presenter;
    final String storeId;
    final String storeName;
    final ResponseCallback callback;

    StoreDeviceMapCallback(final StorePresenter presenter,
                           final String storeId, final String storeName, final ResponseCallback callback) {
        this.presenter = presenter;
        this.storeId = storeId;
        this.storeName = storeName;
        this.callback = callback;
    }

    @Override
    public void onResponse(GetMapDeviceListResult result) {
        // The code is compared as the string "0"; any other code, a null result or null data only
        // hides the loading indicator.
        if (result == null || !"0".equals(result.getCode()) || result.getData() == null) {
            presenter.view.hideLoading();
            return;
        }

        final List<DeviceChild> devices = new ArrayList<>();

        List<String> deviceIds = new ArrayList<>();
        for (int i = 0; i < result.getData().getResults().size(); i++) {
            deviceIds.add(result.getData().getResults().get(i).getDeviceId());
        }
        String userToken = VirtualUserManager.getInstance().getRealUserToken();
        String accountId = CloudManager.getInstance().getAccountInfo().getUserId();
        PrivarexApiClient.getInstance().getDevicesByIds(userToken, accountId, deviceIds,
                new StoreDeviceListCallback(this, devices, result));
    }
}
