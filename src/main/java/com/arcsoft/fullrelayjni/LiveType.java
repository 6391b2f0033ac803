/*
 * Integer codes for live types; only code 0 is defined.
 */
package com.arcsoft.fullrelayjni;

public class LiveType {
    public static final int DRIVER_RECODER = 0; // 行车记录仪
}
