/*
 * One schedule entry, read as a <value> under <schedules>. All eight fields are kept as raw text
 * exactly as the device wrote them. Nothing here parses times, days or flags, checks that start
 * comes before end, or fills in defaults, so a missing child leaves its field null.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "value", strict = false)
public class ScheduleValue {
    @Element(name = "status", required = false)
    private String status;
    /**
     * start and end, like activeStart and activeEnd, are separate elements bound independently, so
     * a pair may arrive with only one side set.
     */
    @Element(name = "start", required = false)
    private String start;
    @Element(name = "end", required = false)
    private String end;
    @Element(name = "activeStart", required = false)
    private String activeStart;
    @Element(name = "activeEnd", required = false)
    private String activeEnd;
    /**
     * repeat and repeatType are likewise independent text, with no check that they agree.
     */
    @Element(name = "repeat", required = false)
    private String repeat;
    @Element(name = "repeatType", required = false)
    private String repeatType;
    @Element(name = "type", required = false)
    private String type;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getActiveStart() {
        return activeStart;
    }

    public void setActiveStart(String activeStart) {
        this.activeStart = activeStart;
    }

    public String getActiveEnd() {
        return activeEnd;
    }

    public void setActiveEnd(String activeEnd) {
        this.activeEnd = activeEnd;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
