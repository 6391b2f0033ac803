/*
 * One event entry within an Event: its type, times, two coordinates and a byte array per
 * thumbnail.
 */
package com.arcsoft.fullrelayjni;

public class EventStructure
{
    public long event_type;//事件类型
    public long time;//事件发生时间
    public long start_time;//事件开始时间
    public long end_time;//事件结束时间
    public double longitude;
    public double dimension;

    public byte[][] data;//缩略图数组
    public void setData(byte[][] data)
    {
        this.data = data;
    }
}
