/*
 * Holds an integer code and a list of GBDeviceInfo entries. Each entry describes one device
 * channel through ids, name, model and make, integer type codes, status strings, package and star
 * values, time strings and two tokens. Every field has a getter. Only eight have setters (comment,
 * deviceId, endtime, hasPackage, model, name, onlineStatus, status), so the other ids, the type
 * codes, createTime and both tokens cannot change through this class.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GBGetDeviceListResult {
    private int code;
    /**
     * Null until filled; the outer class has no setter, so only reflection can assign it.
     */
    private List<GBDeviceInfo> data;

    public int getCode() {
        return code;
    }

    public List<GBDeviceInfo> getData() {
        return data;
    }

    public static class GBDeviceInfo {
        private String id;
        private String deviceId;
        private String channelId;
        private String parentChannelid;
        private String entryId;
        private String name;
        private String model;
        private String manufacturer;
        private int type;
        private int deviceType;
        private int ptzType;
        /**
         * status and onlineStatus are separate strings, each with its own setter, and nothing here
         * keeps them in step.
         */
        private String status;
        private String onlineStatus;
        /**
         * An int rather than a boolean, settable through setHasPackage; this class assigns no
         * meaning to its values.
         */
        private int hasPackage;
        /**
         * endtime and createTime are plain strings; no parsing or format check happens here, so
         * comparing them needs parsing elsewhere.
         */
        private String endtime;
        private String comment;
        private String createTime;
        private int star;
        /**
         * Two separate tokens with getters only, so they cannot be changed through this class once
         * filled.
         */
        private String token;
        private String cameraToken;

        public String getCameraToken() {
            return cameraToken;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getEndtime() {
            return endtime;
        }

        public String getEntryId() {
            return entryId;
        }

        public int getHasPackage() {
            return hasPackage;
        }

        public String getId() {
            return id;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getModel() {
            return model;
        }

        public String getName() {
            return name;
        }

        public String getOnlineStatus() {
            return onlineStatus;
        }

        public String getParentChannelid() {
            return parentChannelid;
        }

        public int getPtzType() {
            return ptzType;
        }

        public int getStar() {
            return star;
        }

        public String getStatus() {
            return status;
        }

        public String getToken() {
            return token;
        }

        public int getType() {
            return type;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public void setHasPackage(int hasPackage) {
            this.hasPackage = hasPackage;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOnlineStatus(String onlineStatus) {
            this.onlineStatus = onlineStatus;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
