/*
 * Reads <autoTracking> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "autoTracking", strict = false)
public class AutoTracking extends BaseStringValueObject {
}
