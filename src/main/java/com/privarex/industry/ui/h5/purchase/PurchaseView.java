/*
 * Callbacks through which the presenter drives the page: post URLs, message JS, flag missing
 * WeChat, set the theme.
 */
package com.privarex.industry.ui.h5.purchase;

public interface PurchaseView {

    //向JS端发送消息
    void sendMessage(String message);

    void postUrl(String url, String method, String postData);

    void onWeixinMissing();

    void setTheme(int theme);
}
