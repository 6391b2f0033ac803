/*
 * Binds the element named light, not lightControl, as one text value.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "light", strict = false)
public class LightControl extends BaseStringValueObject {
}
