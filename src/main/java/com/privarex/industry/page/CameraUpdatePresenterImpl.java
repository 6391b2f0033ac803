/*
 * Runs update checks for the device list and loads child cameras of NVR and GB parents.
 * showCameraList resets pendingCheckMap, gives each non-empty srcId a budget of three, and starts
 * one batch check whose results arrive in getUpdateCallback. That callback updates each found
 * CameraDevice and forwards the srcIds still within budget to the injected object. fetchDeviceInfo
 * and fetchGBDeviceInfo request children, merge them into DeviceListManager after fetchSmbDetails,
 * give the caller the parent's children, and dismiss the loading dialog on the empty-result path
 * and after the merge.
 */
package com.privarex.industry.page;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.update.UpdateChecker;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.util2.DialogUtils;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraUpdatePresenterImpl implements CameraUpdateContract.CameraUpdateView {
    /**
     * Typed as the presenter interface; it gets setPresenter(this) in the constructor and every
     * filtered srcId list.
     */
    private final CameraUpdateContract.CameraUpdatePresenter view;
    /**
     * Replaced wholesale by each showCameraList, so budgets from an earlier list are discarded.
     */
    private HashMap<String, PendingCheck> pendingCheckMap = new HashMap<String, PendingCheck>();


    /**
     * 每台设备剩余的升级检测次数
     */
    private final class PendingCheck {
        private static final int MAX_CHECKS = 3;

        /**
         * Camera srcID
         */
        String srcId;
        /**
         * Each delivery that finds the camera with budget left spends one check. With the start
         * value of 3, the first three results for a srcId are forwarded and the fourth is dropped.
         */
        int remainingChecks = MAX_CHECKS;

        PendingCheck(final String camID) {
            this.srcId = camID;
        }
    }

    public CameraUpdatePresenterImpl(CameraUpdateContract.CameraUpdatePresenter view) {
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public void showCameraList(List<DeviceItem> mDevices) {
        Logger.d("-------------doAllCameraUpdateCheckProcess---------------");
        // A null list counts as empty: the map is still reset, but no check starts.
        int listSize = (mDevices == null) ? 0 : mDevices.size();
        pendingCheckMap = new HashMap<String, PendingCheck>(listSize);
        if (listSize <= 0) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        for (DeviceItem camera : mDevices) {
            // Items without a srcId get neither a budget nor a check.
            if (!TextUtils.isEmpty(camera.getSrcId())) {
                ids.add(camera.getSrcId());
                pendingCheckMap.put(camera.getSrcId(), new PendingCheck(camera.getSrcId()));
            }
        }
        // Checks every collected id in a single batch; results come back through the callback
        // below.
        UpdateManager.checkUpdatesWithDialog(ids, getUpdateCallback(), true, false);
    }

    @Override
    public UpdateChecker.UpdateCallback getUpdateCallback() {
        return new UpdateChecker.UpdateCallback() {
            @Override
            public void onUpdateChecked(List<String> idList, List<DeviceUpdateInfo> infos, boolean isForceUpdate, boolean isCheckNow) {
                // If either list is null, returns without notifying the view.
                if (idList == null || infos == null) {
                    return;
                }

                ArrayList<String> camlist = new ArrayList<String>();
                // Iterates infos but removes idList.get(i) when a camera is missing, so the two
                // lists are paired by index and idList must be at least as long as infos.
                for (int i = 0; i < infos.size(); i++) {
                    CameraDevice camera = DeviceListManager.getInstance().findBySrcId(infos.get(i).getSrcId());
                    if (camera != null) {
                        camera.onUpdateChecked(infos.get(i));
                        PendingCheck check = pendingCheckMap.get(camera.getSrcId());
                        // A camera absent from the map gets a fresh PendingCheck that is never
                        // stored, so it is forwarded on every delivery.
                        if (check == null) {
                            check = new PendingCheck(camera.getSrcId());
                        }
                        if (check.remainingChecks > 0) {
                            check.remainingChecks--;
                            camlist.add(camera.getSrcId());
                        }
                    } else {
                        pendingCheckMap.remove(idList.get(i));
                    }
                }
                // Called even when camlist is empty.
                view.onUpdateListResult(camlist, isForceUpdate, isCheckNow);
            }
        };
    }

    @Override
    public void fetchDeviceInfo(CameraDevice parentCamera, SmbRequestManager.ResponseCallback cb) {
        // Loads an NVR parent's children by its token and srcId; on a null result or null list
        // only the loading dialog is dismissed, and cb is never called.
        SmbRequestManager.getInstance().getDeviceListByToken(parentCamera.getToken(), parentCamera.getSrcId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                GetDeviceListResult result = (GetDeviceListResult) obj;
                if (result == null || result.getDevicelist() == null) {
                    DialogUtils.dismissLoading();
                    return;
                } else {
                    List<CameraDevice> cameraList = new ArrayList<CameraDevice>();
                    List<String> idList = new ArrayList<String>();
                    for (GetDeviceListResult.EsdDeviceInfo esdinfo : result.getDevicelist()) {
                        // Each child gets the parent's token and srcId as parent MAC. A DVR status
                        // of 0 marks it expired with no package; any other status marks the
                        // reverse.
                        CameraDevice newCamera = CameraDevice.fromEsdDeviceInfo(esdinfo);
                        newCamera.setParentMac(parentCamera.getSrcId());//设置父级MAC
                        newCamera.setNewNvrDevice(true);//nvr设备
                        newCamera.setHasPackage((newCamera.getDvrStatus() != 0));
                        newCamera.setExpired((newCamera.getDvrStatus() == 0));
                        newCamera.setToken(parentCamera.getToken());
                        newCamera.setInNvrState("true");//新NVR
                        cameraList.add(newCamera);
                        // Only children with a channel number are sent for details, keyed
                        // "srcId|channel", but every child goes into cameraList for the merge.
                        if (!TextUtils.isEmpty(newCamera.getChannelNo())) {
                            idList.add(newCamera.getSrcId() + "|" + newCamera.getChannelNo());
                        }
                    }

                    DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), idList, cameraList, new DeviceListManager.OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> devicesOnline) {
                            DeviceListManager.getInstance().mergeCameras(devicesOnline);
                            if (cb != null) {
                                // cb receives the children stored under the parent's srcId after
                                // the merge, not the raw server list.
                                cb.onResponse(DeviceListManager.getInstance().getChildCameras(parentCamera.getSrcId()));
                            }
                            DialogUtils.dismissLoading();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void fetchGBDeviceInfo(CameraDevice parentCamera, String isInNVR, SmbRequestManager.ResponseCallback cb) {
        // The response is handled by DeviceInfoCallback, which keeps the parent, the isInNVR value
        // and cb for the later steps.
        SmbRequestManager.getInstance().getStoreDevicesByChannel("", "", parentCamera.getSrcId(), parentCamera.getChannelId(), new DeviceInfoCallback(this, parentCamera, isInNVR, cb));
    }



}
