/*
 * Handles the first of two chained responses when an area node is opened. It turns the GB device
 * list into store models, splits them into plain device entries and NVR entries, and collects the
 * ids of the plain devices. It then asks the SMB device service for details of those ids and
 * passes all lists, plus itself, to SmbDeviceListCallback, which merges the answer and writes the
 * children into StoreListSingleton. The presenter, level, parent, token and search flag are kept
 * in fields because that second callback reads them.
 */
package com.privarex.industry.ui.organization.v2;

import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import com.arcsoft.privarex.PrivarexApiClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class GroupDeviceCallback implements ResponseCallback<GBGetDeviceListResult> {
    /**
     * SmbDeviceListCallback reaches the view through this presenter, and a null view there means
     * the screen has detached.
     */
    final StorePresenter presenter;
    final String clickedId;
    final int childLevel;
    final SimpleStoreModel parent;
    final String realToken;
    final boolean isSearch;

    GroupDeviceCallback(final StorePresenter presenter, final String clickedId, final int childLevel, final SimpleStoreModel parent, final String realToken, final boolean isSearch) {
        this.presenter = presenter;
        this.clickedId = clickedId;
        this.childLevel = childLevel;
        this.parent = parent;
        this.realToken = realToken;
        this.isSearch = isSearch;
    }

    @Override
    public void onResponse(GBGetDeviceListResult getStoreDeviceListResult) {
        // StorePresenter.detach() clears the view, so returning here skips both hiding the
        // progress and the follow-up request.
        if (presenter.view == null) return;
        if (getStoreDeviceListResult != null && getStoreDeviceListResult.getData() != null) {

            final List<DeviceStoreModel> deviceList = new ArrayList<>();
            final List<NVRStoreModel> selfSupportList = new ArrayList<>();
            final Set<String> selfSupportIds = new HashSet<>();
            final List<NVRStoreModel> nvrList = new ArrayList<>();
            final List<String> deviceIds = new ArrayList<>();

            for (int i = 0; i < getStoreDeviceListResult.getData().size(); i++) {
                GBGetDeviceListResult.GBDeviceInfo info = getStoreDeviceListResult.getData().get(i);
                SimpleStoreModel storeModel;
                // device types 1 and 3 with a non-zero type become NVR entries
                if (info.getDeviceType() != 1 && info.getDeviceType() != 3 || info.getType() == 0) {
                    storeModel = new DeviceStoreModel(parent.getName(), clickedId, new SMBStoreInfo(), childLevel, info.getDeviceId(), info.getName());
                    ((DeviceStoreModel) storeModel).setEntryId(info.getEntryId());
                    ((DeviceStoreModel) storeModel).setCameraModelType(info.getModel());
                    // A device listed under an NVR node is flagged as in an NVR, and its data info
                    // takes the NVR's device id as store id.
                    if (parent instanceof NVRStoreModel) {
                        ((DeviceStoreModel) storeModel).setInNVR(true);
                        storeModel.getDataInfo().setStoreId(((NVRStoreModel) parent).getDeviceid());
                    }
                    // Only plain device ids are sent to the SMB lookup; NVR entries are passed
                    // through as they are.
                    deviceIds.add(info.getDeviceId());
                } else {
                    storeModel = new NVRStoreModel(info.getName(), clickedId, new SMBStoreInfo(), childLevel, info.getDeviceId(), "", info.getChannelId(), info.getEntryId(), info.getType(), false);
                }

                if (storeModel instanceof DeviceStoreModel) {
                    deviceList.add((DeviceStoreModel) storeModel);
                } else if (storeModel instanceof NVRStoreModel) {
                    nvrList.add((NVRStoreModel) storeModel);
                }
            }

            // The self-support list and id set start empty and are filled by
            // SmbDeviceListCallback. On this path the progress stays visible until that callback
            // hides it, and the request is sent even when deviceIds is empty.
            PrivarexApiClient.getInstance().getSmbDeviceListByIds(realToken, CloudManager.getInstance().getAccountInfo().getUserId(), deviceIds, new SmbDeviceListCallback(this, deviceList, selfSupportList, selfSupportIds, nvrList));
            return;
        }

        presenter.view.hideProgress();
    }
}
