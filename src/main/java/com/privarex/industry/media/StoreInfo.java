/*
 * Process-wide singleton holding five store values as plain fields, each with a getter and setter.
 * Every value is null until set, and the class has no clear method, so a value stays until it is
 * overwritten.
 */
package com.privarex.industry.media;

/**
 * The store that was current before a map page switched it, kept to be put back when the camera list opens.
 */
public class StoreInfo {
    private static final StoreInfo instance = new StoreInfo();

    private String storeId;
    private String storeName;
    private String storeUsername;
    private String storeShortToken;
    /**
     * Held as a String, so callers parse the count themselves.
     */
    private String deviceCount;

    /**
     * Always returns the same eagerly created instance.
     */
    public static StoreInfo getInstance() {
        return instance;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreUsername() {
        return storeUsername;
    }

    public void setStoreUsername(String storeUsername) {
        this.storeUsername = storeUsername;
    }

    public String getStoreShortToken() {
        return storeShortToken;
    }

    public void setStoreShortToken(String storeShortToken) {
        this.storeShortToken = storeShortToken;
    }

    public String getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(String deviceCount) {
        this.deviceCount = deviceCount;
    }
}
