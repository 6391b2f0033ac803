package com.v2.clsdk.util;

/**
 * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) over the low byte of each char.
 */
public class CrcUtil {
    public static int calculate(char[] data) {
        int crc = 0xFFFF;
        for (char c : data) {
            crc ^= (c & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
