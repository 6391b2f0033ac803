/*
 * Adds to BaseResult's code and message one read-only data object holding an id, a name and start
 * and end times. All four are boxed, so each is null until set.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class AddOrUpdateRoomResult extends BaseResult {
    private AddOrUpdateRoomInfo data;

    public AddOrUpdateRoomInfo getData() {
        return data;
    }

    public static class AddOrUpdateRoomInfo {
        private Long id;
        private String name;
        private Long startTime;
        private Long endTime;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Long getStartTime() {
            return startTime;
        }

        public Long getEndTime() {
            return endTime;
        }
    }
}
