/*
 * Holds an IP string and a boxed download port, which is null rather than 0 when never set.
 */
package com.v2.clhttpclient.api.model;

public class GBCameraAwakeResult {
    private String ip;
    private Integer downloadPort;

    public Integer getDownloadPort() {
        return downloadPort;
    }

    public String getIp() {
        return ip;
    }
}
