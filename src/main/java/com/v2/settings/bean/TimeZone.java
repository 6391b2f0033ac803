/*
 * Reads <timeZone> as one text value, kept exactly as written.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "timeZone", strict = false)
public class TimeZone extends BaseStringValueObject {
}
