/*
 * One download job that moves through a step (1 download, 2 convert, 9 done) and an integer
 * status, driven by scheduler worker tasks and by stop, pause, resume, cancel and delete calls.
 * download() streams the URL into <token>.tmp through FileDownloader. Type 0 then waits for
 * convert(), which muxes that file into <token>.tmp2 with Mp4Recorder; other types are renamed
 * straight to a unique .mp4. Every state change goes through setState, which drops any pending
 * dispatcher item and tells the observers, so bind must run before the first change.
 */
package com.privarex.industry.business.download;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.core.record.Mp4Recorder;
import com.privarex.industry.util.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DownloadRequest implements Comparable<DownloadRequest> {

    private static final String TAG = "Request";
    final int type;
    public final String url;
    String serverId, name, serverName, token;
    String savePath, thumbPath;
    long doneTime;

    public long speed;
    /**
     * Step 9 marks a finished file (isDone); queryRequests maps stored steps 2, 4 and 6 back to 1.
     */
    public volatile int step = 0; //1:download 2:convert
    /**
     * Downloading and converting continue only under status 2 (shouldContinue and the convert
     * callback). Statuses 1 and 3 count as ready, 7 as deleted and 0 as finished.
     */
    public volatile int status = 1;
    /**
     * Set by cancel without a state change; the running worker sees it through shouldContinue or
     * the convert progress callback.
     */
    volatile boolean cancelled = false;
    /**
     * Held weakly so a request kept by the scheduler does not keep a view alive.
     */
    WeakReference<View> viewRef;
    private RequestObservable observers = new RequestObservable();
    private DownloadQueue queue;
    private DownloadQueueDispatcher delivery;
    public long doneSize = 0;
    /**
     * Any value not above zero, such as this initial -2, leaves percent uncomputed until
     * onTotalSize stores a positive total.
     */
    public long totalSize = -2;
    long convertSize = 0;
    public int percent = 0;

    public DownloadRequest(int type, String name, String url, String server) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.serverName = server;
    }

    /**
     * Reserves a unique name in the external downloads directory: name.mp4, then name(1).mp4,
     * name(2).mp4 and so on. The search and createNewFile run under the class lock, so two
     * requests finishing together cannot pick the same name; a createNewFile failure is only
     * logged, and the file is still returned.
     */
    private File nextOutputFile() {
        File dir = new File(StoragePaths.getExternalDownloadsDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String ext = ".mp4";
        File file;
        synchronized (DownloadRequest.class) {
            file = new File(dir, this.name + ext);
            int n = 1;
            while (file.exists()) {
                file = new File(dir, this.name + "(" + n + ")" + ext);
                ++n;
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.debug(TAG, "createNewFile: " + e);
            }
        }
        return file;
    }

    void addObserver(RequestObserver observer) {
        observers.registerObserver(observer);
    }

    /**
     * Marks the request deleted (status 7, step unchanged) before dropping it from the scheduler;
     * the DbObserver reacts to status 7 by deleting the stored row.
     */
    public synchronized void delete() {
        setState(step, 7);
        this.queue.deleteRequest(this);
    }

    @Override
    public int compareTo(DownloadRequest another) {
        // Orders by token, so both tokens must be set; insertRequest, queryRequests and
        // loadRequest set them.
        return this.token.compareTo(another.token);
    }

    /**
     * Called from a scheduler background task; returns at once unless status is 1.
     */
    public void download() {
        Logger.debug("doDown");
        percent = 0;
        synchronized (this) {
            if (status != 1) {
                return;
            }
            // Because the move to status 2 happens under the lock, stop, pause and resume (all
            // synchronized) see the download as running from here on.
            setState(1, 2);
        }
        final File dir = DownloadService.getDownloadDir();
        final File fTmpFile = new File(dir, token + ".tmp");
        // A stored offset without its .tmp file cannot be resumed, so the download restarts from
        // byte 0.
        if (doneSize > 0 && !fTmpFile.exists()) {
            doneSize = 0;
        }
        boolean suc;
        ProgressTracker tracker = new ProgressTracker();
        // The tracker is both the progress listener and the checker the downloader asks whether to
        // go on.
        FileDownloader downer = new FileDownloader(url, doneSize, fTmpFile, tracker, tracker);
        downer.setRequest(this);
        suc = downer.start();
        synchronized (this) {
            if (suc) {
                // A finished transfer only counts while status is still 1 or 2. A delete (7)
                // discards the temp file, and any other status, such as a stop or pause that
                // arrived as it ended, leaves step 2 status 5.
                if (status == 1 || status == 2) {
                    // type 0 goes on to the convert step
                    if (type == 0) {
                        doneTime = System.currentTimeMillis();
                        setState(2, 1);
                    } else {
                        final File fSaveFile = nextOutputFile();
                        // If the rename fails, the reserved empty file is removed and the request
                        // falls back to step 1 status 8 with the .tmp kept.
                        if (!fTmpFile.renameTo(fSaveFile)) {
                            fSaveFile.delete();
                            setState(1, 8);
                            return;
                        }
                        doneTime = System.currentTimeMillis();
                        savePath = fSaveFile.getAbsolutePath();
                        convertSize = fSaveFile.length();
                        setState(9, 0);
                        this.queue.onRequestChanged(this);
                        // Announces the saved path through an in-app local broadcast.
                        final Intent intent = new Intent(".CLOUD_DOWNLOAD");
                        intent.putExtra(".CLOUD_DOWNLOAD_PATH", fSaveFile.getAbsolutePath());
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(IPCamApplication.getAppContext()).sendBroadcast(intent);
                    }
                } else if (status == 7) {
                    fTmpFile.delete();
                } else {
                    setState(2, 5);
                }
            } else {
                // On failure: a delete (7) drops the temp file, and a stop while running (4) ends
                // as 5. A cancel, or a resume that came during a stop (6), returns to status 1, so
                // the request counts as ready again. Anything else becomes 8.
                if (status == 7) {
                    fTmpFile.delete();
                } else if (status == 4) {
                    setState(1, 5);
                } else if (status != 6 && !cancelled) {
                    setState(1, 8);
                } else {
                    setState(1, 1);
                }
            }
        }
    }

    /**
     * The scheduler's convert task has already set step 2 status 2, so the setState below is
     * normally a no-op. The raw .tmp is removed only after the mp4 is saved.
     */
    public void convert() {
        percent = 0;
        setState(2, 2);
        final File dir = DownloadService.getDownloadDir();
        final File fTmpFile = new File(dir, token + ".tmp");
        final File fTmpFile2 = new File(dir, token + ".tmp2");
        Mp4Recorder muxProxy = new Mp4Recorder();
        ConvertCallback callback = new ConvertCallback(muxProxy);
        muxProxy.init();
        boolean bSuc = muxProxy.convertRawToMp4(fTmpFile.getAbsolutePath(), fTmpFile2.getAbsolutePath(), callback);
        // The recorder is released before the boolean result is checked.
        muxProxy.release();
        if (!bSuc) {
            fTmpFile2.delete();
            setState(2, callback.convertResult(false));
        } else {
            final File fSaveFile = nextOutputFile();
            if (!fTmpFile2.renameTo(fSaveFile)) {
                fSaveFile.delete();
                fTmpFile2.delete();
                setState(2, callback.convertResult(false));
                return;
            }
            // The raw file is removed only after the mp4 has its final name.
            fTmpFile.delete();
            doneTime = System.currentTimeMillis();
            savePath = fSaveFile.getAbsolutePath();
            convertSize = fSaveFile.length();
            setState(9, callback.convertResult(true));
            this.queue.onRequestChanged(this);
        }
    }

    /**
     * Status 8 at the current step: a running download or convert stops because status is no
     * longer 2, and resume later returns it to 1.
     */
    public synchronized void pause() {
        setState(step, 8);
    }

    public View getView() {
        if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * A running request (2) becomes 4, so its worker winds down and then settles at 5. A waiting
     * one (1) goes straight to 5, and one resumed during a stop (6) goes back to 4. Other statuses
     * stay as they are.
     */
    public synchronized void stop() {
        if (status == 2) {
            setState(step, 4);
        } else if (status == 1) {
            setState(step, 5);
        } else if (status == 6) {
            setState(step, 4);
        }
    }

    /**
     * Only sets the flag; the status changes once the worker notices it.
     */
    public void cancel() {
        this.cancelled = true;
    }

    void removeObserver(RequestObserver observer) {
        observers.unregisterObserver(observer);
    }

    /**
     * While a stop is still winding down (4), the request is only marked 6, so the worker's own
     * end returns it to status 1. A stopped or paused request (5 or 8) goes to 1 and is handed to
     * the scheduler again.
     */
    public synchronized void resume() {
        if (status == 4) {
            setState(step, 6);
        } else if (status == 5 || status == 8) {
            setState(step, 1);
            this.queue.resumeRequest(this);
        }
    }

    void bind(DownloadQueue queue, DownloadQueueDispatcher delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    /**
     * Does nothing when step and status are both unchanged. Otherwise it updates both, removes any
     * pending dispatcher item for this request and calls each observer on the current thread; for
     * DbObserver that means a provider write.
     */
    void setState(int newStep, int newStatus) {
        Logger.debug("vvvvvvvv", "old status = " + status + "--- will set status = " + newStatus);
        if (this.status == newStatus && this.step == newStep) {
            return;
        }
        int oldStatus = this.status;
        this.status = newStatus;
        this.step = newStep;
        delivery.remove(this);
        observers.notifyStatusChanged(this, oldStatus, newStatus);
    }

    public void setView(View targetV) {
        // Null clears the reference; passing the view already held keeps the existing
        // WeakReference.
        if (targetV == null) {
            viewRef = null;
            return;
        } else {
            if (viewRef != null) {
                View oldV = viewRef.get();
                if (oldV == targetV) {
                    return;
                }
            }
            viewRef = new WeakReference<>(targetV);
        }
    }

    boolean isDone() {
        return step == 9;
    }

    boolean isReadyToConvert() {
        // Statuses 1 and 3 both count as ready; the scheduler uses these two checks to choose
        // between the download and convert paths.
        return step == 2
                && (status == 1 || status == 3);
    }

    boolean isReadyToDownload() {
        return step == 1
                && (status == 1 || status == 3);
    }

    /**
     * Carries FileDownloader callbacks back into this request's size, speed and percent fields and
     * on to the dispatcher.
     */
    private class ProgressTracker implements FileDownloader.DownloadListener, FileDownloader.DownloadChecker {
        int state = 2;
        private int lastPercent;
        private long lastSampleSize, lastSampleTime, lastNotifyTime;

        @Override
        public void onFinished(FileDownloader downer, boolean success, int finalStatus) {
            // Clears speed and sets percent to 100 before the final post.
            speed = 0;
            if (delivery != null) {
                percent = 100;
                delivery.enqueue(DownloadRequest.this);
            }
        }

        @Override
        public void onError(int err) {

        }

        @Override
        public void onProgress(long done) {
            Logger.debug("notifyDone:" + done);
            doneSize = done;
            long time = SystemClock.elapsedRealtime();
            long dt = time - lastSampleTime;
            // Speed is resampled only after more than 500 ms: bytes per second since the last
            // sample, averaged three parts old to one part new. For example, 1,000,000 bytes in
            // 800 ms gives 1,250,000; with an old speed of 1,000,000, the new speed is (3,000,000
            // + 1,250,000) / 4 = 1,062,500.
            if (dt > 500) {
                long size = done - lastSampleSize;
                size *= 1000;
                size = size / dt;
                if (speed == 0) {
                    speed = size;
                } else {
                    speed = (speed * 3 + size) / 4;
                }
                lastSampleTime = time;
                lastSampleSize = done;
            }
            boolean dirty = false;
            int percent;
            if (totalSize > 0) {
                percent = (int) (doneSize * 100f / totalSize);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    DownloadRequest.this.percent = percent;
                    dirty = true;
                }
            }
            time = System.currentTimeMillis();
            // Posts only when the whole percent changed or more than a second has passed since the
            // last post; with a 200 MB total, that is about one post per 2 MB plus one per second.
            if (dirty || time - lastNotifyTime > 1000) {
                lastNotifyTime = time;
                delivery.enqueue(DownloadRequest.this);
            }
        }

        @Override
        public void onTotalSize(long total) {
            totalSize = total;
            // Resets the notify timer and last percent, so the next onProgress measures against
            // the new total.
            lastNotifyTime = System.currentTimeMillis();
            lastPercent = 0;
            delivery.enqueue(DownloadRequest.this);
        }

        @Override
        public boolean shouldContinue(FileDownloader loader) {
            // A cancel, or any status other than 2 (such as 4, 7 or 8 from stop, delete or pause),
            // ends the transfer.
            return !cancelled && status == 2;
        }
    }

    /**
     * Only the user-data callback is used, as the convert progress hook; the other callbacks do
     * nothing.
     */
    private class ConvertCallback implements TCPBufferCallback {

        final Mp4Recorder muxProxy;

        public ConvertCallback(Mp4Recorder muxProxy) {
            this.muxProxy = muxProxy;
        }

        @Override
        public void HandleTCPBufferCBType(int type, int subType, String message, byte[] data, long pkPoint) {

        }

        @Override
        public void HandleTCPBufferCBLog(String message, long pkPoint) {

        }

        @Override
        public void HandleTCPBufferCBCommon(String message, long pkPoint) {

        }

        @Override
        public void HandleTCPBufferCBInternal(int code, String message, long pkPoint) {

        }

        @Override
        public void HandleTCPBufferCB(int code, String deviceId, long pkPoint) {

        }

        @Override
        public void HandleTCPBufferCBUserData(int progress, long userData) {
            percent = progress;
            delivery.enqueue(DownloadRequest.this);
            // Checked after each progress report, so a cancel, stop, pause or delete interrupts
            // the mux at its next report.
            if (cancelled || status != 2) {
                muxProxy.cancelRawToMp4();
            }
        }

        /**
         * Maps the convert outcome to the next status and resets percent. Success gives 0 with
         * 100%; failure gives 3 when cancelled, 7 when deleted, 5 when stopped (4) and 8
         * otherwise.
         */
        public int convertResult(boolean ret) {
            if (ret) {
                percent = 100;
                return 0;
            }
            percent = 0;
            if (cancelled) {
                return 3;
            } else if (status == 7) {
                return 7;
            } else if (status == 4) {
                return 5;
            } else {
                return 8;
            }
        }
    }
}
