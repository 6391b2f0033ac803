/*
 * When executed, hands its app key to WXShareHelper's static setAppKey; no profile is read here.
 */
package com.arcsoft.share.action;

import com.arcsoft.share.wxapi.WXShareHelper;

public class FetchProfileAction extends ShareAction {
    public FetchProfileAction(AppKey appKey) {
        super(appKey);
    }
    @Override
    public void execute() {
        WXShareHelper.setAppKey(getAppKey());
    }

}
