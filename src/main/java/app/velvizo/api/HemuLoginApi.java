/*
 * Signs in to the cloud with a Hemu token on the auth host and posts messages to the service host.
 * Both login methods build a body from paramStore's "product_key" and "device_uuid", append a
 * "sig" computed by decryptResponse over the body built so far, and send it with
 * requestInferredAsync. The untyped reply is turned into JSON, parsed once as CloudLoginResult for
 * handleLoginResult, which stores "token" and "unified_id" through checkCredentials and fills the
 * shared AccountInfo, and parsed again into the callback's own type. postToHemu uses
 * buildParamsJson, whose token can be overridden by a value stored through verifyCloudAccount in
 * deviceStore.
 */
package app.velvizo.api;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.PostToHemuResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import cloud.almetro.CloudLoginApi;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public class HemuLoginApi extends BaseRequestWrapper implements CloudLoginApi {

    private static final String TAG = "HemuApi";

    /**
     * LOGIN_PATH serves cloudLogin and LOGIN_V2_PATH serves cloudRelogin, both on the auth host.
     */
    private static final String LOGIN_PATH = "/oauth/v2/auth/andIdLogOnByHeMu";
    private static final String LOGIN_V2_PATH = "/oauth/v2/auth/andIdLogOnByHeMuV2";
    private static final String POST_HEMU_PATH = "/lecam/sigV3/andmu/postToHemu";

    /**
     * Private, so instances come only from create, which hands them out as CloudLoginApi.
     */
    private HemuLoginApi(ApiEnvironment config, RequestParams requestParams) {
        this.apiConfig = config;
        this.paramStore = requestParams;
    }

    public static CloudLoginApi create(@NonNull ApiEnvironment config, RequestParams requestParams) {
        return new HemuLoginApi(config, requestParams);
    }

    /**
     * Only code 0 changes state. A non-empty loginToken wins over the returned token and is also
     * set on AccountInfo; the shown callers pass "" for every argument, so the returned token is
     * stored and the returned mobile becomes the account name.
     */
    private void handleLoginResult(CloudLoginResult loginResult, String loginName, String passId, String loginToken) {
        if (loginResult == null) {
            return;
        }

        Logger.info(TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]",
                loginName, loginResult.getCode(), loginResult.getError()));
        if (loginResult.getCode() == 0) {
            checkCredentials("token", TextUtils.isEmpty(loginToken) ? loginResult.getToken() : loginToken);
            checkCredentials("unified_id", loginResult.getUnifiedId());
            AccountInfo info = CloudManager.getInstance().getAccountInfo();
            info.parse(loginResult,  TextUtils.isEmpty(loginName) ? loginResult.getMobile() : loginName, passId);
            if (!TextUtils.isEmpty(loginToken)) {
                info.setToken(loginToken);
            }
        }
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        return putParam(key, value);
    }

    /**
     * Same shape as the shared params: accessKey comes from product_key, and a non-empty token in
     * deviceStore replaces the one from requestParams.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        JSONObject body = new JSONObject();
        if (requestParams != null) {
            try {
                body.put("accessKey", requestParams.get("product_key"));
                body.put("token", requestParams.get("token"));
                // A token stored on this instance overrides the shared one
                if (deviceStore != null) {
                    String token = (String) deviceStore.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        body.put("token", token);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.warn(TAG, "getCommonParams error", e);
            }
        }
        return body;
    }

    /**
     * "sig" is computed from the body serialized just before it, so it must stay the last field
     * put; a field added after it would fall outside the signed text.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends CloudLoginResult> void cloudLogin(String hemuToken, String accountId, ResponseCallback<T> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_id", paramStore.get("product_key"));
            object.put("device_id", paramStore.get("device_uuid"));
            object.putOpt("and_id_token", hemuToken);
            object.putOpt("pass_id", accountId);
            object.putOpt("login_type", "5");
            object.putOpt("mobile", Build.MODEL);
            object.put("sig", decryptResponse(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "andIdLogonByHemuV2 param error", e);
        }
        requestInferredAsync(apiConfig.getAuthHost(), LOGIN_PATH, object.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                // A null reply reaches the callback as null and skips handleLoginResult, so stored
                // credentials stay as they were.
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                // The reply is untyped, so it is converted back to JSON and parsed again for each
                // target type.
                String json = GsonUtils.toJson(result);
                CloudLoginResult data = GsonUtils.fromJson(json, CloudLoginResult.class);
                handleLoginResult(data, "", "", "");

                if (callback == null) {
                    return;
                }
                // The target class is the first type argument of the callback class's first
                // interface, so new ResponseCallback<CloudLoginResult>() {…} yields
                // CloudLoginResult; the callback must declare that interface with a concrete type
                // argument.
                T typedObject = (T) GsonUtils.fromJson(json, (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                if (callback != null) {
                    callback.onResponse(typedObject);
                }
            }
        });
    }

    /**
     * Unlike cloudLogin, pass_id is sent only when token is non-empty, no mobile field is sent,
     * and the parsed result is also kept on CloudManager.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends CloudLoginResult> void cloudRelogin(String accessKey, String token, ResponseCallback<T> callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("client_id", paramStore.get("product_key"));
            object.put("device_id", paramStore.get("device_uuid"));
            object.putOpt("and_id_token", accessKey);
            if (!TextUtils.isEmpty(token)) {
                object.putOpt("pass_id", token);
            }
            object.putOpt("login_type", "5");
            object.put("sig", decryptResponse(object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "andIdLogonByHemuV2 param error", e);
        }
        requestInferredAsync(apiConfig.getAuthHost(), LOGIN_V2_PATH, object.toString(), new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object result) {
                if (result == null) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                    return;
                }

                String json = GsonUtils.toJson(result);
                CloudLoginResult data = GsonUtils.fromJson(json, CloudLoginResult.class);
                handleLoginResult(data, "", "", "");
                // This assignment runs for any non-null reply, including error codes that
                // handleLoginResult ignores.
                CloudManager.getInstance().loginResult = data;

                if (callback == null) {
                    return;
                }
                T typedObject = (T) GsonUtils.fromJson(json, (Class) ((ParameterizedType) callback.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0]);
                if (callback != null) {
                    callback.onResponse(typedObject);
                }
            }
        });
    }

    /**
     * The signature is computed over the full body, including token, accessKey, msgType and data,
     * so it has to be put last.
     */
    @Override
    public <T extends PostToHemuResult> void postToHemu(String packageType, String data, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            body.put("msgType", packageType);
            body.put("data", data);
            body.put("signature", hashPayload(body.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceHost(), POST_HEMU_PATH, body.toString(), callback);
    }

    @Override
    public boolean verifyCloudAccount(String key, String value) {
        // The lock makes creating deviceStore happen once when first calls race, so no stored
        // value is lost.
        synchronized (this) {
            if (deviceStore == null) {
                deviceStore = new RequestParams();
                deviceStore.put(key, value);
            } else {
                deviceStore.put(key, value);
            }
        }
        // Returns true in every case.
        return true;
    }
}
