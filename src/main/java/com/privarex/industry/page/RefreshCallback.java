/*
 * Finishes loading a GB parent's children: it merges the detailed cameras into DeviceListManager,
 * returns the parent's children to the original callback, and dismisses the loading dialog.
 */
package com.privarex.industry.page;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.util2.DialogUtils;

import java.util.List;

class RefreshCallback implements DeviceListManager.OnRefreshListener {

    final DeviceInfoCallback owner;

    RefreshCallback(final DeviceInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void OnRefreshDeviceList(final List<CameraDevice> cameras) {
        DeviceListManager.getInstance().mergeCameras(cameras);
        if (this.owner.callback != null) {
            // Reads children by srcId for Mch parents and by channel id otherwise, the same key
            // DeviceInfoCallback stored as each child's parent MAC.
            if (this.owner.cameraInfo.isMchDevice()) {
                this.owner.callback.onResponse(DeviceListManager.getInstance().getChildCameras(this.owner.cameraInfo.getSrcId()));
            } else {
                this.owner.callback.onResponse(DeviceListManager.getInstance().getChildCameras(this.owner.cameraInfo.getChannelId()));
            }
        }
        // Runs whether or not a callback was supplied, so the loading dialog is always closed once
        // details arrive.
        DialogUtils.dismissLoading();
    }
}
