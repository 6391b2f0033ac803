/*
 * Keeps one lazily created shared instance and declares callback interfaces for a data response
 * and for plain success.
 */
package com.privarex.amap.response;

public class ResponseManager {

    private static ResponseManager instance;

    private ResponseManager() {
    }

    public static ResponseManager getInstance() {
        // The outer check skips locking once created; the inner check stops two threads that both
        // saw null from each creating an instance.
        if (instance == null) {
            synchronized (ResponseManager.class) {
                if (instance == null) {
                    instance = new ResponseManager();
                }
            }
        }
        return instance;
    }

    private void notifyResult(Object data) {
    }

    public interface ResponseCallback {
        void onResponse(Object data);
    }

    public interface SuccessCallback {
        void onSuccess();
    }
}
