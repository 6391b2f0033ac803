/*
 * Wraps a DownloadQueue and a Handler so that queue notifications run on the handler's thread
 * instead of the caller's. Each public method only posts a Runnable and returns at once, so the
 * notification happens later, in posting order, on that thread.
 */
package com.privarex.industry.business.download;

import android.os.Handler;

import java.util.concurrent.Executor;

public class DownloadQueueDispatcher {
    private final DownloadQueue queue;
    private Executor executor;

    public DownloadQueueDispatcher(final DownloadQueue queue, final Handler handler) {
        this.queue = queue;
        // This executor posts to the handler. If the handler's looper has already quit, the post
        // is dropped and the notification never runs.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }

    public void enqueue(final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queue.notifyRequestRemoved(request);
            }
        });
    }

    public void remove(final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queue.notifyRequestAdded(request);
            }
        });
    }

    public void startAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queue.notifyStart();
            }
        });
    }

    public void stopAll() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                queue.notifyFinished();
            }
        });
    }

}
