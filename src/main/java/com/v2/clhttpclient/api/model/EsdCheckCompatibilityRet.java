/*
 * Holds a compatibility check reply: a fail flag, an offered version with its URL, integer
 * URL-type and update-type codes, a checksum and a description. All of these are behind getters
 * only.
 */
package com.v2.clhttpclient.api.model;

public class EsdCheckCompatibilityRet {
    private int failflag;
    private String version;
    private String url;
    private int urltype;
    private int updatetype;
    private String checksum;
    private String clientDesc;

    public String getChecksum() {
        return checksum;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public int getFailflag() {
        return failflag;
    }

    public int getUpdatetype() {
        return updatetype;
    }

    public String getUrl() {
        return url;
    }

    public int getUrltype() {
        return urltype;
    }

    public String getVersion() {
        return version;
    }
}
