package com.v2.clsdk.model;

/**
 * A recorded section on the timeline, from the cloud or from the SD card.
 */
public abstract class SectionInfo {
    protected String downloadServer;
    protected long channelid;

    public SectionInfo(String downloadServer, long channelid) {
        this.downloadServer = downloadServer;
        this.channelid = channelid;
    }

    public String getServer() {
        return downloadServer;
    }

    public abstract String getC_Key();

    public abstract String getSectionId();

    public abstract long getStartTime();

    public abstract long getEndTime();
}
