/*
 * Base for actions that receive one AppKey at construction and act in execute; getAppKey is
 * package-private.
 */
package com.arcsoft.share.action;

public abstract class ShareAction {
    private AppKey appKey;
    
    public ShareAction(AppKey appKey) {
        this.appKey = appKey;
    }
    
    AppKey getAppKey() {
        return appKey;
    }
    
    public abstract void execute();
}
