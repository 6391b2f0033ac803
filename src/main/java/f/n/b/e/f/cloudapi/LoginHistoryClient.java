/*
 * Requests a user's login history from the core server, one page at a time. Both request methods
 * start from buildParamsJson, which supplies client_id and token. They add the non-negative paging
 * values as strings, sign the body and send it with requestInferredAsync. They differ only in
 * path: getUserLoginLog uses the login details path and listUserLoginLogs the device login details
 * path.
 */
package f.n.b.e.f.cloudapi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.session.LoginHistoryApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.UserLoginLogResult;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHistoryClient extends BaseRequestWrapper implements LoginHistoryApi {
    private final static String TAG = "History";

    private final String loginDetailsPath = "/user/security/getLoginDetails";
    private final String deviceLoginDetailsPath = "/user/security/getDeviceLoginDetails";

    public LoginHistoryClient(@NonNull ApiEnvironment apiEnvironment, RequestParams paramStore) {
        this.apiConfig = apiEnvironment;
        this.paramStore = paramStore;
    }

    @Override
    public <T extends UserLoginLogResult> void getUserLoginLog(long page_size, long page_num, ResponseCallback<T> apiCallback) {
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            // A negative size or number is left out; for example, page_size 20 and page_num -1
            // give page_size "20" and no page_num.
            if (page_size >= 0) {
                obj.put("page_size", String.valueOf(page_size));
            }
            if (page_num >= 0) {
                obj.put("page_num", String.valueOf(page_num));
            }
            // sign is computed from the serialized body at this point, so it goes in after every
            // other field; anything added later is not part of its input.
            obj.put("sign", decryptPayload(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "lastLogin error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), loginDetailsPath, obj.toString(), apiCallback);
    }

    @Override
    public boolean checkCredentials(String key, String val) {
        return putParam(key, val);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        JSONObject obj = new JSONObject();
        try {
            // With null params the body is an empty object, with no client_id or token.
            if (requestParams != null) {
                obj.put("client_id", requestParams.get("product_key"));
                obj.put("token", requestParams.get("token"));
                // A non-empty token in sessionStore replaces the one from requestParams; an empty
                // or missing one keeps it.
                if (sessionStore != null) {
                    String token = (String) sessionStore.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        obj.put("token", token);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "getCommonParams error", e);
        }
        return obj;
    }

    @Override
    public <T extends UserLoginLogResult> void listUserLoginLogs(long page_size, long page_num, ResponseCallback<T> apiCallback) {
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            if (page_size >= 0) {
                obj.put("page_size", String.valueOf(page_size));
            }
            if (page_num >= 0) {
                obj.put("page_num", String.valueOf(page_num));
            }
            // Same signing order as getUserLoginLog.
            obj.put("sign", decryptPayload(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "loginDetail error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), deviceLoginDetailsPath, obj.toString(), apiCallback);
    }
}
