/*
 * Six standard charsets under letter names. Because each is a StandardCharsets constant, none
 * needs a lookup by name that could fail.
 */
package com.v2.clsdk.common.codec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charsets StringBytesUtils converts with.
 */
public class Charsets {
    public static final Charset CHARSET_A = StandardCharsets.ISO_8859_1;
    public static final Charset CHARSET_B = StandardCharsets.US_ASCII;
    /**
     * Encoding with UTF_16 writes a big-endian byte-order mark first; D and E write no mark.
     */
    public static final Charset CHARSET_C = StandardCharsets.UTF_16;
    public static final Charset CHARSET_D = StandardCharsets.UTF_16BE;
    public static final Charset CHARSET_E = StandardCharsets.UTF_16LE;
    public static final Charset CHARSET_F = StandardCharsets.UTF_8;
}
