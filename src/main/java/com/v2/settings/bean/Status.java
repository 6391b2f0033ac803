/*
 * Reads <status> as one text value; General binds it as its status child.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "status", strict = false)
public class Status extends BaseStringValueObject {
}
