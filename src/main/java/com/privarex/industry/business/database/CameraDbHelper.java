/*
 * Opens the SQLCipher database camera.db at version 30 and defines its schema: onCreate builds
 * seven tables, and onUpgrade picks its steps from the target version.
 */
package com.privarex.industry.business.database;

import android.content.Context;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.database.cache.CacheDbHelper;
import com.privarex.industry.business.database.cache.ThumbCacheDao;
import com.privarex.industry.business.database.apcache.ApCacheDbAdapter;
import com.privarex.industry.business.database.camera.CameraDbAdapter;
import com.privarex.industry.business.database.contactsinfo.ContactsDbAdapter;
import com.privarex.industry.business.database.group.GroupInfoTable;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteTable;
import com.privarex.industry.business.database.purchase.PurchaseTable;

import net.sqlcipher.database.SQLiteDatabase;

public class CameraDbHelper extends CacheDbHelper {

    private static final String TAG = "ManagerXDBHelper";

    private final static int VERSION_23 = 23;

    private final static int VERSION_25 = 25;
    private final static int VERSION_26 = 26;
    private final static int VERSION_27 = 27;
    private final static int VERSION_28 = 28;
    private final static int VERSION_29 = 29;
    private final static int VERSION_30 = 30;

    /**
     * Passed to the superclass as the database version. Raising it triggers onUpgrade with the new
     * value, which selects the branch taken there.
     */
    private final static int CURRENT_VERSION = VERSION_30;

    public CameraDbHelper(Context context) {
        super(context, getDbFileName(), null, getDbVersion());
    }

    private static String getDbFileName() {
        return "camera.db";
    }

    private static int getDbVersion() {
        return CURRENT_VERSION;
    }

    /**
     * Creates every table on a new database. The last onUpgrade branch also calls this after
     * dropping tables, to rebuild from scratch.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        new ThumbCacheDao(db).createTable();
        new PurchaseTable(db).createTable();
        new CameraDbAdapter(db).createTable();
        new ContactsDbAdapter(db).createTable();
        new PtzFavoriteTable(db).createTable();
        new GroupInfoTable(db).createTable();
        new ApCacheDbAdapter(db).createTable();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.log(String.format("onUpgrade, old=[%s], new=[%s]", oldVersion, newVersion));
        // The branches test only newVersion, which always equals CURRENT_VERSION here. At 30 the
        // ap cache table is rebuilt, and the group and camera steps of versions 25 and 26 are
        // applied when oldVersion predates them.
        if(newVersion == VERSION_30){
            // Databases older than version 25 have no group table yet.
            if (oldVersion < VERSION_25) {
                new GroupInfoTable(db).createTable();
            }
            // Before version 26 the camera table is replaced, which discards its rows.
            if (oldVersion < VERSION_26) {
                new CameraDbAdapter(db).dropTable();
                new CameraDbAdapter(db).createTable();
            }
            // The ap cache table is rebuilt on every upgrade to 30, whatever oldVersion is, so its
            // rows never survive.
            new ApCacheDbAdapter(db).dropTable();
            new ApCacheDbAdapter(db).createTable();
        }else if (newVersion == VERSION_25) {
            new GroupInfoTable(db).createTable();
        } else if (newVersion == VERSION_26
                || newVersion == VERSION_27
                || newVersion == VERSION_28
                || newVersion == VERSION_29
                ) {
            new CameraDbAdapter(db).dropTable();
            new CameraDbAdapter(db).createTable();
        } else {
            // Fallback for any other target version: drops all tables and recreates them through
            // onCreate, losing all data.
            new ThumbCacheDao(db).dropTable();
            new PurchaseTable(db).dropTable();
            new CameraDbAdapter(db).dropTable();
            new ContactsDbAdapter(db).dropTable();
            new PtzFavoriteTable(db).dropTable();
            new ApCacheDbAdapter(db).dropTable();
            // The group table is dropped only from version 25 on, which matches the branch that
            // first creates it.
            if (oldVersion >= VERSION_25) {
                new GroupInfoTable(db).dropTable();
            }
            onCreate(db);
        }
    }

}
