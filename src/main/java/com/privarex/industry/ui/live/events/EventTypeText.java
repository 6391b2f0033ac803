/*
 * Returns an empty string for every type value, whatever it is.
 */
package com.privarex.industry.ui.live.events;

public class EventTypeText {

    public static String typeText(int type) {
        return "";
    }
}
