/*
 * When executed, hands its app key to WeiboSharer's static setAppKey; nothing is fetched here.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.weibo.WeiboSharer;

public class FetchFriendsAction extends ShareAction {
    public FetchFriendsAction(AppKey appKey) {
        super(appKey);
    }
    @Override
    public void execute() {
        WeiboSharer.setAppKey(getAppKey());
    }

}
