/*
 * XML bean for the volumeMute element; strict=false lets unknown children pass.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "volumeMute", strict = false)
public class VolumeMute extends BaseStringValueObject {
}
