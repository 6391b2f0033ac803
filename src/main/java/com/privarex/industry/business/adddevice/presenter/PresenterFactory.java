/*
 * Picks the presenter for an add-device flow: a SmartLink flow always waits for a Wi-Fi reconnect,
 * and otherwise the device type decides between camera-list, gateway-list and IoT checking.
 */
package com.privarex.industry.business.adddevice.presenter;

public class PresenterFactory {

    public static AddDevicePresenter createPresenter(int type, boolean useSmartLink) {
        // useSmartLink takes precedence, so type is ignored whenever it is true.
        if (useSmartLink) {
            return new CheckCameraChangeWifiPresenter();
        }
        switch (type) {
            case 99:
            case 1001:
                // check by camera device list
                return new CheckCameraPresenter();
            // Type 1000 polls the IoT gateway list.
            case 1000:
                return new CheckGatewayPresenter();
            // Every type other than 99, 1000 and 1001 goes to CheckIotPresenter.
            default:
                return new CheckIotPresenter();
        }
    }
}
