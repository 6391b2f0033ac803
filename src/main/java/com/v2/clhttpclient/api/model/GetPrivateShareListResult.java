/*
 * Holds a fail flag and a list of ShareDeviceInfo entries, both behind getters; the list is null
 * when unset.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetPrivateShareListResult {
    private int failflag;
    private List<ShareDeviceInfo> sharelist;

    public int getFailflag() {
        return failflag;
    }

    public List<ShareDeviceInfo> getSharelist() {
        return sharelist;
    }
}
