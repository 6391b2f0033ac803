/*
 * Matches each motionRegions <value> entry; it binds no children, so their content is dropped.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "value", strict = false)
public class MotionRegionValue {
}
