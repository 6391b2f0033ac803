/*
 * When executed, passes its app key to DoubanShare's static setAppKey and does nothing else.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.douban.DoubanShare;

public class ClearTokenAction extends ShareAction {
    public ClearTokenAction(AppKey appKey) {
        super(appKey);
    }
    @Override
    public void execute() {
        DoubanShare.setAppKey(getAppKey());
    }

}
