/*
 * Runs camera cache writes off the caller's thread by posting them to one background
 * HandlerThread, so they execute one at a time in posting order. One shared instance is created on
 * the first getInstance call. shutdown stops the thread and drops queued work, and after it
 * updateCamera posts nothing. saveCameraList numbers and stamps a fresh camera list, syncs it
 * through CameraInfoHelper and then removes the rows that the sync did not rewrite.
 */
package com.privarex.industry.business.database.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CameraDbExecutor {
    public static final String INIT_COMPLETED_ACTION = "init.cameralist.completed";
    public static final int QUEUE_LIMIT = 1000;
    private static CameraDbExecutor instance;
    private final Context appContext = IPCamApplication.getAppContext();
    private boolean destroyed = false;
    private Handler handler;
    /**
     * Started in the constructor; every task posted through handler runs on this one thread, one
     * after another.
     */
    private HandlerThread thread = new HandlerThread("DbThread", 10);

    public static class CameraIndexComparator implements Comparator<CameraDevice> {
        /**
         * Sorts by getIndex ascending: indexes 3 and 1 compare as 1, which puts the device with
         * index 1 first.
         */
        public int compare(CameraDevice cameraInfo, CameraDevice cameraInfo2) {
            if (cameraInfo.getIndex() == cameraInfo2.getIndex()) {
                return 0;
            }
            return cameraInfo.getIndex() <= cameraInfo2.getIndex() ? -1 : 1;
        }
    }

    private CameraDbExecutor() {
        // The thread must be started before getLooper, which waits for the looper to exist and
        // returns null for a thread never started.
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper());
        instance = this;
    }

    public static void release() {
        // Only clears the shared reference and leaves the thread running; call shutdown first to
        // stop it.
        if (instance != null) {
            instance = null;
        }
    }

    public static CameraDbExecutor getInstance() {
        if (instance == null) {
            instance = new CameraDbExecutor();
        }
        return instance;
    }

    public void shutdown() {
        this.destroyed = true;
        // Removes pending tasks and then quits the looper, so queued updates and saves are dropped
        // rather than run.
        this.handler.removeCallbacksAndMessages(null);
        this.thread.quit();
    }

    public void updateCamera(final CameraDevice cameraDevice) {
        // destroyed is checked when the task is posted; a task already queued before shutdown is
        // removed by it.
        if (!this.destroyed) {
            this.handler.post(new Runnable() {
                public void run() {
                    CameraInfoHelper.updateCamera(CameraDbExecutor.this.appContext.getContentResolver(), cameraDevice);
                }
            });
        }
    }

    /**
     * The task runs later on the database thread, so the devices are read and changed at that
     * time, not at call time.
     */
    public void saveCameraList(final List<CameraDevice> cameraDevices) {
        this.handler.post(new Runnable() {
            public void run() {
                // One stamp for the whole batch lets deleteOlderThan tell the rows written now
                // from stale ones.
                String stamp = String.valueOf(System.currentTimeMillis());
                for (int i = 0; i < cameraDevices.size(); i++) {
                    CameraDevice cameraDevice = cameraDevices.get(i);
                    // The add-device placeholder keeps its own index and the others take their
                    // list position, so [A, placeholder, B] gives A index 0 and B index 2.
                    if (!cameraDevice.getSrcId().equalsIgnoreCase("AddNewDeviceSrcId")) {
                        cameraDevice.setIndex(i);
                    }
                    cameraDevice.setStamp(stamp);
                }
                // Must run after syncCameras, because only rows written there carry the new stamp.
                // An empty list leaves no fresh rows, so every row of the account is deleted; a
                // failed sync (null) leaves the stored rows as they are.
                if (CameraInfoHelper.syncCameras(CameraDbExecutor.this.appContext.getContentResolver(), new ArrayList(cameraDevices)) != null) {
                    CameraInfoHelper.deleteOlderThan(CameraDbExecutor.this.appContext.getContentResolver(), stamp);
                }
            }
        });
    }
}
