/*
 * Reads <cloudRecord> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "cloudRecord", strict = false)
public class CloudRecord extends BaseStringValueObject {
}
