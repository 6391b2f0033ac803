/*
 * Models one page of channel records, the SMBChannelListItem entries in list, together with its
 * paging metadata. Every field is plain storage with a getter and setter, and no value is computed
 * or cross-checked. So pageNum, total, pages and the has/is flags hold exactly what the source
 * supplied, even if they disagree. Paging fields default to 0 or false, and list defaults to null.
 * Fields are package-private, so code in the same package can bypass the accessors.
 */
package com.v2.clhttpclient.api.model;

import java.util.ArrayList;

public class SMBChannelInfo {

    /**
     * pageNum, pageSize and size are independent ints; size is not derived from list.size(), so
     * the two can differ.
     */
    int pageNum;
    int pageSize;
    int size;
    int endRow;
    int total;
    int pages;
    int firstPage;
    int prePage;
    int nextPage;
    int lastPage;
    /**
     * isLastPage and isFirstPage keep the boolean page-position flags, separate from the int
     * fields lastPage and firstPage. Both kinds are written through same-named overloaded setters.
     */
    boolean isLastPage;
    boolean isFirstPage;
    boolean hasPreviousPage;
    boolean hasNextPage;
    int navigatePages;
    /**
     * Holds null until set or deserialized, so callers must check it before iterating.
     */
    ArrayList<SMBChannelListItem> list;

    public int getEndRow() {
        return endRow;
    }

    public int getFirstPage() {
        return firstPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * Returns the stored list itself, not a copy: adding or removing items through the result
     * changes this object's contents.
     */
    public ArrayList<SMBChannelListItem> getList() {
        return list;
    }

    public int getNavigatePages() {
        return navigatePages;
    }

    public int getNextPage() {
        return nextPage;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public int getPrePage() {
        return prePage;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Reads the boolean isFirstPage flag; the int firstPage field is read by getFirstPage instead.
     */
    public boolean isFirstPage() {
        return isFirstPage;
    }

    /**
     * Returns the stored hasNextPage flag as given; it is not recomputed from pageNum and pages.
     */
    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean isHasPreviousPage() {
        return hasPreviousPage;
    }

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }

    public void setFirstPage(int firstPage) {
        this.firstPage = firstPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHasPreviousPage(boolean hasPreviousPage) {
        this.hasPreviousPage = hasPreviousPage;
    }

    /**
     * Overloaded with setLastPage(int), and the argument type chooses the field. setLastPage(true)
     * sets the isLastPage flag, while setLastPage(4) sets the lastPage number and leaves the flag
     * unchanged.
     */
    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show
     * through getList.
     */
    public void setList(ArrayList<SMBChannelListItem> list) {
        this.list = list;
    }

    public void setNavigatePages(int navigatePages) {
        this.navigatePages = navigatePages;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPrePage(int prePage) {
        this.prePage = prePage;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Boolean overload of setFirstPage: setFirstPage(false) clears isFirstPage, whereas
     * setFirstPage(1) writes the int firstPage field.
     */
    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    /**
     * Static nested class, so it can be created without an enclosing SMBChannelInfo, and a mapper
     * can build one directly for each list element. It carries one channel's device, gateway,
     * location, store and access data as raw values, with no validation or conversion.
     */
    public static class SMBChannelListItem {

        String attrCapability;
        String attrManufacturer;
        String attrTheme;
        String attrType;
        String channelId;
        String cityId;
        String detailId;
        String deviceId;
        String deviceLocation;
        String deviceName;
        String devicePre;
        /**
         * Token and password fields such as deviceToken, entryPwd and storeToken are kept as plain
         * text and returned unchanged by their getters. The class does not override toString, so
         * printing an item shows only Object's default class-and-hash form.
         */
        String deviceToken;
        String districtId;
        String entryId;
        String entryPwd;
        /**
         * The numeric codes entryType, ptzType, state and status are ints that default to 0 when
         * not set; this class does not interpret their meanings.
         */
        int entryType;
        String gwId;
        String gwIp;
        /**
         * gwPort is a String, so a port such as "8080" must go through Integer.parseInt before it
         * is used as a number; a missing port stays null.
         */
        String gwPort;
        String gwProtocol;
        String gwRealm;
        /**
         * isOpen, isRelease and showWatermark are Strings rather than booleans, so callers compare
         * their text values; null means the value was never set.
         */
        String isOpen;
        String isRelease;
        String labelId;
        /**
         * Coordinates are kept as text, so convert them with Double.parseDouble before any numeric
         * use, and expect null when absent.
         */
        String latitude;
        String longitude;
        String managementId;
        String placeId;
        String provinceId;
        int ptzType;
        String room;
        String showWatermark;
        int state;
        int status;
        String storeId;
        String storeName;
        String storeToken;
        String streetId;
        String thumbnailUrl;
        String vboxMac;

        public String getAttrCapability() {
            return attrCapability;
        }

        public String getAttrManufacturer() {
            return attrManufacturer;
        }

        public String getAttrTheme() {
            return attrTheme;
        }

        public String getAttrType() {
            return attrType;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getDetailId() {
            return detailId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceLocation() {
            return deviceLocation;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDevicePre() {
            return devicePre;
        }

        public String getDeviceToken() {
            return deviceToken;
        }

        public String getDistrictId() {
            return districtId;
        }

        public String getEntryId() {
            return entryId;
        }

        public String getEntryPwd() {
            return entryPwd;
        }

        public int getEntryType() {
            return entryType;
        }

        public String getGwId() {
            return gwId;
        }

        public String getGwIp() {
            return gwIp;
        }

        public String getGwPort() {
            return gwPort;
        }

        public String getGwProtocol() {
            return gwProtocol;
        }

        public String getGwRealm() {
            return gwRealm;
        }

        public String getIsOpen() {
            return isOpen;
        }

        public String getIsRelease() {
            return isRelease;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getManagementId() {
            return managementId;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String getProvinceId() {
            return provinceId;
        }

        /**
         * Returns 0 when ptzType was never set, the same as an explicit 0, so the two cases cannot
         * be told apart.
         */
        public int getPtzType() {
            return ptzType;
        }

        public String getRoom() {
            return room;
        }

        public String getShowWatermark() {
            return showWatermark;
        }

        public int getState() {
            return state;
        }

        public int getStatus() {
            return status;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreToken() {
            return storeToken;
        }

        public String getStreetId() {
            return streetId;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        /**
         * vboxMac is returned in whatever format it was stored, with no change to separators or
         * case.
         */
        public String getVboxMac() {
            return vboxMac;
        }

        /**
         * Each setter below assigns one field with no null or format checks, so a null argument
         * simply clears the stored value.
         */
        public void setAttrCapability(String attrCapability) {
            this.attrCapability = attrCapability;
        }

        public void setAttrManufacturer(String attrManufacturer) {
            this.attrManufacturer = attrManufacturer;
        }

        public void setAttrTheme(String attrTheme) {
            this.attrTheme = attrTheme;
        }

        public void setAttrType(String attrType) {
            this.attrType = attrType;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceLocation(String deviceLocation) {
            this.deviceLocation = deviceLocation;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public void setDevicePre(String devicePre) {
            this.devicePre = devicePre;
        }

        public void setDeviceToken(String deviceToken) {
            this.deviceToken = deviceToken;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public void setEntryId(String entryId) {
            this.entryId = entryId;
        }

        public void setEntryPwd(String entryPwd) {
            this.entryPwd = entryPwd;
        }

        public void setEntryType(int entryType) {
            this.entryType = entryType;
        }

        public void setGwId(String gwId) {
            this.gwId = gwId;
        }

        public void setGwIp(String gwIp) {
            this.gwIp = gwIp;
        }

        public void setGwPort(String gwPort) {
            this.gwPort = gwPort;
        }

        public void setGwProtocol(String gwProtocol) {
            this.gwProtocol = gwProtocol;
        }

        public void setGwRealm(String gwRealm) {
            this.gwRealm = gwRealm;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setIsRelease(String isRelease) {
            this.isRelease = isRelease;
        }

        public void setLabelId(String labelId) {
            this.labelId = labelId;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setManagementId(String managementId) {
            this.managementId = managementId;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public void setPtzType(int ptzType) {
            this.ptzType = ptzType;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public void setShowWatermark(String showWatermark) {
            this.showWatermark = showWatermark;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setStoreToken(String storeToken) {
            this.storeToken = storeToken;
        }

        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        public void setVboxMac(String vboxMac) {
            this.vboxMac = vboxMac;
        }
    }

}
