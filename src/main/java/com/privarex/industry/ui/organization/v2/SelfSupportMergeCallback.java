/*
 * Merges the second device lookup into the device models that DeviceListCallback built for one
 * area. Entries tagged "1" with no '|' in their id turn the matching device into a new NVR model
 * collected in selfChildren, with its id kept in savedDevices; other entries update the matching
 * device in place. The replaced devices are then dropped, selfChildren and nvrChildren are put in
 * front, and the whole list goes to the presenter's cache before the view redraws. The lists are
 * the same objects DeviceListCallback created, so this callback decides their final contents.
 */
package com.privarex.industry.ui.organization.v2;

import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import app.callback.ResponseCallback;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

class SelfSupportMergeCallback implements ResponseCallback<SMBGetDeviceListResult> {
    /**
     * The raw lists are shared by reference with DeviceListCallback. children holds only
     * DeviceStoreModel objects until the inserts below, and selfChildren and savedDevices start
     * empty.
     */
    final DeviceListCallback deviceListCallback;
    final List children;
    final List selfChildren;
    final Set savedDevices;
    final List nvrChildren;


    SelfSupportMergeCallback(final DeviceListCallback deviceListCallback, final List children, final List selfChildren, final Set savedDevices, final List nvrChildren) {
        this.deviceListCallback = deviceListCallback;
        this.children = children;
        this.selfChildren = selfChildren;
        this.savedDevices = savedDevices;
        this.nvrChildren = nvrChildren;
    }

    @Override
    public void onResponse(SMBGetDeviceListResult getDeviceListResult) {
        // The reply is dropped once detach() has cleared the view.
        if(deviceListCallback.presenter.view==null)return;
        deviceListCallback.presenter.view.hideProgress();
        // When the reply fails or has no list, no entry is merged, but the code below still writes
        // the unmerged list to the cache.
        if(getDeviceListResult != null && getDeviceListResult.getCode()== 0 && getDeviceListResult.getDevicelist() != null ){
            for(int i=0;i<getDeviceListResult.getDevicelist().size();i++){
                if(!getDeviceListResult.getDevicelist().get(i).getDeviceid().contains("|") && "1".equals(getDeviceListResult.getDevicelist().get(i).getDeviceTag())) {

                    String deviceId = getDeviceListResult.getDevicelist().get(i).getDeviceid();
                    String deviceName = getDeviceListResult.getDevicelist().get(i).getDevicename();
                    String token = getDeviceListResult.getDevicelist().get(i).getToken();

                    // Every child with the matching id gets its own NVR model; the device itself
                    // is removed later by id.
                    for (int j = 0; j < children.size(); j++) {
                        if (children.get(j) instanceof DeviceStoreModel) {
                            DeviceStoreModel dev = (DeviceStoreModel) children.get(j);
                            if (dev.getDeviceid().equals(deviceId)) {
                                SimpleStoreModel model;
                                DeviceStoreModel device = dev;
                                String entry = "";
                                // Built with an empty entry id, type 0 and true as the last
                                // argument, where DeviceListCallback passes false. The short token
                                // comes from this entry.
                                NVRStoreModel nvr = new NVRStoreModel(deviceName, device.getStoreId(), device.getDataInfo(), deviceListCallback.childLevel, device.getDeviceid(), deviceName, "", entry, 0, true);
                                model = nvr;
                                model.getDataInfo().setShortToken(token);
                                selfChildren.add(model);
                                savedDevices.add(deviceId);
                            }
                        }
                    }

                }else{

                    // Other entries update the matching device in place.
                    for (int j = 0; j < children.size(); j++) {
                        String deviceId = getDeviceListResult.getDevicelist().get(i).getDeviceid();
                        String deviceName = getDeviceListResult.getDevicelist().get(i).getDevicename();
                        String token = getDeviceListResult.getDevicelist().get(i).getToken();
                        String channelNo = getDeviceListResult.getDevicelist().get(i).getChannelNo();
                        String model = getDeviceListResult.getDevicelist().get(i).getDeviceType();
                        if (children.get(j) instanceof DeviceStoreModel) {
                            DeviceStoreModel dev = (DeviceStoreModel) children.get(j);
                            if (dev.getDeviceid().equals(deviceId)) {
                                SimpleStoreModel m = dev;
                                DeviceStoreModel device = (DeviceStoreModel) (m);
                                // A '|' suffix is cut from the stored id, so "abc|2" becomes
                                // "abc"; the match above still used the full id.
                                if(deviceId.contains("|")){
                                    deviceId = deviceId.substring(0, deviceId.indexOf("|"));
                                    device.setDeviceid(deviceId);
                                }
                                if (model != null) {
                                    device.setCameraModelType(model);
                                }
                                device.setChannelNo(channelNo);
                                device.setDeviceName(deviceName);

                                // A device is online only for status "1" and disabled only for
                                // disable status 1.
                                device.setOnline("1".equals(getDeviceListResult.getDevicelist().get(i).getOnlineStatus()));
                                device.setDisabled(getDeviceListResult.getDevicelist().get(i).getDisableStatus() == 1);
                                device.setDid(getDeviceListResult.getDevicelist().get(i).getDid());

                                device.setCameraToken(token);
                            }
                        }

                    }

                }
            }
        }

        // Removal runs before the inserts because the loop casts every element to
        // DeviceStoreModel, which holds only while children contains devices alone.
        if (savedDevices.size()>0){
            Iterator iterator = children.iterator();
            // 遍历列表并删除元素
            while (iterator.hasNext()) {
                DeviceStoreModel model = (DeviceStoreModel) iterator.next();
                if (savedDevices.contains(model.getDeviceid())) {
                    iterator.remove();
                }
            }
        }
        // Each insert goes to the front, so the final order is selfChildren, nvrChildren, then the
        // remaining devices. For example, [S], [N] and [D1, D2] give [S, N, D1, D2].
        children.addAll(0,nvrChildren);
        children.addAll(0,selfChildren);

        // The merged list is stored in the cache for parent at childLevel, with isSearch passed
        // through, and then the view is told to redraw.
        deviceListCallback.presenter.storeCache.resetChildren(deviceListCallback.childLevel, children, deviceListCallback.parent, deviceListCallback.isSearch);
        deviceListCallback.presenter.view.notifyDataChanged();
    }

}
