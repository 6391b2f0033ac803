/*
 * Groups the integer, boolean and string constants shared by the message classes: request and
 * sub-request ids, status and response codes, single bits and their clearing masks, and small
 * named values. All are static final compile-time constants, which Java inlines into the classes
 * using them, so a changed value reaches those classes only when they are rebuilt. Several names
 * share a value, so equal numbers do not prove two constants mean the same thing.
 */
package device.message;

/**
 * The constant definition for messages
 */
public class XmppConstants {
    /**
     * Private so the class is never instantiated; it only holds static values.
     */
    private XmppConstants() {}

    /**
     * Sub-request ids run in ascending order up to 38, then with gaps and later out of order, so
     * no range can be inferred from neighbouring names.
     */
    public static final int SUB_REQUEST_1 = 1; // 0x00000001
    public static final int SUB_REQUEST_2 = 2; // 0x00000002
    public static final int SUB_REQUEST_3 = 3; // 0x00000003
    public static final int SUB_REQUEST_4 = 4; // 0x00000004
    public static final int SUB_REQUEST_5 = 5; // 0x00000005
    public static final int SUB_REQUEST_6 = 6; // 0x00000006
    public static final int SUB_REQUEST_7 = 7; // 0x00000007
    public static final int SUB_REQUEST_8 = 8; // 0x00000008
    public static final int SUB_REQUEST_9 = 9; // 0x00000009
    public static final int SUB_REQUEST_10 = 10; // 0x0000000a
    public static final int SUB_REQUEST_11 = 11; // 0x0000000b
    public static final int SUB_REQUEST_12 = 12; // 0x0000000c
    public static final int SUB_REQUEST_13 = 13; // 0x0000000d
    public static final int SUB_REQUEST_14 = 14; // 0x0000000e
    public static final int SUB_REQUEST_15 = 15; // 0x0000000f
    public static final int SUB_REQUEST_16 = 16; // 0x00000010
    public static final int SUB_REQUEST_17 = 17; // 0x00000011
    public static final int SUB_REQUEST_18 = 18; // 0x00000012
    public static final int SUB_REQUEST_19 = 19; // 0x00000013
    public static final int SUB_REQUEST_20 = 20; // 0x00000014
    public static final int SUB_REQUEST_21 = 21; // 0x00000015
    public static final int SUB_REQUEST_22 = 22; // 0x00000016
    public static final int SUB_REQUEST_23 = 23; // 0x00000017
    public static final int SUB_REQUEST_24 = 24; // 0x00000018
    public static final int SUB_REQUEST_25 = 25; // 0x00000019
    public static final int SUB_REQUEST_26 = 26; // 0x0000001a
    public static final int SUB_REQUEST_27 = 27; // 0x0000001b
    public static final int SUB_REQUEST_28 = 28; // 0x0000001c
    public static final int SUB_REQUEST_29 = 29; // 0x0000001d
    public static final int SUB_REQUEST_30 = 30; // 0x0000001e
    public static final int SUB_REQUEST_31 = 31; // 0x0000001f
    public static final int SUB_REQUEST_32 = 32; // 0x00000020
    public static final int SUB_REQUEST_33 = 33; // 0x00000021
    public static final int SUB_REQUEST_34 = 34; // 0x00000022
    public static final int SUB_REQUEST_35 = 35; // 0x00000023
    public static final int SUB_REQUEST_36 = 36; // 0x00000024
    public static final int SUB_REQUEST_37 = 37; // 0x00000025
    public static final int SUB_REQUEST_38 = 38; // 0x00000026
    /**
     * Numbers 39 to 54 have no constant here.
     */
    public static final int SUB_REQUEST_55 = 55; // 0x00000037
    public static final int SUB_REQUEST_56 = 56; // 0x00000038
    public static final int SUB_REQUEST_57 = 57; // 0x00000039
    public static final int SUB_REQUEST_64 = 64; // 0x00000040
    public static final int SUB_REQUEST_65 = 65; // 0x00000041
    public static final int SUB_REQUEST_66 = 66; // 0x00000042
    public static final int SUB_REQUEST_67 = 67; // 0x00000043
    public static final int SUB_REQUEST_68 = 68; // 0x00000044
    public static final int SUB_REQUEST_69 = 69; // 0x00000045
    public static final int SUB_REQUEST_71 = 71; // 0x00000047
    public static final int SUB_REQUEST_73 = 73; // 0x00000049
    /**
     * Equals the literal 81 that PtzResponseMessage tests before reading a position, and is one of
     * the values isSpecialRequest accepts.
     */
    public static final int SUB_REQUEST_81 = 81; // 0x00000051
    public static final int SUB_REQUEST_82 = 82; // 0x00000052
    public static final int SUB_REQUEST_85 = 85; // 0x00000055
    /**
     * Shares the value 87 with CODE_87, so a switch using both as case labels would not compile.
     */
    public static final int SUB_REQUEST_87 = 87; // 0x00000057
    public static final int SUB_REQUEST_88 = 88; // 0x00000058
    public static final int SUB_REQUEST_89 = 89; // 0x00000059
    public static final int SUB_REQUEST_91 = 91; // 0x0000005b
    public static final int SUB_REQUEST_96 = 96; // 0x00000060
    public static final int SUB_REQUEST_97 = 97; // 0x00000061
    public static final int SUB_REQUEST_98 = 98; // 0x00000062
    public static final int SUB_REQUEST_99 = 99; // 0x00000063
    public static final int SUB_REQUEST_100 = 100; // 0x00000064
    public static final int SUB_REQUEST_101 = 101; // 0x00000065
    public static final int SUB_REQUEST_102 = 102; // 0x00000066
    public static final int SUB_REQUEST_107 = 107; // 0x0000006b
    public static final int SUB_REQUEST_128 = 128; // 0x00000080
    public static final int SUB_REQUEST_131 = 131; // 0x00000083
    public static final int SUB_REQUEST_152 = 152; // 0x00000098
    public static final int SUB_REQUEST_153 = 153; // 0x00000099
    public static final int SUB_REQUEST_162 = 162; // 0x000000a2
    /**
     * 0xfffff001 read as a signed 32-bit int is 0xfffff001 - 2^32 = -4095, which is why the
     * decimal is negative.
     */
    public static final int SUB_REQUEST_FFFFF001 = -4095; // 0xfffff001
    public static final int SUB_REQUEST_FFFFF002 = -4094; // 0xfffff002
    /**
     * Values from here on break the ascending order above.
     */
    public static final int SUB_REQUEST_106 = 106; // 0x0000006a
    public static final int SUB_REQUEST_109 = 109; // 0x0000006d
    public static final int SUB_REQUEST_160 = 160; // 0x000000a0
    public static final int SUB_REQUEST_161 = 161; // 0x000000a1
    public static final int SUB_REQUEST_163 = 163; // 0x000000a3
    public static final int SUB_REQUEST_164 = 164; // 0x000000a4
    public static final int SUB_REQUEST_165 = 165; // 0x000000a5
    public static final int SUB_REQUEST_167 = 167; // 0x000000a7
    public static final int SUB_REQUEST_174 = 174; // 0x000000ae
    public static final int SUB_REQUEST_310 = 310; // 0x00000136
    /**
     * -1 is 0xffffffff; REQUEST_NONE, CHOICE_NONE, SIGN_NEGATIVE, COMPARE_LESS, STEP_BACKWARD,
     * GRADE_NONE and DIRECTION_NEGATIVE hold the same value, and it matches the -1 defaults in
     * PtzResponseMessage and XmppRequest.
     */
    public static final int SUB_REQUEST_NONE = -1; // 0xffffffff
    /**
     * 0x00ff0001 is 0xff * 65536 + 1 = 16711681; the next constant adds one more.
     */
    public static final int SUB_REQUEST_FF0001 = 16711681; // 0x00ff0001
    public static final int SUB_REQUEST_FF0002 = 16711682; // 0x00ff0002
    public static final int SUB_REQUEST_93 = 93; // 0x0000005d
    public static final int SUB_REQUEST_94 = 94; // 0x0000005e
    public static final int SUB_REQUEST_92 = 92; // 0x0000005c
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    /**
     * STATE_ON and STATE_OFF equal FLAG_SET and FLAG_CLEAR.
     */
    public static final int STATE_ON = 1; // 0x00000001
    public static final int STATE_OFF = 0; // 0x00000000
    /**
     * 0xc0000100 - 2^32 = -1073741568; the high bit makes these status codes negative ints.
     */
    public static final int STATUS_C0000100 = -1073741568; // 0xc0000100
    public static final int STATUS_C0000101 = -1073741567; // 0xc0000101
    /**
     * Same value as STATUS_C0000101, so the two cannot both be case labels in one switch.
     */
    public static final int STATUS_C0000101_ALIAS = -1073741567; // 0xc0000101
    public static final int STATUS_C0000102 = -1073741566; // 0xc0000102
    public static final int STATUS_C0000103 = -1073741565; // 0xc0000103
    public static final int STATUS_C0000104 = -1073741564; // 0xc0000104
    public static final int STATUS_C0000105 = -1073741563; // 0xc0000105
    /**
     * One less than RESPONSE_8FFFFFFF: 0x8ffffffe - 2^32 = -1879048194.
     */
    public static final int RESPONSE_8FFFFFFE = -1879048194; // 0x8ffffffe
    /**
     * Same bit pattern as the 0x8FFFFFFF literal PtzResponseMessage uses as its default response
     * code.
     */
    public static final int RESPONSE_8FFFFFFF = -1879048193; // 0x8fffffff
    public static final int CHOICE_NONE = -1; // 0xffffffff
    public static final int CHOICE_0 = 0; // 0x00000000
    public static final int CHOICE_1 = 1; // 0x00000001
    public static final int CHOICE_2 = 2; // 0x00000002
    public static final int SIGN_NEGATIVE = -1; // 0xffffffff
    public static final int SIGN_POSITIVE = 1; // 0x00000001
    public static final int LIMIT_3 = 3;
    public static final int GRADE_0 = 0;
    public static final int GRADE_1 = 1;
    public static final int GRADE_2 = 2;
    public static final int GRADE_3 = 3;
    public static final int GRADE_4 = 4;
    public static final int GRADE_5 = 5;
    /**
     * Only exactly -1, 0 and 1; compareTo results can be any negative or positive number, so test
     * those by sign rather than by equality with these.
     */
    public static final int COMPARE_LESS = -1; // 0xffffffff
    public static final int COMPARE_EQUAL = 0; // 0x00000000
    public static final int COMPARE_GREATER = 1; // 0x00000001
    public static final int STEP_BACKWARD = -1; // 0xffffffff
    public static final int STEP_FORWARD = 1; // 0x00000001
    public static final int FLAG_SET = 1; // 0x00000001
    public static final int FLAG_CLEAR = 0; // 0x00000000
    /**
     * Multiples of 90, with 0 declared last.
     */
    public static final int ROTATION_90 = 90; // 0x0000005a
    public static final int ROTATION_180 = 180; // 0x000000b4
    public static final int ROTATION_270 = 270; // 0x0000010e
    public static final int ROTATION_0 = 0; // 0x00000000
    public static final int ORDER_1 = 1;
    public static final int ORDER_2 = 2;
    public static final int ORDER_3 = 3;
    /**
     * Each is a single bit, 2^0 through 2^6; OR-ing all seven gives BITS_ALL.
     */
    public static final int BIT_1 = 1;
    public static final int BIT_2 = 2;
    public static final int BIT_4 = 4;
    public static final int BIT_8 = 8;
    public static final int BIT_16 = 16; // 0x00000010
    public static final int BIT_32 = 32; // 0x00000020
    public static final int BIT_64 = 64; // 0x00000040
    public static final int BITS_NONE = 0; // 0x00000000
    /**
     * 127 = 1+2+4+8+16+32+64 = 0x7f, the seven BIT_ values together.
     */
    public static final int BITS_ALL = 127; // 0x0000007f
    /**
     * Each CLEAR_BIT_n is ~BIT_n, for example ~1 = 0xfffffffe = -2, so value & CLEAR_BIT_1 clears
     * bit 1 and keeps the rest.
     */
    public static final int CLEAR_BIT_1 = -2; // 0xfffffffe
    public static final int CLEAR_BIT_2 = -3; // 0xfffffffd
    public static final int CLEAR_BIT_4 = -5; // 0xfffffffb
    /**
     * Same pattern: ~8 = -9, ~16 = -17, ~32 = -33, ~64 = -65.
     */
    public static final int CLEAR_BIT_8 = -9;
    public static final int CLEAR_BIT_16 = -17;
    public static final int CLEAR_BIT_32 = -33;
    public static final int CLEAR_BIT_64 = -65;
    public static final int CASE_0 = 0;
    public static final int CASE_1 = 1;
    /**
     * REQUEST_0700 is the 1792 that PtzResponseMessage tests, and REQUEST_1001 is the 4097 that
     * XmppRequest.isCancelled checks.
     */
    public static final int REQUEST_0700 = 1792; // 0x00000700
    public static final int REQUEST_0701 = 1793; // 0x00000701
    public static final int REQUEST_0715 = 1813; // 0x00000715
    public static final int REQUEST_0717 = 1815; // 0x00000717
    public static final int REQUEST_0718 = 1816; // 0x00000718
    public static final int REQUEST_071C = 1820; // 0x0000071c
    public static final int REQUEST_071F = 1823; // 0x0000071f
    public static final int REQUEST_0720 = 1824; // 0x00000720
    public static final int REQUEST_0721 = 1825; // 0x00000721
    public static final int REQUEST_0722 = 1826; // 0x00000722
    public static final int REQUEST_0723 = 1827; // 0x00000723
    public static final int REQUEST_0725 = 1829; // 0x00000725
    public static final int REQUEST_0726 = 1830; // 0x00000726
    public static final int REQUEST_0727 = 1831; // 0x00000727
    public static final int REQUEST_0900 = 2304; // 0x00000900
    public static final int REQUEST_1001 = 4097; // 0x00001001
    public static final int REQUEST_1002 = 4098; // 0x00001002
    public static final int REQUEST_1003 = 4099; // 0x00001003
    public static final int REQUEST_1004 = 4100; // 0x00001004
    public static final int REQUEST_2001 = 8193; // 0x00002001
    public static final int REQUEST_F100 = 61696; // 0x0000f100
    /**
     * 0xf0000001 - 2^32 = -268435455, so this request id is negative.
     */
    public static final int REQUEST_F0000001 = -268435455; // 0xf0000001
    /**
     * The same -1 that XmppRequest.getRequest returns by default.
     */
    public static final int REQUEST_NONE = -1; // 0xffffffff
    /**
     * Declared after the -1 value and out of ascending order.
     */
    public static final int REQUEST_D100 = 53504; // 0x0000d100

    /**
     * value of true or false.
     */
    public static final boolean BOOL_TRUE = true;
    /**
     * Plain aliases of the Java literals true and false.
     */
    public static final boolean BOOL_FALSE = false;
    /**
     * Mixed-case strings; String.equals is case-sensitive, so "on" would not match SWITCH_ON.
     */
    public static final String SWITCH_ON = "On";
    public static final String SWITCH_OFF = "Off";
    public static final String SWITCH_AUTO = "Auto";

    /**
     * Value -1, outside the GRADE_0 to GRADE_5 range.
     */
    public static final int GRADE_NONE = -1;
    public static final int DURATION_1 = 1;
    public static final int DURATION_5 = 5;
    public static final int DURATION_10 = 10;
    public static final int DURATION_30 = 30;
    public static final int DURATION_60 = 60;
    /**
     * 2^16 - 1, the largest value an unsigned 16-bit field holds; a Java short tops out at 32767
     * instead.
     */
    public static final int MAX_UINT16 = 65535;
    public static final int TIER_0 = 0;
    public static final int TIER_1 = 1;
    public static final int TIER_2 = 2;
    /**
     * 36864 is 0x9000.
     */
    public static final int CODE_9000 = 36864;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    /**
     * Same value as SUB_REQUEST_87.
     */
    public static final int CODE_87 = 87;
    public static final int RANK_1 = 1;
    public static final int RANK_2 = 2;
    public static final int RANK_3 = 3;

    public static final int BOUND_50 = 50;
    public static final int BOUND_60 = 60;

    /**
     * SIDE_, PHASE_ and SLOT_ values start at 0, while RANK_ and ORDER_ start at 1.
     */
    public static final int SIDE_0 = 0;
    public static final int SIDE_1 = 1;
    /**
     * PHASE_2 and PHASE_3 are declared before PHASE_0, so declaration order is not numeric order.
     */
    public static final int PHASE_2 = 2;
    public static final int PHASE_3 = 3;
    public static final int PHASE_0 = 0;
    public static final int PHASE_1 = 1;
    public static final int PHASE_4 = 4;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    /**
     * Same -1 and 1 as SIGN_NEGATIVE and SIGN_POSITIVE.
     */
    public static final int DIRECTION_NEGATIVE = -1;
    public static final int DIRECTION_POSITIVE = 1;
}
