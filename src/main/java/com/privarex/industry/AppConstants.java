/*
 * Shared integer default of zero, held as a compile-time constant.
 */
package com.privarex.industry;

public class AppConstants {
    public static final int DEFAULT_INT = 0;
}
