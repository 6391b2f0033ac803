package com.v2.settings.bean;

import org.simpleframework.xml.Root;

/**
 * Reads <title> as one optional text value; General binds it as its title child.
 */
@Root(name = "title", strict = false)
public class Title extends BaseStringValueObject {
}
