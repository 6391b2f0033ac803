package app.relay;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import relay.client.protocol.RelayDevice;
import com.v2.clsdk.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存 session 的 buffer
 */
public class SessionBuffer<T extends RelayDevice> {
    /**
     * Caches up to 12 sessions by srcId, most recently used first. Evicted or cleared sessions get
     * release(). Jobs passed to post() run on this buffer's own HandlerThread.
     */
    private static final String TAG = "SessionBuffer";
    // 最大缓存数量
    private static final int MAX_CACHED_SESSIONS = 12;

    private HandlerThread thread;
    private Handler handler;
    private static final int MSG_QUIT = 1;

    // srcId 到 session 的缓存
    private Map<String, T> sessions = new HashMap<>();

    // sessions 中 entry 的排序，最近使用的在最前
    private List<String> sessionOrder = new ArrayList<>();

    public SessionBuffer() {

        // 创建 handlerThread 并开启
        thread = new HandlerThread("SessionBuffer");
        thread.start();

        // 创建 handler 对象
        handler = new Handler(thread.getLooper()) {

            // handler 中处理 message
            @Override
            public void handleMessage(Message msg) {

                // MSG_QUIT is handled on the buffer thread itself. Once the looper quits, messages
                // still queued behind it are dropped.
                if (msg.what == MSG_QUIT) {
                    getLooper().quit();
                    // The looper is still attached to its thread here, because quitting takes
                    // effect only after this handler returns.
                    Logger.log(TAG, "StreamSessionBuffer looper quits:" + getLooper().getThread().getId());
                }

            }

        };

        Logger.log(TAG, "StreamSessionBuffer looper begins:" + (thread != null ? thread.getId() : -1));
    }

    // 检查不再使用的 session
    private void checkUnusedSessions() {
        // Trims from the tail, the least recently used end, until at most MAX_CACHED_SESSIONS
        // remain. Each removed session is released while the lock is held.
        Logger.log(TAG, "check no used items");

        // 获取 sessionOrder 的互斥锁
        synchronized (sessionOrder) {

            // 如果当前 List 长度大于最大长度限定
            while (sessionOrder.size() > MAX_CACHED_SESSIONS) {
                // 移除 List 最后一位
                String srcId = sessionOrder.remove(sessionOrder.size() - 1);
                // 移除 map 中对应的数据
                T stale = sessions.remove(srcId);
                Logger.log(TAG, String.format("remove unused streamSession [%s], srcId [%s], current cache [%s]", stale, srcId, sessionOrder.size()));

                // 结束该 session
                stale.release();
            }
        }
    }

    // 通知 looper 退出
    private void quitLooper() {
        // After destroy() has cleared the handler, this does nothing.
        if (this.handler != null) {
            // obtain Message
            Message msg = this.handler.obtainMessage(MSG_QUIT);
            // send message
            this.handler.sendMessage(msg);
        }
    }

    // 加入 session 到 buffer 中
    public void addSession(String srcId, T session) {

        // 同步锁
        synchronized (sessionOrder) {
            // An existing srcId is moved to the front, and the session it replaces, if a
            // different one, is released.
            T previous = sessions.put(srcId, session);
            if (previous != null && previous != session) {
                previous.release();
            }
            sessionOrder.remove(srcId);
            sessionOrder.add(0, srcId);

            session.attachStream(SessionBuffer.this);
            Logger.log(TAG, String.format("add new streamSession=[%s], current cache [%s]", srcId, sessionOrder.size()));
        }

        // Runs after the insert and takes the lock again. The new id sits at index 0, so it is
        // never the one evicted. For example, the 13th add evicts the entry at index 12.
        checkUnusedSessions();

    }

    // 清除所有数据
    public void releaseAll() {
        // Sessions are copied out and both collections emptied before release() is called. All of
        // this happens under the lock.
        synchronized (sessionOrder) {

            // 获取 sessions 的数量
            final int sessionCount = sessions.size();

            // 创建相同大小的数组
            final RelayDevice[] streamSessions = new RelayDevice[sessionCount];

            // 复制 sessions 到 streamSessions
            sessions.values().toArray(streamSessions);

            // 清空原 session 和 sessionOrder
            sessions.clear();
            sessionOrder.clear();

            // 遍历 streamSessions 结束session
            for (int i = 0; i < sessionCount; ++i) {
                streamSessions[i].release();
            }
        }
    }

    // 移除某个 item
    public boolean removeSession(String srcId) {
        // Returns true only if a cached session was found and released. List.remove(Object) drops
        // only the first matching id.
        synchronized (sessionOrder) {

            // 从 sessionOrder 中移除
            sessionOrder.remove(srcId);

            // 从 map 中移除
            T lostSession = sessions.remove(srcId);
            Logger.log(TAG, String.format("remove obsolete streamSession=[%s],srcId=[%s],current cache [%s]", lostSession, srcId, sessionOrder.size()));

            if (lostSession != null) {
                lostSession.release();
                return true;
            } else {
                return false;
            }

        }
    }

    // 获取对应的 item，如果存在，将其放置到 List 的第一个位置
    public RelayDevice getSession(String srcId) {
        // A hit moves srcId to the front, so it is evicted last. A miss returns null and leaves
        // the order unchanged.
        synchronized (sessionOrder) {
            RelayDevice session = sessions.get(srcId);

            if (session != null) {
                sessionOrder.remove(srcId);
                sessionOrder.add(0, srcId);
            }
            return session;
        }

    }

    // 投递一个 runnable 到 buffer 线程
    public boolean post(Runnable job) {

        Logger.log(TAG, new StringBuilder().append("sbHandler is null").append(handler == null).append(", sbThread is null").append(thread == null).toString());

        // Returns false once destroy() has nulled the handler. It also returns false if the looper is
        // already quitting.
        return handler != null ? handler.post(job) : false;
    }

    // 销毁所有缓存相关
    public void destroy() {
        // 清除所有 items
        releaseAll();

        // 关闭 looper
        quitLooper();

        // 释放资源
        handler = null;
        // Sessions were released by releaseAll() before the quit was posted. From here on post() returns false
        // and quitLooper() is a no-op.
        thread = null;
    }

    @Override
    public String toString() {
        // Keys come out in HashMap order with a trailing space, not in recency order. This runs
        // without taking the lock.
        if (null == sessions) {
            return "null";
        } else {
            Set<Map.Entry<String, T>> entries = sessions.entrySet();

            StringBuilder buff = new StringBuilder();
            for (Map.Entry<String, T> entry : entries) {
                buff.append(entry.getKey());
                buff.append(" ");
            }

            return buff.toString();
        }
    }

}
