/*
 * Holds the in-memory requests. Construction starts a background load of stored rows that are
 * neither done (step 9) nor deleted (status 7). Until that load completes, enqueue only parks
 * requests in waiting; afterwards flushWaiting writes them as new rows and moves them to active.
 * Download and convert tasks chain through onPostExecute: each frees its slot, starts the next
 * ready request, queues finished downloads for conversion and drops done requests from active. A
 * DbObserver on each request persists its state changes to the provider.
 */
package com.privarex.industry.business.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.privarex.constant.BackgroundTask;
import com.v2.clsdk.util.MD5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Tracks waiting (not yet inserted), saving (being inserted) and active (in the database)
 * requests. Runs at most MAX_ACTIVE downloads and one convert at a time. Lists change in the
 * tasks' onPostExecute callbacks, not in doInBackground.
 */
public class DownloadScheduler {

    /**
     * Column order fixes the cursor indices read in queryRequests, from 0 for d_token to 11 for
     * d_thumbpath.
     */
    private static final String[] COLUMNS = {
            "d_token",
            "d_type",
            "d_name",
            "d_downurl",
            "d_serverid",
            "d_servername",
            "d_savepath",
            "d_step",
            "d_status",
            "d_totalsize",
            "d_donesize",
            "d_thumbpath"
    };

    private static final int MAX_ACTIVE = 1;
    private final DownloadService context;
    private final DownloadQueueDispatcher delivery;
    private final DownloadQueue queue;

    /**
     * False until the initial load's onPostExecute runs; enqueue and isIdle depend on it.
     */
    private boolean loaded = false;
    private LinkedHashSet<DownloadRequest> waiting = new LinkedHashSet<>();
    private ArrayList<DownloadRequest> saving = new ArrayList<>();
    private ArrayList<DownloadRequest> active = new ArrayList<>();
    /**
     * Counted up when a download task is started and down when its onPostExecute runs.
     */
    private int runningCount = 0;
    private final ArrayList<DownloadRequest> convertQueue = new ArrayList<>();

    /**
     * Non-null while a convert task runs; startConverts starts nothing else until it is cleared.
     */
    private DownloadRequest converting = null;

    private DbObserver dbObserver = new DbObserver();

    public DownloadScheduler(DownloadQueue queue, DownloadService service, DownloadQueueDispatcher delivery) {
        this.context = service;
        this.delivery = delivery;
        this.queue = queue;
        // Starts loading at once, so the dispatcher and queue fields must already be set above.
        loadRequests();
    }

    private void loadRequests() {
        new BackgroundTask<Void, Void, List<DownloadRequest>>() {

            @Override
            protected List<DownloadRequest> doInBackground(Void... params) {
                ensureDownloadDir();
                return queryRequests();
            }

            @Override
            protected void onPostExecute(List<DownloadRequest> requests) {
                // Requests enqueued before this point sat in waiting; they are flushed at the end,
                // after stored work has been started.
                loaded = true;
                active.addAll(requests);
                for (final DownloadRequest request : requests) {
                    if (request.isReadyToConvert()) {
                        convertQueue.add(request);
                    }
                }
                delivery.stopAll();
                startDownloads();
                startConverts();
                flushWaiting();
            }
        }.execute();
    }

    private void startDownloads() {
        // Each pass takes the first ready request in active order and counts it before its task
        // starts, so the loop stops after MAX_ACTIVE tasks even though the request's status only
        // changes inside download().
        while (runningCount < MAX_ACTIVE) {
            final DownloadRequest request = findReadyRequest();
            if (request == null) {
                break;
            }
            ++runningCount;
            new BackgroundTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    request.download();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The freed slot is refilled before this request's outcome is handled, so a
                    // request that came back to status 1 can be picked again here.
                    --runningCount;
                    startDownloads();
                    // A done request leaves active and the dispatcher is restarted; a download
                    // that now sits at step 2 joins the convert queue.
                    if (request.isDone()) {
                        active.remove(request);
                        delivery.stopAll();
                        delivery.startAll();
                    } else if (request.isReadyToConvert()) {
                        convertQueue.add(request);
                        startConverts();
                    }
                }
            }.execute();
        }
    }


    private void startConverts() {
        if (converting != null || convertQueue.size() <= 0) {
            return;
        }
        DownloadRequest request = convertQueue.remove(0);
        // Setting step 2 status 2 here, before the task runs, persists the converting state at
        // once and makes the setState call inside convert() a no-op.
        request.setState(2, 2);
        converting = request;
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                request.convert();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Clearing the slot before startConverts lets the next queued convert begin.
                converting = null;
                startConverts();
                if (request.isDone()) {
                    active.remove(request);
                    delivery.stopAll();
                    delivery.startAll();
                }
            }
        }.execute();
    }

    private void ensureDownloadDir() {
        final File dir = DownloadService.getDownloadDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Runs in a background task. The token is the MD5 of the URL plus the current time in
     * milliseconds. Step and status are set directly, bypassing setState, so no observer update
     * runs before the row is inserted.
     */
    private void insertRequest(final DownloadRequest request) {
        request.token = MD5Utils.md5(request.url + System.currentTimeMillis());
        request.step = 1;
        request.status = 1;
        ContentValues values = new ContentValues();
        values.put("d_token", request.token);
        values.put("d_type", request.type);
        values.put("d_name", request.name);
        values.put("d_downurl", request.url);
        values.put("d_serverid", request.serverId);
        values.put("d_servername", request.serverName);
        values.put("d_starttime", System.currentTimeMillis());
        values.put("d_step", request.step);
        values.put("d_status", request.status);
        values.put("d_totalsize", request.totalSize);
        values.put("d_donesize", request.doneSize);
        values.put("d_thumbpath", request.thumbPath);
        context.getContentResolver().insert(DownloadDataProvider.DOWNS_URI, values);
    }

    /**
     * Returns the first request in active for which isReadyToDownload holds, or null.
     */
    private DownloadRequest findReadyRequest() {
        int i, total = this.active.size();
        DownloadRequest request;
        for (i = 0; i < total; ++i) {
            request = this.active.get(i);
            if (request.isReadyToDownload()) {
                return request;
            }
        }
        return null;
    }

    private void flushWaiting() {
        // Copies waiting into pending and saving and then clears it, so requests enqueued during
        // the insert go to a separate flush.
        final ArrayList<DownloadRequest> pending = new ArrayList<DownloadRequest>(this.waiting.size());
        pending.addAll(waiting);
        saving.addAll(waiting);
        this.waiting.clear();

        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (final DownloadRequest request : pending) {
                    insertRequest(request);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                for (final DownloadRequest request : pending) {
                    // Only requests still in saving move to active; one removed while its row was
                    // being inserted stays out.
                    if (saving.remove(request)) {
                        active.add(request);
                    }
                }
                delivery.stopAll();
                startDownloads();
            }
        }.execute();
    }

    private List<DownloadRequest> queryRequests() {
        final ArrayList<DownloadRequest> list = new ArrayList<>();
        // Keeps rows that are neither at step 9 nor at status 7.
        final String STEP_AND_STATUS = "d_step<>? AND d_status <> ?";
        final String[] ARGS = {"9", "7"};
        DownloadRequest request;
        Cursor c = null;
        try {
            c = context.getContentResolver().query(DownloadDataProvider.DOWNS_URI, COLUMNS, STEP_AND_STATUS, ARGS, null);
            if (c == null || !c.moveToFirst()) {
                return list;
            }
            while (true) {
                if (c.isAfterLast()) {
                    break;
                }
                request = new DownloadRequest(c.getInt(1), c.getString(2), c.getString(3), c.getString(5));
                request.token = c.getString(0);
                request.serverId = c.getString(4);
                request.savePath = c.isNull(6) ? "" : c.getString(6);
                request.step = c.getInt(7);
                // Rows stored at step 2, 4 or 6 reload as step 1, so a row saved mid-convert comes
                // back as a download.
                if (request.step == 2
                        || request.step == 4
                        || request.step == 6) {
                    request.step = 1;
                }
                request.status = c.getInt(8);
                request.totalSize = c.getLong(9);
                request.doneSize = c.getLong(10);
                request.thumbPath = c.getString(11);
                // The cursor moves on before the request is bound, and the loop ends once it
                // passes the last row.
                c.moveToNext();
                // Bound and observed like new requests, so later state changes reach the
                // dispatcher and the database.
                request.bind(queue, delivery);
                request.addObserver(dbObserver);
                list.add(request);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * For a request whose row already exists, as from DownloadQueue.loadRequest: it goes straight
     * into active with no insert, then starts as a download or a convert depending on its step and
     * status.
     */
    public void addRequest(final DownloadRequest request) {
        request.bind(queue, delivery);
        request.addObserver(dbObserver);
        active.add(request);
        delivery.stopAll();
        if (request.isReadyToDownload()) {
            startDownloads();
        } else if (request.isReadyToConvert()) {
            convertQueue.add(request);
            startConverts();
        }
    }

    /**
     * Does not add the request to any list: a download restarts only if the request is still in
     * active, while a convert is queued directly.
     */
    public void resumeRequest(DownloadRequest request) {
        if (request.isReadyToDownload()) {
            startDownloads();
        } else if (request.isReadyToConvert()) {
            convertQueue.add(request);
            startConverts();
        }
    }

    /**
     * Before the initial load completes, the request just waits; after it, each call runs its own
     * flush task.
     */
    public void enqueue(DownloadRequest request) {
        request.bind(queue, delivery);
        request.addObserver(dbObserver);
        this.waiting.add(request);
        if (loaded) {
            flushWaiting();
        }
        delivery.stopAll();
    }

    public void remove(DownloadRequest request) {
        // The || short-circuits, so saving is searched only when active did not hold the request;
        // waiting is not searched.
        if (active.remove(request) || saving.remove(request)) {
            delivery.stopAll();
        }
    }

    public List<DownloadRequest> getAllRequests() {
        // Builds one list in the order active, saving, waiting; Arrays.asList gives a fixed-size
        // list backed by the array.
        final DownloadRequest[] result = new DownloadRequest[active.size() + saving.size() + waiting.size()];
        int i = 0, size = active.size();
        for (int j = 0; j < size; ++j) {
            result[i++] = active.get(j);
        }
        size = saving.size();
        for (int j = 0; j < size; ++j) {
            result[i++] = saving.get(j);
        }
        for (final DownloadRequest request : waiting) {
            result[i++] = request;
        }
        return Arrays.asList(result);
    }

    public boolean isIdle() {
        // Reports not idle until loaded, even with no requests.
        if (!loaded) {
            return false;
        } else if (active.size() > 0) {
            return false;
        } else if (waiting.size() > 0) {
            return false;
        } else if (saving.size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Matches exact URL strings across waiting, saving and active, in that order.
     */
    public boolean hasUrl(String url) {
        boolean exists = false;
        for (final DownloadRequest request : waiting) {
            if (request.url.equals(url)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return true;
        }

        for (final DownloadRequest request : saving) {
            if (request.url.equals(url)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return true;
        }

        for (final DownloadRequest request : active) {
            if (request.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on whichever thread calls setState, so these provider writes can happen on worker
     * threads.
     */
    private class DbObserver extends RequestObserver {

        @Override
        public void onStatusChanged(DownloadRequest request, int oldStatus, int newStatus) {
            writeRequest(request);
        }

        /**
         * Rows are keyed by token. A request that is not deleted writes its step, status, sizes
         * and convert size, and status 0 also writes the done time and save path.
         */
        private void writeRequest(DownloadRequest request) {
            final String WHERE = "d_token=?";
            final String[] ARGS = {request.token};
            // a deleted request drops its row
            if (request.status == 7) {
                context.getContentResolver().delete(DownloadDataProvider.DOWNS_URI, WHERE, ARGS);
            } else {
                final ContentValues values = new ContentValues();
                values.put("d_step", request.step);
                values.put("d_status", request.status);
                values.put("d_totalsize", request.totalSize);
                values.put("d_donesize", request.doneSize);
                values.put("d_convertsize", request.convertSize);
                if (request.status == 0) {
                    values.put("d_donetime", request.doneTime);
                    values.put("d_savepath", request.savePath);
                }
                context.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, WHERE, ARGS);
            }
        }
    }
}
