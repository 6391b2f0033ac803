package com.v2.clsdk.util.router;

/**
 * An observer that is handed updates for its route path.
 */
public class BaseObserver {
    public void onUpdate(Object data) {
    }
}
