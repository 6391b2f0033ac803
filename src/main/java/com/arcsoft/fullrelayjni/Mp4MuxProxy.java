/*
 * Declares the native calls of an MP4 muxer, driven through a context that AM_Mp4mux_Proxy_Init
 * returns as a long and the other instance calls take back. Its one Java callback path forwards
 * user-data events to a static TCPBufferCallback, which is a separate field from the one with the
 * same name in TCPBufferProxy.
 */
package com.arcsoft.fullrelayjni;

//提供设置callback接口的方法
public class Mp4MuxProxy {
    //产生.so加载
    static {
        // Runs once at class initialization; if either library cannot be found,
        // UnsatisfiedLinkError aborts initialization and no native here can be used.
        System.loadLibrary("mp4mux");
        System.loadLibrary("mp4muxproxy");
    }


    public native String AM_mp4mux_proxy_stoprecord(long ctx);
    public native void   AM_mp4mux_proxy_startrecord(long ctx);
    public native void   AM_mp4mux_proxy_cancelraw2mp4(long ctx);
    public native boolean AM_mp4mux_proxy_startraw2mp4(long ctx, String raw, String fileinfo);
    public native long   AM_Mp4mux_Proxy_Init(long video_type_audio_type);
    public native int    AM_mp4mux_proxy_uninit(long ctx);
    public native long   AM_mp4mux_proxy_getcb(long ctx);
    public native boolean AM_mp4mux_proxy_setlibrary(long ctx, String library);
    public native boolean AM_mp4mux_proxy_setavtype(long ctx, int video_type, int audio_type);   //视、音频格式设置。
    /**
     *  得到muxproxy库版本号
     * @return 版本号
     */
    static public native String AM_mp4mux_proxy_Get_Version();
    /**
     *  得到mp4mux库版本号
     * @return 版本号
     */
    static public native String AM_mp4mux_Get_Version();

    public static TCPBufferCallback cbTCPBuffer = null;

    //TCPBuffer回调
    private void JNICBTCPBuffer(int ptfId, long ulParam2)
    {
        // Only HandleTCPBufferCBUserData is used here; with no callback set the event is dropped.
        if(null != cbTCPBuffer)
        {
            cbTCPBuffer.HandleTCPBufferCBUserData(ptfId, ulParam2);
        }
    }

    //设置TCPBuffer回调
    public void SetTCPBufferCB(TCPBufferCallback cb)
    {
        cbTCPBuffer = cb;
    }
}
