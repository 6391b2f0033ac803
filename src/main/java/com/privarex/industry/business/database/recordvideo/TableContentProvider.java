package com.privarex.industry.business.database.recordvideo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.privarex.industry.business.database.cache.CacheDbHelper;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * A provider whose paths each map to the table of one EntrySchema. "path" and "path/<segment>"
 * both address the whole table; the selection goes into the WHERE clause as given.
 */
public class TableContentProvider extends ContentProvider {
    /**
     * Stays null until setDatabase is called, and every data method dereferences it.
     */
    protected CacheDbHelper mDatabase;
    private final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final List<Mapping> mMappings = new ArrayList<>();

    private static final class Mapping {
        final String mimeSubtype;
        final EntrySchema schema;

        Mapping(String mimeSubtype, EntrySchema schema) {
            this.mimeSubtype = mimeSubtype;
            this.schema = schema;
        }
    }

    public void setDatabase(CacheDbHelper database) {
        mDatabase = database;
    }

    public void addMapping(String authority, String path, String mimeSubtype, EntrySchema schema) {
        int index = mMappings.size();
        mMappings.add(new Mapping(mimeSubtype, schema));
        mUriMatcher.addURI(authority, path, index);
        // For the path videos, both videos and videos/7 resolve to this index, and the trailing
        // segment plays no part in choosing rows.
        mUriMatcher.addURI(authority, path + "/*", index);
    }

    private Mapping match(Uri uri) {
        int index = mUriMatcher.match(uri);
        // UriMatcher.NO_MATCH is -1, so any unregistered URI fails here with
        // IllegalArgumentException.
        if (index < 0) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return mMappings.get(index);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + match(uri).mimeSubtype;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = match(uri).schema.getTableName();
        return mDatabase.openReadable().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = match(uri).schema.getTableName();
        long id = mDatabase.openWritable().insert(table, null, values);
        // The insert returns -1 on failure, which becomes null here; otherwise row 7 appended to
        // the request URI yields that URI ending in /7.
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = match(uri).schema.getTableName();
        SQLiteDatabase db = mDatabase.openWritable();
        int count = 0;
        // All inserts share one transaction. A row whose insert returns -1 is skipped and not
        // counted. An exception ends the transaction without marking it successful, so every row
        // already inserted is rolled back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insert(table, null, value) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = match(uri).schema.getTableName();
        return mDatabase.openWritable().update(table, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = match(uri).schema.getTableName();
        return mDatabase.openWritable().delete(table, selection, selectionArgs);
    }
}
