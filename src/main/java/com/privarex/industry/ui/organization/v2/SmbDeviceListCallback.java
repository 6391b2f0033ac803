/*
 * Second step of opening an area: merges SMB device details into the device models built by
 * GroupDeviceCallback and publishes the final child list. An SMB entry whose id has no '|' and
 * whose tag is "1" becomes a new NVR model that replaces the matching device entry. Any other
 * entry updates the matching device model in place with its name, channel, model, online and
 * disabled state, did and token. The published list puts these converted entries first, then the
 * GB NVR entries, then the remaining devices, and is written into StoreListSingleton at the stored
 * child level before the view refreshes.
 */
package com.privarex.industry.ui.organization.v2;

import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import app.callback.ResponseCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SmbDeviceListCallback implements ResponseCallback<SMBGetDeviceListResult> {
    final GroupDeviceCallback groupCallback;
    /**
     * A raw List: it holds only DeviceStoreModel items at first, and after the addAll calls below
     * it also holds the NVR models and is passed on as the children.
     */
    final List deviceList;
    final List selfSupportList;
    final Set selfSupportIds;
    final List nvrList;

    SmbDeviceListCallback(final GroupDeviceCallback groupCallback, final List deviceList, final List selfSupportList, final Set selfSupportIds,
                          final List nvrList) {
        this.groupCallback = groupCallback;
        this.deviceList = deviceList;
        this.selfSupportList = selfSupportList;
        this.selfSupportIds = selfSupportIds;
        this.nvrList = nvrList;
    }

    @Override
    public void onResponse(SMBGetDeviceListResult itemResponse) {
        if (groupCallback.presenter.view == null) return;
        // Progress is hidden before any check, so a null or failed response still ends the
        // spinner, and the list built by GroupDeviceCallback is published unmerged.
        groupCallback.presenter.view.hideProgress();
        if (itemResponse != null && itemResponse.getCode() == 0 && itemResponse.getDevicelist() != null) {
            for (int i = 0; i < itemResponse.getDevicelist().size(); i++) {
                if (!itemResponse.getDevicelist().get(i).getDeviceid().contains("|")
                        && "1".equals(itemResponse.getDevicelist().get(i).getDeviceTag())) {
                    // camera nvr
                    String deviceId = itemResponse.getDevicelist().get(i).getDeviceid();
                    String deviceName = itemResponse.getDevicelist().get(i).getDevicename();
                    String token = itemResponse.getDevicelist().get(i).getToken();
                    for (int k = 0; k < deviceList.size(); k++) {
                        // Matching is by device id, and every device model with that id is
                        // converted, so duplicate models each add an NVR model while
                        // selfSupportIds holds the id once.
                        if (deviceList.get(k) instanceof DeviceStoreModel && ((DeviceStoreModel) deviceList.get(k)).getDeviceid().equals(deviceId)) {
                            DeviceStoreModel tmpModel = (DeviceStoreModel) deviceList.get(k);
                            NVRStoreModel model = new NVRStoreModel(deviceName, tmpModel.getStoreId(), tmpModel.getDataInfo(), groupCallback.childLevel, tmpModel.getDeviceid(),
                                    deviceName, "", "", 0, true);
                            model.getDataInfo().setShortToken(token);
                            selfSupportList.add(model);
                            selfSupportIds.add(deviceId);
                        }
                    }
                } else {
                    for (int j = 0; j < deviceList.size(); j++) {
                        String deviceId = itemResponse.getDevicelist().get(i).getDeviceid();
                        String deviceName = itemResponse.getDevicelist().get(i).getDevicename();
                        String token = itemResponse.getDevicelist().get(i).getToken();
                        String channelNo = itemResponse.getDevicelist().get(i).getChannelNo();
                        String model = itemResponse.getDevicelist().get(i).getDeviceType();
                        if (deviceList.get(j) instanceof DeviceStoreModel) {
                            DeviceStoreModel tmpModel = (DeviceStoreModel) deviceList.get(j);
                            // Matching compares against the full SMB id, '|' included; after a
                            // match the stored id is cut to the part before the first '|', so
                            // "A|2" becomes "A".
                            if (tmpModel.getDeviceid().equals(deviceId)) {
                                if (deviceId.contains("|")) {
                                    tmpModel.setDeviceid(deviceId.substring(0, deviceId.indexOf("|")));
                                }
                                // A null model type keeps the value already set from the GB list.
                                if (model != null) {
                                    tmpModel.setCameraModelType(model);
                                }
                                tmpModel.setChannelNo(channelNo);
                                tmpModel.setDeviceName(deviceName);
                                // The model is online only for the status string "1" and disabled
                                // only for the status value 1.
                                tmpModel.setOnline("1".equals(itemResponse.getDevicelist().get(i).getOnlineStatus()));
                                tmpModel.setDisabled(itemResponse.getDevicelist().get(i).getDisableStatus() == 1);
                                tmpModel.setDid(itemResponse.getDevicelist().get(i).getDid());
                                tmpModel.setCameraToken(token);
                            }
                        }
                    }
                }
            }
        }

        // Device models whose id was converted are dropped, so the same device does not appear
        // both as a device and as an NVR entry.
        if (selfSupportIds.size() > 0) {
            // This must run before the addAll calls: the cast to DeviceStoreModel in next() only
            // holds while the list contains device models alone.
            for (Iterator<DeviceStoreModel> it = deviceList.iterator(); it.hasNext(); ) {
                DeviceStoreModel model = it.next();
                if (selfSupportIds.contains(model.getDeviceid())) {
                    it.remove();
                }
            }
        }

        // Each addAll inserts at index 0, so the later call ends up in front. For example, devices
        // [D1], nvrList [N1] and selfSupportList [S1] give [S1, N1, D1].
        deviceList.addAll(0, nvrList);
        deviceList.addAll(0, selfSupportList);

        StoreListSingleton.getInstance().resetChildren(groupCallback.childLevel, deviceList, groupCallback.parent, groupCallback.isSearch);
        groupCallback.presenter.view.notifyDataChanged();
    }
}
