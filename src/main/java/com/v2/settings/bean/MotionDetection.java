/*
 * Reads <motionDetection> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "motionDetection", strict = false)
public class MotionDetection extends BaseStringValueObject {
}
