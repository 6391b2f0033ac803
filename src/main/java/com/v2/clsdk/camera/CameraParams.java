/*
 * Extends the smart-link configuration with a frame width and height: identity, network, callback
 * and group values go to the superclass, and the dimensions are stored through the setters.
 */
package com.v2.clsdk.camera;

import lib.cloud.smartlink.config.SmartLinkConfig;

public class CameraParams extends SmartLinkConfig {
    private int width;
    private int height;

    public CameraParams(String uid,
                        String name,
                        String SSID,
                        Callback cb,
                        int width,
                        int height,
                        String groupId) {
        super(uid, name, SSID, cb, groupId);
        // Both fields start at 1 and are overwritten at once by the setters below, which store any
        // int unchecked.
        this.width = 1;
        this.height = 1;
        this.setWidth(width);
        this.setHeight(height);
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
