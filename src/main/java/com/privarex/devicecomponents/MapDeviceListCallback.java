/*
 * First step of the map-device chain that fetchMapDevices starts: it takes the map list response,
 * gathers its device ids and asks for their details with the saved token and the account's user
 * id, handing the answer to SmbDeviceListCallback. A null response, a code other than "0" or
 * missing data hands back the owner's mapDeviceList at once, which fetchMapDevices cleared before
 * the request.
 */
package com.privarex.devicecomponents;

import com.v2.clhttpclient.api.model.GetMapDeviceListResult;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import com.arcsoft.privarex.PrivarexApiClient;

import java.util.ArrayList;
import java.util.List;

class MapDeviceListCallback implements ResponseCallback<GetMapDeviceListResult> {
    final DeviceListManager owner;
    final String token;
    final DeviceListManager.OnRefreshListener callback;

    MapDeviceListCallback(DeviceListManager owner, String token, DeviceListManager.OnRefreshListener callback) {
        this.owner = owner;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onResponse(GetMapDeviceListResult getMapDeviceListResult) {
        if (getMapDeviceListResult == null || !"0".equals(getMapDeviceListResult.getCode())
        || getMapDeviceListResult.getData()==null) {
            callback.OnRefreshDeviceList(owner.mapDeviceList);
            return;
        }

        List<String> deviceIds = new ArrayList<>();
        for (int i = 0; i < getMapDeviceListResult.getData().getResults().size(); i++) {
            deviceIds.add(getMapDeviceListResult.getData().getResults().get(i).getDeviceId());
        }
        String unsafeId = CloudManager.getInstance().getAccountInfo().getUserId();
        PrivarexApiClient.getInstance().getDevicesByIds(token, unsafeId, deviceIds, new SmbDeviceListCallback(this));
    }
}
