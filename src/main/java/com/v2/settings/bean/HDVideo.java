/*
 * Reads <HDVideo>, in uppercase, as one optional text value.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "HDVideo", strict = false)
public class HDVideo extends BaseStringValueObject {
}
