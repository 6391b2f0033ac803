/*
 * Reads single bits of a 16-bit flag word and recognizes a few subrequest codes. Each isBitNSet
 * ORs the flag with a mask in which every low-16 bit except bit N is set, then compares the result
 * with 65535. The check therefore passes only when bit N is set and no bit above bit 15 is set.
 * For example, isBit4Set(16) and isBit4Set(65535) are true, but isBit4Set(65552), which is 16 plus
 * bit 16, is false.
 */
package com.privarex.constant;

public class FeatureFlags {

    /**
     * Each CLEAR_BIT_n is 65535 with bit n cleared; for example, 65534 lacks bit 0 and 63487 lacks
     * bit 11 (2048). Bits 3, 9, 10 and 15 have no mask.
     */
    private static final int CLEAR_BIT_0 = 65534;
    private static final int CLEAR_BIT_1 = 65533;
    private static final int CLEAR_BIT_11 = 63487;
    private static final int CLEAR_BIT_12 = 61439;
    private static final int CLEAR_BIT_13 = 57343;
    private static final int CLEAR_BIT_14 = 49151;
    private static final int CLEAR_BIT_2 = 65531;
    private static final int CLEAR_BIT_4 = 65519;
    private static final int CLEAR_BIT_5 = 65503;
    private static final int CLEAR_BIT_6 = 65471;
    private static final int CLEAR_BIT_7 = 65407;
    private static final int CLEAR_BIT_8 = 65279;

    private final int bit0;
    private final int bit1;
    private final int bit2;
    private final int bit4;
    private final int bit5;
    private final int bit6;
    private final int bit7;
    private final int bit8;
    private final int bit11;
    private final int bit12;
    private final int bit13;
    private final int bit14;

    /**
     * Each field is set to 2 raised to its bit number; for example, bit11 is 2048.
     */
    public FeatureFlags() {
        bit0 = 1;
        bit1 = 2;
        bit2 = 4;
        bit4 = 16;
        bit5 = 32;
        bit6 = 64;
        bit7 = 128;
        bit8 = 256;
        bit11 = 2048;
        bit12 = 4096;
        bit13 = 8192;
        bit14 = 16384;
    }

    /**
     * True for exactly seven codes: 5, 7, 11, 12, 24, 81 and 82. Any other value, including 0 or a
     * negative number, gives false.
     */
    public static boolean isAllowedSubrequest(int subrequest) {
        return subrequest == 5 || subrequest == 24 || subrequest == 7 ||
                subrequest == 11 || subrequest == 12 || subrequest == 82 || subrequest == 81;
    }

    public static boolean isSubrequest88(int subrequest) {
        return subrequest == 88;
    }

    public static boolean isSubrequest98(int subrequest) {
        return subrequest == 98;
    }

    public static boolean isBit11Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_11) == 65535;
    }

    /**
     * Gives the same result as isBit4Set for every input.
     */
    public static boolean isBit4SetChecked(final int feature_flag) {
        return isBit4Set(feature_flag);
    }

    public static boolean isBit13Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_13) == 65535;
    }

    public static boolean isBit14Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_14) == 65535;
    }

    public static boolean isBit0Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_0) == 65535;
    }

    public static boolean isBit1Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_1) == 65535;
    }

    public static boolean isBit2Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_2) == 65535;
    }

    public static boolean isBit4Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_4) == 65535;
    }

    public static boolean isBit5Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_5) == 65535;
    }

    public static boolean isBit6Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_6) == 65535;
    }

    public static boolean isBit7Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_7) == 65535;
    }

    public static boolean isBit8Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_8) == 65535;
    }

    public static boolean isBit12Set(final int feature_flag) {
        return (feature_flag | CLEAR_BIT_12) == 65535;
    }

}
