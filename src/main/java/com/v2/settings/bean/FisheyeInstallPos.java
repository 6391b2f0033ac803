/*
 * Holds one optional <value> as an Integer, not an int, so getValue returns null when the element
 * is absent.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "fisheyeInstallPos", strict = false)
public class FisheyeInstallPos {
    @Element(name = "value", required = false)
    private Integer value;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }
}
