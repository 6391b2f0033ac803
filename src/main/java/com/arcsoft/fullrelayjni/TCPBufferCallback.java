package com.arcsoft.fullrelayjni;

//定义callback接口
public interface TCPBufferCallback
{
    //实现HandleTCPBufferCB方法，接受并处理callback消息
    void HandleTCPBufferCB(int ptfId, String buf, long ulParam2);
    //实现HandleTCPBufferCBUserData方法，接受并处理callback消息
    void HandleTCPBufferCBUserData(int ptfId, long ulParam2);
    //实现HandleTCPBufferCBComm方法，接受并处理callback消息
    void HandleTCPBufferCBCommon(String buf, long ulParam2);
    //实现HandleTCPBufferCBType方法，处理类型回调
    void HandleTCPBufferCBType(int ptfId, int type, String sub_type, byte[] buf, long ulParam2);
    //实现HandleTCPBufferCBInternal方法，接受并处理callback消息
    void HandleTCPBufferCBInternal(int ptfId, String buf, long ulParam2);
    //实现HandleTCPBufferCBLog方法，接受并处理callback消息
    void HandleTCPBufferCBLog(String buf, long ulParam2);
}
