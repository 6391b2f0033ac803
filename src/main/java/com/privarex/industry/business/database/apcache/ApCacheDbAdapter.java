/*
 * Maps camera access-point records between a SQLCipher table and ApInfo objects, and provides the
 * create, drop, insert, query, update and delete operations on that table. Each instance wraps one
 * database handle that the caller opens and supplies. The URI constants name this data for
 * content-resolver callers, and insert builds its returned URIs from them. The static
 * cursorToApInfo turns one row of a query result into an ApInfo, so callers can use it on cursors
 * they obtain through a resolver as well as on cursors from query.
 */
package com.privarex.industry.business.database.apcache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

public class ApCacheDbAdapter {
    /**
     * The URI constants use this plural name, but the SQL statements use TABLE, so the path
     * segment and the real table name differ by one letter.
     */
    public static final String TABLE_NAME = "apcameracaches";
    public final static String CONTENT_ID_PATH = TABLE_NAME + "/id/";
    public static final String TABLE = "apcameracache";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_MAC = "mac";
    public static final String COLUMN_IP = "ip";
    public static final String COLUMN_PORT = "port";
    public static final String COLUMN_IV = "iv";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SSID = "ssid";
    public static final String COLUMN_FEATURE = "feature";
    public static final String COLUMN_HD = "hd";
    public static final String COLUMN_ROTATE = "rotate";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_PWD = "pwd";
    public static final Uri CONTENT_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/"
            + TABLE_NAME);
    /**
     * Parsed from the bare table name, so this URI has no scheme or authority.
     */
    public static final Uri TABLE_URI = Uri.parse(TABLE_NAME);

    /**
     * Base for the URIs that insert returns; the new row id is appended after the trailing slash.
     */
    public static final Uri ID_URI = Uri
            .parse("content://com.privarex.qlsvms.provider.cache/" + CONTENT_ID_PATH);
    /**
     * Used by query when the caller passes no projection, so by default a result holds every
     * column, including _id.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{COLUMN_ID, COLUMN_MAC, COLUMN_IP, COLUMN_PORT, COLUMN_IV, COLUMN_KEY, COLUMN_NAME, COLUMN_SSID, COLUMN_FEATURE, COLUMN_HD, COLUMN_ROTATE, COLUMN_ACCOUNT, COLUMN_PWD};
    private final SQLiteDatabase db;

    public ApCacheDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Finds each column by name rather than by position, so the cursor may list columns in any
     * order, but it must include every column read here; _id is not copied into the object.
     */
    public static ApInfo cursorToApInfo(Cursor cursor) {
        ApInfo camera = new ApInfo();
        camera.setSsid(cursor.getString(cursor.getColumnIndex(COLUMN_SSID)));
        camera.setMac(cursor.getString(cursor.getColumnIndex(COLUMN_MAC)));
        camera.setIp(cursor.getString(cursor.getColumnIndex(COLUMN_IP)));
        camera.setPort(cursor.getInt(cursor.getColumnIndex(COLUMN_PORT)));
        camera.setIv(cursor.getString(cursor.getColumnIndex(COLUMN_IV)));
        camera.setKey(cursor.getString(cursor.getColumnIndex(COLUMN_KEY)));
        camera.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        camera.setFeature(cursor.getString(cursor.getColumnIndex(COLUMN_FEATURE)));
        camera.setHd(cursor.getString(cursor.getColumnIndex(COLUMN_HD)));
        camera.setRotate(cursor.getString(cursor.getColumnIndex(COLUMN_ROTATE)));
        camera.setAccount(cursor.getString(cursor.getColumnIndex(COLUMN_ACCOUNT)));
        camera.setPwd(cursor.getString(cursor.getColumnIndex(COLUMN_PWD)));
        return camera;
    }

    /**
     * Removes every row but keeps the table and its index.
     */
    public void deleteAll() {
        db.execSQL("delete from " + TABLE);
    }

    /**
     * Uses a plain CREATE TABLE, so it fails if the table already exists; to recreate the table,
     * dropTable must run first.
     */
    public void createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE).append(" (");
        sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY,");
        sql.append(COLUMN_MAC).append(" TEXT,");
        sql.append(COLUMN_IP).append(" TEXT,");
        sql.append(COLUMN_PORT).append(" INTEGER,");
        sql.append(COLUMN_IV).append(" TEXT,");
        sql.append(COLUMN_KEY).append(" TEXT,");
        sql.append(COLUMN_NAME).append(" TEXT,");
        sql.append(COLUMN_SSID).append(" TEXT,");
        sql.append(COLUMN_FEATURE).append(" TEXT,");
        sql.append(COLUMN_HD).append(" TEXT,");
        sql.append(COLUMN_ROTATE).append(" TEXT,");
        sql.append(COLUMN_ACCOUNT).append(" TEXT,");
        sql.append(COLUMN_PWD).append(" TEXT");
        sql.append(");");

        db.execSQL(sql.toString());
        // Indexes the mac column, which every lookup, update and delete keyed on MAC filters by;
        // IF NOT EXISTS lets this statement run again without error.
        String indexSQL = new StringBuilder()
                .append("create index if not exists ")
                .append("apcamera_index on ").append(TABLE)
                .append("(" + COLUMN_MAC + ");").toString();
        db.execSQL(indexSQL);
    }

    public int delete(String where, String[] whereArgs) {
        return db.delete(TABLE, where, whereArgs);
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    /**
     * Works on a copy of the given values, and treats null as an empty set of columns.
     */
    public Uri insert(ContentValues initialValues) {
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        long rowId = db.insert(TABLE, null, values);
        // A positive row id becomes a URI, for example row 7 gives ID_URI followed by 7; any other
        // result is treated as a failed insert and raised as SQLException.
        if (rowId > 0) {
            return ContentUris.withAppendedId(ID_URI, rowId);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * A null projection is replaced with DEFAULT_PROJECTION, and sortOrder is passed through
     * unchanged as the ORDER BY clause.
     */
    public Cursor query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String orderBy = sortOrder;
        projection = projection == null ? DEFAULT_PROJECTION : projection;
        return db.query(TABLE, projection, selection, selectionArgs, null, null, orderBy);
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return db.update(TABLE, values, where, whereArgs);
    }
}
