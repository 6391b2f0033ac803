/*
 * Holds a store remembered from an earlier search as the four values given to the constructor:
 * store id, name, short token and token. Every other value the interface asks for is null, zero or
 * false, so an entry acts as a leaf with no counts, user or virtual-user data.
 */
package com.privarex.industry.ui.organization.bean;

public class SearchHistoryModel implements IStoreModel {

    private String mStoreId;
    private String mStoreName;
    private String mShortToken;
    private String mToken;

    /**
     * Stores the values as given, without null checks; getName, getStoreId, getShortToken and
     * getToken return them unchanged.
     */
    public SearchHistoryModel(String storeId, String storeName, String shortToken, String token) {
        this.mStoreId = storeId;
        this.mStoreName = storeName;
        this.mShortToken = shortToken;
        this.mToken = token;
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
    public String getName() {
        return mStoreName;
    }

    @Override
    public String getParentId() {
        return null;
    }

    @Override
    public String getShortToken() {
        return mShortToken;
    }

    @Override
    public String getStoreId() {
        return mStoreId;
    }

    @Override
    public String getToken() {
        return mToken;
    }

    @Override
    public String getUsername() {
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
