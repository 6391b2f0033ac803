/*
 * Opens the SQLCipher database file.db at version 25 with peer, recorded video and event video
 * tables. Any version change drops all three tables and recreates them, so stored rows never
 * survive an upgrade.
 */
package com.privarex.industry.business.database;

import android.content.Context;

import com.privarex.industry.business.database.cache.CacheDbHelper;
import com.privarex.industry.business.database.recordvideo.EventVideoEntry;
import com.privarex.industry.business.database.recordvideo.PeerEntry;
import com.privarex.industry.business.database.recordvideo.RecordVideoEntry;

import net.sqlcipher.database.SQLiteDatabase;

public class FileDbHelper extends CacheDbHelper {

    public FileDbHelper(Context context) {
        super(context, getDbFileName(), null, getDbVersion());
    }

    private static String getDbFileName() {
        return "file.db";
    }

    private static int getDbVersion() {
        return 25;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        PeerEntry.SCHEMA.createTables(database);
        RecordVideoEntry.SCHEMA.createTables(database);
        EventVideoEntry.SCHEMA.createTables(database);
    }

    /**
     * Ignores the old and new versions; onCreate rebuilds the tables after the drops.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        PeerEntry.SCHEMA.dropTables(database);
        RecordVideoEntry.SCHEMA.dropTables(database);
        EventVideoEntry.SCHEMA.dropTables(database);
        onCreate(database);
    }

}
