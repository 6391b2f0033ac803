/*
 * Represents an NVR entry in the store tree, built on SimpleStoreModel around a shared record
 * whose name and id are overwritten at construction. It adds a device id, entry id, parent channel
 * id, self-support flag and type. Most store-level getters return null, zero or false, so the
 * entry behaves as a leaf. getToken returns the record's short token, while getShortToken itself
 * returns null.
 */
package com.privarex.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class NVRStoreModel extends SimpleStoreModel {

    private String entryId;
    private boolean isSelfSupport = false;
    private String parentChanelId;
    private String deviceid;
    private String deviceName;
    /**
     * Holds this class's own type. The superclass constructor sets its type from the record, but
     * getType and setType are overridden here to use this field, which the constructor then sets
     * from its argument.
     */
    private int type;

    public NVRStoreModel(String storeName, String storeId, SMBStoreInfo dataInfo, int level,
                         String deviceid, String devicename,
                         String parentChannelId, String entryid, int type, boolean isSelfSupport) {
        // The superclass dereferences dataInfo, so a constructed instance always has a non-null
        // record, and the null branch in getToken is not reached for it.
        super(dataInfo, level);
        getDataInfo().setStoreName(storeName);
        getDataInfo().setStoreId(storeId);
        this.deviceid = deviceid;
        this.deviceName = devicename;
        this.parentChanelId = parentChannelId;
        this.entryId = entryid;
        this.type = type;
        this.isSelfSupport = isSelfSupport;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getEntryId() {
        return entryId;
    }

    @Override
    public String getName() {
        return getDataInfo().getStoreName();
    }

    public String getParentChanelId() {
        return parentChanelId;
    }

    @Override
    public String getStoreId() {
        return getDataInfo().getStoreId();
    }

    @Override
    public String getToken() {
        if (getDataInfo() != null) {
            return getDataInfo().getShortToken();
        }
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    public boolean isSelfSupport() {
        return isSelfSupport;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    @Override
    public void setLinkStoreId(String linkStoreId) {
        if (linkStoreId == null) {
            return;
        }
        // No channel is added, unlike in DeviceStoreModel: prefix "A_" with device id "N1" gives
        // "A_N1_". A null prefix keeps the previous value.
        this.linkStoreId = linkStoreId + deviceid + "_";
    }

    public void setSelfSupport(boolean selfSupport) {
        isSelfSupport = selfSupport;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getAllDeviceNum() {
        return null;
    }

    @Override
    public int getDeviceNum() {
        return 0;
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

    @Override
    public boolean isHasChild() {
        return false;
    }

    @Override
    public boolean isTopModel() {
        return false;
    }
}
