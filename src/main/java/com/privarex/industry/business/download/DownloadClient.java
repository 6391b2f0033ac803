/*
 * Client side of the download service. It binds to DownloadService, registers itself as the
 * queue's DownloadListener, and keeps two in-memory indexes that screens can query synchronously.
 * activeTasks holds queued requests keyed by the fileId query parameter of their URL, and
 * downedByUrl holds finished rows read from the download content provider. Queue callbacks refresh
 * the matching index and then fan out to ChangeListeners, where a null url means everything may
 * have changed. open() must run before the indexes fill, and unbind() detaches from both the queue
 * and the service.
 */
package com.privarex.industry.business.download;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.util.MediaScanNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadClient implements DownloadListener {

    private static final String KEY_FILE_ID = "fileId";
    /**
     * Columns read by queryDowned. reloadDownedMaps reads them by position (2 name, 3 url, 5 save
     * path), so reordering this array changes what lands in each field.
     */
    private static final String[] PROJECTION = new String[]{
        "_id",
        DownInfoEntry.ColumnNames.TOKEN,
        DownInfoEntry.ColumnNames.NAME,
        DownInfoEntry.ColumnNames.DOWN_URL,
        DownInfoEntry.ColumnNames.SERVER_NAME,
        DownInfoEntry.ColumnNames.SAVE_PATH,
        DownInfoEntry.ColumnNames.DONE_TIME,
        DownInfoEntry.ColumnNames.CONVERT_SIZE
    };

    private final Context context;
    /**
     * Filled only while the service is connected. It is keyed by fileId, so when two requests
     * share a fileId only the last one is kept.
     */
    private HashMap<String, DownloadRequest> activeTasks = new HashMap<>();
    /**
     * Keyed by the full download URL, but lookups scan the values and match on fileId, so the key
     * only serves to collapse rows with identical URLs.
     */
    private HashMap<String, DownloadedItem> downedByUrl = new HashMap<>();
    private DownloadService service;
    private ArrayList<ChangeListener> listeners = new ArrayList<>();

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Logger.log("onServiceConnected");
            DownloadService.ServiceBinder serviceBinder = (DownloadService.ServiceBinder) binder;
            service = serviceBinder.getService();
            service.getQueue().addListener(DownloadClient.this);

            reloadActiveTasks();
            reloadDownedMaps();
            notifyChanged(null);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    public DownloadClient(final Context context) {
        this.context = context;

    }

    /**
     * Deletes every row whose stored URL equals url exactly and returns the number of rows
     * removed. It uses the application context, so no client instance is needed.
     */
    public static int deleteByUrl(String url) {
        String[] args = new String[]{url};
        ContentResolver resolver = IPCamApplication.getAppContext().getContentResolver();
        return resolver.delete(DownloadDataProvider.DOWNS_URI, "d_downurl=?", args);
    }

    /**
     * Rebuilds downedByUrl from the provider. A null cursor leaves the map empty, and a later row
     * with the same URL replaces an earlier one.
     */
    private void reloadDownedMaps() {
        Logger.log("fillDownedMaps");
        downedByUrl.clear();

        Cursor cursor = queryDowned();
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                DownloadedItem item = new DownloadedItem();
                item.downUrl = cursor.getString(3);
                item.savePath = cursor.getString(5);
                item.name = cursor.getString(2);
                item.parseFileId();
                downedByUrl.put(item.downUrl, item);
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.log("fillDownedMaps done");
    }

    /**
     * Clears first, so that with no service, queue or request list the index ends empty rather
     * than stale. Requests whose URL has no fileId are not indexed, so findTask cannot find them.
     */
    private void reloadActiveTasks() {
        activeTasks.clear();
        if (service == null) {
            return;
        }

        DownloadQueue queue = service.getQueue();
        if (queue == null) {
            return;
        }

        List<DownloadRequest> requests = queue.getRequests();
        if (requests == null) {
            return;
        }
        for (DownloadRequest request : requests) {
            String fileId = getQueryParam(request.getUrl(), KEY_FILE_ID);
            if (!TextUtils.isEmpty(fileId)) {
                activeTasks.put(fileId, request);
            }
        }
    }

    /**
     * Selects rows with step equal to Step.DONE (9) and status other than Status2.CANCELED (7), in
     * the provider's default order.
     */
    private Cursor queryDowned() {
        String[] selectionArgs = new String[]{
            "9", "7"
        };
        return context.getContentResolver().query(
                DownloadDataProvider.DOWNS_URI,
                PROJECTION,
                "d_step=? AND d_status<>?",
                selectionArgs,
                null
        );
    }

    private void notifyChanged(final String changedUrl) {
        for (ChangeListener listener : listeners) {
            listener.onChanged(changedUrl);
        }
    }

    private void notifyProgress(final String changedUrl, int percent) {
        for (ChangeListener listener : listeners) {
            listener.onProgress(changedUrl, percent);
        }
    }

    /**
     * Extracts one query parameter. For a URL ending in ?fileId=abc with key fileId it returns
     * abc. A URL without that parameter yields null, and any exception while parsing is printed
     * and also yields null.
     */
    private static String getQueryParam(final String url, final String key) {
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void removeListener(final ChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDownloadFinished(DownloadRequest request) {
        notifyChanged(request.url);
        if (request.status == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(request.savePath)));
                context.sendBroadcast(intent);
            } catch (java.lang.SecurityException e) {
                e.printStackTrace();
                new MediaScanNotifier(this.context, new File(request.savePath));
            }
        }
    }

    @Override
    public void onQueueChanged() {
        reloadActiveTasks();
        notifyChanged(null);
    }

    @Override
    public void onDataReloaded() {
        reloadDownedMaps();
        notifyChanged(null);
    }

    @Override
    public void onProgressChanged(DownloadRequest request) {
        notifyChanged(request.url);
        notifyProgress(request.url, request.percent);
    }

    public void addListener(final ChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes this client from the queue before dropping the service reference, so no further
     * queue callbacks reach it.
     */
    public void unbind() {
        if (service != null) {
            service.getQueue().removeListener(this);
            service = null;
        }

        context.unbindService(connection);
    }

    public void releaseResources() {

    }

    /**
     * Matches on fileId, ignoring case, with a linear scan of the finished rows. It returns null
     * when the URL carries no fileId or when nothing matches.
     */
    public DownloadedItem findDowned(final String downUrl) {
        String fileId = getQueryParam(downUrl, KEY_FILE_ID);
        if (!TextUtils.isEmpty(fileId)) {
            for (DownloadedItem item : downedByUrl.values()) {
                if (fileId.equalsIgnoreCase(item.getFileId())) {
                    return item;
                }
            }
        }

        return null;
    }

    public void resetState() {
    }

    public void reload() {
        reloadDownedMaps();
    }

    /**
     * Builds an insert for the downloads table from a cursor whose columns 1 to 15 appear in the
     * order read here. Column 0 is skipped, so the source query must put its id or some other
     * unused value first.
     */
    public ContentProviderOperation toInsertOperation(final Cursor cursor) {
        return ContentProviderOperation
                .newInsert(DownloadDataProvider.DOWNS_URI)
                .withValue(DownInfoEntry.ColumnNames.CONVERT_SIZE, cursor.getLong(1))
                .withValue(DownInfoEntry.ColumnNames.DONE_SIZE, cursor.getLong(2))
                .withValue(DownInfoEntry.ColumnNames.DONE_TIME, cursor.getLong(3))
                .withValue(DownInfoEntry.ColumnNames.DOWN_URL, cursor.getString(4))
                .withValue(DownInfoEntry.ColumnNames.NAME, cursor.getString(5))
                .withValue(DownInfoEntry.ColumnNames.SAVE_PATH, cursor.getString(6))
                .withValue(DownInfoEntry.ColumnNames.SERVER_ID, cursor.getString(7))
                .withValue(DownInfoEntry.ColumnNames.SERVER_NAME, cursor.getString(8))
                .withValue(DownInfoEntry.ColumnNames.START_TIME, cursor.getLong(9))
                .withValue(DownInfoEntry.ColumnNames.STATUS, cursor.getInt(10))
                .withValue(DownInfoEntry.ColumnNames.STEP, cursor.getInt(11))
                .withValue(DownInfoEntry.ColumnNames.THUMB_PATH, cursor.getString(12))
                .withValue(DownInfoEntry.ColumnNames.TOKEN, cursor.getString(13))
                .withValue(DownInfoEntry.ColumnNames.TOTAL_SIZE, cursor.getLong(14))
                .withValue(DownInfoEntry.ColumnNames.TYPE, cursor.getInt(15))
                .build();
    }

    /**
     * Uses the same fileId match as findDowned, but returns true only when the matching row has a
     * save path and that file still exists on disk. A deleted file makes it false even though the
     * row remains.
     */
    public boolean isDownloaded(final String downUrl) {
        String fileId = getQueryParam(downUrl, KEY_FILE_ID);
        if (!TextUtils.isEmpty(fileId)) {
            DownloadedItem item = null;
            for (DownloadedItem tmp : downedByUrl.values()) {
                if (fileId.equalsIgnoreCase(tmp.getFileId())) {
                    item = tmp;
                    break;
                }
            }
            if (item != null) {
                if (!TextUtils.isEmpty(item.savePath)) {
                    return new File(item.savePath).exists();
                }
            }
        }

        return false;
    }

    /**
     * Exact, case-sensitive lookup in activeTasks, unlike the case-insensitive match used for
     * finished rows.
     */
    public DownloadRequest findTask(final String downUrl) {
        String fileId = getQueryParam(downUrl, KEY_FILE_ID);
        if (!TextUtils.isEmpty(fileId)) {
            return activeTasks.get(fileId);
        }

        return null;
    }

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if needed. The result arrives later
     * in connection.onServiceConnected, and until then the find methods see empty indexes.
     */
    public void open() {
        Logger.log("open");
        Intent intent = new Intent(this.context, DownloadService.class);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }


    /**
     * One finished-download row. parseFileId must run after downUrl is set, because getFileId only
     * returns the cached value.
     */
    public static class DownloadedItem {
        public String downUrl;
        public String savePath;
        public String name;

        private String fileId;

        public String getFileId() {
            return fileId;
        }

        public void parseFileId() {
            fileId = getQueryParam(downUrl, KEY_FILE_ID);

        }
    }

    /**
     * url is null when the whole list may have changed, and progress carries the request's percent
     * value.
     */
    public interface ChangeListener {
        void onChanged(final String url);
        void onProgress(final String url, int progress);
    }
}
