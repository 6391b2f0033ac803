/*
 * Unlike the other results, data is a list directly. Each entry holds event id strings and a boxed
 * send time that is null until set.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class TodoListResult extends BaseResult {
    private List<TodoInfo> data;

    public List<TodoInfo> getData() {
        return data;
    }

    public static class TodoInfo {
        private List<String> eventIdList;
        private Long sendTime;

        public List<String> getEventIdList() {
            return eventIdList;
        }

        public Long getSendTime() {
            return sendTime;
        }
    }
}
