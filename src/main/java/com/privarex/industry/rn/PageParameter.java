/*
 * Holds the store, location and message fields that one screen sets and a later screen reads,
 * through one shared instance. The instance is final and never replaced, so each field keeps its
 * last value until it is set again, and unset fields read as null or 0. Callers share state by
 * writing through setters before the reader calls the getters.
 */
package com.privarex.industry.rn;

/**
 * The store and message a native screen hands to the React Native page it opens next.
 */
public class PageParameter {
    /**
     * Created once when the class loads. Every getInstance caller reads and overwrites these same
     * fields, so a second writer replaces the first writer's values.
     */
    private static final PageParameter INSTANCE = new PageParameter();

    private int code;
    private String storeId;
    private String storeName;
    private String parentId;
    /**
     * Latitude and longitude are kept as text exactly as given; nothing here parses or checks
     * them.
     */
    private String latitude;
    private String longitude;
    private String location;
    /**
     * Kept as an int and reads 0 until setShowMap is called.
     */
    private int showMap;
    private String message;
    private String srcId;

    public static PageParameter getInstance() {
        return INSTANCE;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getShowMap() {
        return showMap;
    }

    public void setShowMap(int showMap) {
        this.showMap = showMap;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }
}
