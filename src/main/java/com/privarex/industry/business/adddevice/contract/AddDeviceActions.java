package com.privarex.industry.business.adddevice.contract;

import com.privarex.industry.ui.h5.constant.BridgeConstants;

/**
 * Action names of the add-device flow, grouped as Wi-Fi engine, gateway and other events. The
 * string values are what get compared, so changing one changes which action matches.
 */
public interface AddDeviceActions extends BridgeConstants.Marker2 {

    /**
     * wifi engine events
     */
    String ADD_BY_SCAN = "addDeviceByScan"; // scan device
    String ADD_BY_RADIO = "addDeviceByRadio";  // scan camera
    String ADD_BY_WIRE = "addDeviceByWire"; // wire connection
    String ADD_BY_AP_LINK = "addDeviceByApLink";   // 快速连接
    /**
     * gateway events
     */
    String ADD_IOT = "addIot"; // add iot device
    String ADD_IOT_CANCEL = "addIotCancel"; // cancel iot add device flow

    String SET_DEVICE_NAME = "setDeviceName"; // set device info
    String ADD_DEVICE_WAYS = "addDeviceWays";
    String ADD_DEVICES_BY_ID = "addDevicesById"; //add devices by id

    /**
     * other events
     */
    String QRCODE_SCAN = "qrcodeScan"; // qrcode scan
    String ADD_IOT_TO_NVR = "addIot2Nvr";

    String GET_NVR_LIST = "getNvrList";
    String FISH_EYE_SETTING = "fishEyeSetting"; // set fish eye new name
    String USER_CANCEL = "userCancel";
    String ADD_DEVICE_CANCEL_CONFIRM = "addDeviceCancelConfirm";
}
