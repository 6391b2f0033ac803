/*
 * Event-list version of the camera entry: it wraps a CameraDevice as item type 5, reads the source
 * id and private-share state from it, and keeps its own free-cloud flag and people-event start
 * time.
 */
package com.privarex.industry.business.data;

import com.privarex.devicecomponents.CameraDevice;

public class EventCameraItem implements DeviceItem {
    public int position = -1;
    public CameraDevice cameraInfo;
    private boolean supportFreeCloud;
    private String peopleEventStartTime = null;

    public EventCameraItem(final CameraDevice mCameraInfo) {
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
        // Reports false when no device is wrapped.
        return cameraInfo != null && cameraInfo.isPrivateShare();
    }

    @Override
    public boolean isSupportFreeCloud() {
        return supportFreeCloud;
    }


    public String getPeopleEventStartTime() {
        return peopleEventStartTime;
    }

    public void setPeopleEventStartTime(String peopleEventStartTime) {
        this.peopleEventStartTime = peopleEventStartTime;
    }


    @Override
    public boolean equals(Object o) {
        // Matches a CameraDevice by source id; any other argument, including another
        // EventCameraItem, falls back to Object identity.
        if (o instanceof CameraDevice) {
            return getSrcId().equals(((CameraDevice) o).getSrcId());
        }
        return super.equals(o);
    }

    @Override
    public int getItemType() {
        return 5;
    }

}
