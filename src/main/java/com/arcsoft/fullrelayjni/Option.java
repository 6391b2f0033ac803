/*
 * Query option taken by TCPBufferProxy's event-list and watermark calls.
 */
package com.arcsoft.fullrelayjni;

public class Option
{
    public long time_out;
}
