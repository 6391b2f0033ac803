/*
 * Reads and writes PTZ preset favorites through a ContentResolver at PtzFavoriteTable.contentUri,
 * keyed by the ptzId column, rather than through the database handle. Single-row calls such as
 * saveOrUpdate and deleteByPtzId go straight to the resolver, and saveOrUpdate first checks
 * whether the id exists to choose between update and insert. syncAll loads the current rows with
 * getAll, builds insert, update and delete operations with the builders here, and submits them
 * together in one applyBatch call to the cache authority. Each row becomes a PtzFavoriteInfo
 * through PtzFavoriteInfo.parse, which reads columns by position in the table's default projection
 * order.
 */
package com.privarex.industry.business.database.ptzfavoriteinfo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import com.v2.clsdk.common.Logger;

import java.util.ArrayList;

public class PtzFavoriteHelper {

    private static String TAG = "PtzFavoriteInfoHelper";

    /**
     * Deletes every row whose ptzId equals this info's ptzId, so a stored id that appears on
     * several rows is removed from all of them at once.
     */
    private static ContentProviderOperation buildDeleteOperation(final PtzFavoriteInfo ptzInfo) {
        return ContentProviderOperation.newDelete(PtzFavoriteTable.contentUri)
                .withSelection(String.format("%s=?", PtzFavoriteTable.ptzIdColumn),
                        new String[] { ptzInfo.getPtzId() })
                .build();
    }

    /**
     * Carries every column except _id, which the database assigns. This is the only public
     * builder, so callers can add inserts to batches of their own.
     */
    public static ContentProviderOperation buildInsertOperation(final PtzFavoriteInfo ptzInfo) {
        return ContentProviderOperation.newInsert(PtzFavoriteTable.contentUri)
                .withValue(PtzFavoriteTable.ptzIdColumn, ptzInfo.getPtzId())
                .withValue(PtzFavoriteTable.nameColumn, ptzInfo.getName())
                .withValue(PtzFavoriteTable.picUrlColumn, ptzInfo.getPicPath())
                .withValue(PtzFavoriteTable.srcIdColumn, ptzInfo.getSrcId())
                .withValue(PtzFavoriteTable.tiltColumn, ptzInfo.getTilt())
                .withValue(PtzFavoriteTable.panColumn, ptzInfo.getPan())
                .withValue(PtzFavoriteTable.statusColumn, ptzInfo.getStatus())
                .build();
    }

    /**
     * Matches rows by ptzId and rewrites each of the other six columns; ptzId itself is left as it
     * is.
     */
    private static ContentProviderOperation buildUpdateOperation(PtzFavoriteInfo ptzInfo) {
        return ContentProviderOperation.newUpdate(PtzFavoriteTable.contentUri)
                .withSelection(String.format("%s=?", PtzFavoriteTable.ptzIdColumn),
                        new String[] { ptzInfo.getPtzId() })
                .withValue(PtzFavoriteTable.nameColumn, ptzInfo.getName())
                .withValue(PtzFavoriteTable.picUrlColumn, ptzInfo.getPicPath())
                .withValue(PtzFavoriteTable.srcIdColumn, ptzInfo.getSrcId())
                .withValue(PtzFavoriteTable.tiltColumn, ptzInfo.getTilt())
                .withValue(PtzFavoriteTable.panColumn, ptzInfo.getPan())
                .withValue(PtzFavoriteTable.statusColumn, ptzInfo.getStatus())
                .build();
    }

    /**
     * A null selection makes the provider delete every favorite row.
     */
    public static void deleteAll(ContentResolver cr) {
        cr.delete(PtzFavoriteTable.contentUri, null, null);
    }

    public static void deleteByPtzId(ContentResolver cr, String ptzId) {
        String where = String.format("%s=?", PtzFavoriteTable.ptzIdColumn);
        String[] args = { ptzId };
        cr.delete(PtzFavoriteTable.contentUri, where, args);
    }

    public static boolean existsByPtzId(ContentResolver cr, String ptzId) {
        // The query matches ptzId exactly, and each returned row is then checked again with a
        // case-insensitive compare on column 1, which holds ptzId in the default projection. The
        // finally block closes the cursor both when a match returns early and when none is found.
        Cursor cursor = queryByPtzId(cr, ptzId);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String id = cursor.getString(1);
                    if (ptzId.equalsIgnoreCase(id)) {
                        return true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    public static ArrayList<PtzFavoriteInfo> getAll(ContentResolver cr) {
        ArrayList<PtzFavoriteInfo> list = new ArrayList<PtzFavoriteInfo>();
        // With a null projection the provider chooses the columns, and parse relies on them coming
        // in PtzFavoriteTable's default order. A row that fails to parse is skipped without
        // notice, and the rest are still read.
        Cursor cursor = cr.query(PtzFavoriteTable.contentUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PtzFavoriteInfo favoriteInfo = PtzFavoriteInfo.parse(cursor);
                        list.add(favoriteInfo);
                    } catch (Exception e) {
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    public static ArrayList<PtzFavoriteInfo> getBySrcId(ContentResolver cr, String srcId) {
        ArrayList<PtzFavoriteInfo> list = new ArrayList<PtzFavoriteInfo>();
        String selection = String.format("%s=?", PtzFavoriteTable.srcIdColumn);
        String[] args = { srcId };
        Uri uri = PtzFavoriteTable.contentUri;
        // Rows are handled as in getAll, but parse failures print a stack trace, and a null cursor
        // is logged with the URI, selection and srcId. In every case the method returns a list,
        // which is empty when nothing was read.
        Cursor cursor = cr.query(uri, null, selection, args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        PtzFavoriteInfo favoriteInfo = PtzFavoriteInfo.parse(cursor);
                        list.add(favoriteInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } else {
            Logger.warn(String.format("Cursor is null: %1$s, %2$s, %3$s", uri, selection, srcId));
        }
        return list;
    }

    /**
     * The caller owns the returned cursor, which may be null, and must close it.
     */
    public static Cursor queryByPtzId(ContentResolver cr, String ptzId) {
        String where = String.format("%s=?", PtzFavoriteTable.ptzIdColumn);
        String[] args = { ptzId };
        return cr.query(PtzFavoriteTable.contentUri, null, where, args, null);
    }

    public static void saveOrUpdate(ContentResolver cr, PtzFavoriteInfo ptzInfo) {
        // A null resolver or info is ignored without writing anything.
        if (cr == null || ptzInfo == null) {
            return;
        }

        String where = String.format("%s=?", PtzFavoriteTable.ptzIdColumn);
        String[] selectionInfo = { String.valueOf(ptzInfo.getPtzId()) };

        // ptzId is left out of these values so the update path never rewrites the key it matched
        // on; the insert path adds it below.
        ContentValues cv = new ContentValues();
        cv.put(PtzFavoriteTable.nameColumn, ptzInfo.getName());
        cv.put(PtzFavoriteTable.tiltColumn, ptzInfo.getTilt());
        cv.put(PtzFavoriteTable.panColumn, ptzInfo.getPan());
        cv.put(PtzFavoriteTable.srcIdColumn, ptzInfo.getSrcId());
        cv.put(PtzFavoriteTable.statusColumn, ptzInfo.getStatus());
        cv.put(PtzFavoriteTable.picUrlColumn, ptzInfo.getPicPath());

        // Example: an info whose ptzId is already stored leads to one update of six columns, while
        // an unseen id leads to one insert of seven.
        if (existsByPtzId(cr, ptzInfo.getPtzId())) {
            cr.update(PtzFavoriteTable.contentUri, cv, where, selectionInfo);
        } else {
            cv.put(PtzFavoriteTable.ptzIdColumn, ptzInfo.getPtzId());
            cr.insert(PtzFavoriteTable.contentUri, cv);
        }
    }

    /**
     * Makes the table match newPtzFavoriteList in one batch: updates for entries already present,
     * inserts for new ones, then deletes for stored entries the list lacks. Matching is exact, as
     * in the database, and costs one comparison per old-new pair. Duplicate ptzIds in the list each produce their
     * own operation.
     */
    public static void syncAll(final ContentResolver cr, final ArrayList<PtzFavoriteInfo> newPtzFavoriteList) {
        ArrayList<PtzFavoriteInfo> oldPtzFavoriteList = getAll(cr);

        // The capacity only covers the updates and inserts; any deletes make the list grow beyond
        // it.
        ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>(newPtzFavoriteList.size());

        // Example: stored ids A and B with a new list of B and C give, in batch order, update B,
        // insert C and then delete A. Once any row is stored, every new entry needs a non-null
        // ptzId, because equals is called on it.
        for (PtzFavoriteInfo iNew : newPtzFavoriteList) {
            boolean find = false;
            for (PtzFavoriteInfo iOld : oldPtzFavoriteList) {
                if (iNew.getPtzId().equals(iOld.getPtzId())) {
                    ContentProviderOperation operation = buildUpdateOperation(iNew);
                    batchOperation.add(operation);
                    find = true;
                    break;
                }
            }
            if (!find) {
                ContentProviderOperation operation = buildInsertOperation(iNew);
                batchOperation.add(operation);
            }
        }

        for (PtzFavoriteInfo iOld : oldPtzFavoriteList) {
            boolean find = false;
            for (PtzFavoriteInfo iNew : newPtzFavoriteList) {
                if (iNew.getPtzId().equals(iOld.getPtzId())) {
                    find = true;
                    break;
                }
            }
            if (!find) {
                ContentProviderOperation operation = buildDeleteOperation(iOld);
                batchOperation.add(operation);
            }
        }

        try {
            // The batch goes to the same authority as contentUri. Failures are only printed, so
            // the caller cannot tell from this method whether the sync was applied.
            cr.applyBatch("com.privarex.qlsvms.provider.cache", batchOperation);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }
}
