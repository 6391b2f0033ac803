package com.v2.clsdk.util2;

import java.nio.charset.StandardCharsets;

public class ByteStringDecoder {

    /**
     * UTF-8 text of bytes[offset, offset + length), ending at the first NUL (packet buffers are
     * zero-padded).
     */
    public static String decode(byte[] bytes, int offset, int length) {
        int end = offset;
        while (end < offset + length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, offset, end - offset, StandardCharsets.UTF_8);
    }
}
