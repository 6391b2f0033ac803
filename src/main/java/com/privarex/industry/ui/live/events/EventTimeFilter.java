/*
 * Holds an inclusive time window and tests whether an event starts inside it and has one of a
 * fixed set of numeric type codes.
 */
package com.privarex.industry.ui.live.events;

import com.v2.clhttpclient.api.model.EventInfo;

public class EventTimeFilter {

    private long startTime;
    private long endTime;

    public EventTimeFilter(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Both bounds are inclusive: with startTime 100 and endTime 200, an event starting at 200
     * matches but one at 201 does not. The event's type must also equal one of the listed codes.
     */
    public boolean matches(final EventInfo info) {
        return info.getStartTime() >= startTime && info.getStartTime() <= endTime && (
                1 == info.getEventType() || 2 == info.getEventType() || 3 == info.getEventType() || 4 == info.getEventType() ||
                        13 == info.getEventType() || 1506 == info.getEventType() || 18 == info.getEventType() ||
                        15 == info.getEventType() || 19 == info.getEventType() ||
                        1502 == info.getEventType() || 1503 == info.getEventType() || 1504 == info.getEventType() ||
                        1505 == info.getEventType() || 1508 == info.getEventType() || 1511 == info.getEventType() ||
                        1501 == info.getEventType() || 66 == info.getEventType() || 67 == info.getEventType() ||
                        68 == info.getEventType() || 69 == info.getEventType() || 1411 == info.getEventType() ||
                        1414 == info.getEventType() || 9000 == info.getEventType() ||
                        9001 == info.getEventType() || 9002 == info.getEventType() ||
                        9003 == info.getEventType() || 9004 == info.getEventType() ||
                        9005 == info.getEventType()
        );
    }
}
