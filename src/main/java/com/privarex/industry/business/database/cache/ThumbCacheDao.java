/*
 * Stores thumbnail cache rows in the thumbcache table of the SQLCipher database handle passed to
 * the constructor; each row maps a source path to a saved path, read time, size and status. Static
 * constants give the column names and the content URIs that provider code can use. Instance
 * methods run create, drop, insert, query, update and delete on the handle, and the table must
 * already exist, which createTable arranges, before the row methods can work on it. Rows come back
 * as Cursors, and fromCursor turns one row in default-projection order into a ThumbCacheInfo.
 */
package com.privarex.industry.business.database.cache;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.provider.BaseColumns;

import net.sqlcipher.database.SQLiteDatabase;

public class ThumbCacheDao {
    public static final String pathSegment = "thumbcaches";

    public static final String idPathSegment = "thumbcaches/id/";

    public static final String tableName = "thumbcache";

    public static final String pathColumn = "path";

    public static final String savePathColumn = "savepath";

    public static final String readTimeColumn = "readtime";

    public static final String saveSizeColumn = "savesize";

    public static final String saveStatusColumn = "savestatus";

    public static final String idColumn = BaseColumns._ID;

    /**
     * contentUri addresses the whole table under this authority, and contentIdUri with a row id
     * appended addresses one row; insertRow returns that second form.
     */
    public static final Uri contentUri = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + pathSegment);

    public static final Uri relativeUri = Uri.parse(pathSegment);

    public static final Uri contentIdUri = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + idPathSegment);

    /**
     * queryRows uses this when the caller passes no projection. fromCursor reads by position, so
     * the order here must stay: id, path, savepath, readtime, savesize, savestatus.
     */
    private static final String[] defaultProjection = new String[] {
            idColumn,
            pathColumn,
            savePathColumn,
            readTimeColumn,
            saveSizeColumn,
            saveStatusColumn
    };

    private final SQLiteDatabase db;

    public ThumbCacheDao(final SQLiteDatabase sqLiteDatabase) {
        db = sqLiteDatabase;
    }

    /**
     * The cursor must already sit on a row whose columns are in defaultProjection order, because
     * indexes 0 to 5 are read as they stand; another column order would fill the wrong fields.
     */
    public static ThumbCacheInfo fromCursor(final Cursor cursor) {
        ThumbCacheInfo info = new ThumbCacheInfo();
        info.setDbId(cursor.getInt(0));
        info.setPath(cursor.getString(1));
        info.setSavePath(cursor.getString(2));
        info.setReadTime(cursor.getString(3));
        info.setSaveSize(cursor.getLong(4));
        info.setSaveStatus(cursor.getInt(5));
        return info;
    }

    /**
     * Removes every row but keeps the table and its index, unlike dropTable.
     */
    public void deleteAll() {
        db.execSQL("delete from " + tableName);
    }

    public void createTable() {
        // The table statement has no IF NOT EXISTS, so running it when the table already exists
        // makes execSQL throw, while the index statement below can be repeated.
        db.execSQL("CREATE TABLE " + tableName
                + " (" + idColumn + " INTEGER PRIMARY KEY," + pathColumn + " TEXT," + savePathColumn + " TEXT,"
                + readTimeColumn + " TEXT," + saveSizeColumn + " TEXT," + saveStatusColumn + " INTEGER);");
        db.execSQL("create index if not exists thumbpath_index on " + tableName
                + "(" + pathColumn + ");");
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
        // A row id of 0 or less is turned into an SQLException, so callers get either a row URI or
        // an exception; for example, id 7 gives contentIdUri with 7 appended.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into server db");
        }
        return ContentUris.withAppendedId(contentIdUri, rowId);
    }

    public Cursor queryRows(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With a null projection all six default columns are selected, so the rows can be handed
        // straight to fromCursor.
        if (projection == null) {
            projection = defaultProjection;
        }
        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    public int updateRows(ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(tableName, values, whereClause, whereArgs);
    }
}
