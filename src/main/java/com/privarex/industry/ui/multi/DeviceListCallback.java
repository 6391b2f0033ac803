/*
 * Turns a channel device response into child CameraDevice objects of the parent in cameraInfo,
 * asks DeviceListManager to fetch details for them, and passes the chain to DeviceRefreshListener,
 * which reports the parent's children to callback.
 */
package com.privarex.industry.ui.multi;

import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;

import java.util.ArrayList;
import java.util.List;

class DeviceListCallback implements SmbRequestManager.ResponseCallback {
    final CameraDevice cameraInfo;
    final SmbRequestManager.ResponseCallback callback;

    DeviceListCallback(CameraDevice cameraInfo, SmbRequestManager.ResponseCallback callback) {
        this.cameraInfo = cameraInfo;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object rawResponse) {

        final GBGetDeviceListResult devicesByChannel = (GBGetDeviceListResult) rawResponse;
        // A null response or data list ends the chain, so callback is never called.
        if (devicesByChannel == null || devicesByChannel.getData() == null) {
            return;
        }
        List<CameraDevice> cameraList = new ArrayList<>();
        List<String> srcList = new ArrayList<>();
        for (GBGetDeviceListResult.GBDeviceInfo deviceInfo : devicesByChannel.getData()) {
            // Entries without a device id take their channel id, so each camera still has an id.
            if (TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                deviceInfo.setDeviceId(deviceInfo.getChannelId());
            }

            CameraDevice cameraInfo = CameraDevice.fromGbDeviceInfo(deviceInfo);
            // Mch parents own children by source id and other parents by channel id;
            // DeviceRefreshListener reads them back with the same key.
            if (this.cameraInfo.isMchDevice()) {
                cameraInfo.setParentMac(this.cameraInfo.getSrcId());
            } else {
                cameraInfo.setParentMac(this.cameraInfo.getChannelId());
            }
            cameraList.add(cameraInfo);
            // Every entry is added to the list, but only entries of type 0 have their id sent for
            // detail lookup.
            if (deviceInfo.getType() == 0) {
                srcList.add(deviceInfo.getDeviceId());
            }
        }

        DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), srcList, cameraList, new DeviceRefreshListener(this));
    }
}
