/*
 * Watches a firmware download from a background task that sleeps on a shared lock for a timeout.
 * If the wait ends without a restart or cancel, the download is treated as broken: the
 * FirmwareUpdater's update is cancelled, a failure event is tracked and the listener's onCompleted
 * is called. requestRestart wakes the waiter and makes it begin a fresh timeout, and cancel wakes
 * it and makes it return without reporting. startDownloadDaemon must be called to begin watching;
 * the cancelled and restartRequested flags are shared between callers' threads and the task under
 * lock.
 */
package com.privarex.devicecomponents;

import com.privarex.constant.BackgroundTask;
import com.privarex.constant.ClientConstants;
import com.v2.clsdk.common.Logger;

import lib.analytics.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class DownloadDaemon implements Cloneable {
    private FirmwareUpdater progressInfo;
    private FirmwareUpdater.UpdateListener listener;
    private final Object lock = new Object();
    /**
     * Set by requestRestart and cleared by the task when it loops back, so several requests
     * arriving before then collapse into one restart.
     */
    private boolean restartRequested = false;
    private boolean cancelled = false;
    private volatile boolean finished = false;
    private BackgroundTask<Void, Void, Void> downloadTask;

    DownloadDaemon(final FirmwareUpdater progressInfo) {
        this.progressInfo = progressInfo;
    }

    public void cancel() {
        // The flag is set and waiters are notified under the lock before the task itself is
        // cancelled, so the woken waiter sees cancelled and returns without reporting failure.
        synchronized (lock) {
            this.cancelled = true;
            lock.notifyAll();
        }
        if(downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void requestRestart() {
        synchronized (lock) {
            if (!this.restartRequested) {
                this.restartRequested = true;
                lock.notifyAll();
            } else {
                Logger.info("TestUpdate", "skip restart download deamon, in process of restarting");
            }
        }
    }

    /**
     * True once the wait has ended without a restart, so a restart request would reach no one.
     */
    boolean isFinished() {
        return finished;
    }

    void setListener(FirmwareUpdater.UpdateListener _listener) {
        this.listener = _listener;
    }

    /**
     * Replaces any listener set earlier; setListener can swap it while the task runs, and the task
     * reads the field only when it reports completion.
     */
    public void startDownloadDaemon(final int timeout, FirmwareUpdater.UpdateListener listener) {
        this.listener = listener;
        downloadTask = new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 等待超时或被唤醒，重启请求会重新开始等待
                while (true) {
                    synchronized (lock) {
                        try {
                            Logger.info("TestUpdate", "downloading deamon waiting start, timeout=" + timeout);
                            // Object.wait with a timeout of 0 waits until notified, so in that
                            // case only cancel or requestRestart ends the wait.
                            lock.wait(timeout);
                            Logger.info("TestUpdate", String.format("downloading deamon waiting end, cancel=[%s], restart=[%s]", cancelled, restartRequested));
                        } catch (InterruptedException e) {
                            Logger.info("TestUpdate", "DownloadingDeamon wait exception: " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                    if (restartRequested) {
                        Logger.info("TestUpdate", "prepare to restart downloading deamon");
                        restartRequested = false;
                        continue;
                    } else {
                        finished = true;
                        break;
                    }

                }
                boolean breakLoop = false;
                synchronized (lock) {
                    if (cancelled) {
                        Logger.info("TestUpdate", "downloading deamon canceled");
                        // Resetting cancelled here leaves the flag clear, so a later run of this
                        // instance is not treated as cancelled from the start.
                        cancelled = false;
                        breakLoop = true;
                    }
                }
                if (breakLoop) {
                    return null;
                }
                // 未被取消即视为下载异常中断
                Logger.info("TestUpdate", "downloading deamon with error break");
                progressInfo.cancelUpdate();

                Map<String, String> data = new HashMap<String, String>();
                data.put("result", "false");
                EventTracker.getInstance().trackEvent(ClientConstants.EVENT_CATEGORY,
                        "Screen_result_FW_update_in_setup", data, 0);
                if (DownloadDaemon.this.listener != null) {
                    DownloadDaemon.this.listener.onCompleted(progressInfo.getSrcId());
                }
                return null;
            }
        };
        downloadTask.execute();
    }

}
