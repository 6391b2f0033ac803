/*
 * Derives identity keys for timeline events and sections. The key is the C_Key when it is
 * non-empty, otherwise the event or section id. Null input gives an empty string and a debug log.
 */
package com.privarex.industry.util2;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

public class TimelineUtils {

    private static final String TAG = "TimelineUtils";

    public static String getEventKey(TimelineEventInfo eventInfo) {
        String eventKey = "";
        if (eventInfo != null) {
            Logger.debug(String.format("get event key, key=[%s], id=[%s]", eventInfo.getC_Key(), eventInfo.getEventId()));
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the id.
            if (!TextUtils.isEmpty(eventInfo.getC_Key())) {
                eventKey = eventInfo.getC_Key();
            } else {
                eventKey = eventInfo.getEventId();
            }
        } else {
            Logger.debug("get event key failed, event info is null");
        }

        return eventKey;
    }

    public static String getSectionKey(TimelineSectionInfo sectionInfo) {
        String sectionKey = "";
        if (sectionInfo != null) {
            Logger.debug(String.format("get  section key, key=[%s], id=[%s]", sectionInfo.getC_Key(), sectionInfo.getSectionId()));
            if (!TextUtils.isEmpty(sectionInfo.getC_Key())) {
                sectionKey = sectionInfo.getC_Key();
            } else {
                sectionKey = sectionInfo.getSectionId();
            }
        } else {
            Logger.debug("get section key failed, section info is null");
        }

        return sectionKey;
    }

    /**
     * Two null events compare equal, because both keys are "". An event whose C_Key is "x" also
     * matches one whose C_Key is empty and whose id is "x".
     */
    public static boolean isSameEvent(TimelineEventInfo eventInfo1, TimelineEventInfo eventInfo2) {
        return getEventKey(eventInfo1).equals(getEventKey(eventInfo2));
    }
}
