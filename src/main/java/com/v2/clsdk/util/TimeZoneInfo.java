package com.v2.clsdk.util;

/**
 * 时区信息的表达
 *
 */
public class TimeZoneInfo {

    public int rawOffset; // 时区偏差

    public String zoneId; // 时区标识
}
