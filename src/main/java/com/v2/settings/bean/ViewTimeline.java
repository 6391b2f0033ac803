package com.v2.settings.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The device's record play mode, as CameraInfo.setPlayRecordMode takes it.
 */
@Root(name = "viewTimeline", strict = false)
public class ViewTimeline {
    @Element(name = "value", required = false)
    private int value;

    public int getValue() {
        return value;
    }
}
