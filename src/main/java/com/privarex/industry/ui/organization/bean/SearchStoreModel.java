/*
 * Wraps a store record returned by a search as an IStoreModel, reading almost every value from the
 * record on each call. The optional second model supplies only the virtual-user password; without
 * it, that password is an empty string. isTopModel returns false.
 */
package com.privarex.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class SearchStoreModel implements IStoreModel {

    private SMBStoreInfo dataInfo;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private IStoreModel  model = null;

    public SearchStoreModel(SMBStoreInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public SearchStoreModel(SMBStoreInfo dataInfo, IStoreModel model) {
        this.dataInfo = dataInfo;
        this.model = model;
    }

    @Override
    public String getAllDeviceNum() {
        return String.format("%d/%d", dataInfo.getDeviceOnlineCount(), dataInfo.getDevicecount());
    }

    @Override
    public int getDeviceNum() {
        return dataInfo.getDevicecount();
    }

    @Override
    public String getName() {
        return dataInfo.getStoreName();
    }

    @Override
    public String getParentId() {
        return dataInfo.getParentId();
    }

    @Override
    public String getShortToken() {
        // Returns the record's user token, the same value as getToken and getVirUserToken, not the
        // record's short token that ChildStoreModel returns.
        return dataInfo.getUserToken();
    }

    @Override
    public String getStoreId() {
        return dataInfo.getStoreId();
    }

    @Override
    public String getToken() {
        return dataInfo.getUserToken();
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
    public String getVirUserPwd() {
        // Returns an empty string, not null, when no model was given; for example, new
        // SearchStoreModel(info).getVirUserPwd() returns "".
        return model != null ? model.getVirUserPwd() : "";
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
    public boolean isHasChild() {
        return dataInfo.hasChild();
    }

    @Override
    public boolean isTopModel() {
        return false;
    }
}
