package com.privarex.industry.model.iot.operate;

/**
 * The reply a device sends after an IoT operation; data.result is "success" when it worked.
 */
public class IotOperationResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
