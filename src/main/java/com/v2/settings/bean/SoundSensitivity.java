/*
 * Holds one optional Integer <value>, which is null when absent; the class has only a setter.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "soundSensitivity", strict = false)
public class SoundSensitivity {
    @Element(name = "value", required = false)
    private Integer value;

    public void setValue(Integer value) {
        this.value = value;
    }
}
