/*
 * Node of a store tree holding identity, location, device counts and user strings, plus a child
 * list of further SMBStoreInfo nodes, so a caller recurses through getChild() to walk the tree.
 * Every field except parentId, location, latitude and longitude has a setter, so code can build or
 * edit nodes as well as receive them filled.
 */
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class SMBStoreInfo {
    private String storeId;
    private String storeName;
    private String parentId;
    private int type;
    private String remark;
    private String location;
    /**
     * latitude and longitude are Strings, so any numeric use parses them first and a malformed
     * value fails there rather than here.
     */
    private String latitude;
    private String longitude;
    private int showMap;
    /**
     * Both counts are ints defaulting to 0; their setters accept any value, so an online count
     * above the total, say 7 of 5, is kept as given.
     */
    private int devicecount;
    private int deviceOnlineCount;
    private String username;
    private String unifiedId;
    private String shortToken;
    private String userToken;
    /**
     * Stored apart from child and never kept in step with it: setHasChild(true) with a null child
     * list is accepted, as is the reverse.
     */
    private boolean hasChild;
    /**
     * Same type as this class, so nodes nest to any depth; null when no children were filled.
     */
    private ArrayList<SMBStoreInfo> child;

    public ArrayList<SMBStoreInfo> getChild() {
        return child;
    }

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

    public String getParentId() {
        return parentId;
    }

    public String getRemark() {
        return remark;
    }

    public String getShortToken() {
        return shortToken;
    }

    public int getShowMap() {
        return showMap;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public int getType() {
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

    public boolean hasChild() {
        return hasChild;
    }

    /**
     * Stores the caller's list itself, so later edits to that list appear in this node.
     */
    public void setChild(ArrayList<SMBStoreInfo> child) {
        this.child = child;
    }

    public void setDeviceOnlineCount(int deviceOnlineCount) {
        this.deviceOnlineCount = deviceOnlineCount;
    }

    public void setDevicecount(int devicecount) {
        this.devicecount = devicecount;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public void setShowMap(int showMap) {
        this.showMap = showMap;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnifiedId(String unifiedId) {
        this.unifiedId = unifiedId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
