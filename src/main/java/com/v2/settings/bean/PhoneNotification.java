/*
 * Reads <phoneNotification> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "phoneNotification", strict = false)
public class PhoneNotification extends BaseStringValueObject {
}
