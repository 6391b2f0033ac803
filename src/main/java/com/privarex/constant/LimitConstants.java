/*
 * Two shared int constants: a maximum count of 10000 and a percent scale of 100.
 */
package com.privarex.constant;

public interface LimitConstants {
    public static final int MAX_COUNT = 10000;
    public static final int PERCENT_SCALE = 100;
}
