/*
 * Adds a single string payload to BaseResult's code and message.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class CommonStringDataResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
