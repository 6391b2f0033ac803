/*
 * Read-only holder of a timeline-event answer: an int code, msg and memo at the top, and a nested
 * Data holding device_id, a start and end time, has_more, page_size and a list of EventInfo
 * entries. Nothing here writes a field, so each keeps its Java default (0, false or null) unless
 * filled from outside, for example by a reflective JSON parser.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetTimelineEventListV5Result {
    private int code;
    private String msg;
    private String memo;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMemo() {
        return memo;
    }

    public String getMsg() {
        return msg;
    }

    public static class Data {
        private String device_id;
        private long start_time;
        private long end_time;
        private boolean has_more;
        private int page_size;
        private List<EventInfo> event_list;

        public String getDevice_id() {
            return device_id;
        }

        public long getEnd_time() {
            return end_time;
        }

        /**
         * Returns the stored list itself; it is null when no event_list was filled, so check it
         * before iterating.
         */
        public List<EventInfo> getEvent_list() {
            return event_list;
        }

        public int getPage_size() {
            return page_size;
        }

        public long getStart_time() {
            return start_time;
        }

        public boolean isHas_more() {
            return has_more;
        }
    }
}
