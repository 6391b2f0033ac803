/*
 * Reads <peopleDetectionNotify> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "peopleDetectionNotify", strict = false)
public class PeopleDetectionNotify extends BaseStringValueObject {
}
