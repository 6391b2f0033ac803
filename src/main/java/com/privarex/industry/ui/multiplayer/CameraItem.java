/*
 * Holds one camera device for a paged grid list, plus an id, display name and drawable value; each
 * constructor sets only its own fields and leaves the rest at Java defaults.
 */
package com.privarex.industry.ui.multiplayer;

import com.privarex.devicecomponents.CameraDevice;

public class CameraItem {
    private long id;
    private String name;
    private int drawable;
    private CameraDevice cameraInfo;

    /**
     * Only the device is set here, so id, name and drawable stay 0, null and 0 until their setters
     * run.
     */
    public CameraItem(CameraDevice cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraDevice getCameraInfo() {
        return cameraInfo;
    }

    public int getDrawable() {
        return drawable;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CameraItem(long id, String name, int drawable) {
        this.id = id;
        this.name = name;
        this.drawable = drawable;
    }
}
