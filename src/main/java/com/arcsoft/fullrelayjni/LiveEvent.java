/*
 * Four int settings filled by one constructor; the fields stay public, so they can change
 * afterwards.
 */
package com.arcsoft.fullrelayjni;

public class LiveEvent
{
    public int message_type;
    public int type;
    public int span;
    public int time_out;

    public LiveEvent(int message_type, int type, int span, int time_out)
    {
        this.message_type = message_type;
        this.type = type;
        this.span = span;
        this.time_out = time_out;
    }
}
