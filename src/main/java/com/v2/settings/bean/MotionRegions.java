/*
 * Collects the <value> elements that sit directly under <motionRegions>, with no wrapper, because
 * the list is inline.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "motionRegions", strict = false)
public class MotionRegions {
    @ElementList(entry = "value", inline = true, required = false)
    private List<MotionRegionValue> value;

    public List<MotionRegionValue> getValue() {
        return value;
    }
}
