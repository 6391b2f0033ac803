/*
 * Ends the DeviceListCallback chain: it merges the refreshed cameras into DeviceListManager and,
 * if a callback was given, reports all cached children of the parent. The lookup key is the source
 * id for Mch parents and the channel id for others.
 */
package com.privarex.industry.ui.multi;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;

import java.util.List;

class DeviceRefreshListener implements DeviceListManager.OnRefreshListener {
    final DeviceListCallback parent;

    DeviceRefreshListener(DeviceListCallback parent) {
        this.parent = parent;
    }

    @Override
    public void OnRefreshDeviceList(List<CameraDevice> refreshedList) {
        DeviceListManager.getInstance().mergeCameras(refreshedList);
        // Without a callback the refreshed cameras are still merged into the cache.
        if (parent.callback != null) {
            if (parent.cameraInfo.isMchDevice()) {
                parent.callback.onResponse(DeviceListManager.getInstance().getChildCameras(parent.cameraInfo.getSrcId()));
            } else {
                parent.callback.onResponse(DeviceListManager.getInstance().getChildCameras(parent.cameraInfo.getChannelId()));
            }
        }
    }
}
