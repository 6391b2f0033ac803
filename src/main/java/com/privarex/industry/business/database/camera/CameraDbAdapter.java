/*
 * Wraps the SQLCipher table camera, which caches one row per camera and account, behind create,
 * drop, insert, query, update and delete calls, and maps a full row back to a CameraDevice. The
 * column names here are shared with the helper that builds provider operations. The column order
 * in createTable matches ALL_PROJECTION, whose positions cursorToCameraInfo reads by number, so
 * the three must change together. insert returns a row URI built from CONTENT_ID_URI, under the
 * same authority the helper passes to applyBatch. The adapter keeps no state beyond the database
 * it is given.
 */
package com.privarex.industry.business.database.camera;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.share.ArrayUtils;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.model.CameraInfo;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDbAdapter {
    public static final String PROVINCE_NAME = "provinceName";
    public static final String FOLLOW_TYPE = "followType";
    public static final String FRIENDLY_ID = "friendlyId";
    public static final String PROVINCE_ID = "provinceId";
    public static final String CITY_ID = "cityId";
    public static final String COUNTRY_ID = "countryId";
    public static final String COMPANY_ID = "companyId";
    public static final String SHARE_STATUS = "sharestatus";
    public static final String SHARE_ID = "shareid";
    public static final String STORE_TOKEN = "hemu_smb_store_token";
    public static final String SUPPORT_LIVE_CTRL = "supportLiveCtrl";
    public static final String SUPPORT_VIEW_TIMELINE = "supportViewTimeline";
    public static final String PATH_CAMERA = "camera";
    public static final String ID_URI_PREFIX = "camera/id/";
    public static final String TABLE_NAME = "camera";
    public static final String ID_COLUMN = "_id";
    public static final String EMAIL = "email";
    public static final String NAME = "name";
    public static final String RESOURCE_ID = "resourceid";
    public static final String DEVICE_ID = "deviceid";
    public static final String LIVE_PREVIEW_URL = "livepreviewurl";
    public static final String THUMBNAIL_URL = "thumbnailurl";
    public static final String LATEST_DVR_CHECKED_TIME = "latestdvrcheckedtime";
    public static final String FEATURE = "feature";
    public static final String SERVICE_ID = "serviceid";
    public static final String TIME_ZONE = "timezone";
    public static final String DVR_DAYS = "dvrdays";
    public static final String DVR_STATUS = "dvrstatus";
    public static final String DVR_SERVICE_NAME = "dvrservicename";
    public static final String SORT_INDEX = "sortindex";
    public static final String TIMESTAMP = "timestamp";
    public static final String HD_VIDEO = "hdvideo";
    public static final String STORE_ID = "storeId";
    public static final String STORE_NAME = "storeName";
    public static final String CITY_NAME = "cityName";
    public static final Uri CONTENT_URI;
    public static final Uri CONTENT_ID_URI;
    public static final Uri TABLE_URI;
    /**
     * Order matters because cursorToCameraInfo reads by position: 0 is _id, 1 email, 14 sortindex,
     * 27 sharestatus, 30 supportLiveCtrl and 31 supportViewTimeline. A new column added anywhere
     * but the end shifts those indexes, and createTable must follow the same order.
     */
    private static final String[] ALL_PROJECTION = {ID_COLUMN, EMAIL, NAME, RESOURCE_ID, DEVICE_ID, LIVE_PREVIEW_URL, THUMBNAIL_URL, LATEST_DVR_CHECKED_TIME, FEATURE, SERVICE_ID, TIME_ZONE, DVR_DAYS, DVR_STATUS, DVR_SERVICE_NAME, SORT_INDEX, TIMESTAMP, HD_VIDEO, STORE_ID, STORE_NAME, CITY_NAME, PROVINCE_NAME, FOLLOW_TYPE, FRIENDLY_ID, PROVINCE_ID, CITY_ID, COUNTRY_ID, COMPANY_ID, SHARE_STATUS, SHARE_ID, STORE_TOKEN, SUPPORT_LIVE_CTRL, SUPPORT_VIEW_TIMELINE};
    private final SQLiteDatabase database;
    private final String LOG_TAG = "CameraDbAdapter";

    static {
        CONTENT_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + TABLE_NAME);
        TABLE_URI = Uri.parse(TABLE_NAME);
        CONTENT_ID_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + ID_URI_PREFIX);
    }

    public CameraDbAdapter(SQLiteDatabase sQLiteDatabase) {
        this.database = sQLiteDatabase;
    }

    /**
     * Expects a cursor positioned on a row whose columns are in ALL_PROJECTION order. Columns 17
     * to 26 and 29 (the store, place, company and token fields) are not read.
     */
    public static CameraDevice cursorToCameraInfo(Cursor cursor) {
        boolean supportViewTimeline = true;
        // The constructor already receives email and sortindex, and the setters below write both
        // again.
        CameraDevice cameraInfo = new CameraDevice(cursor.getString(1), cursor.getInt(14));
        cameraInfo.setDbId(cursor.getInt(0));
        cameraInfo.setEmail(cursor.getString(1));
        cameraInfo.setName(cursor.getString(2));
        cameraInfo.setSrcId(cursor.getString(3));
        cameraInfo.setDid(cursor.getString(4));
        cameraInfo.setLiveUrl(cursor.getString(5));
        cameraInfo.setThumbnailURL(cursor.getString(6));
        cameraInfo.setTime(cursor.getString(7));
        cameraInfo.setPtzFeature(cursor.getInt(8));
        cameraInfo.setServiceId(cursor.getInt(9));
        cameraInfo.setTimeZone(cursor.getString(10));
        cameraInfo.setServiceDays(cursor.getInt(11));
        CameraInfo.setDvrStatus(cursor.getInt(12));
        cameraInfo.setServiceName(cursor.getString(13));
        cameraInfo.setIndex(cursor.getInt(14));
        cameraInfo.setStamp(cursor.getString(15));
        cameraInfo.setHDVideo(cursor.getString(16));
        cameraInfo.setShareState(cursor.getInt(27));
        cameraInfo.setShareId(cursor.getString(28));
        // Both flags are stored as 1 or 0, and any value other than 1 gives false.
        cameraInfo.setSupportLiveCtrl(cursor.getInt(30) == 1);
        if (cursor.getInt(31) != 1) {
            supportViewTimeline = false;
        }
        cameraInfo.setSupportViewTimeline(supportViewTimeline);
        return cameraInfo;
    }

    /**
     * Deletes every row of every account, unlike the helper's deletes, which filter on email.
     */
    public void clearAll() {
        this.database.execSQL("delete from camera");
    }

    public void createTable() {
        // There is no IF NOT EXISTS, so this runs only while the table is absent, for example
        // after dropTable.
        this.database.execSQL("CREATE TABLE camera (_id INTEGER PRIMARY KEY," + EMAIL + " TEXT," + NAME + " TEXT," + RESOURCE_ID + " TEXT," + DEVICE_ID + " TEXT," + LIVE_PREVIEW_URL + " TEXT," + THUMBNAIL_URL + " TEXT," + LATEST_DVR_CHECKED_TIME + " TEXT," + FEATURE + " INTEGER," + SERVICE_ID + " INTEGER," + TIME_ZONE + " TEXT," + DVR_DAYS + " INTEGER," + DVR_STATUS + " INTEGER," + DVR_SERVICE_NAME + " TEXT," + SORT_INDEX + " INTEGER," + TIMESTAMP + " TEXT," + HD_VIDEO + " TEXT," + STORE_ID + " INTEGER," + STORE_NAME + " TEXT," + CITY_NAME + " TEXT," + PROVINCE_NAME + " TEXT," + FOLLOW_TYPE + " INTEGER," + FRIENDLY_ID + " TEXT," + PROVINCE_ID + " INTEGER," + CITY_ID + " INTEGER," + COUNTRY_ID + " INTEGER," + COMPANY_ID + " INTEGER," + SHARE_STATUS + " INTEGER," + SHARE_ID + " TEXT," + STORE_TOKEN + " TEXT," + SUPPORT_LIVE_CTRL + " INTEGER," + SUPPORT_VIEW_TIMELINE + " INTEGER);");
        // The index covers resourceid, which the helper's updates and deletes match on together
        // with email.
        this.database.execSQL("create index if not exists email_index on camera(" + RESOURCE_ID + ");");
    }

    public int deleteWhere(String selection, String[] selectionArgs) {
        // Returns the number of rows removed; a null selection removes every row.
        return this.database.delete("camera", selection, selectionArgs);
    }

    public void dropTable() {
        this.database.execSQL("DROP TABLE IF EXISTS camera");
    }

    public Uri insert(ContentValues contentValues) {
        // The values are copied, so the insert leaves the caller's object alone, and null becomes
        // an empty set.
        long insert = this.database.insert("camera", null, contentValues != null ? new ContentValues(contentValues) : new ContentValues());
        // insert reports failure as -1, so any id that is not positive becomes an SQLException
        // instead of a URI.
        if (insert > 0) {
            return ContentUris.withAppendedId(CONTENT_ID_URI, insert);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Logger.log(String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", new Object[]{ArrayUtils.arrayToString(projection), selection, ArrayUtils.arrayToString(selectionArgs), sortOrder}));
            // A null projection falls back to ALL_PROJECTION, the layout cursorToCameraInfo needs.
            return this.database.query("camera", projection == null ? ALL_PROJECTION : projection, selection, selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            // Any failure is logged and turned into a null cursor, so callers must check for null
            // before reading.
            Logger.log("Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public int update(ContentValues contentValues, String selection, String[] selectionArgs) {
        // Returns the number of rows changed, or 0 when the selection matches nothing.
        return this.database.update("camera", contentValues, selection, selectionArgs);
    }
}
