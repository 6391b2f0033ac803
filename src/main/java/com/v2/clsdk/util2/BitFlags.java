/*
 * Tests single bits of a 16-bit status word and matches a few fixed codes. Each isBitNSet ORs the
 * status with a mask that has every low-16 bit set except bit N, so the result is 65535 only when
 * bit N is set.
 */
package com.v2.clsdk.util2;

public class BitFlags {
    private final int FLAG_BIT0 = 1;
    private final int FLAG_BIT1 = 2;
    private final int FLAG_BIT2 = 4;
    private final int FLAG_BIT4 = 16;
    private final int FLAG_BIT5 = 32;
    private final int FLAG_BIT6 = 64;
    private final int FLAG_BIT7 = 128;
    private final int FLAG_BIT8 = 256;
    private final int FLAG_BIT12 = 4096;
    private static final int MASK_BIT0 = 65534;
    private static final int MASK_BIT1 = 65533;
    private static final int MASK_BIT12 = 61439;
    private static final int MASK_BIT2 = 65531;
    private static final int MASK_BIT4 = 65519;
    private static final int MASK_BIT5 = 65503;
    private static final int MASK_BIT6 = 65471;
    private static final int MASK_BIT7 = 65407;
    private static final int MASK_BIT8 = 65279;

    public static boolean isBit4Flagged(int status) {
        return isBit4Set(status);
    }

    /**
     * Matches the status against eight fixed values; 152, which isLiveCount accepts, is not among
     * them.
     */
    public static boolean isKnownCode(int code) {
        return code == 5 || code == 24 || code == 7 || code == 11 || code == 12 || code == 82 || code == 81 || code == 153;
    }

    public static boolean isBit1Set(int status) {
        return (status | MASK_BIT1) == 65535;
    }

    public static boolean isBit2Set(int status) {
        return (status | MASK_BIT2) == 65535;
    }

    /**
     * True only if the bit is set and status has no bits above bit 15: 16 | 65519 is 65535, so
     * isBit4Set(16) is true, but 65552 (65536 + 16) gives 131071, and a negative status gives a
     * negative result, so both read as false.
     */
    public static boolean isBit4Set(int status) {
        return (status | MASK_BIT4) == 65535;
    }

    public static boolean isBit7Set(int status) {
        return (status | MASK_BIT7) == 65535;
    }

    public static boolean isBit5Set(int status) {
        return (status | MASK_BIT5) == 65535;
    }

    public static boolean isBit6Set(int status) {
        return (status | MASK_BIT6) == 65535;
    }

    public static boolean isBit8Set(int status) {
        return (status | MASK_BIT8) == 65535;
    }

    public static boolean isBit0Set(int status) {
        return (status | MASK_BIT0) == 65535;
    }

    public static boolean isBit12Set(int status) {
        return (status | MASK_BIT12) == 65535;
    }

    public static boolean isLiveCount(int status) {
        return status == 152;
    }
}
