/*
 * Reads and writes the camera cache through the ContentResolver, filtering every query, update and
 * delete on the account that CloudManager returns, so each account sees only its own rows. Rows
 * are keyed by account plus resourceid, which holds a device's srcId. syncCameras is the main
 * path: it loads the stored rows with queryCameras, builds update, insert and delete operations
 * with the three build helpers, and applies them in one batch under the cache authority.
 * deleteOlderThan, which the executor runs after a sync, removes the rows whose stamp was not
 * refreshed.
 */
package com.privarex.industry.business.database.camera;

import static com.privarex.industry.business.database.camera.CameraDbAdapter.*;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;

import app.cloud.manager.CloudManager;

import java.util.ArrayList;
import java.util.List;

public class CameraInfoHelper {
    private static final String TAG = "CameraInfoHelper";

    private static ContentProviderOperation buildDeleteOp(String srcId) {
        // Targets one srcId's row for the current account; syncCameras uses it for stored cameras
        // that are missing from the new list.
        return ContentProviderOperation.newDelete(CONTENT_URI).withSelection("email =? AND resourceid =?", new String[]{CloudManager.getInstance().getAccount(), srcId}).build();
    }

    public static boolean deleteByResourceId(ContentResolver cr, String rId) {
        // Returns true when at least one matching row was deleted and false when none existed.
        return cr.delete(CameraDbAdapter.CONTENT_URI, "email=? AND resourceid=?", new String[]{CloudManager.getInstance().getAccount(), rId}) > 0;
    }

    public static void deleteAll(final ContentResolver cr) {
        // Returns at once, because the delete runs on a BackgroundTask; the account is read when
        // that task runs, not at call time.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                cr.delete(CameraDbAdapter.CONTENT_URI, "email=?", new String[]{
                        CloudManager.getInstance().getAccount()
                });
                return null;
            }
        }.execute();
    }

    static boolean deleteOlderThan(ContentResolver cr, String stamp) {
        // Removes the current account's rows whose timestamp differs from stamp, meaning rows the
        // last save did not rewrite. Rows with a null timestamp do not match <> in SQL, so they
        // remain. Returns true if any row was removed.
        return cr.delete(CameraDbAdapter.CONTENT_URI, "email=? AND timestamp<>?", new String[]{CloudManager.getInstance().getAccount(), stamp}) > 0;
    }

    /**
     * email is only logged; the query always uses the current account. The result is ordered by
     * sortindex and is empty when there are no rows or the query fails. The cursor is always
     * closed.
     */
    public static List<CameraDevice> queryCameras(ContentResolver cr, String email, String func) {
        List<CameraDevice> list = new ArrayList<CameraDevice>();
        Cursor cursor = null;
        try {
            cursor = queryByEmail(cr);
            if (cursor != null) {
                Logger.log(String.format("email = %s, size = %s, func = %s", email, cursor.getCount(), func));
            }
            // moveToFirst must come before the do-while, so that the first row is read and an
            // empty cursor adds nothing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(CameraDbAdapter.cursorToCameraInfo(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    private static Cursor queryByEmail(ContentResolver cr) {
        // Passes no projection, so the column layout comes from the provider, and
        // cursorToCameraInfo needs it in ALL_PROJECTION order.
        return cr.query(CameraDbAdapter.CONTENT_URI, null, "email=?", new String[]{CloudManager.getInstance().getAccount()}, "sortindex ASC");
    }

    static ContentProviderOperation buildInsertOp(CameraDevice info, String func) {
        // func and info's email are only logged; the email column takes the current account
        // instead.
        Logger.log(String.format("info.srcId = %s, info.email = %s, func = %s", info.getSrcId(), info.getEmail(), func));
        // Unlike the update paths, this also writes deviceid, livepreviewurl and
        // latestdvrcheckedtime, while the store, place, company and token columns are not set. The
        // flags go in as 1 or 0 to match the == 1 test in cursorToCameraInfo.
        return ContentProviderOperation.newInsert(CONTENT_URI).withValue(EMAIL, CloudManager.getInstance().getAccount()).withValue(NAME, info.getName()).withValue(RESOURCE_ID, info.getSrcId()).withValue(DEVICE_ID, info.getDid()).withValue(LIVE_PREVIEW_URL, info.getLiveUrl()).withValue(THUMBNAIL_URL, info.getThumbnailURL()).withValue(LATEST_DVR_CHECKED_TIME, info.getTime()).withValue(FEATURE, info.getPtzFeature()).withValue(SERVICE_ID, info.getServiceId()).withValue(TIME_ZONE, info.getTimeZone()).withValue(DVR_DAYS, info.getServiceDays()).withValue(DVR_STATUS, info.getDvrStatus()).withValue(DVR_SERVICE_NAME, info.getServiceName()).withValue(SORT_INDEX, info.getIndex()).withValue(TIMESTAMP, info.getStamp()).withValue(HD_VIDEO, info.getHDVideo()).withValue(SHARE_STATUS, Integer.valueOf(info.getShareState())).withValue(SHARE_ID, info.getShareId()).withValue(SUPPORT_LIVE_CTRL, Integer.valueOf(info.isSupportLiveCtrl() ? 1 : 0)).withValue(SUPPORT_VIEW_TIMELINE, Integer.valueOf(info.isSupportViewTimeline() ? 1 : 0)).build();
    }

    /**
     * Matches on the current account and resourceid, so only that account's row is changed. Missing
     * rows are not inserted. Returns the number of rows updated.
     */
    public static int updateCamera(ContentResolver cr, CameraDevice info) {
        // The arguments follow the order of the selection: the account first, then the srcId.
        String[] strArr = new String[]{CloudManager.getInstance().getAccount(), info.getSrcId()};
        // email, resourceid, deviceid, livepreviewurl and latestdvrcheckedtime are not put, so
        // those columns keep their stored values.
        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, info.getName());
        contentValues.put(THUMBNAIL_URL, info.getThumbnailURL());
        contentValues.put(FEATURE, Integer.valueOf(info.getPtzFeature()));
        contentValues.put(SERVICE_ID, Integer.valueOf(info.getServiceId()));
        contentValues.put(TIME_ZONE, info.getTimeZone());
        contentValues.put(DVR_DAYS, Integer.valueOf(info.getServiceDays()));
        contentValues.put(DVR_STATUS, Integer.valueOf(info.getDvrStatus()));
        contentValues.put(DVR_SERVICE_NAME, info.getServiceName());
        contentValues.put(SORT_INDEX, Integer.valueOf(info.getIndex()));
        // The stamp is replaced with info's, which decides whether a later deleteOlderThan keeps
        // this row.
        contentValues.put(TIMESTAMP, info.getStamp());
        contentValues.put(HD_VIDEO, info.getHDVideo());
        contentValues.put(SHARE_STATUS, Integer.valueOf(info.getShareState()));
        contentValues.put(SHARE_ID, info.getShareId());
        contentValues.put(SUPPORT_LIVE_CTRL, Integer.valueOf(info.isSupportLiveCtrl() ? 1 : 0));
        contentValues.put(SUPPORT_VIEW_TIMELINE, Integer.valueOf(info.isSupportViewTimeline() ? 1 : 0));
        return cr.update(CONTENT_URI, contentValues, "email=? AND resourceid=?", strArr);
    }

    private static ContentProviderOperation buildUpdateOp(CameraDevice info) {
        // Batch form of updateCamera, with the same selection and columns, so a synced camera
        // keeps its stored deviceid, live URL and check time.
        return ContentProviderOperation.newUpdate(CONTENT_URI).withSelection("email =? AND resourceid =?", new String[]{CloudManager.getInstance().getAccount(), info.getSrcId()}).withValue(NAME, info.getName()).withValue(THUMBNAIL_URL, info.getThumbnailURL()).withValue(FEATURE, Integer.valueOf(info.getPtzFeature())).withValue(SERVICE_ID, Integer.valueOf(info.getServiceId())).withValue(TIME_ZONE, info.getTimeZone()).withValue(DVR_DAYS, Integer.valueOf(info.getServiceDays())).withValue(DVR_STATUS, Integer.valueOf(info.getDvrStatus())).withValue(DVR_SERVICE_NAME, info.getServiceName()).withValue(SORT_INDEX, Integer.valueOf(info.getIndex())).withValue(TIMESTAMP, info.getStamp()).withValue(HD_VIDEO, info.getHDVideo()).withValue(SHARE_STATUS, Integer.valueOf(info.getShareState())).withValue(SHARE_ID, info.getShareId()).withValue(SUPPORT_LIVE_CTRL, Integer.valueOf(info.isSupportLiveCtrl() ? 1 : 0)).withValue(SUPPORT_VIEW_TIMELINE, Integer.valueOf(info.isSupportViewTimeline() ? 1 : 0)).build();
    }

    /**
     * Compares the given list with the stored rows: existing srcIds are updated, new ones
     * inserted, and stored ones absent from the list deleted, all in one batch. Returns true only
     * if something was inserted. Null or empty input returns false and leaves the table untouched.
     * Any exception returns null.
     */
    static Boolean syncCameras(ContentResolver cr, List<CameraDevice> list) {
        // For empty input no stored rows are read or deleted, even if the account has rows.
        if (list == null || list.size() <= 0) {
            return false;
        }
        try {
            // The stored rows are loaded once, before any operation is built, so a srcId that
            // appears twice in the list and is not yet stored gets two insert operations.
            List<CameraDevice> queryCameras = queryCameras(cr, CloudManager.getInstance().getAccount(), "updateCameras");
            List<String> existList = new ArrayList();
            List serverList = new ArrayList();
            for (CameraDevice camera : queryCameras) {
                existList.add(camera.getSrcId());
            }
            Logger.log("existList size = " + existList.size());
            for (String srcId : existList) {
                Logger.log("str = " + srcId);
            }
            for (CameraDevice camera : list) {
                serverList.add(camera.getSrcId());
            }
            // Example: stored A and B with a list of B and C gives update B, insert C, then delete
            // A, and returns true.
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            boolean inserted = false;
            for (CameraDevice info : list) {
                if (existList.contains(info.getSrcId())) {
                    operations.add(buildUpdateOp(info));
                } else {
                    operations.add(buildInsertOp(info, "updateCameras"));
                    inserted = true;
                }
            }
            // Delete operations are appended after all updates and inserts, so they come last in
            // the batch.
            for (String srcId : existList) {
                if (!serverList.contains(srcId)) {
                    Logger.log("serverList don't have mac : " + srcId);
                    operations.add(buildDeleteOp(srcId));
                }
            }
            // The authority matches the one in CONTENT_URI, and the whole list is applied in a
            // single call.
            cr.applyBatch("com.privarex.qlsvms.provider.cache", operations);
            return inserted;
        } catch (Exception e) {
            return null;
        }
    }
}
