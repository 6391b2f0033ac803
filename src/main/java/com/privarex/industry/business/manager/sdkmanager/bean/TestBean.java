/*
 * Bean extending BaseResult with one string field, TestName, exposed through a getter and setter.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class TestBean extends BaseResult {

    private String TestName;

    public String getTestName() {
        return TestName;
    }

    public void setTestName(String testName) {
        TestName = testName;
    }
}
