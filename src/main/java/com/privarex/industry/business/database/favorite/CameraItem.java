/*
 * Wraps one CameraDevice as a DeviceItem for the favourite list. The source id and private-share
 * flag come from the device, and are null or false when no device is set. The free-cloud flag is
 * kept here and changes only through its setter.
 */
package com.privarex.industry.business.database.favorite;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.data.DeviceItem;

public class CameraItem implements DeviceItem {
    public CameraDevice cameraInfo;
    public int selectedIndex = -1;
    private boolean freeCloudSupported;

    public CameraItem(CameraDevice cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public int getSelectedIndex() {
        return 0;
    }

    @Override
    public String getSrcId() {
        return cameraInfo == null ? null : cameraInfo.getSrcId();
    }

    @Override
    public void setFreeCloudSupported(boolean supportFreeCould) {
        this.freeCloudSupported = supportFreeCould;
    }

    @Override
    public boolean isPrivateShare() {
        return cameraInfo != null && cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isFreeCloudSupported() {
        return freeCloudSupported;
    }
}
