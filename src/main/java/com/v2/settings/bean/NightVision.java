/*
 * Reads <nightVision> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "nightVision", strict = false)
public class NightVision extends BaseStringValueObject {
}
