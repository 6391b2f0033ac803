/*
 * When executed, passes the same app key first to QQShare and then to QZoneShare, each through its
 * static setAppKey.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.qq.QQShare;
import com.arcsoft.share.qq.QZoneShare;

public class ShareAndSyncAction extends ShareAction {
    public ShareAndSyncAction(AppKey appKey) {
        super(appKey);
    }
    @Override
    public void execute() {
        QQShare.setAppKey(getAppKey());
        QZoneShare.setAppKey(getAppKey());
    }

}
