/*
 * Pairs the organization-node view with a presenter that lists the devices under a parent key,
 * either as untagged children or as child cameras.
 */
package com.privarex.industry.orgnode;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

import java.util.List;

public interface OrgNodeContract {
    interface OrgNodeView extends PresenterView<OrgNodePresenter> {
    }
    interface OrgNodePresenter extends Callback2 {

        List<CameraDevice> listDevicesByParent(String parentKey);

        List<CameraDevice> listCachedDevicesByParent(String parentKey);

    }
}
