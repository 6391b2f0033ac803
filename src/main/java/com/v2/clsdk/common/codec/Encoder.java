/*
 * Converts an object into its encoded form, or throws EncodeException on failure.
 */
package com.v2.clsdk.common.codec;

public interface Encoder {

    public Object encode(Object source) throws EncodeException;
}
