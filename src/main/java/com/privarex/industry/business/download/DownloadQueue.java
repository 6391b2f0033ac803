/*
 * Front end for the download scheduler. The constructor builds a dispatcher on the main looper and
 * a scheduler that starts loading stored rows at once, and enqueue, delete and lookup calls go
 * through to that scheduler. markDeleted and markDeletedAll set d_status 7 directly in the
 * provider, while loadRequest rebuilds one stored row as a fresh step 1 status 1 request. The
 * notify methods forward events to the registered listeners, and notifyFinished also asks the
 * service to schedule an idle stop once the scheduler is idle.
 */
package com.privarex.industry.business.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue {

    private final DownloadService service;

    public DownloadQueue(DownloadService service) {
        this.service = service;
        // The dispatcher must exist before the scheduler is built, because the scheduler
        // constructor begins loading and its callbacks use the dispatcher it is given.
        this.delivery = new DownloadQueueDispatcher(this, new Handler(Looper.getMainLooper()));
        this.scheduler = new DownloadScheduler(this, service, delivery);
    }

    private DownloadQueueDispatcher delivery;
    private DownloadScheduler scheduler;
    private ArrayList<DownloadListener> listeners = new ArrayList<>();

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public DownloadRequest enqueue(DownloadRequest request) {
        // Binding first gives the request the queue and dispatcher that setState and delete need
        // before the scheduler changes its state.
        request.bind(this, delivery);
        scheduler.enqueue(request);
        return request;
    }

    public void deleteRequest(DownloadRequest request) {
        this.scheduler.remove(request);
    }

    public List<DownloadRequest> getRequests() {
        return this.scheduler==null?new ArrayList<DownloadRequest>():this.scheduler.getAllRequests();
    }

    public boolean hasUrl(String url) {
        if (scheduler.hasUrl(url))
            return true;
        return false;
    }

    public boolean isIdle() {
        return this.scheduler == null ? true : this.scheduler.isIdle();
    }

    public void markDeleted(long downDBId) {
        String[] args = new String[1];
        args[0] = downDBId + "";

        ContentValues values = new ContentValues();
        // The scheduler's load query excludes status 7 rows, so this row stays stored but is not
        // reloaded.
        values.put("d_status", 7);
        this.service.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, "_id=?", args);
        delivery.startAll();
    }

    public void markDeletedAll(long[] ids) {
        if (ids == null || ids.length <= 0) {
            throw new IllegalArgumentException("no IDS");
        }
        // For ids {3, 5, 8} this builds "_id in (3,5,8)"; the check above is needed because ids[0]
        // is read unconditionally.
        StringBuilder where = new StringBuilder("_id");
        where.append(" in (");
        where.append(ids[0] + "");
        for (int i = 1; i < ids.length; i++) {
            where.append("," + ids[i]);
        }
        where.append(")");

        ContentValues values = new ContentValues();
        values.put("d_status", 7);
        this.service.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, where.toString(), null);
        delivery.startAll();
    }

    void notifyStart() {
        for (DownloadListener lis : listeners) {
            lis.onDataReloaded();
        }
    }

    void notifyFinished() {
        for (DownloadListener lis : listeners) {
            lis.onQueueChanged();
        }
        if (scheduler.isIdle()) {
            service.scheduleIdleStop();
        }
    }

    void notifyRequestRemoved(DownloadRequest request) {
        for (DownloadListener lis : listeners) {
            lis.onProgressChanged(request);
        }
    }

    void notifyRequestAdded(DownloadRequest request) {
        for (DownloadListener lis : listeners) {
            lis.onDownloadFinished(request);
        }
    }

    /**
     * DownloadRequest calls this once a finished file has its save path; the body is empty, so
     * that call has no effect here.
     */
    public void onRequestChanged(DownloadRequest request) {
    }

    public void onQueueBusy() {

    }

    public void onQueueIdle() {
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Throws IllegalStateException if the id matches no row. Otherwise it adds the rebuilt request
     * to the scheduler, stores step 1 and status 1 for the row and restarts the dispatcher.
     */
    public void loadRequest(long downDBId) {
        final String[] COLUMNS = {
                "_id",
                "d_token",
                "d_type",
                "d_name",
                "d_downurl",
                "d_serverid",
                "d_servername",
                "d_savepath",
                "d_donetime",
                "d_convertsize",
                "d_thumbpath"
        };

        final String where = "_id=?";
        final String[] args = {downDBId + ""};
        Cursor c = service.getContentResolver().query(DownloadDataProvider.DOWNS_URI, COLUMNS, where, args, null);
        if (c == null || !c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            throw new IllegalStateException("failed db Id" + downDBId);
        }
        try {
            // Indices follow COLUMNS: 2 type, 3 name, 4 URL and 6 server name for the constructor,
            // then 5 server id, 1 token and 10 thumbnail path.
            DownloadRequest request = new DownloadRequest(c.getInt(2), c.getString(3), c.getString(4), c.getString(6));
            request.serverId = c.getString(5);
            request.token = c.getString(1);
            // Step 1 with status 1 makes isReadyToDownload true, so addRequest starts this as a
            // download rather than a convert.
            request.step = 1;
            request.status = 1;
            request.thumbPath = c.getString(10);
            this.scheduler.addRequest(request);
        } finally {
            c.close();
        }
        final ContentValues values = new ContentValues();
        values.put("d_step", 1);
        values.put("d_status", 1);
        service.getContentResolver().update(DownloadDataProvider.DOWNS_URI, values, where, args);
        delivery.startAll();
    }

    void resumeRequest(DownloadRequest request) {
        this.scheduler.resumeRequest(request);
    }
}
