/*
 * Exposes one SQLite camera table through the ContentProvider interface. Every operation goes
 * straight to that table and ignores the URI, including any path or id, so only selection and
 * selectionArgs choose rows. One writable database opened in onCreate serves all calls, and
 * batches run inside a single transaction.
 */
package com.privarex.devicecomponents.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class DeviceDBProvider extends ContentProvider {

    private SQLiteOpenHelper dbHelper;
    private SQLiteDatabase database;

    /**
     * super.applyBatch applies each operation through this provider's insert, update and delete;
     * if one throws, endTransaction runs without the success mark and every change in the batch is
     * rolled back.
     */
    public ContentProviderResult[] batchInTransaction(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        database.beginTransaction();
        ContentProviderResult[] result;
        try {
            result = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Routing through batchInTransaction makes each batch from a ContentResolver
        // all-or-nothing.
        return batchInTransaction(operations);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.delete(CameraContract.CAMERA_TABLE, selection, selectionArgs);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so a failed insert yields
        // a null URI.
        long insert = database.insert(CameraContract.CAMERA_TABLE, null, values);
        if (insert > 0) {
            return ContentUris.withAppendedId(CameraContract.CONTENT_ID_URI, insert);
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new CameraDatabaseHelper(this.getContext());
        // Opened once here and held for the provider's lifetime.
        database = dbHelper.getWritableDatabase();

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // A null projection selects the full PROJECTION column list.
        if (projection == null) {
            projection = CameraContract.PROJECTION;
        }
        return database.query(CameraContract.CAMERA_TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return database.update(CameraContract.CAMERA_TABLE, values, selection, selectionArgs);
    }
}
