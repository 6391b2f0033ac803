package com.privarex.industry.business.database.cache;

import android.content.Context;
import android.os.Build;

import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * SQLCipher open helper for the cache database. It opens the writable database as soon as it is
 * built, and onCreate creates no tables.
 */
public class CacheDbHelper extends SQLiteOpenHelper {

    private static int systemVersion = -1;

    private String dbKey = "";

    public CacheDbHelper(final Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version){
        super(context, name + buildNameSuffix(context), factory, version, new SQLiteDatabaseHook() {
            public void preKey(SQLiteDatabase database) {
            }

            // Runs after the key is applied. These cipher settings must match the ones the file
            // was written with, or the file cannot be read.
            public void postKey(SQLiteDatabase database) {
                database.execSQL("PRAGMA cipher_page_size = 1024");
                database.execSQL("PRAGMA kdf_iter = 64000");
                database.execSQL("PRAGMA cipher_hmac_algorithm = HMAC_SHA1");
                database.execSQL("PRAGMA cipher_kdf_algorithm = PBKDF2_HMAC_SHA1");
            }
        });
        // The key must be set before openWritable below, and loadLibs must run before any open.
        applyDbKey(context);
        //Initialized sqlcipher
        SQLiteDatabase.loadLibs(context);
        openWritable();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing to do.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Suffix of the database file name, derived from the stored system version.
    private static String buildNameSuffix(final Context context) {
        if (AppConfig.isDomestic) {
            PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");
            // systemVersion is read from prefs once per process, and the writes below do not
            // update it.
            if (systemVersion < 0) {
                systemVersion = pref.getInt("SystemVersion", 0);
            }

            // A suffix is added only when the stored value is 15 or less and the device now runs
            // above 15. When nothing is stored yet (0 or less), the version is stored and no suffix
            // is added, the same name every later start uses. For example, stored 14 on SDK 21
            // stores 21 and the name gets ".21".
            if (systemVersion <= 0) {
                int currentVersion = Build.VERSION.SDK_INT;
                pref.putInt("SystemVersion", currentVersion).apply();
            } else if (systemVersion <= 15) {
                int currentVersion = Build.VERSION.SDK_INT;
                if (currentVersion > 15) {
                    pref.putInt("SystemVersion", currentVersion).apply();
                    return "." + currentVersion;
                }
            }
        }

        // version <= 15, not change.
        // version >= 16, not change
        return "";
    }

    private void applyDbKey(final Context context) {
        // On SDK 15 and below, dbKey keeps its initial value.
        if (Build.VERSION.SDK_INT > 15) {
            // Use the backup key to open the database.
            AppConfig.ProductType product = AppConfig.currentProduct;
            product.loadKeys(context);
            dbKey = product.getAppKeyBackup();
        }
    }

    public SQLiteDatabase openReadable() {
        return super.getReadableDatabase(dbKey);
    }

    public SQLiteDatabase openWritable() {
        return super.getWritableDatabase(dbKey);
    }
}
