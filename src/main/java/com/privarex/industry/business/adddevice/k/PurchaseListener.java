/*
 * Callbacks through which PurchaseH5Presenter hands results back to its host page.
 */
package com.privarex.industry.business.adddevice.k;

public interface PurchaseListener {
    void onCallbackMessage(String json);

    void onThemeChanged(int themeId);

    void onWeixinNotAvailable();

    void onPostUrl(String url, String type, String json);
}
