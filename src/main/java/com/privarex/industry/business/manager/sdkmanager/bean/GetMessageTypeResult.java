/*
 * Response bean for alarm message types: BaseResult wraps one page object holding a list of
 * MessageTypeBean entries, a total count and a hasMore flag. Each entry exposes alarm level, name,
 * rule and type, a creation time string, genre, id, product key and state through getters only.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class GetMessageTypeResult extends BaseResult {

    private MessageTypeData data;

    public MessageTypeData getData() {
        return data;
    }

    /**
     * Static nested class, so instances need no enclosing result object.
     */
    public static class MessageTypeData {

        /**
         * No setter or initializer assigns this list, so it is null unless filled from outside
         * these methods.
         */
        private List<MessageTypeBean> object;
        private int totalCount;
        private boolean hasMore;

        public List<MessageTypeBean> getObject() {
            return object;
        }

        public boolean isHasMore() {
            return hasMore;
        }

        /**
         * Returns the int total count, not a boolean flag; callers must use this name to read it.
         */
        public int isTotalCount() {
            return totalCount;
        }

        public static class MessageTypeBean {
            private int alarmLevel;
            private String alarmName;
            private String alarmRule;
            private int alarmType;
            private String createTime;
            private int genre;
            private String id;
            private String productKey;
            private int state;

            public int getAlarmLevel() {
                return alarmLevel;
            }

            public String getAlarmName() {
                return alarmName;
            }

            public String getAlarmRule() {
                return alarmRule;
            }

            public int getAlarmType() {
                return alarmType;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getGenre() {
                return genre;
            }

            public String getId() {
                return id;
            }

            public String getProductKey() {
                return productKey;
            }

            public int getState() {
                return state;
            }
        }
    }
}
