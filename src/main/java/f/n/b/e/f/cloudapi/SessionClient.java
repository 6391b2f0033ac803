/*
 * Handles account registration and the two login flows against the core server, and keeps session
 * values. registerAccount, loginByCode and loginByPassword each build a JSON body from their
 * arguments and from the shared paramStore's product key and device uuid, then add a sig field.
 * The login methods wrap the caller's callback. The response is turned into a CloudLoginResult; on
 * code 0, logLoginResult puts its token and unified id and refreshes the CloudManager account.
 * Only then does the caller's callback get the same data, parsed into its own type. verifyLogin
 * writes into a sessionStore that is created on first use.
 */
package f.n.b.e.f.cloudapi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.session.SessionApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.CloudRegisterResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;

import java.lang.reflect.ParameterizedType;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionClient extends BaseRequestWrapper implements SessionApi {
    final private static String TAG = "Session";

    final private String loginPath = "/core/v1/auth/login";
    final private String oauthPath = "/oauth/accessToken";
    final private String registerPath = "/core/v1/auth/register";

    public SessionClient(@NonNull ApiEnvironment apiEnvironment, RequestParams paramStore) {
        this.apiConfig = apiEnvironment;
        this.paramStore = paramStore;
    }

    /**
     * Tags this client's following requests with the full-link request id they belong to; "" ends
     * the tagging.
     */
    public void setRequestId(String requestId) {
        putParam("request_id", requestId);
    }

    /**
     * Like setRequestId, for the trace id of a code request.
     */
    public void setTraceId(String traceId) {
        putParam("trace_id", traceId);
    }

    /**
     * Like setRequestId, for the action id of a registration.
     */
    public void setRegisterActionId(String actionId) {
        putParam("register_action_id", actionId);
    }

    /**
     * Does nothing for a null result or a non-zero code.
     */
    private void logLoginResult(CloudLoginResult loginResult, String email, String accountPwd, String access_token) {
        if (loginResult == null) {
            return;
        }

        Logger.debug(TAG, String.format("loginT account=[%s], result code=[%s], error=[%s]", email, loginResult.getCode(), loginResult.getError()));

        if (loginResult.getCode() == 0) {
            //登录成功
            checkCredentials("token", TextUtils.isEmpty(access_token) ? loginResult.getToken() : access_token);
            checkCredentials("unified_id", loginResult.getUnifiedId());

            // logout runs before the account info is fetched and parsed, so the new login's data
            // is written after it.
            CloudManager.getInstance().logout();
            AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
            // With an empty email, as from loginByPassword, the result's mobile is used as the
            // account name.
            accountInfo.parse(loginResult, TextUtils.isEmpty(email) ? loginResult.getMobile() : email, accountPwd);
            if (!TextUtils.isEmpty(access_token)) {
                accountInfo.setToken(access_token);
            }
        }
    }

    @Override
    public boolean checkCredentials(String key, String val) {
        return putParam(key, val);
    }

    @Override
    public <T extends CloudRegisterResult> void registerAccount(String account, String password, String mobile, int userType, int countryCode, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("device_id", this.paramStore.get("device_uuid"));
            // An empty mobile argument selects email sign-up; otherwise account is sent as the
            // mobile number and the mobile argument as check_code, with direct activation and no
            // email.
            if (TextUtils.isEmpty(mobile)) {
                //邮箱注册
                obj.put("email", account);
                obj.put("direct_activate", "false");
                obj.put("is_send_email", "1");
            } else {
                //手机注册
                obj.put("mobile", account);
                obj.put("check_code", mobile);
                obj.put("direct_activate", "true");
                obj.put("is_send_email", "0");
            }
            // account is kept only when it is 2 to 254 characters long; null, "a" or a
            // 255-character string give "Undefined".
            obj.put("username", account == null || account.length() < 2 || account.length() > 254 ? "Undefined" : account);
            obj.put("password", password);
            obj.put("locale", LocaleUtils.getLocale());
            obj.put("person_tag", userType);
            if (countryCode != -1) {
                obj.put("countryCode", countryCode);
            }
            // sig is computed from the body as it stands, so it must be the last field added.
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "registerNotice error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), registerPath, obj.toString(), apiCallback);
    }

    @Override
    public boolean verifyLogin(String key, String val) {
        // Locked on this so two callers cannot both see a null store and create separate ones; the
        // method returns true whatever the pair.
        synchronized (this) {
            if (null == this.sessionStore) {
                this.sessionStore = new RequestParams();
                this.sessionStore.put(key, val);
            } else {
                this.sessionStore.put(key, val);
            }
        }
        return true;
    }

    @Override
    public <T extends CloudLoginResult> void loginByCode(String account, String password, int person_tag, int countryCode, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("device_id", this.paramStore.get("device_uuid"));
            obj.put("device_name", this.paramStore.get("device_uuid"));
            obj.put("email", account);
            obj.put("password", password);
            // A negative person_tag leaves login_type out, and countryCode -1 likewise drops
            // countryCode.
            if (person_tag >= 0) {
                obj.put("login_type", person_tag);
            }
            if (countryCode !=  -1) {
                obj.put("countryCode", countryCode);
            }
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "loginWithPassword Param error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), loginPath, obj.toString(), new ResponseCallback<Object>() {

            @Override
            public void onResponse(Object apiResult) {
                // A null response is passed on as null, without touching stored credentials.
                if (apiResult == null) {
                    if (apiCallback != null) {
                        apiCallback.onResponse(null);
                    }
                    return;
                }
                // Round-trips through JSON so the untyped result can be read both as
                // CloudLoginResult for storing and as the caller's type.
                String json = GsonUtils.toJson(apiResult);
                CloudLoginResult loginResult = GsonUtils.fromJson(json, CloudLoginResult.class);

                // Runs before the caller's callback, so the token and account info are already
                // updated when it sees the result.
                logLoginResult(loginResult, account, password, "");

                if (apiCallback != null) {
                    // parse again into the callback's own result type
                    ParameterizedType parameterizedType = (ParameterizedType) apiCallback.getClass().getGenericInterfaces()[0];
                    Class<T> type = (Class) parameterizedType.getActualTypeArguments()[0];
                    T t = GsonUtils.fromJson(json, type);
                    apiCallback.onResponse(t);
                }
            }
        });
    }

    @Override
    public <T extends CloudLoginResult> void loginByPassword(String access_token, String thirdPartyToken, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("access_token", access_token);
            obj.put("device_id", this.paramStore.get("device_uuid"));
            obj.put("loc", LocaleUtils.getLocale());
            if (!TextUtils.isEmpty(thirdPartyToken)) {
                obj.put("hemu_token", thirdPartyToken);
            }
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "loginWithToken error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), oauthPath, obj.toString(), new ResponseCallback<Object>() {

            @Override
            public void onResponse(Object apiResult) {
                if (apiResult == null) {
                    if (apiCallback != null) {
                        apiCallback.onResponse(null);
                    }
                    return;
                }
                String json = GsonUtils.toJson(apiResult);
                CloudLoginResult loginResult = GsonUtils.fromJson(json, CloudLoginResult.class);
                // Passes access_token so it is the token put, not the one in the response; email
                // and password are empty, so the account name comes from the result's mobile.
                logLoginResult(loginResult, "", "", access_token);

                if (apiCallback != null) {
                    // parse again into the callback's own result type
                    ParameterizedType parameterizedType = (ParameterizedType) apiCallback.getClass().getGenericInterfaces()[0];
                    Class<T> type = (Class) parameterizedType.getActualTypeArguments()[0];
                    T t = GsonUtils.fromJson(json, type);
                    apiCallback.onResponse(t);
                }
            }
        });
    }

    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        return null;
    }
}
