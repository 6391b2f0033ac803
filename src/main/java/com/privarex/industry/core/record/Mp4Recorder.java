package com.privarex.industry.core.record;

import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;

/**
 * Converts a downloaded raw recording into an MP4 file through the mp4mux library; progress is
 * reported to the callback's HandleTCPBufferCBUserData.
 */
public class Mp4Recorder {
    private Mp4MuxProxy muxProxy;
    private long proxyHandle;

    public void init() {
        muxProxy = new Mp4MuxProxy();
        proxyHandle = muxProxy.AM_Mp4mux_Proxy_Init(0L);
    }

    /**
     * Blocks until the conversion ends; returns whether the MP4 was written.
     */
    public boolean convertRawToMp4(String rawPath, String mp4Path, TCPBufferCallback callback) {
        muxProxy.SetTCPBufferCB(callback);
        return muxProxy.AM_mp4mux_proxy_startraw2mp4(proxyHandle, rawPath, mp4Path);
    }

    public void cancelRawToMp4() {
        muxProxy.AM_mp4mux_proxy_cancelraw2mp4(proxyHandle);
    }

    public void release() {
        muxProxy.AM_mp4mux_proxy_uninit(proxyHandle);
        muxProxy.SetTCPBufferCB(null);
    }
}
