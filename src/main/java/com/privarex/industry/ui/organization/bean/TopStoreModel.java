/*
 * Represents the root of the store tree, built either from a store-list entry or from a tree
 * record. Name and id come from the list entry when one is present; the other values read the tree
 * record. The token and virtual user are set afterwards through setters, and isTopModel returns
 * true.
 */
package com.privarex.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class TopStoreModel implements IStoreModel {
    private SMBGetStoreLinkListResult.DataBean.StoreListBean bean;
    private String token;
    private LoginResult.LoginResultBean.VirtualUserBean virtualUser;
    private SMBStoreInfo treeInfo;

    /**
     * Leaves treeInfo null. An instance built this way supports only getName, getStoreId,
     * getToken, getVirUserPwd, getAllDeviceNum and isTopModel; the other getters need the tree
     * record.
     */
    public TopStoreModel(SMBGetStoreLinkListResult.DataBean.StoreListBean bean) {
        this.bean = bean;
    }

    public TopStoreModel(SMBStoreInfo treeInfo) {
        this.treeInfo = treeInfo;
    }

    @Override
    public String getAllDeviceNum() {
        // Each count falls back to 0 when there is no tree record, so a root built from a list
        // entry shows "0/0".
        return String.format("%d/%d", treeInfo != null ? treeInfo.getDeviceOnlineCount() : 0, treeInfo != null ? treeInfo.getDevicecount() : 0);
    }

    @Override
    public int getDeviceNum() {
        return treeInfo.getDevicecount();
    }

    @Override
    public String getName() {
        if (bean != null) return bean.getStoreName();

        return treeInfo.getStoreName();
    }

    @Override
    public String getParentId() {
        return treeInfo.getParentId();
    }

    @Override
    public String getShortToken() {
        return treeInfo.getShortToken();
    }

    @Override
    public String getStoreId() {
        if (bean != null) return bean.getId();

        return treeInfo.getStoreId();
    }

    @Override
    public String getToken() {
        // Comes from neither source; it stays null until setToken is called.
        return token;
    }

    @Override
    public String getUsername() {
        return treeInfo.getUsername();
    }

    @Override
    public String getVirUserName() {
        return treeInfo.getUsername();
    }

    @Override
    public String getVirUserPwd() {
        // Returns an empty string, never null.
        return "";
    }

    @Override
    public String getVirUserToken() {
        return treeInfo.getUserToken();
    }

    @Override
    public String getVirUserUnifiedId() {
        return treeInfo.getUnifiedId();
    }

    @Override
    public boolean isHasChild() {
        return treeInfo.hasChild();
    }

    @Override
    public boolean isTopModel() {
        return true;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVirtualUserInfo(LoginResult.LoginResultBean.VirtualUserBean virtualUser) {
        this.virtualUser = virtualUser;
    }
}
