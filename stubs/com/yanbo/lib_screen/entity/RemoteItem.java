// Stand-in for the lib_screen DLNA cast library (not served): the media a TV is told to play (its address).
package com.yanbo.lib_screen.entity;

public class RemoteItem {
    private final String title;
    private final String url;

    public RemoteItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
