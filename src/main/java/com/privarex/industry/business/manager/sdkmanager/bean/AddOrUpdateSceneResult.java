/*
 * Adds to BaseResult's code and message a read-only data object with an id, a type, a source list
 * string and a carousel interval. The fields are boxed and stay null until set, so unboxing one
 * without a check can throw.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class AddOrUpdateSceneResult extends BaseResult {
    private AddOrUpdateSceneInfo data;

    public AddOrUpdateSceneInfo getData() {
        return data;
    }

    public static class AddOrUpdateSceneInfo {
        private Long id;
        private Integer type;
        private String sourceList;
        private Long carouselInterval;

        public Long getId() {
            return id;
        }

        public Integer getType() {
            return type;
        }

        public String getSourceList() {
            return sourceList;
        }

        public Long getCarouselInterval() {
            return carouselInterval;
        }
    }
}
