/*
 * Picks the add-device presenter: IoT camera types always get AddTypeByIOTPresenter, other types
 * are chosen by add method, and createWirePresenter builds the wired one directly.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;

import com.privarex.industry.business.adddevice.helper.DeviceTypeChecker;

public class AddTypePresenterFactory {
    public static BaseAddTypePresenter createWirePresenter(Context context) {
        return new AddTypeByWirePresenter(context);
    }

    public static BaseAddTypePresenter createPresenter(
            Context context,
            int addType,
            int camType) {
        // A type of 0 is treated as 1001 before the IoT check; unknown add methods fall back to
        // smart link.
        if (camType == 0) camType = 1001;
        if (DeviceTypeChecker.isIotType(camType)) {
            return new AddTypeByIOTPresenter(context);
        }
        switch (addType) {
            case BaseAddTypePresenter.ADD_TYPE_AP:
                return new AddTypeByAPPresenter(context);
            case BaseAddTypePresenter.ADD_TYPE_SMART_CONFIG:
                return new AddTypeBySmartLinkPresenter(context);
            case BaseAddTypePresenter.ADD_TYPE_WIRE:
                return new AddTypeByWirePresenter(context);
            case BaseAddTypePresenter.ADD_TYPE_QR:
                return new AddTypeByQRCodePresenter(context);
            default:
                return new AddTypeBySmartLinkPresenter(context);
        }
    }

}
