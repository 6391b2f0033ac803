/*
 * Drives the store screen, reporting through the StoreView it was built with. Store loading chains
 * the city shop request into a device count query, whose counts are copied onto the matching
 * stores before showStores. Device loading runs getMapDevices, then StoreDeviceMapCallback and
 * StoreDeviceListCallback, and for group devices loadDeviceChildren, with showLoading at the start
 * and hideLoading on each ending path. It also re-queries details for selected devices and submits
 * selected store ids as one comma-joined string.
 */
package com.privarex.industry.ui.store;

import android.text.TextUtils;
import android.widget.Toast;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.remote.StoreQueryManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.privarex.industry.ui.store.bean.IndexParent;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;

import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorePresenter implements StoreContract.StoreModel {
    /**
     * Screen notified by the asynchronous callbacks here, including those in
     * StoreDeviceMapCallback and StoreDeviceListCallback, which read this field directly.
     */
    StoreContract.StoreView view;

    public StorePresenter(StoreContract.StoreView view) {
        this.view = view;
    }

    /**
     * Sends one getDeviceListByGroup request per entry of device, keyed by group device id with
     * its token as value. Each response appends its members to the shared devices list, then calls
     * showDevices and callback.onResponse(null). So two groups give two updates, the second
     * holding both groups' members. An empty map sends no request and never hides the loading
     * indicator.
     */
    final void loadDeviceChildren(final String storeId, final String storeName, HashMap<String, String> device,
                                   final List<DeviceChild> devices, final ResponseCallback callback) {
        for (Map.Entry<String, String> entry : device.entrySet()) {
            final List<DeviceChild> groupChildren = new ArrayList<>();
            PrivarexApiClient.getInstance().getDeviceListByGroup(entry.getKey(),entry.getValue(),
                    new ResponseCallback<GetDeviceListResult>() {
                        @Override
                        public void onResponse(GetDeviceListResult result) {
                            view.hideLoading();
                            // A null result or list adds nothing but still refreshes the view with
                            // the devices gathered so far.
                            List<GetDeviceListResult.EsdDeviceInfo> esdDeviceInfos = result == null ? null : result.getDevicelist();
                            for (int j = 0; esdDeviceInfos != null && j < esdDeviceInfos.size(); j++) {
                                GetDeviceListResult.EsdDeviceInfo info = esdDeviceInfos.get(j);
                                String deviceId = info.getDeviceid();
                                String chanelNo = info.getChannelNo();
                                DeviceChild child = new DeviceChild();
                                // Members are keyed by device id plus channel through
                                // DeviceIdUtils.combine, so channels of one device stay distinct
                                // entries.
                                child.setDeviceId(DeviceIdUtils.combine(deviceId, chanelNo));
                                child.setStoreId(storeId);
                                // An empty store name leaves the child's name unset rather than
                                // storing an empty string.
                                if (!TextUtils.isEmpty(storeName)) {
                                    child.setStoreName(storeName);
                                }
                                child.setDeviceName(info.getDevicename());
                                // If setting the channel throws NumberFormatException, the channel
                                // falls back to "-1" so the member is still listed.
                                try {
                                    child.setChannelNo(chanelNo);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    child.setChannelNo("-1");
                                }
                                child.setExpand(false);
                                child.setOnlineStatus(info.getOnlineStatus());
                                devices.add(child);
                            }
                            view.showDevices(storeId, devices);
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }
                    });
        }
    }


    /**
     * 获取门店下的设备列表
     * @param storeId
     * @param storeName
     * @param callback
     */
    @Override
    public void loadStoreDevices(String storeId, String storeName, ResponseCallback callback) {
        // The indicator shown here is hidden by whichever callback stage ends the load, either on
        // failure or after showing the devices.
        view.showLoading();
        PrivarexApiClient.getInstance().getMapDevices(storeId, "1","1000",1,
                new StoreDeviceMapCallback(this, storeId, storeName, callback));
    }

    /**
     * Fetches current details for the selected devices by id. A null result or a non-zero code
     * ends silently without calling callback; otherwise the raw result is forwarded unchanged.
     */
    @Override
    public void queryDeviceStatus(List<DeviceChild> selectedDevices, ResponseCallback callback) {
        String userToken = VirtualUserManager.getInstance().getRealUserToken();
        String accountId = CloudManager.getInstance().getAccountInfo().getUserId();
        List<String> devices = new ArrayList<>();
        for (int i = 0; i < selectedDevices.size(); i++) {
            devices.add(selectedDevices.get(i).getDeviceId());
        }

        final Map<String, DeviceChild> deviceChildMap = new HashMap<>();
        for (int i = 0; i < selectedDevices.size(); i++) {
            deviceChildMap.put(selectedDevices.get(i).getDeviceId(), selectedDevices.get(i));
        }

        PrivarexApiClient.getInstance().getDevicesByIds(userToken, accountId, devices,
                new ResponseCallback<SMBGetDeviceListResult>() {
                    @Override
                    public void onResponse(SMBGetDeviceListResult smbGetDeviceListResult) {
                        if (smbGetDeviceListResult == null || smbGetDeviceListResult.getCode() != 0) {
                            return;
                        }
                        for (int i = 0; i < smbGetDeviceListResult.getDevicelist().size(); i++) {
                            SMBGetDeviceListResult.SMBEsdDeviceInfo esdDeviceInfo
                                    = smbGetDeviceListResult.getDevicelist().get(i);
                            DeviceChild child = deviceChildMap.get(esdDeviceInfo.getDeviceid());
                        }
                        if (callback != null) {
                            callback.onResponse(smbGetDeviceListResult);
                        }
                    }
                });
    }

    /**
     * Starts an asynchronous load and always returns null; stores reach the screen only through
     * showStores. A failed response hides the indicator and shows its message as a toast if there
     * is one. Null data just hides the indicator, and an empty store list shows an empty list.
     */
    @Override
    public List<IndexParent> loadCityStores(String userID, String storeID) {
        view.showLoading();
        PrivarexApiClient.getInstance().getCityShops(userID, storeID, 0,0,
                new ResponseCallback<CityShopResponse>() {
                    @Override
                    public void onResponse(final CityShopResponse cityShopResponse) {
                        if (cityShopResponse == null || cityShopResponse.getCode() != 0) {
                            view.hideLoading();
                            if (cityShopResponse != null && !TextUtils.isEmpty(cityShopResponse.getMsg())) {
                                UiUtils.showToast(view.getCurrentActivity(), cityShopResponse.getMsg(), Toast.LENGTH_SHORT);
                            }
                        } else if (cityShopResponse.getData() != null) {
                            List<String> storeIds = new ArrayList<>();
                            for (int i = 0; i < cityShopResponse.getData().size(); i++) {
                                storeIds.add(cityShopResponse.getData().get(i).getStoreId());
                            }
                            if (storeIds != null && storeIds.size() > 0) {
                                // Counts are fetched on a new thread and observed on the main
                                // thread, so the view calls below run on the UI thread; an error
                                // only hides the indicator.
                                StoreQueryManager.getInstance().observeStoreCount("", storeIds)
                                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new io.reactivex.functions.Consumer<SMBGetStoreAllCountResult>() {
                                            @Override
                                            public void accept(SMBGetStoreAllCountResult smbGetStoreAllCountResult) throws Exception {
                                                view.hideLoading();
                                                // A failed count query hides the indicator but shows
                                                // no stores.
                                                if (smbGetStoreAllCountResult == null || smbGetStoreAllCountResult.getCode() != 0) {
                                                    return;
                                                }
                                                if (smbGetStoreAllCountResult.getData() != null) {
                                                    List<SMBGetStoreAllCountResult.DataInfo> dataInfos = smbGetStoreAllCountResult.getData();
                                                    // Each count entry is matched to stores by id in a
                                                    // nested loop, so a store with no matching entry
                                                    // keeps whatever counts it already had.
                                                    for (int i = 0; i < dataInfos.size(); i++) {
                                                        for (int j = 0; j < cityShopResponse.getData().size(); j++) {
                                                            if (cityShopResponse.getData().get(j).getStoreId().equals(dataInfos.get(i).getKey())) {
                                                                int deviceCount = dataInfos.get(i).getValue().getPcDeviceCount();
                                                                int deviceOnlineCount = dataInfos.get(i).getValue().getPcDeviceOnlineCount();
                                                                cityShopResponse.getData().get(j).setPcDeviceCount(deviceCount);
                                                                cityShopResponse.getData().get(j).setPcDeviceOnlineCount(deviceOnlineCount);
                                                            }
                                                        }
                                                    }
                                                    // Runs only when count data is present, so null data
                                                    // leaves the list unshown.
                                                    view.showStores(cityShopResponse.getData());
                                                }
                                            }
                                        }, new io.reactivex.functions.Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                view.hideLoading();
                                            }
                                        });
                            } else {
                                view.hideLoading();
                                view.showStores(new ArrayList<CityShopResponse.DateBean>());
                            }
                        } else {
                            view.hideLoading();
                        }
                    }
                });
        return null;
    }

    /**
     * Joins the selected store ids with commas, so ids s1, s2 and s3 give "s1,s2,s3", and passes
     * that string to resetDevice. An empty selection returns without a request and never calls
     * callback.
     */
    public void saveSelectedStores(final List<CityShopResponse.DateBean> selectedShops,
                                   final ResponseCallback<BaseResult> callback){
        if (selectedShops.size() == 0) {
            return;
        } else {
            StringBuilder shopids = new StringBuilder();
            for (int i = 0; i < selectedShops.size(); i++) {
                shopids.append(selectedShops.get(i).getStoreId());
                if (i < selectedShops.size() - 1) {
                    shopids.append(",");
                }
            }
            ApiManagerImpl.getInstance().resetDevice(shopids.toString(), callback);
        }
    }

}
