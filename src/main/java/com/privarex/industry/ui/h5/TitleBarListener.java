package com.privarex.industry.ui.h5;

/**
 * Callbacks from TitleBar for native back, close, and JSON event strings meant for the page.
 */
public interface TitleBarListener {
    void onBackPressed();
    void onCloseClicked();
    void onJsonEvent(String json);
}
