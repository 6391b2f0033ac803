/*
 * Turns each byte into two lower-case hex digits, so the bytes 0x0A and 0xFF give 0aff.
 */
package com.v2.clsdk.common.encoding.text;

/**
 * Lower-case hex text of a signature.
 */
public class StringEncoder {
    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
