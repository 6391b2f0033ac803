package com.privarex.industry.ui.fragment.camera.bean;

/**
 * The event info of an over-time motion push; only its end time is read.
 */
public class AbnormalMoveEventMessage {
    private long endTime;

    public long getEndTime() {
        return endTime;
    }
}
