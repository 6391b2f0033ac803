/*
 * Reads and writes the camera access-point cache through a ContentResolver at
 * ApCacheDbAdapter.CONTENT_URI, with the MAC address as the key for each record. Each method is
 * static and stateless and takes the resolver as a parameter. The queries use cursorToApInfo to
 * build ApInfo objects. save and updateSettings first call existsByMac, which runs queryByMac, to
 * decide between an update and an insert or to skip the write. Filters always bind the MAC as a
 * selection argument instead of placing it in the SQL text.
 */
package com.privarex.industry.business.database.apcache;

import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_ACCOUNT;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_FEATURE;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_HD;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_IP;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_IV;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_KEY;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_MAC;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_NAME;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_PORT;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_PWD;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_ROTATE;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.COLUMN_SSID;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.CONTENT_URI;
import static com.privarex.industry.business.database.apcache.ApCacheDbAdapter.cursorToApInfo;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.util.ArrayList;

public class ApCacheDbHelper {
    private static String TAG = "CameraAPCacheDbHelper";

    /**
     * Returns the number of rows the resolver reports as deleted, which is 0 when no row has that
     * MAC.
     */
    public static int deleteByMac(ContentResolver resolver, String mac) {
        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{mac};
        return resolver.delete(CONTENT_URI, where, whereArgs);
    }

    /**
     * Returns true only when at least one returned row's MAC matches the argument, ignoring case;
     * a null cursor or no rows gives false.
     */
    public static boolean existsByMac(final ContentResolver resolver, final String mac) {
        boolean isExist = false;
        Cursor cursor = queryByMac(resolver, mac);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String macStr = cursor.getString(cursor.getColumnIndex(COLUMN_MAC));
                    if (mac.equalsIgnoreCase(macStr)) {
                        isExist = true;
                        break;
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading a column throws.
                cursor.close();
                cursor = null;
            }
        }
        return isExist;
    }

    /**
     * Reads only the first matching row. It returns null when the cursor is null, when there is no
     * row, or when mapping throws, because that exception is printed and swallowed.
     */
    public static ApInfo getByMac(final ContentResolver resolver, final String mac) {
        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{mac};
        Cursor cursor = resolver.query(CONTENT_URI, null, where, whereArgs, null);
        ApInfo ApInfo = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                try {
                    ApInfo = cursorToApInfo(cursor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            cursor = null;
        }

        return ApInfo;
    }

    /**
     * The caller owns the returned cursor and must close it; it may be null.
     */
    public static Cursor queryByMac(final ContentResolver resolver, final String mac) {
        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{mac};
        return resolver.query(CONTENT_URI, null, where, whereArgs, null);
    }

    /**
     * Passes a null projection and reads every row into a new list. The list is empty rather than
     * null when the cursor is null or has no rows.
     */
    public static ArrayList<ApInfo> getAll(final ContentResolver resolver) {
        ArrayList<ApInfo> cameras = new ArrayList<ApInfo>();
        Uri URI = CONTENT_URI;
        Cursor cursor = resolver.query(URI, null, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // A row that fails to map is skipped, and the loop goes on with the next row.
                    try {
                        ApInfo ApInfo = cursorToApInfo(cursor);
                        cameras.add(ApInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            cursor = null;
        } else {
            // The two empty strings only fill the second and third placeholders of the format
            // string.
            Logger.log(String.format("Cursor is null: %1$s, %2$s, %3$s", URI, "", ""));
        }

        return cameras;
    }

    /**
     * Works as an upsert keyed by MAC. A null resolver or a null apInfo does nothing. The light
     * and secondaryKey fields are not written, because the table has no columns for them.
     */
    public static void save(final ContentResolver resolver, final ApInfo apInfo) {
        if (resolver == null || apInfo == null) {
            return;
        }

        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{String.valueOf(apInfo.getMac())};

        ContentValues values = new ContentValues();
        values.put(COLUMN_IP, apInfo.getIp());
        values.put(COLUMN_PORT, apInfo.getPort());
        values.put(COLUMN_IV, apInfo.getIv());
        values.put(COLUMN_KEY, apInfo.getKey());
        values.put(COLUMN_NAME, apInfo.getName());
        values.put(COLUMN_SSID, apInfo.getSsid());
        values.put(COLUMN_FEATURE, apInfo.getFeature());
        values.put(COLUMN_HD, apInfo.getHd());
        values.put(COLUMN_ROTATE, apInfo.getRotate());
        values.put(COLUMN_ACCOUNT, apInfo.getAccount());
        values.put(COLUMN_PWD, apInfo.getPwd());

        if (existsByMac(resolver, apInfo.getMac())) {
            resolver.update(CONTENT_URI, values, where, whereArgs);
        } else {
            // The mac column is only set on insert; an update already selects rows by that MAC, so
            // it leaves the column as it is.
            values.put(COLUMN_MAC, apInfo.getMac());
            resolver.insert(CONTENT_URI, values);
        }
    }

    /**
     * Writes only the name column on rows whose MAC matches. When no row matches, nothing is
     * inserted, and an empty MAC or empty name returns early.
     */
    public static void updateName(final ContentResolver resolver, String mac, String name) {
        if (resolver == null || TextUtils.isEmpty(mac) || TextUtils.isEmpty(name)) {
            return;
        }

        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{mac};

        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);

        resolver.update(CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Same pattern as updateName, but for the pwd column only.
     */
    public static void updatePwd(final ContentResolver resolver, String mac, String pwd) {
        if (resolver == null || TextUtils.isEmpty(mac) || TextUtils.isEmpty(pwd)) {
            return;
        }

        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{mac};

        ContentValues values = new ContentValues();
        values.put(COLUMN_PWD, pwd);

        resolver.update(CONTENT_URI, values, where, whereArgs);
    }

    /**
     * Copies only hd and rotate to the stored record.
     */
    public static void updateSettings(final ContentResolver resolver, ApInfo camera) {
        if (resolver == null || camera == null) {
            return;
        }

        String where = String.format("%s=?", COLUMN_MAC);
        String[] whereArgs = new String[]{String.valueOf(camera.getMac())};

        ContentValues values = new ContentValues();
        values.put(COLUMN_HD, camera.getHd());
        values.put(COLUMN_ROTATE, camera.getRotate());

        // When no record has this MAC, nothing is written, so this method never creates a row.
        if (existsByMac(resolver, camera.getMac())) {
            resolver.update(CONTENT_URI, values, where, whereArgs);
        }
    }
}
