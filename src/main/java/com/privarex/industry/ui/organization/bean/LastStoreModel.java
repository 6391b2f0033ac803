/*
 * Keeps a plain, mutable snapshot of a selected store so it can be held after the source
 * IStoreModel is gone. clone copies the model's values, but takes the virtual user name from
 * VirtualUserManager and the account from CloudManager rather than from the model. Both singletons
 * must therefore be available when clone is called. Each field has its own getter and setter, and
 * only getAllDeviceNum substitutes a default for null.
 */
package com.privarex.industry.ui.organization.bean;

import com.privarex.industry.session.VirtualUserManager;

import app.cloud.manager.CloudManager;

public class LastStoreModel {
    private String allDeviceNum;
    private int deviceNum;
    private boolean ishasChild;
    private String name;
    private String parentId;
    private String shortToken;
    private String storeId;
    private String storeUsername;
    private boolean isTopModel;
    private String virUserName;
    private String virUserPwd;
    private String virUserToken;
    private String virUserUnifiedId;
    /**
     * Holds the account name from CloudManager at clone time, not a value from the store model.
     */
    private String mAccount;

    /**
     * Copies the values once, so later changes to the source model do not show up here. The
     * model's getToken and getVirUserName are never read: for a SearchStoreModel, for example, the
     * record's user name is replaced by the current VirtualUserManager name. Each setter writes a
     * separate field, so the order of the calls does not matter. A null model fails on the first
     * call.
     */
    public void clone(IStoreModel model) {
        setAllDeviceNum(model.getAllDeviceNum());
        setDeviceNum(model.getDeviceNum());
        setIshasChild(model.isHasChild());
        setName(model.getName());
        setShortToken(model.getShortToken());
        setStoreUsername(model.getUsername());
        setVirUserName(VirtualUserManager.getInstance().getUsername());
        setVirUserPwd(model.getVirUserPwd());
        setVirUserToken(model.getVirUserToken());
        setVirUserUnifiedId(model.getVirUserUnifiedId());
        setTopModel(model.isTopModel());
        setStoreId(model.getStoreId());
        setParentId(model.getParentId());
        setmAccount(CloudManager.getInstance().getAccount());
    }


    public String getAllDeviceNum() {
        // Falls back to "0/0" when the source returned null, as DeviceStoreModel, NVRStoreModel
        // and SearchHistoryModel do.
        return allDeviceNum == null ? "0/0" : allDeviceNum;
    }

    public int getDeviceNum() {
        return deviceNum;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreUsername() {
        return storeUsername;
    }

    public String getVirUserName() {
        return virUserName;
    }

    public String getVirUserPwd() {
        return virUserPwd;
    }

    public String getVirUserToken() {
        return virUserToken;
    }

    public String getVirUserUnifiedId() {
        return virUserUnifiedId;
    }

    public boolean isIshasChild() {
        return ishasChild;
    }

    public boolean isTopModel() {
        return isTopModel;
    }

    public void setAllDeviceNum(String allDeviceNum) {
        this.allDeviceNum = allDeviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public void setIshasChild(boolean ishasChild) {
        this.ishasChild = ishasChild;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreUsername(String storeUsername) {
        this.storeUsername = storeUsername;
    }

    public void setTopModel(boolean topModel) {
        isTopModel = topModel;
    }

    public void setVirUserName(String virUserName) {
        this.virUserName = virUserName;
    }

    public void setVirUserPwd(String virUserPwd) {
        this.virUserPwd = virUserPwd;
    }

    public void setVirUserToken(String virUserToken) {
        this.virUserToken = virUserToken;
    }

    public void setVirUserUnifiedId(String virUserUnifiedId) {
        this.virUserUnifiedId = virUserUnifiedId;
    }

    public String getmAccount() {
        return mAccount;
    }

    public void setmAccount(String mAccount) {
        this.mAccount = mAccount;
    }
}
