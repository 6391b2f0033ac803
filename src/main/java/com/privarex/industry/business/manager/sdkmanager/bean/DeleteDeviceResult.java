/*
 * Response bean for device deletion: BaseResult plus a data object whose failDeviceId list names
 * the devices whose deletion failed.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

/**
 * 封装删除设备返回数据
 */

public class DeleteDeviceResult extends BaseResult{

        private FailData data;

        public FailData getData() {
            return data;
        }

        public void setData(FailData data) {
            this.data = data;
        }

        public static class FailData {
            /**
             * Package-private and not initialised, so it is null until setFailDeviceId assigns it.
             */
            List<String> failDeviceId ;

            public List<String> getFailDeviceId() {
                return failDeviceId;
            }

            public void setFailDeviceId(List<String> failDeviceId) {
                this.failDeviceId = failDeviceId;
            }
        }
}
