/*
 * Binds an optional status text and buzzTime number from <alarmBuzz>; the class has only setters.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "alarmBuzz", strict = false)
public class AlarmBuzz {
    @Element(name = "status", required = false)
    private String status;
    @Element(name = "buzzTime", required = false)
    private int buzzTime;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBuzzTime(int buzzTime) {
        this.buzzTime = buzzTime;
    }
}
