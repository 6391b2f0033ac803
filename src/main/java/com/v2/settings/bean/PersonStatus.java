/*
 * Reads <personStatus> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "personStatus", strict = false)
public class PersonStatus extends BaseStringValueObject {
}
