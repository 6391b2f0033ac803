/*
 * Holds one integer <value>; as an int, a missing element reads as 0.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "notificationInterval", strict = false)
public class NotificationInterval {
    @Element(name = "value", required = false)
    private int value;

    public void setValue(int value) {
        this.value = value;
    }
}
