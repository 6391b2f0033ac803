/*
 * Represents a single camera device as a leaf in the store tree, built on SimpleStoreModel around
 * a shared store record whose name and id are overwritten at construction. Setters fill in the
 * device identity, channel and state after construction. The store-level counters, tokens and
 * virtual-user getters report null or zero, and isHasChild is false. The link id appends the
 * device id to the parent's path, plus the channel number when one is set.
 */
package com.privarex.industry.ui.organization.bean;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

/**
 * Unlike the other user getters, getUsername is not overridden, so it still reads the shared
 * record.
 */
public class DeviceStoreModel extends SimpleStoreModel {

    /**
     * These fields are package-private, so other classes in this package can write them directly
     * without the setters.
     */
    String cameraModelType;
    String cameraToken;
    String channelNo;
    String deviceName;
    String did;
    String deviceid;
    String entryId;

    /**
     * Defaults are enabled, not behind an NVR, and online, until the setters change them.
     */
    boolean isDisabled = false;
    boolean isInNVR = false;
    boolean isOnline = true;

    public DeviceStoreModel(String storeName, String storeId, SMBStoreInfo dataInfo, int level,
                            String deviceid, String devicename) {
        // The superclass reads device counts and type from dataInfo, so dataInfo must be non-null.
        // The name and id set next are written into that same record, so any other model holding
        // this SMBStoreInfo sees them too.
        super(dataInfo, level);
        getDataInfo().setStoreName(storeName);
        getDataInfo().setStoreId(storeId);
        this.deviceid = deviceid;
        this.deviceName = devicename;
    }

    @Override
    public String getAllDeviceNum() {
        // A device has no online/total summary, so callers get null instead of a string such as
        // "3/10".
        return null;
    }

    public String getCameraModelType() {
        return cameraModelType;
    }

    public String getCameraToken() {
        return cameraToken;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceid() {
        return deviceid;
    }

    @Override
    public int getDeviceNum() {
        return 0;
    }

    public String getDid() {
        return did;
    }

    public String getEntryId() {
        return entryId;
    }

    @Override
    public String getName() {
        // Reads back the name the constructor wrote into the shared record, unless another holder
        // of that record has changed it since.
        return getDataInfo().getStoreName();
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getShortToken() {
        return null;
    }

    @Override
    public String getStoreId() {
        return getDataInfo().getStoreId();
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getVirUserName() {
        return null;
    }

    @Override
    public String getVirUserPwd() {
        return null;
    }

    @Override
    public String getVirUserToken() {
        return null;
    }

    @Override
    public String getVirUserUnifiedId() {
        return null;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public boolean isInNVR() {
        return isInNVR;
    }

    @Override
    public boolean isHasChild() {
        return false;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public boolean isTopModel() {
        return false;
    }

    public void setCameraModelType(String cameraModelType) {
        this.cameraModelType = cameraModelType;
    }

    public void setCameraToken(String cameraToken) {
        this.cameraToken = cameraToken;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setInNVR(boolean inNVR) {
        isInNVR = inNVR;
    }

    /**
     * Builds this device's path segment. With prefix "A_B_", device id "D1" and channel "2", the
     * result is "A_B_D1|2_"; with no channel it is "A_B_D1_". The channel must be set before this
     * call for the "|channel" part to appear. A null prefix keeps the previous value.
     */
    @Override
    public void setLinkStoreId(String linkStoreId) {
        if (linkStoreId == null) {
            return;
        }
        if (!TextUtils.isEmpty(channelNo)) {
            this.linkStoreId = linkStoreId + deviceid + "|" + channelNo + "_";
        } else {
            this.linkStoreId = linkStoreId + deviceid + "_";
        }
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }
}
