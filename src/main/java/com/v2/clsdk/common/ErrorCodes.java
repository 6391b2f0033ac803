/*
 * Defines named integer result codes as constants for comparison against values returned
 * elsewhere; the class only holds values and cannot be instantiated.
 */
package com.v2.clsdk.common;

public final class ErrorCodes {
  /**
   * These are compile-time constants, so Java copies their values into each class that reads them;
   * changing a value means recompiling those classes too.
   */
  public static final int CODE_MINUS_999 = -999;
  public static final int CODE_MINUS_ONE = -1;
  public static final int CODE_ZERO = 0;

  public static final int CODE_NEG_1073741563 = -1073741563;
  public static final int CODE_NEG_1073741564 = -1073741564;
  public static final int CODE_NEG_1073741565 = -1073741565;
  public static final int CODE_NEG_1073741566 = -1073741566;
  /**
   * This and the next constant hold the same value, so a check against either one matches both,
   * and they cannot both be case labels in one switch.
   */
  public static final int CODE_NEG_1073741567_A = -1073741567;
  public static final int CODE_NEG_1073741567_B = -1073741567;
  public static final int CODE_NEG_1073741568 = -1073741568;

  public static final int CODE_NEG_1879048193 = -1879048193;
  public static final int CODE_NEG_1879048194 = -1879048194;

  public static final int CODE_1112 = 1112;
  public static final int CODE_1113 = 1113;
  public static final int CODE_1114 = 1114;
  public static final int CODE_1117 = 1117;

  public static final int CODE_5018 = 5018;
  public static final int CODE_5019 = 5019;
  public static final int CODE_5020 = 5020;
  public static final int CODE_5024 = 5024;
  public static final int CODE_5002 = 5002;

  public static final int CODE_10011 = 10011;
  public static final int CODE_10012 = 10012;
  public static final int CODE_16007 = 16007;
  public static final int CODE_11003 = 11003;
  public static final int CODE_11008 = 11008;
  public static final int CODE_11009 = 11009;
  public static final int CODE_11010 = 11010;
  public static final int CODE_11011 = 11011;
  public static final int CODE_11205 = 11205;
  public static final int CODE_11604 = 11604;
  public static final int CODE_10005 = 10005;
  public static final int CODE_10007 = 10007;
  /**
   * Private base for the run of codes below, each of which adds an offset from 1 to 20; for
   * example CODE_4116 is 0x1000 + 20 = 4096 + 20 = 4116, and the base itself is not exposed.
   */
  private static final int CODE_4096 = 0x1000;
  public static final int CODE_4097 = CODE_4096 + 1;
  public static final int CODE_4098 = CODE_4096 + 2;
  public static final int CODE_4099 = CODE_4096 + 3;
  public static final int CODE_4100 = CODE_4096 + 4;
  public static final int CODE_4101 = CODE_4096 + 5;
  public static final int CODE_4102 = CODE_4096 + 6;
  public static final int CODE_4103 = CODE_4096 + 7;
  public static final int CODE_4104 = CODE_4096 + 8;
  public static final int CODE_4105 = CODE_4096 + 9;
  public static final int CODE_4106 = CODE_4096 + 10;
  public static final int CODE_4107 = CODE_4096 + 11;
  public static final int CODE_4108 = CODE_4096 + 12;
  public static final int CODE_4109 = CODE_4096 + 13;
  public static final int CODE_4110 = CODE_4096 + 14;
  public static final int CODE_4111 = CODE_4096 + 15;
  public static final int CODE_4112 = CODE_4096 + 16;
  public static final int CODE_4113 = CODE_4096 + 17;
  public static final int CODE_4114 = CODE_4096 + 18;
  public static final int CODE_4115 = CODE_4096 + 19;
  public static final int CODE_4116 = CODE_4096 + 20;
  public static final int CODE_30018 = 30018;
  public static final int CODE_30029 = 30029;

  /**
   * Private constructor blocks instances, since all members are static.
   */
  private ErrorCodes() {}
}
