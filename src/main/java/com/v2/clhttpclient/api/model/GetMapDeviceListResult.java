/*
 * Holds a string code and a data wrapper whose results list carries device ids. Reaching an id
 * goes through getData, getResults and getDeviceId, and either of the first two may return null.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetMapDeviceListResult {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ResultsBean> results;

        public List<ResultsBean> getResults() {
            return results;
        }

        public static class ResultsBean {
            private String deviceId;

            public String getDeviceId() {
                return deviceId;
            }
        }
    }
}
