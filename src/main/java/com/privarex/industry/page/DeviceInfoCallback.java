/*
 * Handles the channel-listing response for a GB parent camera. It turns each entry into a
 * CameraDevice linked to the parent and collects ids for a detail lookup. It then passes both
 * lists to DeviceListManager.fetchSmbDetails, whose completion is handled by RefreshCallback using
 * the fields kept here.
 */
package com.privarex.industry.page;

import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util2.DialogUtils;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;

import java.util.ArrayList;
import java.util.List;

class DeviceInfoCallback implements SmbRequestManager.ResponseCallback {

    final CameraDevice cameraInfo;
    final String isInNvr;
    final SmbRequestManager.ResponseCallback callback;
    final CameraUpdatePresenterImpl presenter;

    DeviceInfoCallback(final CameraUpdatePresenterImpl presenter, final CameraDevice cameraInfo, final String isInNvr, final SmbRequestManager.ResponseCallback callback) {
        this.presenter = presenter;
        this.cameraInfo = cameraInfo;
        this.isInNvr = isInNvr;
        this.callback = callback;
    }

    @Override
    public void onResponse(final Object response) {
        GBGetDeviceListResult result = (GBGetDeviceListResult) response;
        // For a null response or null data, only dismisses the loading dialog; callback is not
        // called.
        if (result == null || result.getData() == null) {
            DialogUtils.dismissLoading();
            return;
        }

        List<CameraDevice> cameraList = new ArrayList<CameraDevice>();
        List<String> idList = new ArrayList<String>();

        for (GBGetDeviceListResult.GBDeviceInfo gbinfo : result.getData()) {
            // An entry without a device id takes its channel id, so it has an id for the device
            // built below and for the detail lookup.
            if (TextUtils.isEmpty(gbinfo.getDeviceId())) {
                gbinfo.setDeviceId(gbinfo.getChannelId());
            }
            CameraDevice newCamera = CameraDevice.fromGbDeviceInfo(gbinfo);
            // The parent key is the srcId for Mch parents and the channel id otherwise;
            // RefreshCallback must use the same key to read the children back.
            if (cameraInfo.isMchDevice()) {
                newCamera.setParentMac(cameraInfo.getSrcId());//设置父级MAC
            } else {
                newCamera.setParentMac(cameraInfo.getChannelId());//设置父级MAC
            }
            cameraList.add(newCamera);
            newCamera.setInNvrState(isInNvr);

            // Only type 0 entries are sent for details, but every entry is still merged through
            // cameraList.
            if (gbinfo.getType() == 0) {
                idList.add(gbinfo.getDeviceId());
            }
        }

        DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), idList, cameraList, new RefreshCallback(this));
    }
}
