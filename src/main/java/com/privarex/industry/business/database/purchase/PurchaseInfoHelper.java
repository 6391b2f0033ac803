/*
 * Reads and writes purchase records through a ContentResolver at PurchaseTable.CONTENT_URI,
 * matching rows by user, device id or the purchaseinfo text. Each lookup opens a cursor, takes the
 * first row through PurchaseTable.fromCursor and closes the cursor in finally, and the two Absent
 * checks are built on those lookups. insert first calls hasPurchase and writes nothing when the
 * same purchaseinfo is already stored. buildInsertOperation produces the same values for callers
 * that batch their writes.
 */
package com.privarex.industry.business.database.purchase;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class PurchaseInfoHelper {

    public static boolean isUserAbsent(final ContentResolver cr, final String username) {
        return getByUser(cr, username) == null;
    }

    public static boolean isDeviceAbsent(ContentResolver cr, String username, String did) {
        return getByUserDevice(cr, username, did) == null;
    }

    /**
     * Matches on purchaseinfo alone, whatever the user or device, so the same text stored under
     * any user counts as present. A null cursor counts as absent, and the cursor is closed on
     * every path.
     */
    public static boolean hasPurchase(ContentResolver cr, PurchaseInfo pInfo) {
        Cursor cursor = null;
        try {
            String purchaseinfo = pInfo.getPurchaseInfo();
            String selection = "purchaseinfo =?";
            String[] args = new String[] { purchaseinfo };
            cursor = cr.query(PurchaseTable.CONTENT_URI, null, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void clearAll(Context context) {
        context.getContentResolver().delete(PurchaseTable.CONTENT_URI, null, null);
    }

    /**
     * Returns true only when at least one row was removed.
     */
    public static boolean deleteByUser(final ContentResolver cr, final String username) {
        String where = "user=?";
        String[] args = { username };
        return cr.delete(PurchaseTable.CONTENT_URI, where, args) > 0;
    }

    public static int deleteById(ContentResolver cr, int id) {
        String where = "_id=?";
        String[] args = { String.valueOf(id) };
        return cr.delete(PurchaseTable.CONTENT_URI, where, args);
    }

    /**
     * The caller must close the returned cursor, which may be null.
     */
    public static Cursor queryByUser(final ContentResolver cr, final String username) {
        String selection = "user = ?";
        String[] args = { username };
        return cr.query(PurchaseTable.CONTENT_URI, null, selection, args, null);
    }

    public static Cursor queryByUserDevice(ContentResolver cr, String username, String did) {
        String selection = "user = ? AND deviceid = ?";
        String[] args = { username, did };
        return cr.query(PurchaseTable.CONTENT_URI, null, selection, args, null);
    }

    /**
     * When a user has several rows, only the first one is returned. Null means either no matching
     * row or no cursor.
     */
    public static PurchaseInfo getByUser(final ContentResolver cr, final String username) {
        Cursor cursor = null;
        try {
            cursor = queryByUser(cr, username);
            if (cursor != null && cursor.moveToFirst()) {
                return PurchaseTable.fromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static PurchaseInfo getByUserDevice(ContentResolver cr, String username, String did) {
        Cursor cursor = null;
        try {
            cursor = queryByUserDevice(cr, username, did);
            if (cursor != null && cursor.moveToFirst()) {
                return PurchaseTable.fromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Always returns a list, which is empty when the cursor is null or has no rows. fromCursor is
     * not guarded here, so an exception it throws reaches the caller after the finally block
     * closes the cursor.
     */
    public static List<PurchaseInfo> getAll(final ContentResolver cr) {
        List<PurchaseInfo> infos = new ArrayList<PurchaseInfo>();
        Cursor cursor = null;
        try {
            cursor = queryAll(cr);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PurchaseInfo info = PurchaseTable.fromCursor(cursor);
                    infos.add(info);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return infos;
    }

    public static Cursor queryAll(final ContentResolver cr) {
        return cr.query(PurchaseTable.CONTENT_URI, null, null, null, null);
    }

    /**
     * Both email and user take getUser(). Unlike insert, this does not check for duplicates, so a
     * batch can add a purchaseinfo that is already stored.
     */
    public static ContentProviderOperation buildInsertOperation(final PurchaseInfo info) {
        return ContentProviderOperation.newInsert(PurchaseTable.CONTENT_URI)
                .withValue("email", info.getUser())
                .withValue("user", info.getUser())
                .withValue("deviceid", info.getDeviceId())
                .withValue("serviceid", info.getServiceId())
                .withValue("purchaseinfo", info.getPurchaseInfo())
                .build();
    }

    /**
     * Returns null, with nothing written, when hasPurchase finds the same purchaseinfo already
     * stored; otherwise it returns the resolver's URI for the new row.
     */
    public static Uri insert(final ContentResolver cr, final PurchaseInfo info) {
        if (hasPurchase(cr, info)) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("email", info.getUser());
        values.put("user", info.getUser());
        values.put("deviceid", info.getDeviceId());
        values.put("serviceid", info.getServiceId());
        values.put("purchaseinfo", info.getPurchaseInfo());

        return cr.insert(PurchaseTable.CONTENT_URI, values);
    }

    /**
     * Only the purchaseinfo column changes, on the row whose _id equals getDbId(). Returns the
     * number of rows updated, which is 0 when no row has that id.
     */
    public static int updateById(final ContentResolver cr, final PurchaseInfo info) {
        String where = "_id=?";
        String[] args = { String.valueOf(info.getDbId()) };

        ContentValues values = new ContentValues();
        values.put("purchaseinfo", info.getPurchaseInfo());

        return cr.update(PurchaseTable.CONTENT_URI, values, where, args);
    }
}
