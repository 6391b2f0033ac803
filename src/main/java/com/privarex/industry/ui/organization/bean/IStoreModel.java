/*
 * Common read-only view of a node in the store tree, so store, device, search and history entries
 * can be listed and handled the same way.
 */
package com.privarex.industry.ui.organization.bean;

public interface IStoreModel {
    String getAllDeviceNum();

    int getDeviceNum();

    String getName();

    String getParentId();

    String getShortToken();

    String getStoreId();

    String getToken();

    String getUsername();

    String getVirUserName();

    String getVirUserPwd();

    String getVirUserToken();

    String getVirUserUnifiedId();

    boolean isHasChild();

    boolean isTopModel();
}
