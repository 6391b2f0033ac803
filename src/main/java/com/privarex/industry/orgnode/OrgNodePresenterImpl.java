/*
 * Registers itself with its view when constructed and answers both list queries directly from
 * DeviceListManager: untagged children for listDevicesByParent and child cameras for
 * listCachedDevicesByParent.
 */
package com.privarex.industry.orgnode;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;

import java.util.List;

public class OrgNodePresenterImpl implements OrgNodeContract.OrgNodePresenter {
    public OrgNodePresenterImpl(OrgNodeContract.OrgNodeView view) {
        view.setPresenter(this);
    }
    @Override
    public List<CameraDevice> listDevicesByParent(String parentKey) {
        return DeviceListManager.getInstance().getChildrenNoTag(parentKey);
    }

    @Override
    public List<CameraDevice> listCachedDevicesByParent(String parentKey) {
        return DeviceListManager.getInstance().getChildCameras(parentKey);
    }
}
