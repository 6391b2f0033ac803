package com.v2.clsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.v2.clsdk.common.Logger;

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

import org.json.JSONException;

/**
 * 异步任务简单封装
 * 异步任务在后台运行，并在UI线程中抛出结果
 * 基本使用方法:
 * {@code
 * new SdkAsyncTask<Integer, Double, String>()
 * {
 * 		@Override
 * 		protected String doInBackground(Integer[] params)
 *		{
 * 			//在这里执行后台代码
 * 			int count = params[0];
 * 			for (int i = 0; i < count; i++)
 * 			{
 * 				publishProgress(((double) i) / count);
 * 			}
 * 			return "";
 * 		}
 * 		protected void onProgressUpdate(Double[] values)
 * 		{
 * 			//进度报告
 * 		}
 * 		protected void onPostExecute(String result)
 * 		{
 * 			//结果
 * 		}
 * 	}.execute(10240);
 * }
 *
 */
public abstract class SdkAsyncTask<PARAMS, PROGRESS, RESULT>
{
    /** 任务基本状态 */
    public static enum Status
    {
        /** 悬停状态
         * 任务还没有开始
         */
        PENDING,
        /** 运行中
         * 任务在执行中
         */
        RUNNING,
        /** 任务已经结束
         * onPostExecute或onCancelledWithResult已经被执行
         */
        FINISHED
    }

    private static final String TAG = "ClSDKTask";

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool grows past core size only after the 10-slot queue is full. With 4 CPUs, 5 threads
     * run and 10 tasks wait, then up to 16 threads run; further tasks are rejected.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = 16;
    private static final int KEEP_ALIVE_SECONDS = 1;

    /**消息传递类型 - 执行结果*/
    private static final int MESSAGE_POST_RESULT = 1;
    /**消息传递类型 - 进度更新*/
    private static final int MESSAGE_POST_PROGRESS = 2;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory()
    {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "ClSDKTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(10);

    /**
     * an
     * {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
            CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            POOL_WORK_QUEUE, THREAD_FACTORY);

    /**
     * Bound to the main looper, so results and progress always arrive on the UI thread, whichever
     * thread started the task.
     */
    private static final MainHandler handler = new MainHandler();

    /**
     * volatile so that a setDefaultExecutor call is seen by other threads calling execute.
     */
    private static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;

    private final WorkerCallable<PARAMS, RESULT> worker=new WorkerCallable<PARAMS, RESULT>() {
        @Override
        public RESULT call() throws Exception {
            // Marked first so done() does not post a second result. If doInBackground throws,
            // done() posts a null result so a completion callback still runs.
            taskInvoked.set(true);
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            return postResult(doInBackground(params));
        }
    };

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final FutureTask<RESULT> future = new FutureTask<RESULT>(worker) {
        @Override protected void done() {
            try {
                postResultIfNotCancelled(get());
            } catch (InterruptedException e) {
               Log.w(TAG, e);
            } catch (ExecutionException e) {
                Logger.error(TAG,e,"An error occured while executing doInBackground()");
                postResult(null);
            } catch (CancellationException e) {
                Logger.error(TAG,e,"An error occured while executing doInBackground() CancellationException");
                // Reached on cancellation. null is posted only if call() never started, so
                // onCancelledWithResult(null) runs on the UI thread.
                postResultIfNotCancelled(null);
            }
        }
    };

    /**
     * 执行指定的{@link Runnable}
     * @param runnable 执行按此任务
     */
	public static void execute(Runnable runnable)
	{
		defaultExecutor.execute(runnable);
	}

	/**
	 * 任务结束时调用 - 运行在UI线程
	 * @param result 任务结果
	 */
	private void finish(RESULT result)
	{
		// The cancelled flag picks the callback, not how the future ended. A task cancelled after
		// doInBackground returned still gets onCancelledWithResult.
		if (isCancelled())
		{
			onCancelledWithResult(result);
		}
		else
		{
			onPostExecute(result);
		}
		// Set after the callback, so getStatus() still returns RUNNING inside onPostExecute and
		// onCancelledWithResult.
		status = Status.FINISHED;
	}

    /**
     * 在{@link #execute(Object...)}之前调用
     */
	public static void initHandler() {
        // Calling any static member initializes the class, which creates the main-looper handler;
        // the returned looper is not needed.
        handler.getLooper();
	}

    private RESULT postResult(RESULT result) {
        // result is a single value, so varargs wraps it in a one-element array that is read back
        // as data[0].
        handler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskResult(this, result)).sendToTarget();
        return result;
    }

    private void postResultIfNotCancelled(RESULT result) {
        // Posts only when call() never ran, so each task delivers at most one result.
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

	/**
	 * 设置默认执行器,适用于{@link #execute(Object...)}
	 * @param executor 将被使用的默认执行器
	 */
	public static void setDefaultExecutor(Executor executor) {
		defaultExecutor = executor;
	}

    /**
     * 尝试停止正在执行的任务
     * 取消后将回调{@link #onCancelledWithResult(Object)}而不是{@link #onPostExecute(Object)}
     */
    public final boolean cancel(boolean mayInterruptIfRunning)
    {
        // The flag is set even when future.cancel returns false because the task already
        // completed. A result not yet handled then goes to onCancelledWithResult.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * 在默认{@link Executor}中运行当前任务<br />
     * Note:多个线程在同时执行,所以请适时的使用锁定机制
     * @param  params 此次任务的参数
     * @return 当前实例
     * @see #executeOnExecutor(Executor, Object[])
     */
    public final SdkAsyncTask<PARAMS, PROGRESS, RESULT> execute(PARAMS...params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    /**
     * 执行方法
     * {@link Executor}可以用于自定义任务,或者使用{@link #THREAD_POOL_EXECUTOR}
     * @param executor 用来执行任务的{@link Executor}. 您可以使用 {@link #THREAD_POOL_EXECUTOR}
     * @param params 此次任务的参数
     * @return 当前实例
     * @throws IllegalStateException 如果此任务正在运行或已经执行过,就抛出异常
     */
    public final SdkAsyncTask<PARAMS, PROGRESS, RESULT> executeOnExecutor(Executor executor,
                                                                  PARAMS...params) {
        // A task instance runs once; a second call throws, whether the task is still running or
        // finished.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:" //$NON-NLS-1$
                            + " the task is already running."); //$NON-NLS-1$
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:" //$NON-NLS-1$
                            + " the task has already been executed " //$NON-NLS-1$
                            + "(a task can be executed only once)"); //$NON-NLS-1$
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        // Runs synchronously on the calling thread, with status already RUNNING.
        onPreExecute();

        // Set before submission; handing the task to the executor makes params visible to the
        // worker thread.
        worker.params = params;
        // If the executor rejects the task, the exception reaches the caller and status stays
        // RUNNING, so this instance cannot be run again.
        executor.execute(future);

        return this;
    }

    /**
     * 等待任务完成
     * @return 任务结果
     * @throws InterruptedException 阻塞
     * @throws ExecutionException
     */
    public final RESULT get()
            throws InterruptedException, ExecutionException
    {
        return future.get();
    }

    /**
     * 最多等待指定的时间来获得任务结果
     * @param timeout 超时参数
     * @param unit 超时单位
     * @return 任务结果
     * @throws InterruptedException
     * @throws ExecutionException
     * @throws TimeoutException
     */
    public final RESULT get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        return future.get(timeout, unit);
    }

    /**
     * 返回当前状态
     */
    public final Status getStatus()
    {
        return status;
    }

    /**
     * 返回调用{@link #cancel(boolean)}是否被取消
     * @return true 指定任务已经被取消
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * 任务取消时调用 - 运行在UI线程,在{@link #doInBackground}之后,代替{@link #onPostExecute(Object)},默认调用{@link #onCancelled()}
     * @param result 任务结果
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelledWithResult(RESULT result) {
        onCancelled();
    }

    /**
     * 由{@link #publishProgress(Object...)}调用
     * @param values 进度更新值
     */
    protected void onProgressUpdate(PROGRESS... values)
    {

    }

    /**
     * 任务取消时调用 - 运行在UI线程,默认实现是空的
     * @see #onCancelledWithResult(Object)
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled()
    {

    }

    /**
     * 任务开始,在{@link #doInBackground(Object...)}之前被调用,默认实现是空的
     */
    protected void onPreExecute()
    {

    }

    /**
     * 任务结束,在{@link #doInBackground}之后,运行在UI线程,默认实现是空的
     * @param result 任务结果
     */
    protected void onPostExecute(RESULT result)
    {

    }

    /*
     * 后台任务,在每一个任务开始之后运行
     * 此方法总是在后台线程中被调用
     * @param params 任务参数
     * @return 任务结果
     */
    protected abstract RESULT doInBackground(PARAMS... params) throws JSONException;

    /**
	 * Posts progress update to UI thread. This method can be called inside
	 * {@link #doInBackground(Object[])} to update UI asynchronously. Note that
	 * if task is cancelled, this method will return immediately.
	 *
     * @param values progress value
     */
    protected final void publishProgress(PROGRESS... values)
    {
        if (!isCancelled()) {
            // values is already an array, so it is stored as data directly and onProgressUpdate
            // receives that same array.
            handler.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskResult(this, values)).sendToTarget();
        }
    }

    private static class TaskResult<Data> {
        final SdkAsyncTask task;
        final Data[] data;

        TaskResult(SdkAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static class MainHandler extends Handler {
        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // There is only one result
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    private abstract static class WorkerCallable<Params,Result> implements Callable<Result> {
        Params[] params;
    }
}
