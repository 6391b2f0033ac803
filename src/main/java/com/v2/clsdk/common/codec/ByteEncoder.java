/*
 * Encodes a byte array into a byte array, or throws EncodeException.
 */
package com.v2.clsdk.common.codec;

public interface ByteEncoder extends Encoder {

    public byte[] encodeBytes(byte[] bytes) throws EncodeException;
}
