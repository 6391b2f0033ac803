/*
 * Android ContentProvider that routes content URIs under one authority to seven table helpers over
 * an SQLCipher database. Each of insert, update, delete and query matches the URI to a code, opens
 * the writable database from the CameraDbHelper built in onCreate, wraps it in a new table object
 * and passes the arguments on. Writes and batches go one at a time through a ReentrantLock held by
 * the instance; query does not take it. applyBatch also brackets the batch in a database
 * transaction, and each operation in the batch comes back into this provider's insert, update or
 * delete.
 */
package com.privarex.industry.business.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import net.sqlcipher.database.SQLiteDatabase;

import com.privarex.industry.business.database.apcache.ApCacheDbAdapter;
import com.privarex.industry.business.database.cache.ThumbCacheDao;
import com.privarex.industry.business.database.camera.CameraDbAdapter;
import com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter;
import com.privarex.industry.business.database.group.GroupInfoTable;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable;
import com.privarex.industry.business.database.purchase.PurchaseTable;

public class CacheDataProvider extends ContentProvider {

    /**
     * Callers must build URIs with this authority; the matcher only knows paths registered under
     * it.
     */
    public static final String AUTHORITY = "com.privarex.qlsvms.provider.cache";
    public static final String CONTENT_SCHEME = "content://";

    /**
     * NO_MATCH makes match return -1 for any unregistered URI, which lands in the default branch
     * of each switch.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int MATCH_THUMB_CACHE = 1;

    private static final int MATCH_PURCHASE = 2;

    private static final int MATCH_CAMERA = 3;
    private static final int MATCH_CONTACTS = 4;
    private static final int MATCH_CHANNEL = 5;
    private static final int MATCH_EVENT = 6;
    private static final int MATCH_RECORD = 7;
    private static final int MATCH_PTZ_FAVORITE = 8;
    private static final int MATCH_GROUP_INFO = 9;
    private static final int MATCH_DEVICE = 10;
    private static final int MATCH_AP_CACHE = 11;

    static {
        // Runs once when the class loads; adding a table means registering its path here and
        // adding a case to each of the four match methods.
        URI_MATCHER.addURI(AUTHORITY, ThumbCacheDao.relativeUri.toString(), MATCH_THUMB_CACHE);
        URI_MATCHER.addURI(AUTHORITY, PurchaseTable.PATH_URI.toString(), MATCH_PURCHASE);
        URI_MATCHER.addURI(AUTHORITY, CameraDbAdapter.TABLE_URI.toString(), MATCH_CAMERA);
        URI_MATCHER.addURI(AUTHORITY, ContactsDbAdapter.TABLE_URI.toString(), MATCH_CONTACTS);
        URI_MATCHER.addURI(AUTHORITY, PtzFavoriteTable.relativeUri.toString(), MATCH_PTZ_FAVORITE);
        URI_MATCHER.addURI(AUTHORITY, GroupInfoTable.RELATIVE_URI.toString(), MATCH_GROUP_INFO);
        URI_MATCHER.addURI(AUTHORITY, ApCacheDbAdapter.TABLE_URI.toString(), MATCH_AP_CACHE);


    }


    /**
     * One lock per provider instance, held by applyBatch, insert, update and delete so their
     * writes do not interleave across threads. It must be reentrant because a batch calls insert,
     * update and delete again on the same thread while already holding it.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Set in onCreate; every operation asks it for the writable database.
     */
    private CameraDbHelper dbHelper;

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Taken before the transaction begins, so no other write through this provider can run in
        // the middle of a batch.
        lock.lock();
        try {
            return applyBatchInTransaction(operations);
        } finally {
            lock.unlock();
        }
    }

    // Runs the whole batch inside a single database transaction
    public ContentProviderResult[] applyBatchInTransaction(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Takes no lock of its own; applyBatch is the entry point that wraps it in the lock.
        SQLiteDatabase db = dbHelper.openWritable();
        db.beginTransaction();
        try {
            // super.applyBatch calls insert, update or delete for each operation in order; if one
            // throws, setTransactionSuccessful is skipped and the exception goes to the caller.
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Runs on success and on failure; without the earlier success mark it rolls the
            // transaction back.
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        lock.lock();
        try {
            return deleteByMatch(uri, selection, selectionArgs);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        lock.lock();
        try {
            return insertByMatch(uri, values);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper. Each operation fetches the database from dbHelper.openWritable(),
        // not this method.
        dbHelper = new com.privarex.industry.business.database.CameraDbHelper(getContext());
        // Returning true reports to the platform that the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unlike the write paths, a query takes no lock, so it can run while a write or batch
        // holds the lock.
        return queryByMatch(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        lock.lock();
        try {
            return updateByMatch(uri, values, selection, selectionArgs);
        } finally {
            lock.unlock();
        }

    }

    /**
     * An unknown URI deletes nothing and returns 0, while insert, query and update throw
     * IllegalArgumentException for the same input. Each case builds a fresh table object around
     * the database and keeps no reference to it.
     */
    private int deleteByMatch(Uri uri, String selection, String[] selectionArgs) {
        int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case MATCH_THUMB_CACHE:
                SQLiteDatabase db = dbHelper.openWritable();
                return new ThumbCacheDao(db).deleteRows(selection, selectionArgs);
            case MATCH_PURCHASE:
                SQLiteDatabase db1 = dbHelper.openWritable();
                return new PurchaseTable(db1).deleteRows(selection, selectionArgs);
            case MATCH_CAMERA:
                SQLiteDatabase db2 = dbHelper.openWritable();
                // The helpers name their methods differently: the camera adapter uses deleteWhere,
                // the contacts and AP cache adapters use delete, and the rest use deleteRows.
                return new com.privarex.industry.business.database.camera.CameraDbAdapter(db2).deleteWhere(selection, selectionArgs);
            case MATCH_CONTACTS:
                SQLiteDatabase db3 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter(db3).delete(selection, selectionArgs);
            case MATCH_PTZ_FAVORITE:
                SQLiteDatabase db4 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable(db4).deleteRows(selection, selectionArgs);
            case MATCH_GROUP_INFO:
                SQLiteDatabase db5 = dbHelper.openWritable();
                return new GroupInfoTable(db5).deleteRows(selection, selectionArgs);
            case MATCH_AP_CACHE:
                SQLiteDatabase db6 = dbHelper.openWritable();
                return new ApCacheDbAdapter(db6).delete(selection, selectionArgs);
            default:
                return 0;
        }
    }

    /**
     * Returns the Uri from the matching helper; a URI registered for the purchase path, for
     * example, reaches PurchaseTable.insertRow with the same values.
     */
    private Uri insertByMatch(Uri uri, ContentValues values) {
        int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case MATCH_THUMB_CACHE:
                SQLiteDatabase db = dbHelper.openWritable();
                return new ThumbCacheDao(db).insertRow(values);
            case MATCH_PURCHASE:
                SQLiteDatabase db1 = dbHelper.openWritable();
                return new PurchaseTable(db1).insertRow(values);
            case MATCH_CAMERA:
                SQLiteDatabase db2 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.camera.CameraDbAdapter(db2).insert(values);
            case MATCH_CONTACTS:
                SQLiteDatabase db3 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter(db3).insert(values);
            case MATCH_PTZ_FAVORITE:
                SQLiteDatabase db4 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable(db4).insertRow(values);
            case MATCH_GROUP_INFO:
                SQLiteDatabase db5 = dbHelper.openWritable();
                return new GroupInfoTable(db5).insertRow(values);
            case MATCH_AP_CACHE:
                SQLiteDatabase db6 = dbHelper.openWritable();
                return new ApCacheDbAdapter(db6).insert(values);
            default:
                // Inside applyBatch this exception aborts the remaining operations and the
                // transaction is rolled back.
                throw new IllegalArgumentException("invalide insert data");
        }
    }

    /**
     * Reads also go through openWritable, the only database accessor this class uses; the Cursor
     * comes straight from the helper and the caller must close it.
     */
    private Cursor queryByMatch(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case MATCH_THUMB_CACHE:
                SQLiteDatabase db = dbHelper.openWritable();
                return new ThumbCacheDao(db).queryRows(projection, selection, selectionArgs, sortOrder);
            case MATCH_PURCHASE:
                SQLiteDatabase db1 = dbHelper.openWritable();
                return new PurchaseTable(db1).queryRows(projection, selection, selectionArgs, sortOrder);
            case MATCH_CAMERA:
                SQLiteDatabase db2 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.camera.CameraDbAdapter(db2).query(projection, selection, selectionArgs, sortOrder);
            case MATCH_CONTACTS:
                SQLiteDatabase db3 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter(db3).query(projection, selection, selectionArgs, sortOrder);
            case MATCH_PTZ_FAVORITE:
                SQLiteDatabase db4 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable(db4).queryRows(projection, selection, selectionArgs, sortOrder);
            case MATCH_GROUP_INFO:
                SQLiteDatabase db5 = dbHelper.openWritable();
                return new GroupInfoTable(db5).queryRows(projection, selection, selectionArgs, sortOrder);
            case MATCH_AP_CACHE:
                SQLiteDatabase db6 = dbHelper.openWritable();
                return new ApCacheDbAdapter(db6).query(projection, selection, selectionArgs, sortOrder);
            default:
                throw new IllegalArgumentException("invalide query data");
        }
    }

    /**
     * Same routing as the other match methods; inside a batch, the int returned here becomes the
     * count in that operation's ContentProviderResult.
     */
    private int updateByMatch(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int matchCode = URI_MATCHER.match(uri);
        switch (matchCode) {
            case MATCH_THUMB_CACHE:
                SQLiteDatabase db = dbHelper.openWritable();
                return new ThumbCacheDao(db).updateRows(values, selection, selectionArgs);
            case MATCH_PURCHASE:
                SQLiteDatabase db1 = dbHelper.openWritable();
                return new PurchaseTable(db1).updateRows(values, selection, selectionArgs);
            case MATCH_CAMERA:
                SQLiteDatabase db2 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.camera.CameraDbAdapter(db2).update(values, selection, selectionArgs);
            case MATCH_CONTACTS:
                SQLiteDatabase db3 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter(db3).update(values, selection, selectionArgs);
            case MATCH_PTZ_FAVORITE:
                SQLiteDatabase db4 = dbHelper.openWritable();
                return new com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable(db4).updateRows(values, selection, selectionArgs);
            case MATCH_GROUP_INFO:
                SQLiteDatabase db5 = dbHelper.openWritable();
                return new GroupInfoTable(db5).updateRows(values, selection, selectionArgs);
            case MATCH_AP_CACHE:
                SQLiteDatabase db6 = dbHelper.openWritable();
                return new ApCacheDbAdapter(db6).update(values, selection, selectionArgs);
            default:
                // Thrown for any URI with no registered path, so an unknown URI in a batch rolls
                // the whole batch back.
                throw new IllegalArgumentException("invalide update data");
        }
    }
}
