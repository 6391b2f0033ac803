/*
 * A Serializable base camera model holding a display name, share and source ids, an online flag
 * and a device status code. Its update and public-camera checks return false here, and the
 * schedule check reads only the status code.
 */
package com.v2.clsdk.model;

import java.io.Serializable;

public class ICameraInfo implements Serializable {
    protected String name = "";
    protected String shareId;
    protected boolean online = true;
    protected int deviceStatus = 1;
    protected String srcId;

    /**
     * Never returns null or empty: a null or empty name yields a single space, so callers can
     * display it without a check.
     */
    public String getName() {
        if (this.name == null || this.name.isEmpty()) {
            return " ";
        }
        return this.name;
    }

    public String getShareId() {
        return this.shareId;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public boolean isForceUpdate() {
        return false;
    }

    public boolean isHaveUpdate() {
        return false;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isPublicCamera() {
        return false;
    }

    public boolean isScheduleOn() {
        // Only status 1, which is also the field default, counts as on; any other value, such as 0
        // or 2, counts as off.
        return this.deviceStatus == 1;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }
}
