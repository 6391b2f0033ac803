/*
 * Reads <acoustoOptic> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "acoustoOptic", strict = false)
public class AcoustoOptic extends BaseStringValueObject {
}
