/*
 * Runs per-camera thumbnail fetch tasks on a thread pool, one task per source id, using a relay
 * download when a thumbnail URL is given and a P2P snapshot otherwise. taskInfos remembers what
 * each camera should run, and runningTasks holds the live tasks. pauseAll stops the live tasks but
 * keeps the infos so resumeAll can restart them; stopAll clears both. While the status is not
 * running, add calls only record the info. The methods that change these maps synchronize on
 * runningTasks, and updateTasks brings both maps in line with a new camera-to-URL map.
 */
package com.privarex.industry.preview;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.config.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DevicePreviewManager {
    private final String tag = "GetDevicePreviewManager";

    private Context context;

    private final int runningStatus = 1;
    private final int pausedStatus = 2;
    private final int stoppedStatus = 3;
    /**
     * Always one of the three status constants, because setStatus rejects any other value.
     */
    private int status;

    /**
     * Bounded to 15 entries: once the 10 core threads are busy, tasks queue here, and only when
     * the queue is full does the pool grow toward 20 threads.
     */
    private final BlockingQueue<Runnable> taskQueue;
    private final int corePoolSize = 10;
    private final int maximumPoolSize = 20;
    private final int keepAliveSeconds = 1;
    private final ThreadFactory threadFactory;
    /**
     * When 20 threads are busy and 15 tasks are queued, execute throws a rejection, which
     * executeTask catches.
     */
    private final ThreadPoolExecutor executor;

    private ConcurrentHashMap<String, PreviewTask> runningTasks;
    /**
     * Plain HashMap; the shown methods read and change it only while holding the runningTasks
     * lock.
     */
    private Map<String, TaskInfo> taskInfos;

    /**
     * Snapshot of what to start for one camera; relay true means a URL download, false means a P2P
     * snapshot with an empty url.
     */
    private static class TaskInfo {
        boolean relay;
        CameraDevice camera;
        String url;

        TaskInfo(boolean relay, CameraDevice camera, String url) {
            this.relay = relay;
            this.camera = camera;
            this.url = url;
        }
    }

    public DevicePreviewManager(Context context) {
        this.taskQueue = new LinkedBlockingQueue<>(15);
        this.threadFactory = new ThreadFactory() {
            private final AtomicInteger threadCounter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Get Device Preview Task #" + threadCounter.getAndIncrement());
            }
        };
        this.executor = new ThreadPoolExecutor(
                corePoolSize, maximumPoolSize,
                keepAliveSeconds, TimeUnit.SECONDS, taskQueue, threadFactory);
        this.status = runningStatus;
        this.runningTasks = new ConcurrentHashMap<>();

        this.taskInfos = new HashMap<>();

        this.context = context;
    }

    /**
     * prepare clears the task's stop flag before it is queued. On any failure, including a
     * rejection from a full pool, the two-argument remove drops the map entry only if it still
     * points at this task, so a newer task for the same camera is kept.
     */
    private void executeTask(final PreviewTask task) {
        try {
            task.prepare();

            synchronized (executor) {
                executor.execute(task);
            }
        } catch (Exception e) {
            runningTasks.remove(task.getSrcId(), task);
            Logger.info("Occur error when executeNewTask: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void startRelayTask(final TaskInfo taskInfo) {
        final DevicePreviewFromCloudTask task =
                new DevicePreviewFromCloudTask(context, taskInfo.camera, taskInfo.url);

        // put returns the task it replaced; that old task is stopped so two tasks never fetch for
        // one camera at once.
        final PreviewTask old = runningTasks.put(taskInfo.camera.getSrcId(), task);

        if (old != null) {
            old.stop();
            Logger.info("why in here, oldTask is not null : " + task.getSrcId());
        }
        executeTask(task);

        Logger.info(tag + " start task: " + task.getSrcId());
    }

    private void startP2pTask(final TaskInfo taskInfo) {
        final P2pPreviewTask task = new P2pPreviewTask(context, taskInfo.camera);

        runningTasks.put(taskInfo.camera.getSrcId(), task);
        executeTask(task);

        Logger.info(tag + " start task: " + task.getSrcId());
    }


    /**
     * Values other than the three constants are only logged and leave the status unchanged.
     */
    private void setStatus(final int status) {
        if (status == runningStatus || status == pausedStatus || status == stoppedStatus) {
            this.status = status;
            Logger.info(tag + " set new status: " + status);
        } else {
            Logger.info(tag + " invalid new status: " + status);
        }
    }

    /**
     * The tasks are stopped and forgotten, but taskInfos is kept, so resumeAll can restart every
     * camera.
     */
    public void pauseAll() {
        synchronized (runningTasks) {
            Logger.info(tag + " pause all task");

            setStatus(pausedStatus);

            for (final PreviewTask task : runningTasks.values()) {
                task.stop();
            }

            runningTasks.clear();
        }
    }

    public void resumeAll() {
        // Does nothing while already running. After pauseAll it restarts each remembered camera
        // with its original relay or P2P type; after stopAll taskInfos is empty, so it only sets
        // the status.
        if (status != runningStatus) {
            synchronized (runningTasks) {
                Logger.info(tag + " restart all task");
                setStatus(runningStatus);

                for (final TaskInfo taskInfo : taskInfos.values()) {
                    if (taskInfo.relay) {
                        startRelayTask(taskInfo);
                    } else {
                        startP2pTask(taskInfo);
                    }

                    Logger.info(tag + " restart task: " + taskInfo.camera.getSrcId());
                }
            }
        }
    }

    public void addRelayTask(final CameraDevice camera, final String thumbnailUrl) {
        // With player-captured thumbnails configured, no fetch task is scheduled at all.
        if (AppConfig.usePlayerCaptureThumb) {
            return;
        }

        // A null or empty URL falls back to a P2P snapshot.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            addP2pTask(camera);
            return;
        }

        final String srcId = camera.getSrcId();

        synchronized (runningTasks) {
            // A live task for the same id is left as it is, and its stored info is not replaced.
            if (runningTasks.containsKey(srcId)) {
                Logger.info(String.format(tag + " already run, srcId=%s", srcId));
                return;
            }

            TaskInfo taskInfo = new TaskInfo(true, camera, thumbnailUrl);
            taskInfos.put(srcId, taskInfo);

            // When paused or stopped, the info is only stored, and the next resumeAll starts it.
            final int status = this.status;
            if (status == runningStatus) {
                startRelayTask(taskInfo);
            } else {
                Logger.info(String.format(tag + " add task: %s, %s", srcId, status));
            }
        }
    }

    public void addP2pTask(final CameraDevice camera) {
        final String srcId = camera.getSrcId();

        synchronized (runningTasks) {
            if (runningTasks.containsKey(srcId)) {
                Logger.info(String.format(tag + " already run, srcId=%s", srcId));
                return;
            }

            TaskInfo taskInfo = new TaskInfo(false, camera, "");
            taskInfos.put(srcId, taskInfo);

            final int status = this.status;
            if (status == runningStatus) {
                startP2pTask(taskInfo);
            } else {
                Logger.info(String.format(tag + " add task: %s, %s", srcId, status));
            }
        }
    }

    public void removeTask(final String srcId) {
        synchronized (runningTasks) {
            // A running task is stopped; the stored info is removed either way, so resumeAll
            // does not start it again.
            if (runningTasks.containsKey(srcId)) {
                final PreviewTask task = runningTasks.get(srcId);
                task.stop();
                runningTasks.remove(srcId);
            } else {
                Logger.info(String.format(tag + " no task, srcId=%s", srcId));
            }
            taskInfos.remove(srcId);
        }
    }

    public void stopAll() {
        synchronized (runningTasks) {
            Logger.info(tag + " stop all task");

            setStatus(stoppedStatus);

            for (final PreviewTask task : runningTasks.values()) {
                task.stop();
            }

            runningTasks.clear();
            taskInfos.clear();
        }
    }

    /**
     * 第一次，跟新执行中和任务
     * 第二次以后，对比后续变化部分，和新进入部分，已经执行中的task，不需要重复执行，直接过滤就好
     */
    public void updateTasks(final Map<CameraDevice, String> srcMapList) {
        // Reconciles in three passes. Known cameras missing from the new map are removed. Running
        // tasks whose thumbnail URL is not among the new values are removed. Then every entry goes
        // through addRelayTask, which skips ids still running. For example, with the map {A: u1}
        // and running tasks A and C, C is removed, and A is kept if its URL is u1.
        final List<String> srcIds = new ArrayList<>(srcMapList.size());

        for (CameraDevice camera : srcMapList.keySet()) {
            srcIds.add(camera.getSrcId());
        }

        // Every remembered camera is checked, including those kept while paused. A copy is
        // iterated because removeTask removes entries during the loop.
        final List<String> knownIds;
        synchronized (runningTasks) {
            knownIds = new ArrayList<>(taskInfos.keySet());
        }
        for (String srcId : knownIds) {
            if (!srcIds.contains(srcId)) {
                removeTask(srcId);
            }
        }

        // The ConcurrentHashMap iterator tolerates removeTask deleting entries during this loop.
        for (PreviewTask task : runningTasks.values()) {
            if (!srcMapList.containsValue(task.getThumbnailUrl())) {
                removeTask(task.getSrcId());
            }
        }

        for (Map.Entry<CameraDevice, String> entry : srcMapList.entrySet()) {
            addRelayTask(entry.getKey(), entry.getValue());
        }

        // The caller's map is emptied, so it must not be reused after this call.
        srcMapList.clear();
    }
}
