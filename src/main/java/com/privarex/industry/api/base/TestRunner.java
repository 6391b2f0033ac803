/*
 * Declares one test call taking a test JSON number and a URL, reporting a TestBean subtype.
 */
package com.privarex.industry.api.base;

import com.privarex.industry.business.manager.sdkmanager.bean.TestBean;

import app.callback.ResponseCallback;

public interface TestRunner {

    <T extends TestBean> void runTest(String testJsonNumber, String url, ResponseCallback<T> responseCallback);
}
