package com.privarex.industry.tab;

/**
 * A main screen tab: its title and icon resource.
 */
public class TabItem {
    private final String title;
    private final int icon;

    public TabItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
