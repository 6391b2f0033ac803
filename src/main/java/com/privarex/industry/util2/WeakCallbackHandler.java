/*
 * Handler that forwards each message to a Callback held only weakly, so pending messages do not
 * keep the callback reachable. Once the callback is collected, incoming messages are dropped.
 */
package com.privarex.industry.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakCallbackHandler extends Handler {

    private WeakReference<Callback> callbackRef;

    public WeakCallbackHandler(Callback callback) {
        // Binds to the calling thread's looper.
        super();
        callbackRef = new WeakReference<Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().handleMessage(msg);
        }
    }

    public WeakCallbackHandler(Callback callback, Looper looper) {
        super(looper);
        callbackRef = new WeakReference<Callback>(callback);
    }
}
