package com.v2.clsdk.device;

/**
 * A callback for the result of a device request.
 *
 * @param <T> The type of the result.
 */
public interface ResultCallback<T> {

    /**
     * Called when the result is available.
     *
     * @param result The result, or <code>null</code> if the request failed.
     */
    void onResponse(T result);

}
