/*
 * Response bean for package usage: BaseResult plus one PackageUsedInfo holding the package's
 * limits and what has been used of them. Limits such as access count, bandwidth, concurrent count
 * and flow limit are strings, while the used amounts, the type and the start and end times are
 * boxed numbers.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class PackageUsedInfoResult extends BaseResult{

    private PackageUsedInfo data;

    public PackageUsedInfo getData() {
        return data;
    }

    public void setData(PackageUsedInfo data) {
        this.data = data;
    }

    public static class PackageUsedInfo {

        /**
         * Limit values are kept as strings, so comparing them with the numeric used fields below
         * needs parsing first.
         */
        private String accessCount;
        private String bandwidth;
        private String concurrentCount;
        /**
         * Boxed Long rather than long, so an absent time stays null; unboxing it without a null
         * check throws NullPointerException.
         */
        private Long endTime;
        private String flowLimit;
        private String module;
        private String productKey;
        private Long startTime;
        /**
         * Integer, not int, so a missing type stays null and is not confused with zero.
         */
        private Integer type;
        private Long usedAccess;
        private Long usedConcurrent;
        /**
         * The only floating-point field, so used flow can be fractional while usedAccess and
         * usedConcurrent are whole Longs.
         */
        private Double usedFlow;

        public String getAccessCount() {
            return accessCount;
        }

        public String getBandwidth() {
            return bandwidth;
        }

        public String getConcurrentCount() {
            return concurrentCount;
        }

        /**
         * May return null, as may every boxed getter here.
         */
        public Long getEndTime() {
            return endTime;
        }

        public String getFlowLimit() {
            return flowLimit;
        }

        public String getModule() {
            return module;
        }

        public String getProductKey() {
            return productKey;
        }

        public Long getStartTime() {
            return startTime;
        }

        public Integer getType() {
            return type;
        }

        public Long getUsedAccess() {
            return usedAccess;
        }

        public Long getUsedConcurrent() {
            return usedConcurrent;
        }

        public Double getUsedFlow() {
            return usedFlow;
        }

        /**
         * Setters take the same types as the fields, so passing null clears a value.
         */
        public void setAccessCount(String accessCount) {
            this.accessCount = accessCount;
        }

        public void setBandwidth(String bandwidth) {
            this.bandwidth = bandwidth;
        }

        public void setConcurrentCount(String concurrentCount) {
            this.concurrentCount = concurrentCount;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public void setFlowLimit(String flowLimit) {
            this.flowLimit = flowLimit;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setProductKey(String productKey) {
            this.productKey = productKey;
        }

        public void setStartTime(Long startTime) {
            this.startTime = startTime;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public void setUsedAccess(Long usedAccess) {
            this.usedAccess = usedAccess;
        }

        public void setUsedConcurrent(Long usedConcurrent) {
            this.usedConcurrent = usedConcurrent;
        }

        public void setUsedFlow(Double usedFlow) {
            this.usedFlow = usedFlow;
        }
    }
}
