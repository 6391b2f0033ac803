/*
 * Holds an int failflag, 0 by default, and a list of ShareDeviceInfo entries that is null when
 * unfilled.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class ShareDeviceByBatchResult {
    private int failflag;
    private List<ShareDeviceInfo> data;

    public List<ShareDeviceInfo> getData() {
        return data;
    }

    public int getFailflag() {
        return failflag;
    }
}
