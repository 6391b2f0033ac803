/*
 * Adds an IoT device through a cloud request rather than a network handshake. handleCallback must
 * run first: it stores the device type code, the device id and the page function that receives the
 * reply. callJs then builds the polling flow, points it at the stored id, and sends the add
 * request in the background. Polling starts only when the request returns code 0.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;

import com.privarex.cljsbridge.BridgeFunction;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.business.adddevice.presenter.PresenterFactory;
import com.privarex.industry.ui.h5.JsonMessage;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTHttpResponse;

import org.json.JSONObject;

/**
 * @Package: com.privarex.industry.business.adddevice
 */
public class AddTypeByIOTPresenter extends BaseAddTypePresenter{

    private final String TAG3 = "AddTypeByIOTPresenter";

    /**
     * Page function saved by handleCallback. The addIot2Nvr result goes to it, not to the function
     * passed to callJs.
     */
    private BridgeFunction callbackFunction;
    private String deviceTypeCode2;
    private String deviceId;
    private BackgroundTask<Void, Void, IOTHttpResponse> addDeviceTask;

    public AddTypeByIOTPresenter(Context mContext) {
        super(mContext);
    }

    @Override
    public void callJs(BridgeFunction function, String addType, int deviceCategory, JSONObject userData) {
        super.callJs(function, addType, deviceCategory, userData);
        flow = PresenterFactory.createPresenter(deviceCategory, sendCallback.isChangeWiFiMode());
        flow.setUIFunction(sendCallback);
        // deviceId stays null until handleCallback has run.
        flow.setSrcId(deviceId);
        addIotDevice(deviceTypeCode2, deviceId);
        flow.unregister();
        flow.setCheckCallback(this);
    }

    @Override
    public void handleCallback(BridgeFunction function, JSONObject userData) {
        super.handleCallback(function, userData);
        deviceTypeCode2 = userData.optString("deviceTypeCode");
        deviceId = userData.optString("deviceId");
        callbackFunction = function;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (addDeviceTask != null) {
            addDeviceTask.cancel(true);
            addDeviceTask = null;
        }
    }

    /**
     * Type code 12 goes to addDoorLock and any other code to addIOTDevice; the code string must
     * parse as an integer. On the main thread, the response code is sent to the page as
     * addIot2Nvr. Only "0" starts flow polling, so callJs must already have set flow.
     */
    public void addIotDevice(String deviceTypeCode2, String deviceId) {
        final String deviceType = deviceTypeCode2;
        final String tempId = deviceId;
        addDeviceTask = new BackgroundTask<Void, Void, IOTHttpResponse>() {
            @Override
            protected IOTHttpResponse doInBackground(Void... voids) {
                Logger.info("sensorType = " + deviceType);
                if (12 == Integer.valueOf(deviceType)) {
                    return IOTDeviceManager.getInstance().addDoorLock(
                            deviceType, tempId);
                } else {
                    return IOTDeviceManager.getInstance().addIOTDevice(
                            deviceType, tempId);
                }
            }

            @Override
            protected void onPostExecute(IOTHttpResponse response) {
                JsonMessage msg = JsonMessage.create("addIot2Nvr");
                msg.put("code", response.getCode());
                sendToH5(callbackFunction, msg.toJsonString());
                if ("0".equals(response.getCode())) {
                    //send the request succeed, start to polling the iot device state
                    flow.startChecking();
                } else {
                    Logger.info("发送添加请求失败：" + "code :" + response.getCode() + ", msg:" + response.getMsg());
                }
            }
        };
        addDeviceTask.execute();
    }
}
