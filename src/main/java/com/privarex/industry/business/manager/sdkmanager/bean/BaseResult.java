/*
 * Holds the string code and message shared by the result classes that extend it, with getters
 * only.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class BaseResult {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
