/*
 * Pairs an int result code with an array of DeviceInfo that may be null.
 */
package com.privarex.devicecomponents.model;

public class Ret_GetDeviceList {
    public int ret;
    public DeviceInfo[] deviceList;
}
