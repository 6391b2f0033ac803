/*
 * Gives the app one lazily built holder of three executors. The first is a fixed pool for
 * concurrent work, the second a one-thread executor whose tasks run in submission order, and the
 * third a pool that runs queued tasks highest priority first. Runnables are wrapped in ResultTask
 * so they can go through submit. The callback variants wrap them in CallbackTask, which posts the
 * result to the main looper once the task ends. Callers reach all of it through getInstance.
 */
package com.v2.clsdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程管理
 * 包含固定线程数量的并发线程池，
 * 串行顺序线程池，
 * 优先级线程池(由PriorityBlockingQueue实现优先级)
 * 以及对应的任务跟踪类ResultTask和CallbackTask
 *
 */
public class ThreadManager {
    private volatile static ThreadManager instance;
    private ExecutorService defaultPool;
    private ExecutorService sequenceExecutor;
    private ExecutorService priorityExecutor;
    /**
     * Each factory numbers its own threads from 1, so a thread's name shows which executor ran a
     * task.
     */
    private static final ThreadFactory DEFAULT_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CLThread-default #" + counter.getAndIncrement());
        }
    };
    private static final ThreadFactory SEQUENCE_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CLThread-sequence #" + counter.getAndIncrement());
        }
    };
    private static final ThreadFactory PRIORITY_FACTORY = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "CLThread-priority #" + counter.getAndIncrement());
        }
    };

    private ThreadManager() {
        // Example: 4 processors give 8 threads in the default pool and 4 in the priority pool.
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // 用于需要控制并发的任务
        defaultPool = Executors.newFixedThreadPool(cpuCount<<1, DEFAULT_FACTORY);
        // 用于需要串行的任务, 需要保证任务的发送顺序与执行顺序保持一致
        sequenceExecutor = Executors.newSingleThreadExecutor(SEQUENCE_FACTORY);
        //用于需要控制优先级的任务
        priorityExecutor = new ThreadPoolExecutor(cpuCount, cpuCount, Long.MAX_VALUE, TimeUnit.NANOSECONDS,new PriorityBlockingQueue<Runnable>(), PRIORITY_FACTORY);
    }

    public static ThreadManager getInstance() {
        // Double-checked locking. The volatile field keeps other threads from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }
        return instance;
    }


    //带处理结果的异步任务提交,通过Future.get()获取处理结果
    public <T> Future<T> submit(Callable<T> task) {
        return defaultPool.submit(task);
    }

    //无返回值的任务提交,不能追踪异常
    public void execute(Runnable task) {
        // The returned Future is dropped, so anything the task throws is held there and never
        // reported.
        submit(new ResultTask<Void>(task, null));
    }

    //无返回值的任务提交but具有结果回调机制
    public void executeWithCallback(Runnable task, ResultCallback<Void> callback) {
        // The callback receives null, since the runnable yields no value.
        submit(new CallbackTask<Void>(task, callback));
    }

    //带返回值的异步任务提交but具有结果回调机制
    public <T> void submitWithCallback(Callable<T> task, ResultCallback<T> callback) {
        submit(new CallbackTask<T>(task, callback));
    }

    /**
     * 基于优先级的无返回值的任务提交
     * @param priority 优先级，数值越大，优先级越高
     */
    public void executePriority(Runnable task, int priority) {
        // Uses execute rather than submit. submit would wrap the task in a FutureTask, which is
        // not Comparable and could not be ordered by the PriorityBlockingQueue.
        priorityExecutor.execute(new PriorityTask(task, priority));
    }


    //带返回值的串行任务提交
    public <T> Future<T> submitSequence(Callable<T> task) {
        return sequenceExecutor.submit(task);
    }

    /**
     * Same as execute but on the single sequence thread, so tasks run one at a time in the order
     * given.
     */
    public void executeSequence(Runnable task) {
        submitSequence(new ResultTask<Void>(task, null));
    }

    //无返回值的串行任务提交but具有结果回调机制
    public void executeSequenceWithCallback(Runnable task, ResultCallback<Void> callback) {
        submitSequence(new CallbackTask<Void>(task, callback));
    }

    //带返回值的串行任务提交but具有结果回调机制
    public <T> void submitSequenceWithCallback(Callable<T> task, ResultCallback<T> callback) {
        submitSequence(new CallbackTask<T>(task, callback));
    }

    /**
     * 包含结果的任务类
     * 便于追踪任务执行时的异常
     */
    private static class ResultTask<T> implements Callable<T> {
        private T result;
        private Callable<T> callable;
        private Runnable runnable;

        ResultTask(Callable<T> callable) {
            this.callable = callable;
        }

        ResultTask(Runnable runnable, T result) {
            this.runnable = runnable;
            this.result = result;
        }

        /**
         * Runs the runnable, then the callable if one was set. The result is the preset value for
         * a runnable, or the callable's return value.
         */
        public T call() throws Exception {
            if (runnable != null) {
                runnable.run();
            }
            if (callable != null) {
                result = callable.call();
            }
            return result;
        }
    }

    /**
     * 具有异步回调机制的任务类
     */
    private static final class CallbackTask<T> extends ResultTask<T> implements Callable<T> {
        private ResultCallback<T> callback;
        /**
         * Each task gets its own handler bound to the main looper, so the callback runs on the
         * main thread whichever pool thread finishes the task.
         */
        private MainHandler mainHandler = new MainHandler(Looper.getMainLooper());

        CallbackTask(Callable<T> callable, ResultCallback<T> callback) {
            super(callable);
            this.callback = callback;
        }

        CallbackTask(Runnable runnable, T result, ResultCallback<T> callback) {
            super(runnable, result);
            this.callback = callback;
        }

        CallbackTask(Runnable runnable, ResultCallback<T> callback) {
            super(runnable, null);
            this.callback = callback;
        }

        public T call() throws Exception {
            T result = null;
            try {
                result = super.call();
            } finally {
                final T value = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(value);
                        }
                    }
                });
            }
            return result;
        }
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }


    /**
     * 支持优先级的任务类
     */
    private static class PriorityTask implements Runnable, Comparable<PriorityTask> {
        private Runnable task;
        private int priority;

        PriorityTask(Runnable task, int priority) {
            this.task = task;
            this.priority = priority;
        }

        public int compareTo(PriorityTask another) {
            // Higher priority sorts first: 5 against 1 yields -1. Comparisons instead of
            // subtraction avoid overflow at extreme values. Equal priorities compare as 0 and have
            // no fixed order in the queue.
            return priority < another.priority ? 1 : (priority > another.priority ? -1 : 0);
        }

        public void run() {
            if (task != null) {
                task.run();
            }
        }
    }

    //用于切换任务结果回调到主线程
    private static class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
}
