/*
 * Holds a list of store entries. Each entry has an id, name, type, region and location string,
 * latitude and longitude as strings, total and online device counts, and an account's username,
 * unified id and two tokens. Only latitude, longitude, region and storeName have setters; the rest
 * cannot change through this class.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetMapStoreListResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String storeId;
        private String storeName;
        private String type;
        private String region;
        private String location;
        /**
         * Coordinates are strings, so numeric use needs parsing. Double.parseDouble throws
         * NumberFormatException on empty or malformed text and NullPointerException on null.
         */
        private String latitude;
        private String longitude;
        /**
         * Lowercase c in the name, so its getter is getDevicecount; nothing here keeps it at or
         * above deviceOnlineCount.
         */
        private int devicecount;
        private int deviceOnlineCount;
        /**
         * Account fields carried per store, each behind a getter with no setter.
         */
        private String username;
        private String unifiedId;
        private String shortToken;
        private String userToken;

        public int getDeviceOnlineCount() {
            return deviceOnlineCount;
        }

        public int getDevicecount() {
            return devicecount;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocation() {
            return location;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getRegion() {
            return region;
        }

        public String getShortToken() {
            return shortToken;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getType() {
            return type;
        }

        public String getUnifiedId() {
            return unifiedId;
        }

        public String getUserToken() {
            return userToken;
        }

        public String getUsername() {
            return username;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }
}
