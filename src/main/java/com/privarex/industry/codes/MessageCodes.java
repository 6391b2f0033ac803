/*
 * Holds named int codes as public static final constants, each name spelling out the value it
 * carries. They are compile-time constants, so their values are inlined wherever they are used,
 * and changing a value here only takes effect once the dependent code is recompiled. Any meaning a
 * code has comes only from the places that compare against it.
 */
package com.privarex.industry.codes;

/**
 * Holds constants only, with no methods or instance state, so nothing needs to be created to use
 * it.
 */
public class MessageCodes {
    /**
     * Declaration order is not numeric order, since small and large values alternate, so find a
     * code by name or value rather than by position.
     */
    public static final int CODE_1105 = 1105;
    public static final int CODE_10011 = 10011;
    public static final int CODE_45320 = 45320;
    public static final int CODE_1101 = 1101;
    public static final int CODE_10012 = 10012;
    public static final int CODE_45318 = 45318;
    public static final int CODE_1111 = 1111;
    public static final int CODE_11001 = 11001;
    /**
     * The largest value here, still well within int range.
     */
    public static final int CODE_100001 = 100001;
    public static final int CODE_1201 = 1201;
    public static final int CODE_11003 = 11003;
    public static final int CODE_1202 = 1202;
    public static final int CODE_11004 = 11004;
    public static final int CODE_1331 = 1331;
    public static final int CODE_11008 = 11008;
    public static final int CODE_1332 = 1332;
    public static final int CODE_11009 = 11009;
    public static final int CODE_1333 = 1333;
    public static final int CODE_11010 = 11010;
    public static final int CODE_1335 = 1335;
    public static final int CODE_11011 = 11011;
    public static final int CODE_1336 = 1336;
    public static final int CODE_11013 = 11013;
    public static final int CODE_1337 = 1337;
    public static final int CODE_11014 = 11014;
    public static final int CODE_1350 = 1350;
    public static final int CODE_11204 = 11204;
    public static final int CODE_1352 = 1352;
    public static final int CODE_11205 = 11205;
    public static final int CODE_1361 = 1361;
    public static final int CODE_11214 = 11214;
    public static final int CODE_1362 = 1362;
    public static final int CODE_11226 = 11226;
    public static final int CODE_1363 = 1363;
    public static final int CODE_11307 = 11307;
    public static final int CODE_1401 = 1401;
    public static final int CODE_11600 = 11600;
    public static final int CODE_1402 = 1402;
    public static final int CODE_11601 = 11601;
    public static final int CODE_1407 = 1407;
    public static final int CODE_11602 = 11602;
    public static final int CODE_1432 = 1432;
    public static final int CODE_11603 = 11603;
    public static final int CODE_1433 = 1433;
    public static final int CODE_11604 = 11604;
    public static final int CODE_1435 = 1435;
    public static final int CODE_11605 = 11605;
    public static final int CODE_1447 = 1447;
    public static final int CODE_11606 = 11606;
    public static final int CODE_1448 = 1448;
    public static final int CODE_11607 = 11607;
    public static final int CODE_1455 = 1455;
    public static final int CODE_11608 = 11608;
    public static final int CODE_1457 = 1457;
    public static final int CODE_11609 = 11609;
    /**
     * The only negative value in this class.
     */
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_1458 = 1458;
    public static final int CODE_11610 = 11610;
    /**
     * Zero is a named code alongside the others.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1459 = 1459;
    public static final int CODE_16001 = 16001;
    public static final int CODE_6 = 6;
    public static final int CODE_1461 = 1461;
    public static final int CODE_16002 = 16002;
    public static final int CODE_100 = 100;
    public static final int CODE_1466 = 1466;
    public static final int CODE_16003 = 16003;
    public static final int CODE_101 = 101;
    public static final int CODE_1468 = 1468;
    public static final int CODE_16004 = 16004;
    public static final int CODE_102 = 102;
    /**
     * CODE_1472_B below holds this same value.
     */
    public static final int CODE_1472 = 1472;
    public static final int CODE_16005 = 16005;
    public static final int CODE_103 = 103;
    public static final int CODE_1474 = 1474;
    public static final int CODE_16006 = 16006;
    public static final int CODE_104 = 104;
    public static final int CODE_1462 = 1462;
    public static final int CODE_16007 = 16007;
    public static final int CODE_200 = 200;
    public static final int CODE_1465 = 1465;
    public static final int CODE_16009 = 16009;
    public static final int CODE_201 = 201;
    /**
     * This repeats CODE_1472's value, so the two cannot both be case labels in one switch, and a
     * code of 1472 equals either constant in a comparison.
     */
    public static final int CODE_1472_B = 1472;
    public static final int CODE_16010 = 16010;
    public static final int CODE_202 = 202;
    public static final int CODE_1535 = 1535;
    public static final int CODE_20041 = 20041;
    public static final int CODE_203 = 203;
    public static final int CODE_1602 = 1602;
    public static final int CODE_30001 = 30001;
    public static final int CODE_204 = 204;
    public static final int CODE_9000 = 9000;
    public static final int CODE_20035 = 20035;
    public static final int CODE_205 = 205;
    public static final int CODE_6003 = 6003;
    public static final int CODE_45101 = 45101;
    public static final int CODE_206 = 206;
    public static final int CODE_6006 = 6006;
    public static final int CODE_45102 = 45102;
    public static final int CODE_207 = 207;
    public static final int CODE_6007 = 6007;
    public static final int CODE_45105 = 45105;
    public static final int CODE_208 = 208;
    public static final int CODE_10001 = 10001;
    public static final int CODE_45115 = 45115;
    public static final int CODE_209 = 209;
    public static final int CODE_10002 = 10002;
    public static final int CODE_45106 = 45106;
    public static final int CODE_210 = 210;
    public static final int CODE_10003 = 10003;
    public static final int CODE_45107 = 45107;
    public static final int CODE_211 = 211;
    public static final int CODE_10004 = 10004;
    public static final int CODE_45166 = 45166;
    public static final int CODE_212 = 212;
    public static final int CODE_10005 = 10005;
    public static final int CODE_45167 = 45167;
    public static final int CODE_213 = 213;
    public static final int CODE_10006 = 10006;
    public static final int CODE_45045 = 45045;
    public static final int CODE_214 = 214;
    public static final int CODE_10007 = 10007;
    public static final int CODE_45048 = 45048;
    public static final int CODE_1000 = 1000;
    public static final int CODE_10008 = 10008;
    public static final int CODE_45129 = 45129;
    public static final int CODE_1002 = 1002;
    public static final int CODE_10009 = 10009;
    public static final int CODE_45425 = 45425;
    public static final int CODE_1003 = 1003;
    public static final int CODE_10010 = 10010;
    public static final int CODE_45036 = 45036;
}
