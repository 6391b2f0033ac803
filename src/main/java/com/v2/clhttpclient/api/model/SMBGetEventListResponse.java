/*
 * Read-only model of an event-list answer: an int code and a DateBean with a hasMore flag and a
 * list of EntityListBean events, each with ids, device name, token, region, long start and end
 * times and personIds. Nothing here writes a field, so hasMore reads false and the list null
 * unless filled from outside.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SMBGetEventListResponse {
    private int code;
    private DateBean data;

    public int getCode() {
        return code;
    }

    public DateBean getData() {
        return data;
    }

    public static class DateBean {
        private boolean hasMore;
        private List<EntityListBean> entityList;

        public List<EntityListBean> getEntityList() {
            return entityList;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        /**
         * One event; startTime and endTime are longs defaulting to 0, and nothing here checks that
         * endTime is not before startTime.
         */
        public static class EntityListBean {
            private String eventId;
            private int eventType;
            private String deviceId;
            private String deviceName;
            private String token;
            private String region;
            private long startTime;
            private long endTime;
            /**
             * Held as one String rather than a list; this class does not split it.
             */
            private String personIds;

            public String getDeviceId() {
                return deviceId;
            }

            public String getDeviceName() {
                return deviceName;
            }

            public long getEndTime() {
                return endTime;
            }

            public String getEventId() {
                return eventId;
            }

            public int getEventType() {
                return eventType;
            }

            public String getPersonIds() {
                return personIds;
            }

            public String getRegion() {
                return region;
            }

            public long getStartTime() {
                return startTime;
            }

            public String getToken() {
                return token;
            }
        }
    }
}
