/*
 * Converts between strings and bytes through fixed charsets from Charsets or a charset named at
 * run time, and compares character sequences by content. Every converter passes null straight
 * through as null. Conversions by Charset object cannot fail on an unknown name, while named ones
 * turn an unsupported name into an IllegalStateException.
 */
package com.v2.clsdk.common.codec.text;

import com.v2.clsdk.common.codec.Charsets;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class StringBytesUtils {

    public static boolean equals(final CharSequence cs1, final CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // The String fast path applies only when both are Strings; a String and a StringBuilder
        // holding "abc" fall through to the length check (3 equals 3) and a case-sensitive
        // char-by-char compare, which returns true.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        return cs1.length() == cs2.length() && CharSequenceMatcher.regionMatches2(cs1, false, 0, cs2, 0, cs1.length());
    }

    private static ByteBuffer toByteBufferWithCharset(final String string, final Charset charset) {
        if (string == null) {
            return null;
        }
        // The buffer wraps the encoded array, starting at position 0 with its limit at the array
        // length.
        return ByteBuffer.wrap(string.getBytes(charset));
    }

    public static ByteBuffer toByteBuffer(final String string) {
        return toByteBufferWithCharset(string, Charsets.CHARSET_F);
    }

    private static byte[] toBytesWithCharset(final String string, final Charset charset) {
        if (string == null) {
            return null;
        }
        // Characters the charset cannot represent are replaced with its default replacement bytes
        // rather than raising an error.
        return string.getBytes(charset);
    }

    public static byte[] toBytesDefault(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_A);
    }

    public static byte[] toBytesNamed(final String string, final String charsetName) {
        // A null string returns before the name is looked up, so an unsupported name goes
        // unnoticed for null input.
        if (string == null) {
            return null;
        }
        try {
            return string.getBytes(charsetName);
        } catch (final UnsupportedEncodingException e) {
            throw illegalEncoding(charsetName, e);
        }
    }

    public static byte[] toBytesCharsetB(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_B);
    }

    public static byte[] toBytesCharsetC(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_C);
    }

    public static byte[] toBytesCharsetD(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_D);
    }

    public static byte[] toBytesCharsetE(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_E);
    }

    public static byte[] toBytesCharsetF(final String string) {
        return toBytesWithCharset(string, Charsets.CHARSET_F);
    }

    /**
     * Wraps the checked exception in an unchecked one whose message is the name, ": " and the
     * exception text.
     */
    private static IllegalStateException illegalEncoding(final String name, final UnsupportedEncodingException e) {
        return new IllegalStateException(name + ": " + e);
    }

    public static String toStringNamed(final byte[] bytes, final String charsetName) {
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charsetName);
        } catch (final UnsupportedEncodingException e) {
            throw illegalEncoding(charsetName, e);
        }
    }

    private static String toStringWithCharset(final byte[] bytes, final Charset charset) {
        // Malformed byte sequences decode to the charset's replacement character instead of
        // throwing.
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String toStringDefault(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_A);
    }

    public static String toStringCharsetB(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_B);
    }

    public static String toStringCharsetC(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_C);
    }

    public static String toStringCharsetD(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_D);
    }

    public static String toStringCharsetE(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_E);
    }

    public static String toStringCharsetF(final byte[] bytes) {
        return toStringWithCharset(bytes, Charsets.CHARSET_F);
    }
}
