package com.privarex.common.filter;

/**
 * One title of a CustomizedFilterView; mode NEED_SURE gives its panel a confirm button,
 * UNNECESSARY_SURE none.
 */
public class FilterItem {
    private final String title;
    private final int mode;

    public FilterItem(String title, int mode) {
        this.title = title;
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public int getMode() {
        return mode;
    }
}
