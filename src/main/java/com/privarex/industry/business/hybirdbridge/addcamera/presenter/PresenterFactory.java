/*
 * Chooses the presenter for an add flow. A Wi-Fi change always uses ChangeWifiPresenter, whatever
 * the type. Otherwise types 99, 1001 and 1002 check cameras, 1000 checks gateways, and any other
 * type uses IotCheckPresenter.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

public class PresenterFactory {


    public static BasePresenter createPresenter(int deviceType, boolean changeWifi) {

        if (changeWifi) {
            return new ChangeWifiPresenter();
        }

        switch (deviceType) {
            case 99:
                return new CheckCameraPresenter();
            case 1000:
                return new CheckGatewayPresenter();
            case 1001:
            case 1002:
                return new CheckCameraPresenter();
            default:
                return new IotCheckPresenter();
        }
    }
}
