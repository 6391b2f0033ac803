package com.v2.clsdk.model;

/**
 * One entry of the global domain list: a cloud.ini key and the host it maps to.
 */
public class DnsDomain {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
