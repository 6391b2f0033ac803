/*
 * Reads <soundDetection> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "soundDetection", strict = false)
public class SoundDetection extends BaseStringValueObject {
}
