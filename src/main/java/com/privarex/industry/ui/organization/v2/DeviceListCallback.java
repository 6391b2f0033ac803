/*
 * Receives the device list of one area and turns each entry into a device model or an NVR model at
 * childLevel under parent. The device ids are then sent in one getDevicesByIds request, and its
 * SelfSupportMergeCallback merges the details, orders the lists and stores them in the presenter's
 * cache.
 */
package com.privarex.industry.ui.organization.v2;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DeviceListCallback implements ResponseCallback<GBGetDeviceListResult> {

    /**
     * storeId and realToken serve this callback's own request; presenter, childLevel, parent and
     * isSearch are read later by the merge callback.
     */
    final OrgStorePresenter presenter;
    final String storeId;
    final int childLevel;
    final SimpleStoreModel parent;
    final String realToken;
    final boolean isSearch;

    DeviceListCallback(final OrgStorePresenter presenter, final String storeId, final int childLevel,
                       final SimpleStoreModel parent,
                       final String realToken, final boolean isSearch) {
        this.presenter = presenter;
        this.storeId = storeId;
        this.childLevel = childLevel;
        this.parent = parent;
        this.realToken = realToken;
        this.isSearch = isSearch;
    }

    @Override
    public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
        if(presenter.view==null)return;
        if (gbGetDeviceListResult != null && gbGetDeviceListResult.getData() != null) {
            // selfChildren and savedDevices start empty; the merge callback fills them.
            List<DeviceStoreModel> children = new ArrayList<>();
            List<IStoreModel> nvrChildren = new ArrayList<>();
            List<IStoreModel> selfChildren = new ArrayList<>();
            Set<String> savedDevices = new HashSet<>();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < gbGetDeviceListResult.getData().size(); i++) {
                GBGetDeviceListResult.GBDeviceInfo dev = gbGetDeviceListResult.getData().get(i);
                SimpleStoreModel store;
                // Device type 1 or 3 makes an NVR model unless type is 0. For example, device type
                // 3 with type 0 gives a device, and device type 3 with type 2 gives an NVR.
                if ((dev.getDeviceType() != 1 && dev.getDeviceType()!=3) || dev.getType()==0) {
                    DeviceStoreModel m = new DeviceStoreModel(parent.getName(), storeId, new SMBStoreInfo(), childLevel, dev.getDeviceId(), dev.getName());
                    store = m;
                    m.setEntryId(dev.getEntryId());
                    m.setCameraModelType(dev.getModel());
                    // Under an NVR parent the device is flagged as in the NVR, and its data takes
                    // the NVR's device id as store id.
                    if(parent instanceof NVRStoreModel) {
                        m.setInNVR(true);
                        m.getDataInfo().setStoreId(((NVRStoreModel)parent).getDeviceid());
                    }
                    ids.add(dev.getDeviceId());
                } else {
                    NVRStoreModel nvr = new NVRStoreModel(dev.getName(), storeId, new SMBStoreInfo(), childLevel, dev.getDeviceId(), "", dev.getChannelId(), dev.getEntryId(), dev.getType(), false);
                    store = nvr;
                }
                if (store instanceof DeviceStoreModel) {
                    children.add((DeviceStoreModel) store);
                } else if (store instanceof NVRStoreModel) {
                    nvrChildren.add(store);
                }
            }

            // Sent even when ids is empty, so NVR entries still reach the cache through the merge
            // callback.
            PrivarexApiClient.getInstance().getDevicesByIds(
                    realToken,
                    CloudManager.getInstance().getAccountInfo().getUserId(), ids
                    , new SelfSupportMergeCallback(this, children, selfChildren, savedDevices, nvrChildren));

        }else{
            // A missing result or missing data only hides progress; the cached children stay as
            // they were.
            presenter.view.hideProgress();
        }
    }
}
