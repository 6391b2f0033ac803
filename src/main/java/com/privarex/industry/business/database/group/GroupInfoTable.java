/*
 * Wraps the group table in a SQLCipher database. It creates, drops and clears the table, and
 * passes inserts, queries, updates and deletes straight to the database. SQL statements use
 * SQL_TABLE_NAME, while the content URIs used by GroupProvider are built from TABLE_NAME.
 */
package com.privarex.industry.business.database.group;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.v2.clsdk.common.Logger;
import com.arcsoft.share.ArrayUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupInfoTable {
    public static final String TABLE_NAME = "cameragroup";
    public static final String SQL_TABLE_NAME = "cameraGroup";
    public static final String ID_COLUMN = "_id";
    public static final String NAME_COLUMN = "groupName";
    public static final String GROUP_ID_COLUMN = "groupId";
    public static final String DETAIL_COLUMN = "groupDetailJsonString";
    public static final String ID_PATH = TABLE_NAME + "/id/";
    public static final Uri CONTENT_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + TABLE_NAME);
    public static final Uri RELATIVE_URI = Uri.parse(TABLE_NAME);
    public static final Uri ID_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + ID_PATH);
    /**
     * GroupInfo.fromCursor relies on this column order: index 1 is the name, 2 the group id and 3
     * the detail JSON.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{ID_COLUMN, NAME_COLUMN, GROUP_ID_COLUMN, DETAIL_COLUMN};
    private final String TAG = "GroupInfoAdapter";
    private final SQLiteDatabase database;

    public GroupInfoTable(SQLiteDatabase database) {
        this.database = database;
    }

    public void clearAll() {
        // Removes every row but keeps the table and its index.
        database.execSQL("delete from " + SQL_TABLE_NAME);
    }

    public void createTable() {
        // A plain CREATE TABLE fails when the table already exists, so dropTable must run first
        // when rebuilding. The index, named after the groupId column, serves lookups by group id.
        database.execSQL("CREATE TABLE " + SQL_TABLE_NAME + " (" + ID_COLUMN + " INTEGER PRIMARY KEY," + NAME_COLUMN + " TEXT," + GROUP_ID_COLUMN + " TEXT," + DETAIL_COLUMN + " TEXT);");
        String sql_createIndex = "create index if not exists " + GROUP_ID_COLUMN + " on " + SQL_TABLE_NAME + "(" + GROUP_ID_COLUMN + ");";
        database.execSQL(sql_createIndex);
    }

    /**
     * Returns the number of rows removed.
     */
    public int deleteRows(String where, String[] whereArgs) {
        return database.delete(SQL_TABLE_NAME, where, whereArgs);
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS " + SQL_TABLE_NAME);
    }

    public Uri insertRow(ContentValues values) {
        ContentValues initialValues;
        if (values != null) {
            // Inserts from a copy, so the caller's values stay as they are; a null argument
            // becomes an empty set.
            initialValues = new ContentValues(values);
        } else {
            initialValues = new ContentValues();
        }
        long rowID = database.insert(SQL_TABLE_NAME, null, initialValues);
        // insert returns the new row id, or -1 on failure. Row 5, for example, gives ID_URI with 5
        // appended, and any id not above 0 throws.
        if (rowID > 0) {
            return ContentUris.withAppendedId(ID_URI, rowID);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    public Cursor queryRows(String[] columns, String where, String[] whereArgs, String orderBy) {
        Cursor c = null;
        try {
            Logger.log(String.format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]", ArrayUtils.toDisplayString(columns), where, ArrayUtils.toDisplayString(whereArgs), orderBy));
            // A null column list selects DEFAULT_PROJECTION. Any failure is logged and null is
            // returned, so callers must check the cursor.
            c = database.query(SQL_TABLE_NAME, null == columns ? DEFAULT_PROJECTION : columns, where, whereArgs, null, null, orderBy);
        } catch (Exception e) {
            Logger.log("Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Returns the number of rows changed.
     */
    public int updateRows(ContentValues values, String where, String[] whereArgs) {
        return database.update(SQL_TABLE_NAME, values, where, whereArgs);
    }
}
