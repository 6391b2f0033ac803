/*
 * Models a response that carries a message, a numeric code and one store record. StoreInfo holds
 * the store's position, counts, timestamps and identifiers. The outer fields have no accessors and
 * are package-private, so only classes in this package, or a reflective mapper, can read or set
 * them.
 */
package com.v2.clhttpclient.api.model;

public class SMBAddOrgResponse {

    String msg;
    int code;
    StoreInfo data;

    /**
     * StoreInfo is a non-static inner class, so creating one in code needs an enclosing
     * SMBAddOrgResponse instance, as in response.new StoreInfo().
     */
    public class StoreInfo{

        private long createTime;
        private String parentId;
        private String region;
        private String latitude;
        private long modifyTime;
        private int devicecount;
        private String storeOrder;
        private String location;
        private String storeCode;
        private String remark;
        private int level;
        private int childcount;
        private int storeStatus;
        private String storeName;
        private String storeType;
        private String longitude;
        private int allChildcount;
        private String id;
        private int type;
        private int eventCount;

        /**
         * Several getters here return Object, so a primitive field comes back boxed: an int such
         * as allChildcount of 3 yields an Integer, and the long createTime yields a Long. Callers
         * must cast either one before doing arithmetic.
         */
        public Object getAllChildcount() {
            return allChildcount;
        }

        public Object getChildcount() {
            return childcount;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public Object getDevicecount() {
            return devicecount;
        }

        public int getEventCount() {
            return eventCount;
        }

        public String getId() {
            return id;
        }

        /**
         * String fields such as latitude are returned unchanged but typed as Object, so callers
         * cast to String and parse the text themselves.
         */
        public Object getLatitude() {
            return latitude;
        }

        public Object getLevel() {
            return level;
        }

        public Object getLocation() {
            return location;
        }

        public Object getLongitude() {
            return longitude;
        }

        public Object getModifyTime() {
            return modifyTime;
        }

        public String getParentId() {
            return parentId;
        }

        public String getRegion() {
            return region;
        }

        public Object getRemark() {
            return remark;
        }

        public String getStoreCode() {
            return storeCode;
        }

        public String getStoreName() {
            return storeName;
        }

        public Object getStoreOrder() {
            return storeOrder;
        }

        public int getStoreStatus() {
            return storeStatus;
        }

        public String getStoreType() {
            return storeType;
        }

        public int getType() {
            return type;
        }

        /**
         * The setters cover only part of StoreInfo's fields. createTime, devicecount, level and
         * others have no setter, so they keep 0 or null unless written by direct field access.
         */
        public void setEventCount(int eventCount) {
            this.eventCount = eventCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setStoreCode(String storeCode) {
            this.storeCode = storeCode;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setStoreStatus(int storeStatus) {
            this.storeStatus = storeStatus;
        }

        public void setStoreType(String storeType) {
            this.storeType = storeType;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
