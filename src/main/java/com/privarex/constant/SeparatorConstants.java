/*
 * Shared literals: the digit string 9, the ints 91, 92 and 1, and a dot string.
 */
package com.privarex.constant;

public class SeparatorConstants {
    public static final String DIGIT_NINE = "9";
    public static final int NINETY_ONE = 91;
    public static final int NINETY_TWO = 92;
    public static final int ONE = 1;

    public static final String DOT = ".";

}
