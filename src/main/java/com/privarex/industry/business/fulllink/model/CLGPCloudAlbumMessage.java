/*
 * Carries a device, a type code and a file type code; the static requestId is one value shared
 * across all instances.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPCloudAlbumMessage extends CLGPBaseMessage {
    public static String requestId;

    private CLGPDevice device;
    private int type;
    private int fileType;

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
