/*
 * Defines the camera table's name, its column names, the default projection and the content URIs
 * that reach the table through a ContentProvider. The URIs depend on the app's package name, so
 * initAuthority must run before CONTENT_URI or CONTENT_ID_URI is read; until then both are null,
 * as is authority.
 */
package com.privarex.devicecomponents.database;

import android.net.Uri;

public final class CameraContract {
    private CameraContract() {
    }

    /**
     * Column names of the camera table, used as keys in ContentValues and projections.
     */
    public static class CameraColumns {
        public static final String ID = "_id";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String RESOURCE_ID = "resourceid";
        public static final String DEVICE_ID = "deviceid";
        public static final String ONLINE = "online";
        public static final String LIVE_PREVIEW_URL = "livepreviewurl";
        public static final String THUMBNAIL_URL = "thumbnailurl";
        public static final String LATEST_DVR_CHECKED_TIME = "latestdvrcheckedtime";
        public static final String FEATURE = "feature";
        public static final String SERVICE_ID = "serviceid";
        public static final String TIMEZONE = "timezone";
        public static final String DVR_DAYS = "dvrdays";
        public static final String DVR_STATUS = "dvrstatus";
        public static final String DVR_SERVICE_NAME = "dvrservicename";
        public static final String SORT_INDEX = "sortindex";
        public static final String TIMESTAMP = "timestamp";
        public static final String HDVIDEO = "hdvideo";
        public static final String STORE_ID = "storeId";
        public static final String STORE_NAME = "storeName";
        public static final String CITY_NAME = "cityName";
        public static final String PROVINCE_NAME = "provinceName";
        public static final String FOLLOW_TYPE = "followType";
        public static final String FRIENDLY_ID = "friendlyId";
        public static final String PROVINCE_ID = "provinceId";
        public static final String CITY_ID = "cityId";
        public static final String COUNTRY_ID = "countryId";
        public static final String COMPANY_ID = "companyId";
        public static final String SHARE_STATUS = "sharestatus";
        public static final String SHARE_ID = "shareid";
        public static final String HEMU_SMB_STORE_TOKEN = "hemu_smb_store_token";
        public static final String SUPPORT_LIVE_CTRL = "supportLiveCtrl";
        public static final String SUPPORT_VIEW_TIMELINE = "supportViewTimeline";
    }


    /**
     * Set only by initAuthority, as the package name followed by ".com.privarex.provider".
     */
    public static String authority;

    public static final String SCHEME = "content://";

    public final static String CAMERA_TABLE = "camera";

    /**
     * Path segment of the table URI, identical to the table name.
     */
    public final static String CAMERA_PATH = CAMERA_TABLE;

    public static Uri CONTENT_URI;

    public static Uri CONTENT_ID_URI;

    // 设备表的字段列表
    public static final String[] PROJECTION = {
            CameraColumns.ID, CameraColumns.EMAIL, CameraColumns.NAME,
            CameraColumns.RESOURCE_ID, CameraColumns.DEVICE_ID,
            CameraColumns.ONLINE, CameraColumns.LIVE_PREVIEW_URL,
            CameraColumns.THUMBNAIL_URL, CameraColumns.LATEST_DVR_CHECKED_TIME,
            CameraColumns.FEATURE, CameraColumns.SERVICE_ID,
            CameraColumns.TIMEZONE, CameraColumns.DVR_DAYS,
            CameraColumns.DVR_STATUS, CameraColumns.DVR_SERVICE_NAME,
            CameraColumns.SORT_INDEX, CameraColumns.TIMESTAMP,
            CameraColumns.HDVIDEO, CameraColumns.STORE_ID,
            CameraColumns.STORE_NAME, CameraColumns.CITY_NAME,
            CameraColumns.PROVINCE_NAME, CameraColumns.FOLLOW_TYPE,
            CameraColumns.FRIENDLY_ID, CameraColumns.PROVINCE_ID,
            CameraColumns.CITY_ID, CameraColumns.COUNTRY_ID,
            CameraColumns.COMPANY_ID, CameraColumns.SHARE_STATUS,
            CameraColumns.SHARE_ID, CameraColumns.HEMU_SMB_STORE_TOKEN,
            CameraColumns.SUPPORT_LIVE_CTRL,CameraColumns.SUPPORT_VIEW_TIMELINE
    };

    /**
     * Empty until initAuthority stores the package name.
     */
    public static String packageName = "";

    /**
     * Evaluates to "camera/id/", the path under which single rows are addressed.
     */
    public static final String CAMERA_ID_PATH = "camera" + '/' + "id" + '/';

    /**
     * Calling it again rebuilds authority and both URIs for the new package name.
     */
    public static void initAuthority(String packageName) {
        CameraContract.packageName = packageName;
        authority = CameraContract.packageName + ".com.privarex.provider";
        CONTENT_URI = Uri.parse(SCHEME + authority + '/' + CAMERA_PATH);
        CONTENT_ID_URI = Uri.parse(SCHEME + authority + '/' + CAMERA_ID_PATH);
    }
}
