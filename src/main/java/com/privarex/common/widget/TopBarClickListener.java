package com.privarex.common.widget;

/**
 * Clicks on a CommonTopBar's left (back) part and its right text.
 */
public interface TopBarClickListener {
    void onLeftClick();

    void onRightClick();
}
