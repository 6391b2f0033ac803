/*
 * Converts ints and longs to and from big-endian byte arrays and reads UTF-8 text from a buffer.
 */
package com.v2.clsdk.util;

import java.nio.charset.StandardCharsets;

/**
 * Big-endian number fields and UTF-8 text of the wire codecs.
 */
public class ByteUtils {
    /**
     * Puts the most significant byte first, so 0x01020304 gives {1, 2, 3, 4}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static byte[] longToBytes(long value) {
        byte[] bytes = new byte[8];
        for (int i = 7; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>>= 8;
        }
        return bytes;
    }

    /**
     * Reads only the first four bytes, unsigned, into a long, so four 0xFF bytes give 4294967295,
     * not -1. An array shorter than four bytes throws.
     */
    public static long bytesToInt(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            // The & 0xFF stops each byte from sign-extending into the higher bits.
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * All eight bytes fill the long, so a set top bit in the first byte makes the result negative.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * length -1 reads up to the first zero byte (or the end of the array).
     */
    public static String bytesToUtf8String(byte[] bytes, int offset, int length) {
        int count = length;
        // Any negative length starts the scan, not only -1. For example, {0x41, 0x42, 0, 0x43} at
        // offset 0 gives AB.
        if (length < 0) {
            count = 0;
            while (offset + count < bytes.length && bytes[offset + count] != 0) {
                count++;
            }
        }
        return new String(bytes, offset, count, StandardCharsets.UTF_8);
    }
}
