/*
 * Second stage of loading a store's devices. It takes the details fetched for the store's map
 * entries and turns each into a DeviceChild in the list shared with StoreDeviceMapCallback.
 * Entries tagged "1" whose id has no "|" are group devices whose members must still be fetched
 * with their token, so they are collected instead of listed. With no group device the list is
 * shown at once and the outer callback receives the map result. Otherwise the work passes to
 * StorePresenter.loadDeviceChildren, which shows the combined list.
 */
package com.privarex.industry.ui.store;

import android.util.Log;

import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class StoreDeviceListCallback implements ResponseCallback<SMBGetDeviceListResult> {
    final StoreDeviceMapCallback mapCallback;
    /**
     * Raw list created empty by StoreDeviceMapCallback and filled here; only DeviceChild items are
     * ever added, which the casts below rely on.
     */
    final List deviceList;
    final GetMapDeviceListResult mapResult;

    StoreDeviceListCallback(StoreDeviceMapCallback mapCallback, List deviceList, GetMapDeviceListResult mapResult) {
        this.mapCallback = mapCallback;
        this.deviceList = deviceList;
        this.mapResult = mapResult;
    }

    @Override
    public void onResponse(final SMBGetDeviceListResult smbGetDeviceListResult) {
        // A missing result or device list ends the load with only the loading indicator hidden;
        // nothing is shown and the outer callback is not called.
        if (smbGetDeviceListResult == null || smbGetDeviceListResult.getDevicelist() == null) {
            mapCallback.presenter.view.hideLoading();
            return;
        }
        // 待按分组加载子设备的设备及其token
        final HashMap<String, String> subDeviceMap = new HashMap<>();
        for (int i = 0; i < smbGetDeviceListResult.getDevicelist().size(); i++) {
            SMBGetDeviceListResult.SMBEsdDeviceInfo info = smbGetDeviceListResult.getDevicelist().get(i);
            Log.d("TAG", "deviceTag"+ info.getDeviceTag());
            if ("1".equals(info.getDeviceTag())) { //分组设备
                // An id like "SN1|2" splits into serial "SN1" and channel "2" and is listed
                // directly.
                int indexOf = info.getDeviceid().indexOf("|");
                if (indexOf < 0) {
                    subDeviceMap.put(info.getDeviceid(), info.getToken());
                } else {
                    String sn = info.getDeviceid().substring(0, indexOf);
                    String channelNo = info.getDeviceid().substring(indexOf + 1);
                    DeviceChild child = new DeviceChild();
                    child.setDeviceName(info.getDevicename());
                    child.setStoreId(mapCallback.storeId);
                    child.setStoreIdFlag(mapCallback.storeId);
                    child.setStoreName(mapCallback.storeName);
                    child.setDeviceId(sn);
                    child.setChannelNo(channelNo);
                    child.setSelected(false);
                    child.setDisabled(info.getDisableStatus() == 1);
                    child.setOnlineStatus(info.getOnlineStatus());
                    deviceList.add(child);
                }
            } else {
                DeviceChild child = new DeviceChild();
                child.setDeviceName(info.getDevicename());
                child.setStoreId(mapCallback.storeId);
                child.setStoreIdFlag(mapCallback.storeId);
                child.setStoreName(mapCallback.storeName);
                child.setDeviceId(info.getDeviceid());
                child.setSelected(false);
                child.setDisabled(info.getDisableStatus() == 1);
                child.setOnlineStatus(info.getOnlineStatus());
                deviceList.add(child);
            }
        }

        if (subDeviceMap.size() <= 0) {
            mapCallback.presenter.view.hideLoading();
            mapCallback.presenter.view.showDevices(mapCallback.storeId, deviceList);
            if (mapCallback.callback != null) {
                mapCallback.callback.onResponse(mapResult);
            }
        } else {
            List<DeviceChild> devices = new ArrayList<>();
            for (int i = 0; i < deviceList.size(); i++) {
                // Keeps every listed device except those whose id equals a group key, before the
                // group members are fetched and appended.
                if (!subDeviceMap.containsKey(((DeviceChild) deviceList.get(i)).getDeviceId())) {
                    devices.add((DeviceChild) deviceList.get(i));
                }
            }
            mapCallback.presenter.loadDeviceChildren(mapCallback.storeId, mapCallback.storeName,
                    subDeviceMap, devices, mapCallback.callback);
        }
    }
}
