/*
 * Gives out lazily created Handlers: one on the main looper, and one on a single background
 * HandlerThread that is started at maximum priority when the class loads.
 */
package com.privarex.common.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerHolder {

    static {
        startWorkerThread();
    }

    private static Handler mainHandler;
    private static Handler workerHandler;
    private static HandlerThread workerThread;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Handler getWorkerHandler() {
        if (workerHandler == null) {
            workerHandler = new Handler(workerThread.getLooper());
        }
        return workerHandler;
    }

    private static void startWorkerThread() {
        workerThread = new HandlerThread("IPCamSyncThread");
        workerThread.setPriority(Thread.MAX_PRIORITY);
        workerThread.start();
    }
}
