/*
 * Read-only holder of a timeline-section answer: an int code, msg and memo, and a Data with start
 * and end times, has_more, page_size and a list of SectionInfo. No field is written here, so
 * unfilled values read 0, false or null.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetTimelineSectionListV3Result {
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
        private long start_time;
        private long end_time;
        private boolean has_more;
        private int page_size;
        private List<SectionInfo> section_list;

        public long getEnd_time() {
            return end_time;
        }

        public int getPage_size() {
            return page_size;
        }

        /**
         * Returns the held list, not a copy; null when section_list was never filled.
         */
        public List<SectionInfo> getSection_list() {
            return section_list;
        }

        public long getStart_time() {
            return start_time;
        }

        public boolean isHas_more() {
            return has_more;
        }
    }
}
