/*
 * Tracks one device's firmware update as a status machine and reports to listeners. setStatus
 * drives it: Installing starts a background thread that estimates progress from elapsed time,
 * Completed or a cancel stops that thread through a shared lock, and WaitingUpdate, NoUpdate,
 * Installing and Completed stop the DownloadDaemon that startDownload runs with a 90-second
 * timeout. Of the registered listeners, only the last one in the list receives events, both here
 * and in the daemon. The progress and flag fields are shared between the caller and the progress
 * thread.
 */
package com.privarex.devicecomponents;

import com.privarex.constant.ClientConstants;
import com.v2.clsdk.common.Logger;
import lib.analytics.event.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 固件升级器
 */

public class FirmwareUpdater implements Cloneable {

    private final String TAG = "TestUpdate";

    // 设备的固件升级状态
    public enum UpdateStatus {
        NoUpdate,
        WaitingUpdate,
        Downloading,
        Installing,
        Completed
    }

    /**
     * Starts at NoUpdate; setStatus ignores a request for the status already held, so its side
     * effects run only on a change.
     */
    private UpdateStatus status = UpdateStatus.NoUpdate;
    private DownloadDaemon daemon;
    private ArrayList<UpdateListener> callbacks;
    private final String srcId;
    /**
     * Last integer progress reported by the progress thread; reset to 0 when that thread ends
     * without interrupt.
     */
    private int progress;

    // for progress
    private long startTime = 0;
    /**
     * Monitor for the progress thread's one-second wait; cancelUpdate and markCompleted set their
     * flags under it and call notifyAll, so the thread wakes at once instead of after the full
     * second.
     */
    private final Object lock;
    private boolean cancelled = false;
    private boolean completed = false;
    /**
     * The progress loop runs while progress is below this bound, so reaching 100 ends it.
     */
    private final double MAX_PROGRESS = 100.0;
    /**
     * Thread running progressRunnable; created only for Installing and interrupted when Installing
     * restarts or the status goes to NoUpdate.
     */
    private Thread downloadThread;

    // 升级的超时时间，毫秒（1.5分钟）
    public final static int TIMEOUT_MS = 90 * 1000;

    /**
     * Runs only while Installing. Every second it recomputes progress and reports it only when the
     * integer value changes. It stops on cancel, on completion, on interrupt, or when progress reaches 100,
     * which computeProgress gives after 10 minutes.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log(TAG, "checkProgressRunnable enter");
            UpdateListener listener = null;
            if (callbacks != null && callbacks.size() > 0) {
                listener = callbacks.get(callbacks.size() - 1);
            }
            while (progress < MAX_PROGRESS && !cancelled && !completed) {
                try {
                    if (callbacks != null && callbacks.size() > 0) {
                        listener = callbacks.get(callbacks.size() - 1);
                    }
                    int prog = computeProgress();
                    if (prog != progress) {
                        progress = prog;
                        if (listener != null) {
                            listener.onProgress(srcId, prog);
                        }
                    }
                    synchronized (lock) {
                        // The timed wait paces the loop at about one tick per second; a notifyAll
                        // from cancelUpdate or markCompleted ends it early so the loop condition
                        // is rechecked.
                        lock.wait(1000);
                    }
                } catch (InterruptedException e) {
                    Logger.log(TAG, "Updating progress thread is interrupted");
                    // An interrupt returns at once, skipping the timeout report and the flag reset
                    // below; setStatus(Installing) clears the flags itself before it starts a new
                    // thread.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Logger.log(TAG, String.format("break progress runner, progress=[%s], cancel=[%s], completed=[%s]",
                    progress, cancelled, completed));

            boolean isCancel = false;
            boolean isCompleted = false;
            // The flags are read again under the lock, so a cancel or completion that raced with
            // the loop exit is seen before a timeout is declared.
            synchronized (lock) {
                isCancel = cancelled;
                isCompleted = completed;
            }
            // Reached only when progress hit 100 with no cancel or completion, about ten minutes
            // into Installing: the update is cancelled, the status falls back to WaitingUpdate, a
            // failure event is tracked and onTimeout is sent.
            if (!isCancel && !isCompleted) {
                cancelUpdate();
                setStatus(UpdateStatus.WaitingUpdate);
                Map<String, String> eventInfo = new HashMap<>();
                eventInfo.put("result", "false");
                EventTracker.getInstance().trackEvent(ClientConstants.SCREEN_EVENT, "Screen_result_FW_update_in_setup", eventInfo, 0);
                // 通知升级超时
                if (listener != null) {
                    listener.onTimeout(srcId);
                }
            }

            // Resetting here lets the next Installing run start from zero progress.
            progress = 0;
            cancelled = false;
            completed = false;
            Logger.log(TAG, "Updating progress thread is end");
        }
    };

    public FirmwareUpdater(final String srcId) {
        this(srcId, null);
    }

    /**
     * The callback is stored even when null, which is why every dispatch below checks the chosen
     * listener for null.
     */
    public FirmwareUpdater(final String srcId, final UpdateListener callback) {
        addCallback(callback);
        this.srcId = srcId;
        lock = new Object();
    }

    /**
     * downloadThread is cleared even if interrupt throws, so a later Installing always starts a
     * fresh thread.
     */
    private void interruptThread() {
        try {
            if (downloadThread != null) {
                downloadThread.interrupt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            downloadThread = null;
        }
    }

    private void markCompleted() {
        synchronized (lock) {
            completed = true;
            lock.notifyAll();
        }
    }

    /**
     * Maps elapsed time since Installing began to a percentage of ten minutes, clamped to 0–100,
     * then returns sqrt(percent × 100), so early progress moves fast and later progress slows.
     * Example: after 60 s the percentage is 10 and the result is (int)sqrt(1000) = 31; after 150 s
     * it is 25, giving 50; from 600 s on it is 100.
     */
    private int computeProgress() {
        long now = System.currentTimeMillis();
        double delta = ((double)now - startTime);
        double prog = delta * 100.0 / (10 * 60 * 1000);
        if (prog > 100.0) {
            prog = 100.0;
        } else if (prog < 0) {
            prog = 0.0;
        }
        // 取根号
        int tran = (int)Math.sqrt(prog * 100.0);
        Logger.log("TestUpdate", String.format("stamp=[%s], now=[%s], pro=[%s], tran=[%s]", startTime, now, prog, tran));
        return tran;
    }

    /**
     * Any existing daemon is cancelled first so only one runs; the new one gets the last listener
     * and TIMEOUT_MS.
     */
    private void startDaemon() {
        if (daemon != null) {
            daemon.cancel();
            daemon = null;
        }

        daemon = new DownloadDaemon(this);
        UpdateListener listener = null;
        if (callbacks != null && callbacks.size() > 0) {
            listener = callbacks.get(callbacks.size() - 1);
        }
        daemon.startDownloadDaemon(TIMEOUT_MS, listener);
    }

    private void stopDaemon() {
        if (daemon != null) {
            daemon.cancel();
            daemon = null;
        }
    }

    /**
     * An existing daemon is asked to restart instead of being replaced, unless its wait has
     * already ended.
     */
    public void startDownload() {
        if (daemon == null || daemon.isFinished()) {
            Logger.log(TAG, "start downloading deamon");
            startDaemon();
        } else {
            Logger.log(TAG, "restart downloading deamon");
            daemon.requestRestart();
        }
    }

    /**
     * super.clone copies fields shallowly, so the copy shares the callbacks list, the lock and the
     * thread reference; only the daemon gets its own clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        FirmwareUpdater updater = (FirmwareUpdater) super.clone();
        if (daemon != null) {
            updater.daemon = (DownloadDaemon) daemon.clone();
        }

        return updater;
    }

    /**
     * 添加附加监听器
     * @param callback
     */
    public void addCallback(final UpdateListener callback) {
        // A callback already present is not added twice; the daemon is then pointed at the last
        // entry in the list.
        if (callbacks == null) {
            callbacks = new ArrayList<>();
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        if (daemon != null && callbacks.size() > 0) {
            daemon.setListener(callbacks.get(callbacks.size() - 1));
        }
    }

    /**
     * 取消升级进度
     */
    public void cancelUpdate() {
        // Only sets the flag and wakes the progress thread; it neither changes the status nor
        // stops the daemon.
        try {
            Logger.log(TAG, "cancel update progress");
            synchronized (lock) {
                cancelled = true;
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read without the lock; the value is written by the progress thread.
     */
    public int getProgress() {
        return progress;
    }

    public String getSrcId() {
        return this.srcId;
    }

    public UpdateStatus getStatus() {
        return status;
    }

    /**
     * 监听器，有新的升级支持
     * @param srcId : 设备ID
     */
    public void notifyNewVersion(final String srcId, int module, String newV, String curV) {
        // The event carries this updater's own srcId, not the srcId argument.
        if (callbacks == null || callbacks.size() <= 0) {
            return;
        }
        UpdateListener listener = callbacks.get(callbacks.size() - 1);
        if (listener == null) {
            return;
        }
        listener.onNewVersion(this.srcId, module, newV, curV);
    }

    /**
     * 通知升级开始
     */
    public void notifyStarted() {
        if (callbacks == null || callbacks.size() <= 0) {
            return;
        }
        UpdateListener listener = callbacks.get(callbacks.size() - 1);
        if (listener != null) {
            listener.onStarted(srcId);
        }
    }

    /**
     * 停止升级并报异常
     * @param retcode
     */
    public void failUpdate(final int retcode) {
        // Progress is cancelled first. The WaitingUpdate transition stops the daemon, but only
        // when the status actually changes, so stopDaemon is also called directly; onError goes to
        // the last listener.
        cancelUpdate();
        setStatus(UpdateStatus.WaitingUpdate);
        Map<String, String> eventInfo = new HashMap<>();
        eventInfo.put("result", "false");
        EventTracker.getInstance().trackEvent(ClientConstants.SCREEN_EVENT, "Screen_result_FW_update_in_setup", eventInfo, 0);

        stopDaemon();
        if (callbacks == null || callbacks.size() <= 0) {
            return;
        }
        UpdateListener listener = callbacks.get(callbacks.size() - 1);
        if (listener != null) {
            listener.onError(srcId, retcode);
        }
    }

    public void removeCallback(final UpdateListener callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
        if (daemon != null) {
            if (callbacks == null || callbacks.size() <= 0) {
                daemon.setListener(null);
            } else {
                daemon.setListener(callbacks.get(callbacks.size() - 1));
            }
        }
    }

    /**
     * 设置升级状态
     * @param status
     */
    public void setStatus(final UpdateStatus status) {
        // Comparing ordinals is the same as comparing the enum constants; a repeated status
        // returns early, so for example Installing twice does not restart the progress thread.
        if (this.status.ordinal() == status.ordinal()) {
            Logger.log("TestUpdate", srcId + " already in status of " + this.status.name());
            return;
        }

        Logger.log("TestUpdate", srcId + " is set status to " + status.name());
        this.status = status;
        switch (status) {
            case NoUpdate:
                // NoUpdate has no break, so after interrupting the progress thread it falls
                // through and also stops the daemon.
                interruptThread();
            case WaitingUpdate:
                stopDaemon();
                break;
            case Downloading:

                break;
            case Installing:
                // startTime must be set before the thread starts, because computeProgress measures
                // from it.
                startTime = System.currentTimeMillis();
                // interrup at first if exists
                interruptThread();
                stopDaemon();
                // Flags left by a previous run are cleared so the new loop does not exit at once.
                cancelled = false;
                completed = false;

                downloadThread = new Thread(progressRunnable, "TestUpdate");
                downloadThread.start();
                break;
            case Completed:
                stopDaemon();
                // Setting completed makes the progress thread exit without reporting a timeout.
                markCompleted();

                break;
            default:

                break;
        }
    }

    /**
     * 升级监听器
     */
    public interface UpdateListener {

        /**
         * 通知新固件
         * @param srcId
         * @param module
         */
        void onNewVersion(final String srcId, int module, String newVersion, String currentVersion);
        /**
         * 通知升级开始
         * @param srcId
         */
        void onStarted(final String srcId);
        /**
         * 升级回调, 通知升级进度
         * @param srcId
         * @param progress : 进度 [0 - 100]
         */
        void onProgress(final String srcId, final int progress);

        /**
         * 错误回调
         * @param srcId
         * @param errorCode
         */
        void onError(final String srcId, final int errorCode);

        /**
         * 取消监听
         * @param srcId
         */
        void onCancelled(final String srcId);

        /**
         * 完成监听
         * @param srcId
         */
        void onCompleted(final String srcId);

        /**
         * 超时回调
         * @param srcId
         */
        void onTimeout(final String srcId);
    }

}
