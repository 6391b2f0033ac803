/*
 * Keeps one downloadServer string, written through setDownloadServer exactly as given.
 */
package com.v2.clhttpclient.api.model;

public class RecentDeviceList {
    private String downloadServer;

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }
}
