/*
 * Manages a SQLCipher table of contact records (name, phone, email, thumbnail URL, address and an
 * integer type) through one database handle that the caller supplies. It follows the same pattern
 * as the camera cache adapter: static URI constants, a row mapper, and create, drop, insert,
 * query, update and delete wrappers. Unlike that adapter, the SQL table name matches the URI path
 * segment. query logs its arguments and returns null instead of throwing when the database call
 * fails.
 */
package com.privarex.industry.business.database.contactsinfo;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.arcsoft.share.ArrayUtils;
import com.v2.clsdk.common.Logger;

import net.sqlcipher.database.SQLiteDatabase;

public class ContactsDbAdapter {
    public static final String TABLE_NAME = "contacts";
    public final static String CONTENT_ID_PATH = TABLE_NAME + "/id/";
    private static final String TABLE = TABLE_NAME;
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnailurl";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_TYPE = "type";
    public static final Uri CONTENT_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/"
            + TABLE);
    public static final Uri TABLE_URI = Uri.parse(TABLE);

    public static final Uri ID_URI = Uri
            .parse("content://com.privarex.qlsvms.provider.cache/" + CONTENT_ID_PATH);
    /**
     * The order of these columns matches the table definition, and cursorToContactInfo depends on
     * it.
     */
    private static final String[] DEFAULT_PROJECTION = new String[]{COLUMN_ID,
            COLUMN_NAME, COLUMN_PHONE, COLUMN_EMAIL,COLUMN_THUMBNAIL_URL, COLUMN_ADDRESS, COLUMN_TYPE};
    private final SQLiteDatabase db;
    private final String TAG = ContactsDbAdapter.class.getSimpleName();

    public ContactsDbAdapter(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Reads columns by position, not by name, so the cursor must hold the columns in
     * DEFAULT_PROJECTION order. A query with a custom projection breaks this mapping.
     */
    public static ContactInfo cursorToContactInfo(Cursor cursor) {
        ContactInfo info = new ContactInfo();
        info.setDbId(cursor.getInt(0));
        info.setName(cursor.getString(1));
        info.setPhone(cursor.getString(2));
        info.setEmail(cursor.getString(3));
        // Address comes from index 5 and the thumbnail URL from index 4, which matches the column
        // order even though the setters are called in a different order.
        info.setAddress(cursor.getString(5));
        info.setThumbnailUrl(cursor.getString(4));
        info.setType(cursor.getInt(6));
        return info;
    }

    public void deleteAll() {
        db.execSQL("delete from " + TABLE);
    }

    /**
     * Fails if the table already exists, since the statement has no IF NOT EXISTS.
     */
    public void createTable() {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ").append(TABLE).append(" (");
        sql.append(COLUMN_ID).append(" INTEGER PRIMARY KEY,");
        sql.append(COLUMN_NAME).append(" TEXT,");
        sql.append(COLUMN_PHONE).append(" TEXT,");
        sql.append(COLUMN_EMAIL).append(" TEXT,");
        sql.append(COLUMN_THUMBNAIL_URL).append(" TEXT,");
        sql.append(COLUMN_ADDRESS).append(" TEXT,");
        sql.append(COLUMN_TYPE).append(" INTEGER");
        sql.append(");");

        db.execSQL(sql.toString());
        // Builds the index name from the column name, which gives phone_index on the phone column.
        String indexSQL = new StringBuilder()
                .append("create index if not exists ")
                .append(COLUMN_PHONE).append("_index on ").append(TABLE)
                .append("(" + COLUMN_PHONE + ");").toString();
        db.execSQL(indexSQL);
    }

    public int delete(String where, String[] whereArgs) {
        return db.delete(TABLE, where, whereArgs);
    }

    public void dropTable() {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    /**
     * A positive row id is appended to ID_URI; any other result is raised as SQLException.
     */
    public Uri insert(ContentValues initialValues) {
        ContentValues values = null;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        long rowId = db.insert(TABLE, null, values);
        if (rowId > 0) {
            return ContentUris.withAppendedId(ID_URI, rowId);
        }
        throw new SQLException("Failed to insert row into server db");
    }

    /**
     * Logs the projection, selection, arguments and sort order before running the query.
     */
    public Cursor query(String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        try {
            String sql = String
                    .format("Query: projection=[%s], selection=[%s], args=[%s], order=[%s]",
                            ArrayUtils.arrayToString(projection), selection,
                            ArrayUtils.arrayToString(selectionArgs), sortOrder);
            Logger.log(sql);

            projection = projection == null ? DEFAULT_PROJECTION : projection;
            return db.query(TABLE, projection, selection, selectionArgs, null,
                    null, sortOrder);
        } catch (Exception e) {
            Logger.log("Query occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    public int update(ContentValues values, String where, String[] whereArgs) {
        return db.update(TABLE, values, where, whereArgs);
    }
}
