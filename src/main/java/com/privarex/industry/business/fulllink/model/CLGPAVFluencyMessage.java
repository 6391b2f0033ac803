/*
 * Carries one audio/video playback fluency event: the device, the page where playback ran, how it
 * was played, the duration, the player status and a message text. page takes the PAGE_ constants
 * and type the CLGPPLAY_TYPE_ constants; for example, live playback over P2P is type 2 on page 0.
 * Note that RETURN_PB is 6 and RELAY_PB is 7, so the values do not follow their declared order.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPAVFluencyMessage extends CLGPBaseMessage {
    private CLGPDevice device;
    private int page;
    private int type;
    private long duration;
    private CLGPAVPlayerStatus status;
    private String msg;

    /** CLGPAVFluencyMessage page_live */
    public static final int PAGE_LIVE = 0;
    /** CLGPAVFluencyMessage page_album */
    public static final int PAGE_ALBUM = 1;
    /** CLGPAVFluencyMessage page_message */
    public static final int PAGE_MESSAGE = 2;

    /** relay - live */
    public static final int CLGPPLAY_TYPE_RELAY_LIVE = 1;
    /** p2p - live */
    public static final int CLGPPLAY_TYPE_P2P_LIVE  = 2;
    /** return - live */
    public static final int CLGPPLAY_TYPE_RETURN_LIVE = 3;
    /** https - pb */
    public static final int CLGPPLAY_TYPE_HTTPS_PB = 4;
    /** P2P - PB */
    public static final int CLGPPLAY_TYPE_P2P_PB = 5;
    /** relay - PB */
    public static final int CLGPPLAY_TYPE_RELAY_PB = 7;
    /** return - PB */
    public static final int CLGPPLAY_TYPE_RETURN_PB = 6;

    /**
     * FIRST_ENTER follows the playback-mode types 1 to 7 as 8.
     */
    public static final int CLGPPLAY_TYPE_FIRST_ENTER = 8;

    /**
     * The start and end markers for recorded playback use values from 1001 upward, apart from the
     * type values 1 to 8.
     */
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_START = 1001;
    public static final int CLGPPLAY_TYPE_RECORD_PLAY_END = 1002;

    public CLGPDevice getDevice() {
        return device;
    }

    public long getDuration() {
        return duration;
    }

    public int getPage() {
        return page;
    }

    public CLGPAVPlayerStatus getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setStatus(CLGPAVPlayerStatus status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
