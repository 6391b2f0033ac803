/*
 * Turns each relay address request into a RelayIpPortTask, built with the session info given to
 * the constructor, and hands it to the pool. requestRelayIpPort returns at once, and the result
 * only ever arrives through the callback.
 */
package app.relay;

import device.message.StreamResultInfo;
import app.callback.ResponseCallback;
import f.o.a.session.SessionDef;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs relay address requests on a bounded pool; results reach the caller's callback on a pool
 * thread, or on a separate thread when the pool is full.
 */
public class RelayIpPortManager {
    private static final String TAG = "GetRelayIpPortManager";
    /**
     * Core pool size 10 and maximum 20; the third argument, initialThreads, is used as a
     * keep-alive of 1 second for threads above the core size.
     */
    private final int corePoolSize = 10;
    private final int maxPoolSize = 20;
    private final int initialThreads = 1;
    private final BlockingQueue<Runnable> taskQueue;
    private final ThreadFactory threadFactory;
    private final ThreadPoolExecutor executor;
    private SessionDef.SessionInfo relayIpProvider;
    public RelayIpPortManager(SessionDef.SessionInfo relayIpProvider) {
        // With 10 core threads busy, up to 15 tasks wait here, and after that extra threads start
        // up to 20. That makes 10 + 15 + 10 = 45 tasks in flight, so the 46th is rejected.
        taskQueue = new LinkedBlockingQueue<>(15); // 任务队列大小为15
        threadFactory = new ThreadFactory() {
            // Numbering starts at 1 and is shared by pool threads and by fallback threads made for
            // rejected tasks.
            private final AtomicInteger threadCounter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Get Relay IP And Port Task #" + threadCounter.getAndIncrement());
            }
        };
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, initialThreads, TimeUnit.SECONDS, taskQueue, threadFactory);

        this.relayIpProvider = relayIpProvider;
    }

    /**
     * A rejected task is run on its own thread, so its callback is still invoked.
     */
    private void execute(RelayTask t) {
        try {
            synchronized (executor) {
                executor.execute(t);
            }
        } catch (RejectedExecutionException e) {
            // Fallback threads have no upper limit, so during a burst every rejected task still
            // runs and its callback is invoked.
            threadFactory.newThread(t).start();
        } catch (Exception e) {
            // Any other exception is only printed: that task never runs and its callback is never
            // called.
            e.printStackTrace();
        }
    }

    private void enqueueTask(final String deviceId, String streamServerIp, String streamKey, int streamPort, String sessionId, String token, final ResponseCallback<StreamResultInfo> callback) {
        RelayIpPortTask relayIpPortTask = new RelayIpPortTask(relayIpProvider,callback,deviceId,streamServerIp,streamKey,streamPort,sessionId,token);
        execute(relayIpPortTask);
    }
    public void requestRelayIpPort(String deviceId, String streamServerIp, String streamKey, int streamPort, String sessionId, String token, final ResponseCallback<StreamResultInfo> callback){
        enqueueTask(deviceId,streamServerIp,streamKey,streamPort,sessionId,token,callback);
    }

}
