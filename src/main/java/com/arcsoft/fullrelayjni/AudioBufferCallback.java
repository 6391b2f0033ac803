package com.arcsoft.fullrelayjni;

//定义音频 callback 接口
public interface AudioBufferCallback
{
    //接受并处理录音数据与音频事件
    void HandleAudioBufferCB(byte[] buffer, int length, int event, int extInfo);
}
