/*
 * Runs one unit of work per instance on an executor and delivers its outcome to the main thread.
 * executeOnExecutor wraps doInBackground in a FutureTask, and the worker posts the result as a
 * message to a handler on the main looper, which then calls finish. Status only moves PENDING,
 * RUNNING, FINISHED, so each instance executes once. The cancelled and taskInvoked flags together
 * ensure at most one result message per task, and progress values travel through the same handler.
 */
package com.privarex.constant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One-shot task: doInBackground runs on a pool thread, and onPostExecute, onCancelledResult and
 * onProgressUpdate run on the main thread through HANDLER.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE = 5;
    private static final int DEFAULT_PRIORITY = 1;
    public static final Executor THREAD_POOL_EXECUTOR;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + this.threadNumber.getAndIncrement());
        }
    };
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<>(10);
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int MESSAGE_RESULT = 1;
    private static final int MESSAGE_PROGRESS = 2;
    /**
     * Built during class initialization and bound to the main looper, so both result and progress
     * messages are handled on the main thread.
     */
    private static final InternalHandler HANDLER = new InternalHandler();
    /**
     * Volatile so that a replacement made by setDefaultExecutor is seen by execute and
     * executeRunnable on other threads. If it is set to null, both throw NullPointerException.
     */
    private static volatile Executor defaultExecutor;
    private static final String LOG_TAG = "AsyncTask";
    private volatile Status2 status = Status2.PENDING;
    /**
     * Set by cancel before the future is cancelled, so finish reports cancellation even when the
     * future had already completed.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Becomes true once the worker starts. The future's done hook reads it so that a result the
     * worker already posted is not posted a second time.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            BackgroundTask.this.taskInvoked.set(true);
            // Sets this pool thread's priority to 10, and on Android a larger value means a lower
            // priority.
            android.os.Process.setThreadPriority(10);
            // The result is both posted to the main thread and returned, so get2 and
            // getWithTimeout receive the same value.
            return BackgroundTask.this.postResult(BackgroundTask.this.doInBackground(this.params));
        }
    };
    private final FutureTask<Result> future;

    public static void executeRunnable(Runnable runnable) {
        defaultExecutor.execute(runnable);
    }

    /**
     * Runs on the main thread from the handler. Status becomes FINISHED only after the callback
     * returns, so getStatus still reports RUNNING inside onPostExecute or onCancelledResult.
     */
    private void finish(Result result) {
        if (this.isCancelled()) {
            this.onCancelledResult(result);
        } else {
            this.onPostExecute(result);
        }

        this.status = Status2.FINISHED;
    }

    /**
     * Calling this forces class initialization, which builds HANDLER on the main looper; the
     * getLooper result itself is discarded.
     */
    public static void initHandler() {
        HANDLER.getLooper();
    }

    private Result postResult(Result result) {
        // The result is wrapped as a one-element array that the handler
        // reads back as data[0].
        Message message = HANDLER.obtainMessage(MESSAGE_RESULT, new TaskResult<>(this, result));
        message.sendToTarget();
        return result;
    }

    private void sendResultIfNotInvoked(Result result) {
        if (!this.taskInvoked.get()) {
            this.postResult(result);
        }

    }

    public static void setDefaultExecutor(Executor exec) {
        defaultExecutor = exec;
    }

    public BackgroundTask() {
        this.future = new FutureTask<Result>(this.worker) {
            @Override
            protected void done() {
                try {
                    BackgroundTask.this.sendResultIfNotInvoked(this.get());
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // A failure inside doInBackground is rethrown with its cause on the thread
                    // that completed the future. No result message is sent, because the worker had
                    // already set taskInvoked.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (CancellationException e) {
                    // Reached when the task was cancelled before the worker ran. Posting null
                    // makes finish still run and call onCancelledResult. If the worker had already
                    // started, its own postResult delivers the result instead.
                    BackgroundTask.this.sendResultIfNotInvoked(null);
                }

            }
        };
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        this.cancelled.set(true);
        return this.future.cancel(mayInterruptIfRunning);
    }

    protected abstract Result doInBackground(Params... paramsParams);

    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return this.executeOnExecutor(defaultExecutor, params);
    }

    /**
     * Only a PENDING task may start. Status becomes RUNNING before onPreExecute, which runs
     * synchronously on the calling thread before the work is handed to the executor.
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (this.status != Status2.PENDING) {
            switch (this.status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        this.status = Status2.RUNNING;
        this.onPreExecute();
        this.worker.params = params;
        exec.execute(this.future);
        return this;
    }

    public final Result get2() throws InterruptedException, ExecutionException {
        return this.future.get();
    }

    public final Result getWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(timeout, unit);
    }

    public final Status2 getStatus() {
        return this.status;
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    protected void onCancelled() {
    }

    protected void onCancelledResult(Result result) {
        this.onCancelled();
    }

    protected void onPostExecute(Result result) {
    }

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * Progress is dropped after cancel; otherwise the values array is posted, and onProgressUpdate
     * receives it on the main thread.
     */
    protected final void publishProgress(Progress... values) {
        if (!this.isCancelled()) {
            HANDLER.obtainMessage(MESSAGE_PROGRESS, new TaskResult<>(this, values)).sendToTarget();
        }

    }

    static {
        // The pool keeps 5 core threads and queues up to 10 tasks. It adds threads beyond 5, up to
        // 128, only once the queue is full. When 128 threads are busy and the queue is full,
        // execute throws RejectedExecutionException. Extra threads that sit idle for 1 second are
        // ended.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 1L, TimeUnit.SECONDS, POOL_QUEUE, THREAD_FACTORY);
        defaultExecutor = THREAD_POOL_EXECUTOR;
    }

    public enum Status2 {
        PENDING,
        RUNNING,
        FINISHED;
    }

    private static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_RESULT:
                    // A result message wraps a single value, so data[0] is the result, whereas a
                    // progress message passes the whole array.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_PROGRESS:
                    //noinspection unchecked
                    result.task.onProgressUpdate(result.data);
                    break;
            }

        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class TaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
