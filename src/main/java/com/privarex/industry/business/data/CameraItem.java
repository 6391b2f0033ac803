/*
 * Wraps a CameraDevice as a list entry of item type 0. Source id, private share, online state,
 * channel number and readiness are read through to the device, while the free-cloud flag and
 * people-event start time are kept here.
 */
package com.privarex.industry.business.data;

import com.privarex.devicecomponents.CameraDevice;

public class CameraItem implements DeviceItem {
    /**
     * Starts at -1 until a caller assigns a position; nothing in this class reads it.
     */
    public int position = -1;
    public CameraDevice cameraInfo;
    private boolean supportFreeCloud;
    private String peopleEventStartTime = null;

    public CameraItem(final CameraDevice mCameraInfo) {
        cameraInfo = mCameraInfo;
    }

    @Override
    public String getSrcId() {
        return cameraInfo == null ? null : cameraInfo.getSrcId();
    }

    @Override
    public void setSupportFreeCloud(boolean supportFreeCloud) {
        this.supportFreeCloud = supportFreeCloud;
    }


    @Override
    public boolean isPrivateShare() {
        return cameraInfo != null && cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isSupportFreeCloud() {
        return supportFreeCloud;
    }

    @Override
    public boolean isOffline() {
        // With no device wrapped, this and isPrivateShare both return false instead of reading the
        // device.
        return cameraInfo != null && !cameraInfo.isOnline();
    }

    public String getChannelNo() {
        return cameraInfo.getChannelNo();
    }

    public String getPeopleEventStartTime() {
        return peopleEventStartTime;
    }


    public boolean isChannelReady() {
        // Readiness is taken straight from the device's isNewNvrDevice flag.
        return cameraInfo.isNewNvrDevice();
    }

    public void setPeopleEventStartTime(String peopleEventStartTime) {
        this.peopleEventStartTime = peopleEventStartTime;
    }


    @Override
    public boolean equals(Object o) {
        // Equal to a CameraDevice with the same source id; any other argument falls back to Object
        // identity.
        if (o instanceof CameraDevice) {
            return getSrcId().equals(((CameraDevice) o).getSrcId());
        }
        return super.equals(o);
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
