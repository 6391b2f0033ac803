/*
 * A gateway list result. Code and gateway list can be read and written, but message has only a
 * setter. The list is stored as passed, not copied.
 */
package com.v2.clsdk.iot.result;

import com.v2.clsdk.iot.model.IOTGateWayInfo;

import java.util.List;

public class IOTGateWayListResult {
    private String code;
    private String message;
    private List<IOTGateWayInfo> gateWayList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOTGateWayInfo> getGateWayList() {
        return gateWayList;
    }

    public void setGateWayList(List<IOTGateWayInfo> gateWayList) {
        this.gateWayList = gateWayList;
    }
}
