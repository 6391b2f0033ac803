/*
 * Gathers int, boolean and String constants in one holder class that is never instantiated. Each
 * field is a static final set by a constant expression, so the compiler copies its value into
 * every class that reads it, and a changed value only reaches those classes once they are
 * recompiled. Many values repeat under different names, so not all of them can serve as case
 * labels in one switch.
 */
package ui.codes;

public class Codes {
    /**
     * Private so no instance can be made; every member is static and is read through the class
     * name.
     */
    private Codes(){}

    public static final int ID_3 = 3;
    public static final int ID_4 = 4;
    public static final int ID_5 = 5;
    public static final int ID_6 = 6;
    public static final int ID_7 = 7;
    public static final int ID_8 = 8;
    public static final int ID_9 = 9;
    public static final int ID_10  = 10;
    public static final int ID_11 = 11;
    public static final int ID_12 = 12;
    public static final int ID_13 = 13;
    public static final int ID_14 = 14;
    public static final int ID_15 = 15;
    public static final int ID_16 = 16;
    public static final int ID_17 = 17;
    public static final int ID_18 = 18;
    public static final int ID_19 = 19;
    public static final int ID_20 = 20;
    public static final int ID_21 = 21;
    public static final int ID_22 = 22;
    public static final int ID_23 = 23;
    public static final int ID_24 = 24;
    public static final int ID_25 = 25;
    public static final int ID_26 = 26;
    public static final int ID_27 = 27;
    public static final int ID_28 = 28;
    public static final int ID_29 = 29;
    public static final int ID_30 = 30;
    public static final int ID_31 = 31;
    public static final int ID_32 = 32;
    public static final int ID_33 = 33;
    public static final int ID_34 = 34;
    public static final int ID_35 = 35;
    public static final int ID_36 = 36;
    public static final int ID_37 = 37;
    public static final int ID_38 = 38;
    public static final int ID_55 = 55;
    public static final int ID_56 = 56;
    public static final int ID_57 = 57;
    public static final int ID_64 = 64;
    public static final int ID_65 = 65;
    public static final int ID_66 = 66;
    public static final int ID_67 = 67;
    public static final int ID_68 = 68;
    public static final int ID_69 = 69;
    public static final int ID_71 = 71;
    public static final int ID_73 = 73;
    public static final int ID_81 = 81;
    public static final int ID_82 = 82;
    public static final int ID_85 = 85;
    public static final int ID_87 = 87;
    public static final int ID_88 = 88;
    public static final int ID_89 = 89;
    public static final int ID_96 = 96;
    public static final int ID_97 = 97;
    public static final int ID_98 = 98;
    public static final int ID_99 = 99;
    public static final int ID_100 = 100;
    public static final int ID_101 = 101;
    public static final int ID_102 = 102;

    public static final int ID_128 = 128;
    public static final int ID_131 = 131;
    public static final int ID_152 = 152;
    public static final int ID_153 = 153;
    public static final int ID_162 = 162;

    public static final int ID_MINUS_4095 = -4095;
    public static final int ID_MINUS_4094 = -4094;
    public static final int ID_106 = 106;
    public static final int ID_109 = 109;

    public static final int ID_160 = 160;
    public static final int ID_161 = 161;
    public static final int ID_163 = 163;
    public static final int ID_164 = 164;
    public static final int ID_165 = 165;
    public static final int ID_166 = 166;
    public static final int ID_167 = 167;

    public static final int ID_MINUS_1 = -1;

    /**
     * Written as hex so the layout shows: 0x00FF0001 is 255 * 65536 + 1 = 16711681, and the next
     * constant is one higher.
     */
    public static final int ID_FF0001 = 0x00FF0001;
    public static final int ID_FF0002 = 0x00FF0002;

    public static final int ID_93 = 93;
    public static final int ID_94 = 94;
    public static final int ID_92 = 92;

    /**
     * The decimal literals match the hex digits in the names: 0x0700 is 7 * 256 = 1792, and 0x0715
     * is 1792 + 21 = 1813.
     */
    public static final int CODE_0700 = 1792;
    public static final int CODE_0701 = 1793;

    public static final int CODE_0715 = 1813;
    public static final int CODE_0717 = 1815;
    public static final int CODE_0718 = 1816;

    public static final int CODE_071C = 1820;
    public static final int CODE_071F = 1823;
    public static final int CODE_0720 = 1824;
    public static final int CODE_0721 = 1825;
    public static final int CODE_0722 = 1826;
    public static final int CODE_0723 = 1827;
    public static final int CODE_0725 = 1829;
    public static final int CODE_0726 = 1830;
    public static final int CODE_0727 = 1831;

    public static final int CODE_0900 = 0x00000900;

    public static final int CODE_1001 = 0x00001001;
    public static final int CODE_1002 = 0x00001002;
    public static final int CODE_1003 = 0x00001003;
    public static final int CODE_1004 = 0x00001004;

    public static final int CODE_2001 = 0x00002001;

    public static final int CODE_F100 = 0x0000F100;
    /**
     * Hex literals above 0x7FFFFFFF are negative as Java ints, so 0xF0000001 is below zero and
     * sorts before every positive code.
     */
    public static final int CODE_F0000001 = 0xF0000001;
    /**
     * This is the int -1, the same value as ID_MINUS_1, LEVEL_NONE, SETTING_UNSET and
     * INVALID_VALUE. Widening it to long gives -1L, so it does not equal the long 0xFFFFFFFFL
     * unless it is first masked with 0xFFFFFFFFL.
     */
    public static final int CODE_FFFFFFFF = 0xFFFFFFFF;
    public static final int CODE_D100 = 0x0000D100;
    public static final int ID_1 = 0x01;
    public static final int ID_2 = 0x02;

    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;

    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 0;

    /**
     * Every STATUS_C... value has its top bit set and is therefore a negative int; compare these
     * with == rather than relational operators.
     */
    public static final int STATUS_C0000100 = 0xC0000100;
    public static final int STATUS_C0000101 = 0xC0000101;
    /**
     * Holds the same value as STATUS_C0000101, so the two cannot both be case labels in one
     * switch.
     */
    public static final int STATUS_C0000101_ALT = 0xC0000101;
    public static final int STATUS_C0000102 = 0xC0000102;
    public static final int STATUS_C0000103 = 0xC0000103;
    public static final int STATUS_C0000104 = 0xC0000104;
    public static final int STATUS_C0000105 = 0xC0000105;
    /**
     * Both 0x8FFFFFFE and 0x8FFFFFFF are negative ints, one apart.
     */
    public static final int STATUS_8FFFFFFE = 0x8FFFFFFE;
    public static final int STATUS_8FFFFFFF = 0x8FFFFFFF;

    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;

    public static final int COUNT_1 = 1;
    public static final int COUNT_2 = 2;
    public static final int COUNT_3 = 3;

    public static final int SWITCH_OFF = 0;
    public static final int SWITCH_ON = 1;

    public static final int STEP_2 = 0x02;
    public static final int STEP_3 = 0x03;
    public static final int STEP_4 = 0x04;
    public static final int STEP_5 = 0x05;
    public static final int SETTING_UNSET = -1;
    /**
     * String constants are compared by content; equals is case sensitive, so "off" would not match
     * "Off" without equalsIgnoreCase.
     */
    public static final String SETTING_OFF = "Off";
    public static final String SETTING_ON = "On";
    public static final String SETTING_AUTO = "Auto";

    public static final int FREQUENCY_50 = 50;
    public static final int FREQUENCY_60 = 60;
    public static final int CHOICE_0 = 0;
    public static final int CHOICE_1 = 1;

    public static final boolean FLAG_TRUE = true;
    /**
     * Stays a compile-time constant because it is built only from another constant, and it
     * evaluates to false.
     */
    public static final boolean FLAG_FALSE = !FLAG_TRUE;

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;

    public static final int SIGN_ZERO = 0;
    public static final int SIGN_POSITIVE = 1;
    public static final int SIGN_NEGATIVE = -1;
    /**
     * Shares its value with SIGN_POSITIVE, just as FACTOR_MINUS_ONE shares its value with
     * SIGN_NEGATIVE; multiplying by either one keeps or flips a sign, so 5 * FACTOR_MINUS_ONE is
     * -5.
     */
    public static final int FACTOR_PLUS_ONE = 1;

    public static final int FACTOR_MINUS_ONE = -1;

    public static final int OFF_VALUE = 0;
    public static final int ON_VALUE = 1;

    public static final int INVALID_VALUE = -1;

    public static final int ENABLED_VALUE = 1;
    public static final int ACTIVE_VALUE = 1;

    public static final int INACTIVE_VALUE = 0;

    /**
     * Each degree value is 90 times the quarter-turn count of the same rank: QUARTER_TURNS_2 * 90
     * = 180 = DEGREES_180.
     */
    public static final int DEGREES_90 = 90;
    public static final int DEGREES_180 = 180;
    public static final int DEGREES_270 = 270;
    public static final int QUARTER_TURNS_0 = 0;
    public static final int QUARTER_TURNS_1 = 1;
    public static final int QUARTER_TURNS_2 = 2;
    public static final int QUARTER_TURNS_3 = 3;

    /**
     * Each BIT_n is 1 << n, so the values can be combined with | and tested with &, as in (flags &
     * BIT_2) != 0.
     */
    public static final int BIT_0 = 1;
    public static final int BIT_1 = 2;
    public static final int BIT_2 = 4;

    public static final int BIT_3 = 8;

    public static final int BIT_4 = 16;
    public static final int BIT_5 = 32;
    public static final int BIT_6 = 64;
    public static final int NO_BITS = 0;

    /**
     * Equals the sum of BIT_0 through BIT_6, 1 + 2 + 4 + 8 + 16 + 32 + 64 = 127, which sets the
     * low seven bits together.
     */
    public static final int ALL_BITS = 127;
    /**
     * Each CLEAR_BIT_n equals ~BIT_n, so flags & CLEAR_BIT_n drops that one bit and keeps the
     * rest: 7 & CLEAR_BIT_1 is 5.
     */
    public static final int CLEAR_BIT_0 = 0xFFFFFFFE;
    public static final int CLEAR_BIT_1 = 0xFFFFFFFD;
    public static final int CLEAR_BIT_2 = 0xFFFFFFFB;
    public static final int CLEAR_BIT_3 = 0xFFFFFFF7;
    public static final int CLEAR_BIT_4 = 0xFFFFFFEF;
    public static final int CLEAR_BIT_5 = 0xFFFFFFDF;

    public static final int CLEAR_BIT_6 = 0xFFFFFFBF;
    public static final int INTERVAL_NONE = 0;
    public static final int INTERVAL_1 = 1;
    /**
     * Shares the value 1 with INTERVAL_1; INTERVAL_NONE, at 0, lies below this lowest interval.
     */
    public static final int INTERVAL_MIN = 1;
    public static final int INTERVAL_5 = 5;
    public static final int INTERVAL_10 = 10;
    public static final int INTERVAL_30 = 30;
    public static final int INTERVAL_60 = 60;

    /**
     * 65535 is the largest 16-bit unsigned value. Masking with it keeps the low 16 bits, so -1 &
     * MAX_UNSIGNED_SHORT gives 65535.
     */
    public static final int MAX_UNSIGNED_SHORT = 0xFFFF;
    public static final int SLOT_0 = 0x00;
    public static final int SLOT_1 = 0x01;
    public static final int SLOT_2 = 0x02;

    /**
     * Written as hex; the decimal value is 9 * 4096 = 36864.
     */
    public static final int STATUS_9000 = 0x9000;
    public static final int RESULT_0 = 0;
    public static final int RESULT_1 = 1;
    /**
     * 0x57 is 87, the same value as ID_87.
     */
    public static final int CODE_0057 = 0x57;
}
