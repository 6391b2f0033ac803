/*
 * Flat data carrier for messages passed between the React Native pages and the native side; it
 * holds values only, with no logic beyond getters and setters. Many fields offer just a getter or
 * just a setter. Several look-alike names are separate fields (deviceName and devicename, userName
 * and username, pageType and pageTye), so a value written through one accessor is not read back
 * through its look-alike. Most numeric-looking values are Strings.
 */
package com.privarex.industry.rn;

import com.v2.clhttpclient.api.model.CityShopResponse;

import java.util.List;

/**
 * The message body exchanged with the React Native pages: what a page submits and what the app
 * sends back. Keys are the field names.
 */
public class CLXRNBusinessBean {
    /**
     * Only a getter is offered, so this class never assigns the field; it stays null unless filled
     * from outside by reflection.
     */
    private String addDeviceType;
    private String areaCode;
    /**
     * false when the message carries no value; it is read through isCanSeleteMainStore.
     */
    private boolean canSeleteMainStore;
    private String channelNo;
    /**
     * Written through setChild; the class has no getter for it.
     */
    private boolean child;
    /**
     * A typed list of CityShopResponse.DateBean, held by reference as passed to
     * setCitystoreDetail, and separate from the String citystoreDetailForCapturePlan below.
     */
    private List<CityShopResponse.DateBean> citystoreDetail;
    private String citystoreDetailForCapturePlan;
    /**
     * A String, not a number, and set only through setCitystoreNumber.
     */
    private String citystoreNumber;
    private String closeTime;
    private String code;
    private String data;
    private String deduplicationTime;
    private String description;
    private String deviceId;
    /**
     * An int defaulting to 0, so an unset index reads the same as index 0.
     */
    private int deviceIndex;
    /**
     * Null until filled; getDeviceInfos returns this list itself.
     */
    private List<DeviceInfosBean> deviceInfos;
    /**
     * A String, kept apart from the typed deviceInfos list above.
     */
    private String deviceList;
    private String deviceMac;
    /**
     * Distinct from devicename two fields down; each has its own setter.
     */
    private String deviceName;
    private String deviceThumbnail;
    private String devicename;
    private String disableState;
    private boolean edit;
    private String email;
    private String entryId;
    private String entryNum;
    private String entryProto;
    private String entryType;
    private String fileData;
    private String fileName;
    private String filePath;
    /**
     * Upper-case field name; its setter is setGBModel.
     */
    private String GBModel;
    private String id;
    /**
     * A flag carried as a String rather than a boolean, as isNVR and isTouchOn are.
     */
    private String isDeviceFlag;
    private String isNVR;
    private String isTouchOn;
    private String language;
    private String latitude;
    private String locale;
    private String location;
    private String longitude;
    private String mainStoreId;
    private String mainStoreName;
    private String mapConfigState;
    /**
     * max and min are Strings, so they need parsing before any numeric comparison.
     */
    private String max;
    private String message;
    private String min;
    private String mode;
    private String name;
    private String needChild;
    private String openTime;
    private String pageFrom;
    /**
     * pageNum and pageSize arrive as Strings and need parsing before any arithmetic.
     */
    private String pageNum;
    private String pageSize;
    /**
     * pageTye and pageType are separate fields: setPageTye writes only the first, and getPageType
     * reads only the second.
     */
    private String pageTye;
    private String pageType;
    private String parentId;
    private String password;
    private String path;
    private String phone;
    private String picBase64;
    private String presetId;
    private String privList;
    private String problemCount;
    private String pushFrom;
    /**
     * A list of PushStateAll pairs; null when absent.
     */
    private List<PushStateAll> pushStateAll;
    private String pushStateType;
    private String roleId;
    private String roleName;
    private String routecode;
    private String selectEvaluationListResult;
    private boolean seleteType;
    private String shortToken;
    private String showAll;
    /**
     * An int, unlike most fields here; 0 when unset.
     */
    private int showMap;
    private String srcId;
    private String state;
    private String storeId;
    private String storeName;
    private String submitType;
    private String telephone;
    private String thumbImage;
    private String timestamp;
    private String title;
    private String token;
    private String type;
    private String user;
    private String userId;
    private String userList;
    /**
     * userName and username are separate: setUserName writes the first, and getUsername reads the
     * second.
     */
    private String userName;
    private String username;
    private String value;
    private String webpageUrl;

    public String getAddDeviceType() {
        return addDeviceType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public boolean isCanSeleteMainStore() {
        return canSeleteMainStore;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    /**
     * The only way to write child; nothing in the class reads it back.
     */
    public void setChild(boolean child) {
        this.child = child;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this bean.
     */
    public void setCitystoreDetail(List<CityShopResponse.DateBean> citystoreDetail) {
        this.citystoreDetail = citystoreDetail;
    }

    public String getCitystoreDetailForCapturePlan() {
        return citystoreDetailForCapturePlan;
    }

    public void setCitystoreNumber(String citystoreNumber) {
        this.citystoreNumber = citystoreNumber;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDeduplicationTime() {
        return deduplicationTime;
    }

    public void setDeduplicationTime(String deduplicationTime) {
        this.deduplicationTime = deduplicationTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns 0 both for the first device and for a message with no index.
     */
    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    /**
     * Callers must null-check the result; changing the returned list changes this bean.
     */
    public List<DeviceInfosBean> getDeviceInfos() {
        return deviceInfos;
    }

    public String getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(String deviceList) {
        this.deviceList = deviceList;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Writes deviceName only; devicename keeps its own value.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceThumbnail(String deviceThumbnail) {
        this.deviceThumbnail = deviceThumbnail;
    }

    /**
     * Writes devicename, not deviceName.
     */
    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public String getDisableState() {
        return disableState;
    }

    public boolean isEdit() {
        return edit;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getEntryNum() {
        return entryNum;
    }

    public String getEntryProto() {
        return entryProto;
    }

    public String getEntryType() {
        return entryType;
    }

    public String getFileData() {
        return fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Writes GBModel; the class has no getter for it.
     */
    public void setGBModel(String GBModel) {
        this.GBModel = GBModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDeviceFlag(String isDeviceFlag) {
        this.isDeviceFlag = isDeviceFlag;
    }

    public void setIsNVR(String isNVR) {
        this.isNVR = isNVR;
    }

    public void setIsTouchOn(String isTouchOn) {
        this.isTouchOn = isTouchOn;
    }

    public String getLanguage() {
        return language;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLocale() {
        return locale;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMainStoreId(String mainStoreId) {
        this.mainStoreId = mainStoreId;
    }

    public void setMainStoreName(String mainStoreName) {
        this.mainStoreName = mainStoreName;
    }

    public String getMapConfigState() {
        return mapConfigState;
    }

    public String getMax() {
        return max;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMin() {
        return min;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedChild(String needChild) {
        this.needChild = needChild;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public String getPageNum() {
        return pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    /**
     * Writes pageTye, which getPageType does not read.
     */
    public void setPageTye(String pageTye) {
        this.pageTye = pageTye;
    }

    /**
     * Reads pageType, which only setPageType writes.
     */
    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPassword() {
        return password;
    }

    public String getPath() {
        return path;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPicBase64(String picBase64) {
        this.picBase64 = picBase64;
    }

    public String getPresetId() {
        return presetId;
    }

    public String getPrivList() {
        return privList;
    }

    public String getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(String problemCount) {
        this.problemCount = problemCount;
    }

    public String getPushFrom() {
        return pushFrom;
    }

    /**
     * Null when unset; each element pairs a motion key with its boolean value.
     */
    public List<PushStateAll> getPushStateAll() {
        return pushStateAll;
    }

    public String getPushStateType() {
        return pushStateType;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoutecode() {
        return routecode;
    }

    public void setRoutecode(String routecode) {
        this.routecode = routecode;
    }

    public String getSelectEvaluationListResult() {
        return selectEvaluationListResult;
    }

    public void setSelectEvaluationListResult(String selectEvaluationListResult) {
        this.selectEvaluationListResult = selectEvaluationListResult;
    }

    public void setSeleteType(boolean seleteType) {
        this.seleteType = seleteType;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public String getShowAll() {
        return showAll;
    }

    /**
     * Returns 0 when unset.
     */
    public int getShowMap() {
        return showMap;
    }

    public void setShowMap(int showMap) {
        this.showMap = showMap;
    }

    /**
     * Only a getter exists, so srcId stays null unless filled from outside.
     */
    public String getSrcId() {
        return srcId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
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

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserList() {
        return userList;
    }

    /**
     * Writes userName; getUsername below reads the other field, username.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Reads username, which no setter in this class writes.
     */
    public String getUsername() {
        return username;
    }

    public String getValue() {
        return value;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    /**
     * Per-device element of deviceInfos: deviceId and channelNo have both a getter and a setter,
     * while deviceName, storeId and storeName can only be set.
     */
    public static class DeviceInfosBean {
        private String deviceId;
        private String deviceName;
        private String channelNo;
        private String storeId;
        private String storeName;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getChannelNo() {
            return channelNo;
        }

        public void setChannelNo(String channelNo) {
            this.channelNo = channelNo;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }
    }

    /**
     * Read-only pair of motionKey and motionValue, with no setters; motionValue is false when
     * absent.
     */
    public static class PushStateAll {
        private String motionKey;
        private boolean motionValue;

        public String getMotionKey() {
            return motionKey;
        }

        public boolean isMotionValue() {
            return motionValue;
        }
    }

    /**
     * Constant names are case-sensitive; PushStateType.valueOf throws IllegalArgumentException for
     * any other string and NullPointerException for null, so a String such as pushStateType needs
     * checking before conversion.
     */
    public enum PushStateType {
        getPushState,
        putPushState,
        putPushStateSingle
    }
}
