package com.privarex.industry.tab;

/**
 * A main screen tab: its id (which page it shows), title and icon resource.
 */
public class TabItem {
    private final int id;
    private final String title;
    private final int icon;

    public TabItem(int id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
