/*
 * Creates, drops and edits the purchase table in the SQLCipher database handed to the constructor,
 * and maps its rows to PurchaseInfo. The URI constants name the table under a content provider
 * authority, and insertRow returns such an id URI for each new row. Queries default to PROJECTION,
 * whose column order fromCursor relies on.
 */
package com.privarex.industry.business.database.purchase;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import net.sqlcipher.database.SQLiteDatabase;

//订购表
public class PurchaseTable {
    public static final String TABLE_NAME = "purchased";
    public static final String PATH_SEGMENT = TABLE_NAME;

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_USER = "user";
    public static final String COLUMN_DEVICE_ID = "deviceid";
    public static final String COLUMN_SERVICE_ID = "serviceid";
    public static final String COLUMN_PURCHASE_INFO = "purchaseinfo";

    public static final Uri CONTENT_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/"
            + PATH_SEGMENT);
    public static final Uri PATH_URI = Uri.parse(PATH_SEGMENT);
    /**
     * CONTENT_ID_URI and ID_PATH end in "/id/" so that a row id can be appended.
     */
    public static final Uri CONTENT_ID_URI = Uri.parse("content://com.privarex.qlsvms.provider.cache/" + PATH_SEGMENT
            + "/id/");
    public static final String ID_PATH = PATH_SEGMENT + "/id/";

    /**
     * The column order here is the order in which fromCursor reads by index.
     */
    private static final String[] PROJECTION = {COLUMN_ID, COLUMN_EMAIL, COLUMN_USER, COLUMN_DEVICE_ID,
            COLUMN_SERVICE_ID, COLUMN_PURCHASE_INFO};

    private final SQLiteDatabase database;

    public PurchaseTable(final SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Reads columns by position 0 to 5, so the cursor must use PROJECTION's order, as queryRows
     * does when projection is null; a cursor with other columns would fill the wrong fields.
     */
    public static PurchaseInfo fromCursor(final Cursor c) {
        final PurchaseInfo purchaseInfo = new PurchaseInfo();
        purchaseInfo.setDbId(c.getInt(0));
        purchaseInfo.setEmail(c.getString(1));
        purchaseInfo.setUser(c.getString(2));
        purchaseInfo.setDeviceId(c.getString(3));
        purchaseInfo.setServiceId(c.getInt(4));
        purchaseInfo.setPurchaseInfo(c.getString(5));

        return purchaseInfo;
    }

    public void deleteAll() {
        // Removes every row but keeps the table and reports no count; deleteRows returns how many
        // rows went.
        database.execSQL("delete from " + PurchaseTable.TABLE_NAME);
    }

    /**
     * Plain CREATE TABLE, so it fails if the table already exists; call dropTable first when
     * rebuilding.
     */
    public void createTable() {
        final StringBuilder sb = new StringBuilder();

        sb.append("CREATE TABLE ").append(TABLE_NAME).append(" (").append(COLUMN_ID).append(" INTEGER PRIMARY KEY,").append(COLUMN_EMAIL).append(" TEXT,").append(COLUMN_USER)
                .append(" TEXT,").append(COLUMN_DEVICE_ID).append(" TEXT,").append(COLUMN_SERVICE_ID)
                .append(" INTEGER,").append(COLUMN_PURCHASE_INFO).append(" TEXT);");

        database.execSQL(sb.toString());
        // The index named email_index is built on the user column.
        database.execSQL("create index if not exists email_index on " + TABLE_NAME + "(" + COLUMN_USER + ");");
    }

    public int deleteRows(final String selection, final String[] selectionArgs) {
        return database.delete(TABLE_NAME, selection, selectionArgs);
    }

    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS " + PurchaseTable.TABLE_NAME);
    }

    public Uri insertRow(final ContentValues values) {
        // Works on a copy so the caller's values are untouched, and null becomes an empty set of
        // values.
        final ContentValues v = (values != null) ? new ContentValues(values) : new ContentValues();
        final long rowId = database.insert(TABLE_NAME, null, v);
        // insert returns -1 when the row cannot be added; a positive id such as 7 comes back as
        // CONTENT_ID_URI with 7 appended, and anything else throws SQLException.
        if (rowId > 0) {
            return ContentUris.withAppendedId(CONTENT_ID_URI, rowId);
        }

        throw new SQLException("Failed to insert row into server db");
    }

    public Cursor queryRows(final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        // A null projection means PROJECTION; no grouping or having clause is used.
        return database.query(TABLE_NAME, (projection != null) ? projection : PROJECTION, selection, selectionArgs,
                null, null, sortOrder);
    }

    public int updateRows(final ContentValues values, final String selection, final String[] selectionArgs) {
        // Returns the number of rows the selection changed.
        return database.update(TABLE_NAME, values, selection, selectionArgs);
    }
}
