/*
 * Singleton that holds weak references to RelayCallback listeners and to one MessageCallback, and
 * dispatches talk status, common JSON and raw relay frames to them. Dispatch is synchronous, on
 * the caller's thread. Because only weak references are held, registering does not keep a listener
 * alive: cleared references are skipped during dispatch and pruned by removeCallback.
 */
package app.relay;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.v2.clsdk.common.Logger;

public class RelayProxy {

    private static final String TAG = "FULLRELAYPROXY";

    /**
     * CopyOnWriteArrayList lets removeCallback remove while iterating, and lets dispatch run while
     * other threads add callbacks.
     */
    private List<WeakReference<RelayCallback>> listeners = new CopyOnWriteArrayList<>();

    public static RelayProxy getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Compares by identity (==) against live references, so the same object is never registered
     * twice while it is still reachable.
     */
    public void addCallback(RelayCallback callback) {
        boolean contains = false;

        for (WeakReference<RelayCallback> weekRef : listeners) {
            if (weekRef.get() == callback) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            listeners.add(new WeakReference<>(callback));
        }
    }

    public void dispatchAudioTalkStatus(String deviceId, int status) {
        for (WeakReference<RelayCallback> callbackWeakReference : listeners) {
            RelayCallback callback = callbackWeakReference.get();
            if (callback != null) {
                callback.onAudioTalkStatusChanged(deviceId, status);
            }
        }
    }

    /**
     * A single slot: setting a new callback replaces the old one.
     */
    private WeakReference<MessageCallback> messageCallback;

    public void dispatchMessage(String message) {
        if (messageCallback != null) {
            MessageCallback callback = messageCallback.get();
            if (callback != null) {
                callback.onMessage(message);
            }
        }
    }

    public void dispatchCommon(String json) {
        for (WeakReference<RelayCallback> callbackWeakReference : listeners) {
            RelayCallback callback = callbackWeakReference.get();
            if (callback != null) {
                callback.onCommon(json);
            }
        }
    }

    public void dispatchRelayMessage(int timestamp, int frameType, String version, byte[] data) {
        int index = 0;
        for (WeakReference<RelayCallback> callbackWeakReference : listeners) {
            RelayCallback callback = callbackWeakReference.get();
            if (callback != null) {
                index++;
                callback.onMessage(timestamp, frameType, version, data);
            }
        }
        // Counts live callbacks against all entries; for example, with 3 entries where one was
        // collected, the log shows 2 of 3.
        Logger.log(TAG, String.format("not null callback count %s in total:%s:", index, listeners.size()));
    }

    public void clearMessageCallback() {
        this.messageCallback = null;
    }


    public void removeCallback(RelayCallback callback) {
        for (WeakReference<RelayCallback> weekRef : listeners) {
            // Also removes references whose listener has been garbage-collected, so every call
            // prunes dead entries.
            if (weekRef.get() == callback || weekRef.get() == null) {
                listeners.remove(weekRef);
            }
        }
    }

    public void setMessageCallback(MessageCallback callback) {
        // A null argument is ignored; clearMessageCallback is the only way to empty the slot.
        if (callback != null) {
            this.messageCallback = new WeakReference<>(callback);
        }
    }

    /**
     * Holder class: the instance is created when getInstance first loads this class, and class
     * initialization makes that happen only once.
     */
    static class SingletonHolder {
        static RelayProxy INSTANCE = new RelayProxy();
    }

    public interface AudioBufferCallback2 {
        /**
         * 回调音频裸数据
         *
         * @param buff  音频数据
         */
        void HandleAudioBufferCB(byte[] buff, int width, int sample_rate, int vol);
    }

    public interface MessageCallback {
        void onMessage(String message);
    }

    public interface RelayCallback {
        int CODE_FOURTEEN = 14;
        int CODE_THREE = 3;
        int CODE_TWO = 2;
        int CODE_SEVEN = 7;
        int CODE_ELEVEN = 11;
        int CODE_TWELVE = 12;
        int CODE_THIRTEEN = 13;
        int CODE_FIFTEEN = 15;
        int CODE_SIXTEEN = 16;
        int CODE_SEVENTEEN = 17;
        int CODE_EIGHTEEN = 18;
        int CODE_NINETEEN = 19;
        int CODE_TWENTY = 20;
        int CODE_ZERO = 0;
        /**
         * CODE_TWO and CODE_TWO_ALT both equal 2, so one switch statement cannot use both as case
         * labels.
         */
        int CODE_TWO_ALT = 2;
        int CODE_ONE = 1;
        int CODE_TWENTY_ONE = 21;

        /**
         * 音频对讲状态更改
         */
        void onAudioTalkStatusChanged(String deviceId, int talkStatus);

        void onCommon(String json);

        void onMessage(int timestamp, int frameType, String eventName, byte[] message);
    }

}
