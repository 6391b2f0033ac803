/*
 * Base tree node for a store. It wraps a server store record and adds tree data the record lacks:
 * a level, a second level, a list of child models, and a link id that joins ids from the root
 * down. Name, id, tokens, user and location are read from the record on each call. Device counts
 * and type are copied at construction and can be overridden by setters. DeviceStoreModel and
 * NVRStoreModel extend this class and change the link id format.
 */
package com.privarex.industry.ui.organization.bean;

import androidx.annotation.Nullable;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

import java.util.ArrayList;

public class SimpleStoreModel implements IStoreModel {
    /**
     * Created in the constructor, so addChild needs no null check. getChild returns this same
     * list, so callers that modify it change the tree.
     */
    ArrayList<IStoreModel> child;
    private SMBStoreInfo dataInfo;
    private int level;
    private int level2;
    /**
     * Path of ids, each ending in "_", built by setLinkStoreId; it is null until that method is
     * first called with a non-null prefix.
     */
    protected String linkStoreId;
    private int pcDeviceCount;
    private int pcDeviceOnlineCount;
    private String location;
    private String longitude;
    private String latitude;
    private int type;
    private int showMap;

    public SimpleStoreModel(SMBStoreInfo dataInfo, int level) {
        this.level = level;
        this.dataInfo = dataInfo;

        child = new ArrayList<>();

        // The counts are copied once. getAllDeviceNum shows these copies or values set later,
        // while getDeviceNum still reads the record's current total.
        pcDeviceCount = dataInfo.getDevicecount();
        pcDeviceOnlineCount = dataInfo.getDeviceOnlineCount();

        type = dataInfo.getType();
    }

    public void addChild(IStoreModel model) {
        this.getChild().add(model);
    }

    @Override
    public String getAllDeviceNum() {
        // For example, 4 online of 7 devices gives "4/7".
        return String.format("%d/%d", pcDeviceOnlineCount, pcDeviceCount);
    }

    public ArrayList<IStoreModel> getChild() {
        return child;
    }

    public SMBStoreInfo getDataInfo() {
        return dataInfo;
    }

    @Override
    public int getDeviceNum() {
        return dataInfo.getDevicecount();
    }

    public String getLatitude() {
        return dataInfo.getLatitude();
    }

    public int getLevel() {
        return level;
    }

    public int getLevel2() {
        return level2;
    }

    public String getLinkStoreId() {
        return linkStoreId;
    }

    public String getLocation() {
        return dataInfo.getLocation();
    }

    public String getLongitude() {
        return dataInfo.getLongitude();
    }

    @Override
    public String getName() {
        return dataInfo.getStoreName();
    }

    @Override
    public String getParentId() {
        return dataInfo.getParentId();
    }

    public int getPcDeviceCount() {
        return pcDeviceCount;
    }

    public int getPcDeviceOnlineCount() {
        return pcDeviceOnlineCount;
    }

    @Override
    public String getShortToken() {
        return dataInfo.getShortToken();
    }

    public int getShowMap() {
        return dataInfo.getShowMap();
    }

    @Override
    public String getStoreId() {
        return dataInfo.getStoreId();
    }

    @Override
    public String getToken() {
        return dataInfo.getUserToken();
    }

    public int getType() {
        return type;
    }

    @Override
    public String getUsername() {
        return dataInfo.getUsername();
    }

    @Override
    public String getVirUserName() {
        return dataInfo.getUsername();
    }

    @Override
    @Deprecated
    public String getVirUserPwd() {
        return null;
    }

    @Override
    public String getVirUserToken() {
        return dataInfo.getUserToken();
    }

    @Override
    public String getVirUserUnifiedId() {
        return dataInfo.getUnifiedId();
    }

    @Override
    public int hashCode() {
        // The hash follows the store id, so the record's store id must be non-null here. equals is
        // inherited from Object and compares identity.
        return dataInfo.getStoreId().hashCode();
    }

    @Override
    public boolean isHasChild() {
        return dataInfo.hasChild();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return super.equals(obj);
    }

    @Override
    public boolean isTopModel() {
        return false;
    }

    public boolean isVirtualTopModelV2() {
        // True only when the record's remark equals this fixed text exactly; a null remark gives
        // false.
        return "我的设备".equals(dataInfo.getRemark());
    }

    public boolean isTopModelV2() {
        // Runs the same exact comparison against a different fixed remark text.
        return "本级组织".equals(dataInfo.getRemark());
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevel2(int level) {
        this.level2 = level;
    }

    /**
     * Appends the record's store id and "_" to the parent's path. For example, prefix "R_" and id
     * "S1" give "R_S1_", and a root can pass "" to get "S1_". A null prefix keeps the old value.
     */
    public void setLinkStoreId(String linkStoreId) {
        if (linkStoreId == null) {
            return;
        }
        this.linkStoreId = linkStoreId + dataInfo.getStoreId() + "_";
    }

    public void setPcDeviceCount(int pcDeviceCount) {
        this.pcDeviceCount = pcDeviceCount;
    }

    public void setPcDeviceOnlineCount(int pcDeviceOnlineCount) {
        this.pcDeviceOnlineCount = pcDeviceOnlineCount;
    }

    public void setType(int type) {
        this.type = type;
    }
}
