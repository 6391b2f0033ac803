package com.v2.clhttpclient.api.model;

public class CurrentPackageUseInfoResponse {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The account's current service package: channels bought, end time and bandwidth time left (ms).
     */
    public static class Data {
        private int channelCount;
        private long endTime;
        private long bandwidthTime;

        public int getChannelCount() {
            return channelCount;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getBandwidthTime() {
            return bandwidthTime;
        }
    }
}
