/*
 * Exposes native audio buffer calls: AM_Audio_Buffer_Init returns a handle as a long that the
 * other instance natives take back, and native events come into Java through JNICBAudioBuffer,
 * which forwards them to one static callback. No library is loaded here; among these files only
 * TCPBufferProxy's static block loads audiobuffer.
 */
package com.arcsoft.fullrelayjni;

//提供设置callback接口的方法
public class AudioBufferProxy {
    native public long AM_Audio_Buffer_Init(String psName, int nVideoFrameRate, long ulChannels, long ulSampleInterval);
    native public int  AM_Audio_Buffer_Uninit(long handle);
    native public int  AM_Audio_Buffer_Start(long handle, final String buffer);
    native public int  AM_Audio_Buffer_Stop(long handle);
    native public void AM_Audio_Buffer_Add_Recorder_Callback(long handle, boolean bToggle);
    native public long AM_Audio_Buffer_Voice_Conversion(long handle, float fVoice);
    native public long AM_Audio_Buffer_Get_Recorder_Audio_Decibel(long handle);
    native public long AM_Audio_Buffer_Get_Recorder_Audio_Sessionid(long handle);
    /**
     *  得到AudioBuffer库版本号
     * @return 版本号
     */
    native public static String AM_Audio_Buffer_Get_Version();

    /**
     * Static, so SetAudioBufferCB on any instance replaces the one callback that every instance
     * uses.
     */
    public static AudioBufferCallback cbAudioBuffer;

    //AudioRelatedEvent回调
    private void JNICBAudioBuffer(byte[] buffer, int nLenght, int nEvent, int nExtInfo)
    {
        // With no callback set, the event is dropped.
        if(null != cbAudioBuffer)
        {
            cbAudioBuffer.HandleAudioBufferCB(buffer, nLenght, nEvent, nExtInfo);
        }
    }

    //设置recorder回调
    public void SetAudioBufferCB(AudioBufferCallback cb)
    {
        cbAudioBuffer = cb;
    }
}
