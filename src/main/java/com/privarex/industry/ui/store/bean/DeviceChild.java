/*
 * Holds one device row of the city store list as a mutable bean. It adds device identity, channel
 * and online status, and display flags on top of the DateBean fields it extends. Values stay as
 * the setters last left them; nothing here checks or converts them.
 */
package com.privarex.industry.ui.store.bean;

import com.v2.clhttpclient.api.model.CityShopResponse;

/**
 * A device row under its store in the city store list.
 */
public class DeviceChild extends CityShopResponse.DateBean {
    /**
     * Each string field is null until its setter runs.
     */
    private String deviceId;
    private String deviceName;
    private String channelNo;
    private String onlineStatus;
    private String storeIdFlag;
    /**
     * Each flag is false until set.
     */
    private boolean disabled;
    private boolean expand;
    private boolean selected;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public void setStoreIdFlag(String storeIdFlag) {
        this.storeIdFlag = storeIdFlag;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
