/*
 * Describes one media stream for TCPBufferProxy.AM_Tcp_Buffer_Create_MediaStream, with codec ids
 * and kind masks as constants and video and audio attributes as fields.
 */
package com.arcsoft.fullrelayjni;

public class TCPBufferMedia {
    /**
     * Each codec id contains its kind's mask bit: MEDIA_AVC 0x80000001 & MASK_VIDEO gives
     * MASK_VIDEO, and MEDIA_AAC 0x40008000 & MASK_AUDIO gives MASK_AUDIO.
     */
    public final static long MASK_AUDIO=0x40000000;
    public final static long MASK_VIDEO=0x80000000;
    public final static long MEDIA_HEVC=0x80000002;
    public final static long MEDIA_AVC=0x80000001;
    public final static long MEDIA_AAC=0x40008000;
    public final static long MEDIA_OPUS=0x40010000;
    public final static long MEDIA_G711A=0x40020000;
    public final static long MEDIA_G711U=0x40040000;
    public final static long MEDIA_G726=0x40080000;


    public long width;
    public long height;
    public int fps;
    public long bitrate;
    public long sample_rate;
    public long channels;
    public long sample_size;
    public long sample_interval;
    public TCPBufferMedia() {
        width = 0;
        height = 0;
        // The frame rate starts at 25, while every other attribute starts at 0.
        fps = 25;
        bitrate = 0;
        sample_rate = 0;
        channels = 0;
        sample_size = 0;
        sample_interval = 0;
    }
    public long getFrameRate()
    {
        return fps;
    }
    public void setFrameRate(int nFrameRate)
    {
        fps = nFrameRate;
    }

}
