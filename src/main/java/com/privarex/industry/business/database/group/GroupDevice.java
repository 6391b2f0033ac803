/*
 * Pairs a device id with its position in a group, both held as strings as GroupInfo parses them
 * from the detail JSON.
 */
package com.privarex.industry.business.database.group;

public class GroupDevice {
    private String deviceId;
    private String orders;

    public GroupDevice(String deviceId, String orders) {
        this.deviceId = deviceId;
        this.orders = orders;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOrders() {
        return orders;
    }
}
