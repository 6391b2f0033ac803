package com.privarex.common.filter;

/**
 * A title of the filter bar and its mode (one of the constants in FilterModes).
 */
public class FilterItem {
    private final String title;
    private final int mode;

    public FilterItem(String title, int mode) {
        this.title = title;
        this.mode = mode;
    }
}
