/*
 * Wraps the <schedules> element of <personSchedules>, whose entries are read after renaming;
 * getSchedules is null when the element is absent.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "personSchedules", strict = false)
public class PersonSchedules {
    @Element(name = "schedules", required = false)
    private ScheduleValues schedules;

    public ScheduleValues getSchedules() {
        return schedules;
    }

    public void setSchedules(ScheduleValues schedules) {
        this.schedules = schedules;
    }
}
