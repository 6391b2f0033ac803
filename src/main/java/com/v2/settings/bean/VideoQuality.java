/*
 * XML bean for the videoQuality element; strict=false lets unknown children pass.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "videoQuality", strict = false)
public class VideoQuality extends BaseStringValueObject {
}
