package com.privarex.industry.business.adddevice.helper;

public class DeviceTypeChecker {

    /**
     * 99, 1001 and 1002 are cameras and 1000 a gateway (as the check presenters sort them); any
     * other type is an IoT device.
     */
    public static boolean isIotType(int deviceType) {
        return deviceType != 99 && deviceType != 1000 && deviceType != 1001 && deviceType != 1002;
    }
}
