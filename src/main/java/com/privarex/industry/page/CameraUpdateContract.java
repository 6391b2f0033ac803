/*
 * Declares the two sides of the camera-update page. CameraUpdateView receives the device list,
 * supplies the update callback and loads child devices of NVR and GB parents.
 * CameraUpdatePresenter, wired through PresenterView, receives the srcIds to act on.
 * CameraUpdatePresenterImpl implements CameraUpdateView and holds a CameraUpdatePresenter as its
 * view.
 */
package com.privarex.industry.page;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.update.UpdateChecker;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

public interface CameraUpdateContract {
    interface CameraUpdateView extends Callback2 {
       void showCameraList(List<DeviceItem> mDevices);

        UpdateChecker.UpdateCallback getUpdateCallback();

        void fetchDeviceInfo(CameraDevice cameraInfo, SmbRequestManager.ResponseCallback cb);

        void fetchGBDeviceInfo(CameraDevice cameraInfo, String isInNvr, SmbRequestManager.ResponseCallback callback);
    }

    interface CameraUpdatePresenter extends PresenterView<CameraUpdateView> {

        /**
         * Receives the srcIds still within their check budget, with the force and check-now flags
         * passed through unchanged from the update check.
         */
        void onUpdateListResult(final ArrayList<String> camlist, boolean isforce, boolean isCheckNow);
    }
}
