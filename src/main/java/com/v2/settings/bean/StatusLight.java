/*
 * Reads <statusLight> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "statusLight", strict = false)
public class StatusLight extends BaseStringValueObject {
}
