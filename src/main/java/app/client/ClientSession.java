/*
 * Wraps an API environment and request parameters so they can serve as a StatsProvider. Instances
 * come only from create, which stores both in the fields inherited from BaseRequestWrapper.
 * buildStats makes a new ApiInvocationHandler on every call and asks it for a dynamic CloudApi
 * over EmptyCloudApi using the stored config and params. buildParamsJson always returns null.
 */
package app.client;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;
import app.cloud.api.ApiMode;
import app.cloud.api.EmptyCloudApi;
import app.cloud.api2.CloudApi;
import app.cloud.api.proxy.ApiInvocationHandler;

public class ClientSession extends BaseRequestWrapper implements StatsProvider {

    private ClientSession(ApiEnvironment config, RequestParams params) {
        apiConfig = config;
        paramStore = params;
    }

    public static ClientSession create(@NonNull ApiEnvironment config, RequestParams params) {
        return new ClientSession(config, params);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        return null;
    }

    @Override
    public CloudApi buildStats() {
        ApiInvocationHandler handler = new ApiInvocationHandler();
        return handler.createApi(EmptyCloudApi.class, apiConfig, paramStore, ApiMode.DYNAMIC);
    }
}
