package com.privarex.constant;

/**
 * Categories under which the device screens report analytics events.
 */
public class ClientConstants {
    public static final String ANALYTICS_CATEGORY = "Analytics";
    public static final String EVENT_CATEGORY = "Event";
    public static final String SCREEN_EVENT = "Screen";
}
