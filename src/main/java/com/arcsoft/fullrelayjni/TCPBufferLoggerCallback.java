/*
 * Listener that TCPBufferProxy.AM_Tcp_Buffer_Set_Global_LogCallback takes, receiving a numeric
 * level and message text.
 */
package com.arcsoft.fullrelayjni;

public interface TCPBufferLoggerCallback
{
    public void handleGlobalLoggerCallback(int loggerLevel,String content);
}
