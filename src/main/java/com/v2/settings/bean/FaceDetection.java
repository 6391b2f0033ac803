/*
 * Reads <faceDetection> as one optional text value; other children are ignored.
 */
package com.v2.settings.bean;

import org.simpleframework.xml.Root;

@Root(name = "faceDetection", strict = false)
public class FaceDetection extends BaseStringValueObject {
}
