/*
 * Wraps one list of RecentDeviceList entries behind a getter; the list is null when unset.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetRecentEventListResult {
    private List<RecentDeviceList> devices;

    public List<RecentDeviceList> getDevices() {
        return devices;
    }
}
