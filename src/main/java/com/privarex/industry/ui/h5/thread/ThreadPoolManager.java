/*
 * Process-wide singleton wrapping one fixed pool of 100 threads. execute runs fire-and-forget work
 * and logs a rejection, while submit wraps a Boolean Callable in a FutureTask the caller can wait
 * on.
 */
package com.privarex.industry.ui.h5.thread;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private static final String TAG = "ThreadPoolManager";
    /**
     * Threads are created on demand up to 100, and further tasks wait in an unbounded queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(100);

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }
    }

    public FutureTask submit(Callable<Boolean> callback) {
        // A null callable yields null, so callers must check the result before calling get().
        if (callback == null) {
            return null;
        }
        FutureTask futureTask = new FutureTask(callback);
        // The FutureTask itself is returned rather than the Future from submit, so get() reports
        // the callable's own result or exception.
        executor.submit(futureTask);
        return futureTask;
    }
}
