package com.v2.settings.bean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;

/**
 * The device writes each entry as scheduleValue; SettingsRepository renames them to value before reading.
 */
@Root(name = "schedules", strict = false)
public class ScheduleValues {
    @ElementList(entry = "value", inline = true, required = false)
    private ArrayList<ScheduleValue> values;

    public ArrayList<ScheduleValue> getValues() {
        return values;
    }

    public void setValues(ArrayList<ScheduleValue> values) {
        this.values = values;
    }
}
