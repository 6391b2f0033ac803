package com.privarex.industry.ui.fragment.camera.bean;

import com.privarex.industry.business.data.DeviceItem;

/**
 * The purpose of this class is to give default value for the interface {@link DeviceItem}
 */
public class DefaultCameraFeatures implements DeviceItem {

    /**
     * Defaults are an empty model name, cloud type 1, and no playback or SD card. The free-cloud
     * setter ignores its value.
     */
    @Override
    public String getModelName() {
        return "";
    }

    @Override
    public void setFreeCloudSupported(boolean supportFreeCould) {

    }

    @Override
    public int getCloudType() {
        return 1;
    }

    @Override
    public boolean isPlaybackSupported() {
        return false;
    }

    @Override
    public boolean isSdCardSupported() {
        return false;
    }
}
