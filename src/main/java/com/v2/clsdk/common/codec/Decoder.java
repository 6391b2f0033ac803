/*
 * Converts an object into its decoded form, or throws DecodeException on failure.
 */
package com.v2.clsdk.common.codec;

public interface Decoder {

    Object decode(Object object) throws DecodeException;
}
