/*
 * Turns either a JSON list of device entries or a store ID into camera devices and hands them to
 * the view. loadDeviceList reads IDs straight from the JSON, while loadStore first asks for the
 * store's map devices and then looks up those IDs. Both paths call getDevicesByIds with the
 * real-user token and the account's user ID, convert each returned entry with
 * CameraDevice.fromSmbDeviceInfo and pass the devices plus a parallel list of names to
 * onCameraListChanged. Every request is asynchronous, and a null or empty response leaves the view
 * untouched.
 */
package com.privarex.industry.ui.live2;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter implements VideoTourContract.Presenter {

    /**
     * Set once in the constructor; every result of both load methods is delivered through it.
     */
    private final VideoTourContract.View2 view;

    public DeviceListPresenter(VideoTourContract.View2 view) {
        // The view receives this presenter before the field is assigned on the next line.
        view.setPresenter(this);
        this.view = view;
    }

    @Override
    public void loadDeviceList(String devices) {
        // Only each entry's device ID is used; duplicate IDs are kept, and an empty JSON list
        // still sends a request with no IDs.
        List<DeviceChild> deviceChildList = GsonUtils2.fromJsonList(devices, DeviceChild.class);
        List<String> ids = new ArrayList<>();
        for (DeviceChild deviceChild : deviceChildList) {
            ids.add(deviceChild.getDeviceId());
        }
        // Token and user ID are read when the request starts, not when the presenter is built.
        PrivarexApiClient.getInstance().getDevicesByIds(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), ids, new ResponseCallback<SMBGetDeviceListResult>() {

            @Override
            public void onResponse(SMBGetDeviceListResult deviceListResult) {
                // A null result or an empty device list skips the view update, so the view keeps
                // whatever list it last showed.
                if(deviceListResult != null && deviceListResult.getDevicelist() != null && deviceListResult.getDevicelist().size() > 0){
                    List<CameraDevice> cameraDevices = new ArrayList<>();
                    // Names are added in the same loop as devices, so index i of both lists refers
                    // to the same camera.
                    ArrayList<String> deviceNames = new ArrayList<>();
                    for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbDeviceInfo : deviceListResult.getDevicelist()) {
                        CameraDevice cameraDevice = CameraDevice.fromSmbDeviceInfo(smbDeviceInfo);
                        cameraDevices.add(cameraDevice);
                        deviceNames.add(cameraDevice.getName());
                    }
                    view.onCameraListChanged(cameraDevices, deviceNames, false);
                }
            }
        });
    }

    @Override
    public void loadStore(String storeId) {
        // The store's device IDs come from this first request and feed the nested getDevicesByIds
        // call below, so the two requests always run in this order.
        PrivarexApiClient.getInstance().getMapDevices(storeId, "1", "100", 1, new ResponseCallback<GetMapDeviceListResult>() {

            @Override
            public void onResponse(GetMapDeviceListResult mapResponse) {
                if(mapResponse != null && mapResponse.getData() != null && mapResponse.getData().getResults().size() > 0){
                    List<String> ids = new ArrayList<>();
                    for (GetMapDeviceListResult.DataBean.ResultsBean dataBean : mapResponse.getData().getResults()) {
                        ids.add(dataBean.getDeviceId());
                    }
                    PrivarexApiClient.getInstance().getDevicesByIds(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), ids, new ResponseCallback<SMBGetDeviceListResult>() {

                        @Override
                        public void onResponse(SMBGetDeviceListResult deviceListResult) {
                            if(deviceListResult != null && deviceListResult.getDevicelist() != null && deviceListResult.getDevicelist().size() > 0){
                                List<CameraDevice> cameraDevices = new ArrayList<>();
                                ArrayList<String> deviceNames = new ArrayList<>();
                                for (SMBGetDeviceListResult.SMBEsdDeviceInfo smbDeviceInfo : deviceListResult.getDevicelist()) {
                                    CameraDevice cameraDevice = CameraDevice.fromSmbDeviceInfo(smbDeviceInfo);
                                    // Only devices whose online status is "1" or "available" are
                                    // kept; statuses "1", "0", "available" give two devices. If
                                    // every device is filtered out, the view still gets called
                                    // with two empty lists, unlike the empty-response case above.
                                    if ("1".equals(cameraDevice.getOnlineStatus()) || "available".equals(cameraDevice.getOnlineStatus())) {
                                        cameraDevices.add(cameraDevice);
                                        deviceNames.add(cameraDevice.getName());
                                    }
                                }
                                view.onCameraListChanged(cameraDevices, deviceNames, false);
                            }
                        }
                    });
                }
            }
        });
    }
}
