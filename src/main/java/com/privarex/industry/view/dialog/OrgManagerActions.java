/*
 * Defines the operations an organization-management sheet can invoke on a store, device or NVR
 * node, implemented by OrgManagerPresenter.
 */
package com.privarex.industry.view.dialog;

import com.privarex.industry.business.data.StoreModelBasicBean;

public interface OrgManagerActions {
    void addOrg();

    void deleteDevice();

    void deleteOrg();

    void openDeviceSettings();

    void editOrg();

    void addUser(StoreModelBasicBean storeBean);

    void editDevice();

    void addDevice();

    void playDevice();

    void openRoleList();
}
