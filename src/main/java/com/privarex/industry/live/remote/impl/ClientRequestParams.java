/*
 * Wraps the shared ServerDomains and RequestParams in a BaseRequestWrapper that also implements
 * TestRunner, and supplies the JSON parameter object for its requests. Instances come only from
 * the static create factory, because the constructor is private.
 */
package com.privarex.industry.live.remote.impl;

import androidx.annotation.NonNull;

import com.privarex.industry.api.base.TestRunner;
import com.privarex.industry.live.remote.api.domain.ServerDomains;
import com.privarex.industry.business.manager.sdkmanager.bean.TestBean;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientRequestParams extends BaseRequestWrapper implements TestRunner {
    ServerDomains domains;
    RequestParams configuration;

    private ClientRequestParams(ServerDomains domains, RequestParams configuration) {
        this.domains = domains;
        this.configuration = configuration;
    }

    public static TestRunner create(@NonNull ServerDomains domains, RequestParams configuration) {
        return new ClientRequestParams(domains, configuration);
    }

    /**
     * Ignores the baseConfiguration argument and reads the stored configuration. With no stored
     * configuration it returns an empty object, and a JSONException still returns whatever keys
     * were put before it.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams baseConfiguration) {
        JSONObject jsonObject = new JSONObject();
        RequestParams config = this.configuration;
        if (config != null) {
            try {
                // client_id takes the value stored under product_key, while the token is read
                // fresh from CloudManager on every build.
                jsonObject.put("client_id", config.get("product_key"));
                jsonObject.put("token", CloudManager.getInstance().getToken());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    @Override
    public <T extends TestBean> void runTest(String testJsonNumber, String url, ResponseCallback<T> responseCallback) {

    }


}
