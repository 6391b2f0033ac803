/*
 * Adapts a server store record (SMBStoreInfo) to IStoreModel for a store listed beneath another
 * store. Almost every getter reads the wrapped record on each call. The virtual-user password is
 * the one exception: it comes from the model passed in with the record. Token and virtual-user
 * token both return the record's user token.
 */
package com.privarex.industry.ui.organization.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class ChildStoreModel implements IStoreModel {

    /**
     * The constructor stores this reference, so the getters always reflect the record's current
     * values.
     */
    private SMBStoreInfo dataInfo;
    /**
     * Source of the virtual-user password; it must be non-null before getVirUserPwd is called.
     */
    private final IStoreModel model;

    public ChildStoreModel(SMBStoreInfo treeInfo, IStoreModel model) {
        this.dataInfo = treeInfo;
        this.model = model;
    }

    @Override
    public String getAllDeviceNum() {
        // Formats online over total; for example, 3 online of 10 devices gives "3/10".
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
        return dataInfo.getShortToken();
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
        return model.getVirUserPwd();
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
        // A child store is never the root of the tree.
        return false;
    }
}
