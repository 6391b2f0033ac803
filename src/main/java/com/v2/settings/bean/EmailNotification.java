/*
 * Reads <emailNotification> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "emailNotification", strict = false)
public class EmailNotification extends BaseStringValueObject {
}
