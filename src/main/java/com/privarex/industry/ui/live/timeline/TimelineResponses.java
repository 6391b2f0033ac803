/*
 * Holds plain data classes for timeline requests and replies, plus a protocol version enum. Only
 * TimelineResponse maps JSON names through Gson's SerializedName. Each of its mapped fields takes
 * either a camelCase key or an alternate such as a snake_case one, so one class reads both reply
 * spellings. The other classes have no annotations, so Gson would use their field names as
 * declared.
 */
package com.privarex.industry.ui.live.timeline;

import com.google.gson.annotations.SerializedName;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.SectionInfo;

import java.util.List;

public class TimelineResponses {

    public enum ProtocolVersion {
        V1,
        V2,
        V3,
        V4,
        V5
    }

    /**
     * Fields are public and set directly; there are no accessors and no constructor besides the
     * default.
     */
    public static class TimelineOptions {

        public long a;
        public String b;
        public int i;
        public String j;
        public boolean k;
        public long c = -1;
        public long d = -1;
        public long e = -1;
        public long f = 100;
        public boolean g = true;
        public boolean h = false;
        public boolean l = false;
        public String m, n;
    }

    public static class TimelineResponse {

        public int a;
        /**
         * If a JSON object holds both "error" and "msg", Gson keeps whichever it reads last.
         */
        @SerializedName(value = "error", alternate = "msg")
        public String error;
        @SerializedName(value = "description", alternate = "memo")
        public String description;
        @SerializedName(value = "deviceId", alternate = "device_id")
        public String deviceId;
        /**
         * A key absent from the JSON leaves the Java default: 0 for the times and page size, false
         * for hasMore, null for the lists.
         */
        @SerializedName(value = "startTime", alternate = "start_time")
        public long startTime;
        @SerializedName(value = "endTime", alternate = "end_time")
        public long endTime;
        @SerializedName(value = "pageSize", alternate = "page_size")
        public long pageSize;
        @SerializedName(value = "hasMore", alternate = "has_more")
        public boolean hasMore;
        public String i;
        @SerializedName(value = "sections", alternate = "section_list")
        public List<SectionInfo> sections;
        @SerializedName(value = "events", alternate = "event_list")
        public List<EventInfo> events;
    }

    public static class EventResponse {

        public int a;
        public String b;
        public String c;
        public EventBlock d;
    }

    public static class EventBlock {

        public String a;
        public long b;
        public long c;
        public int d;
        public boolean e;
        public List<EventInfo> f;
    }

    public static class SectionResponse {

        public int a;
        public String b;
        public String c;
        public SectionResult d;
    }

    public static class RecordQuery {

        public int a;
        public String b;
        public boolean c;
        public long d;
        public long e;
    }

    public static class SectionResult {

        public long a;
        public long b;
        public int c;
        public boolean d;
        public List<SectionInfo> e;
        public List<EventInfo> f;
    }
}
