/*
 * Carries a list of DeviceUpdateInfo entries plus a fail flag and message. The list's getter and
 * setter pass the same reference in and out, so the caller and this object share one list. The
 * flag and message have setters but no getters, so this class gives no way to read them back.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class CheckDeviceUpdateResult {
    private int failflag;
    private String failmsg;
    private List<DeviceUpdateInfo> deviceUpdateInfos;

    public List<DeviceUpdateInfo> getDeviceUpdateInfos() {
        return deviceUpdateInfos;
    }

    public void setDeviceUpdateInfos(List<DeviceUpdateInfo> deviceUpdateInfos) {
        this.deviceUpdateInfos = deviceUpdateInfos;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }
}
