/*
 * Content provider that serves the peer, recorded video and event video tables under one
 * authority. attachInfo sets up a file-backed SQLCipher database helper and registers each path
 * with its entry schema. applyBatch wraps the whole batch run by the superclass in one database
 * transaction, so the operations are committed together.
 */
package com.privarex.industry.business.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.privarex.industry.business.database.FileDbHelper;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

public class LinkDataProvider extends TableContentProvider {
    public static final String AUTHORITY = "com.privarex.qlsvms.provider.data";
    public static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);
    public static final Uri PEERS_URI = Uri.withAppendedPath(BASE_URI, "peers");
    public static final Uri MVPS_URI = Uri.withAppendedPath(BASE_URI, "mvps");
    public static final Uri RECORD_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "recordvideos");
    public static final Uri EVENT_VIDEOS_URI = Uri.withAppendedPath(BASE_URI, "eventvideos");

    /**
     * The transaction opens before super.applyBatch runs the operations. setTransactionSuccessful
     * is reached only when none of them throws, so endTransaction in the finally block commits on
     * success and rolls the whole batch back otherwise.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mDatabase.openWritable();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        // Must come first because it stores the context that getContext() returns on the next
        // line.
        super.attachInfo(context, info);
        setDatabase(new FileDbHelper(getContext()));
        // Each mapping ties a path under AUTHORITY to a MIME-type string and the schema of the
        // table that backs it.
        addMapping(AUTHORITY, "peers", "vnd.cooliris.picasa.peers", PeerEntry.SCHEMA);
        addMapping(AUTHORITY, "recordvideos", "vnd.cooliris.picasa.recordvideos", RecordVideoEntry.SCHEMA);
        addMapping(AUTHORITY, "eventvideos", "vnd.cooliris.picasa.eventvideos", EventVideoEntry.SCHEMA);
    }
}
