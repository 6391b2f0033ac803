/*
 * Manages the ptzfavorite table in the SQLCipher database handle passed to the constructor: it
 * creates and drops the table and its index, and runs insert, query, update and delete on it.
 * Static constants give the column names and the content URIs that PtzFavoriteHelper writes
 * through. Each column holds one PtzFavoriteInfo field, and defaultProjection fixes the column
 * order that PtzFavoriteInfo.parse reads by position.
 */
package com.privarex.industry.business.database.ptzfavoriteinfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.database.SQLiteDatabase;

public class PtzFavoriteTable {

    public static final String pathSegment = "ptzfavorite";

    public static final String idPathSegment = "ptzfavorite/id/";

    public static final String tableName = "ptzfavorite";

    /**
     * id
     */
    public static final String idColumn = BaseColumns._ID;

    /**
     * ptz id
     */
    public static final String ptzIdColumn = "ptzId";

    /**
     * device id
     */
    public static final String srcIdColumn = "srcId";

    /**
     * ptz name
     */
    public static final String nameColumn = "name";

    /**
     * ptz pic
     */
    public static final String picUrlColumn = "picUrl";

    /**
     * pan int value
     */
    public static final String panColumn = "pan";

    /**
     * tilt int value
     */
    public static final String tiltColumn = "tilt";

    public static final String statusColumn = "status";

    /**
     * These URIs use the same authority as ThumbCacheDao's URIs and as the applyBatch call in
     * PtzFavoriteHelper.syncAll. insertRow returns contentIdUri with the new row id appended.
     */
    public static final Uri contentUri = Uri.parse("content://com.privarex.qlsvms.provider.cache"
            + "/" + pathSegment);

    public static final Uri relativeUri = Uri.parse(pathSegment);

    public static final Uri contentIdUri = Uri.parse("content://com.privarex.qlsvms.provider.cache"
            + "/" + idPathSegment);

    /**
     * The order here matters: parse reads ptzId at index 1 through status at index 7, so moving
     * any entry shifts every parsed field.
     */
    private static final String[] defaultProjection = new String[] {
            idColumn,
            ptzIdColumn,
            srcIdColumn,
            nameColumn,
            picUrlColumn,
            tiltColumn,
            panColumn,
            statusColumn
    };

    private final SQLiteDatabase db;

    public PtzFavoriteTable(SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    /**
     * Removes every row but keeps the table and its index, unlike dropTable.
     */
    public void deleteAll() {
        db.execSQL("delete from " + tableName);

    }

    public void createTable() {
        // The table statement has no IF NOT EXISTS, so a second call throws, while the index
        // statement can be repeated. ptzId is indexed but not declared unique, so the helper's
        // deletes and updates by ptzId affect every row that shares the id.
        db.execSQL("CREATE TABLE " + tableName
                + " ("
                + idColumn + " INTEGER PRIMARY KEY,"
                + ptzIdColumn + " TEXT,"
                + srcIdColumn + " TEXT,"
                + nameColumn + " TEXT,"
                + picUrlColumn + " TEXT,"
                + tiltColumn + " INTEGER,"
                + panColumn + " INTEGER,"
                + statusColumn + " INTEGER);");

        db.execSQL("create index if not exists personId on " + tableName
                + "(" + ptzIdColumn + ");");
    }

    public int deleteRows(String selection, String[] selectionArgs) {
        return db.delete(tableName, selection, selectionArgs);
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);

    }

    public Uri insertRow(final ContentValues initialValues) {
        ContentValues cache;
        // The caller's values are copied before the insert, and null becomes an empty value set
        // instead of being passed on.
        if (initialValues != null) {
            cache = new ContentValues(initialValues);
        } else {
            cache = new ContentValues();
        }

        long rowId = db.insert(tableName, null, cache);

        // A row id of 0 or less is turned into an SQLException, so a caller gets either a row URI,
        // such as contentIdUri with 3 appended for id 3, or an exception.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into server db");
        } else {
            return ContentUris.withAppendedId(contentIdUri, rowId);
        }
    }

    public Cursor queryRows(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With a null projection all eight default columns are selected, in the order parse
        // expects.
        if (projection == null) {
            projection = defaultProjection;
        }

        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns the number of rows changed. The caller's where clause is used unchanged, and a null
     * clause updates every row.
     */
    public int updateRows(ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(tableName, values, whereClause, whereArgs);
    }

}
