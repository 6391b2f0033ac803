/*
 * Result type of TCPBufferProxy's native event-list query, holding its matching structures.
 */
package com.arcsoft.fullrelayjni;

public class Event
{
    public EventStructure[] structures;
    public int type;
    public int more_data;//是否还有更多的事件

    public void setEventStructure(EventStructure[] structures)
    {
        this.structures = structures;
    }
}
