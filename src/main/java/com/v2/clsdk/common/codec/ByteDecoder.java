/*
 * Decodes a byte array into a byte array, or throws DecodeException.
 */
package com.v2.clsdk.common.codec;

public interface ByteDecoder extends Decoder {

    byte[] decodeBytes(byte[] bytes) throws DecodeException;
}
