/*
 * A String code and a list of DataBean entries, each wrapping one deviceId string; the list is
 * null when unfilled.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SmbGroupDeviceListResult {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }
    }
}
