/*
 * Carries one store or device node: ids, names, parent id, NVR and device flags, channel number,
 * map coordinates and location, all settable after construction. Only storeId, storeName and
 * parentId cross a Parcel: writeToParcel writes those three and the Parcel constructor reads them
 * back in the same order. Every other field arrives at its initial value on the receiving side.
 * The vis and gb checks are worked out from deviceId text each time, not stored.
 */
package com.privarex.industry.business.data;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreModelBasicBean implements Parcelable {

    private String deviceId;
    private String deviceToken;
    private String did;
    private String storeId;
    private String storeName;
    private String parentId;
    /**
     * These Boolean flags start false, not null, so their getters return false on a fresh or
     * unparcelled bean unless a setter stores null.
     */
    private Boolean device = false;
    private Boolean nvrDevice = false;
    private Boolean nvr = false;
    private String channelNo;
    private Boolean selfSupportNVR = false;
    private String cameraModelType;
    private String deviceName;
    private String longitude;
    private String latitude;
    /**
     * A plain int, so it reads 0 until set, including after unparcelling.
     */
    private int showMap;
    private String location;

    private String entryId;


    public void setDid(String did) {
        this.did = did;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNvr(Boolean nvr) {
        this.nvr = nvr;
    }

    public void setNvrDevice(Boolean nvrDevice) {
        this.nvrDevice = nvrDevice;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSelfSupportNVR(Boolean selfSupportNVR) {
        this.selfSupportNVR = selfSupportNVR;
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

    public String getCameraModelType() {
        return cameraModelType;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public Boolean getDevice() {
        return device;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDid() {
        return did;
    }

    public String getEntryId() {
        return entryId;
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

    public Boolean getNvr() {
        return nvr;
    }

    public Boolean getNvrDevice() {
        return nvrDevice;
    }

    public String getParentId() {
        return parentId;
    }

    public Boolean getSelfSupportNVR() {
        return selfSupportNVR;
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

    public Boolean isVisOrGb() {
        // True when deviceId contains either substring anywhere; an id "abc-gb-1" gives true,
        // "abc-1" gives false, and a null id gives false before any contains call.
        return deviceId != null && (deviceId.contains("gb") || deviceId.contains("vis"));
    }


    public Boolean isVis() {
        // Narrower than isVisOrGb: an id holding only "gb" gives false here but true there.
        return deviceId != null && (deviceId.contains("vis"));
    }

    public void setCameraModelType(String cameraModelType) {
        this.cameraModelType = cameraModelType;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setDevice(Boolean device) {
        this.device = device;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the reads in the Parcel constructor; a new field has to be
        // added at the same place in both.
        dest.writeString(storeId);
        dest.writeString(storeName);
        dest.writeString(parentId);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Sets only the three parcelled fields; the rest keep their initial values.
     */
    public StoreModelBasicBean(String storeId, String storeName, String parentId) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.parentId = parentId;
    }

    public StoreModelBasicBean() {
    }

    /**
     * The three-argument form plus coordinates as strings, the showMap int and a location string.
     */
    public StoreModelBasicBean(String storeId, String storeName, String parentId, String latitude, String longitude, int showMap, String location) {
        this.storeId = storeId;
        this.storeName = storeName;
        this.parentId = parentId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.showMap = showMap;
        this.location = location;
    }


    /**
     * Reads the three strings in the order writeToParcel wrote them; field initializers still run
     * first, so the Boolean flags come back false.
     */
    protected StoreModelBasicBean(Parcel in) {
        storeId = in.readString();
        storeName = in.readString();
        parentId = in.readString();
    }

    /**
     * Android finds this factory by the CREATOR name when rebuilding a Parcelable, so it must stay
     * public static final under that name.
     */
    public static final Creator<StoreModelBasicBean> CREATOR = new Creator<StoreModelBasicBean>() {
        @Override
        public StoreModelBasicBean createFromParcel(Parcel in) {
            return new StoreModelBasicBean(in);
        }

        @Override
        public StoreModelBasicBean[] newArray(int size) {
            return new StoreModelBasicBean[size];
        }
    };
}
