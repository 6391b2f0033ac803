/*
 * Builds and sends the password, email, account and VIP requests. Requests to the Lecam server
 * (checkEsd, queryCloudDevice, payEsd) go through requestTypedAsync without a signature and log
 * the body, removing token and passwords from a copy where they are present. Requests to the core
 * server add client_id from product_key and a sig over the body, then go through
 * requestInferredAsync. buildParamsJson supplies only the token; callers add everything else.
 */
package f.n.b.e.f.cloudapi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.session.PasswordApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.VipSetResult;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordClient extends BaseRequestWrapper implements PasswordApi {
    private final static String TAG = "History";

    private final static String forgotPasswordPath = "/lecam/service/user/forgotPwd";
    private final static String updatePasswordPath = "/lecam/service/user/updatePwd";
    private final static String changeEmailPath = "/lecam/service/user/changeEmail";

    private final String bindPath = "/core/v1/auth/bind";
    private final String resetByMobilePath = "/core/v1/password/resetByMobile";
    private final String resetPath = "/core/v1/password/reset";
    private final String closeAccountPath = "/core/v1/user/close";
    private final String vipSetPath = "/core/vip/set";

    public PasswordClient(@NonNull ApiEnvironment apiEnvironment, RequestParams paramStore) {
        this.apiConfig = apiEnvironment;
        this.paramStore = paramStore;
    }

    @Override
    public <T extends EsdRequestResult> void checkEsd(String mail, String langCode, ResponseCallback<T> apiCallback) {
        // The body holds only email, langcode and productkey, so it is logged whole.
        JSONObject obj = new JSONObject();
        try {
            obj.put("email", mail);
            obj.put("langcode", langCode);
            obj.put("productkey", this.paramStore.get("product_key"));
            Logger.debug(TAG, String.format("forgotPwd: request is %s", obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException here is only printed; the request still goes out with the fields put so
        // far.
        requestTypedAsync(apiConfig.getLecamServer(), forgotPasswordPath, obj.toString(), apiCallback);
    }

    @Override
    public <T extends CloudRequestResult> void bindCloudDevice(String mobile, String password, String checkCode, int countryCode, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("mobile", mobile);
            obj.put("password", password);
            obj.put("check_code", checkCode);
            // -1 means no country code, and the key is then left out.
            if (countryCode != -1) {
                obj.put("countryCode", countryCode);
            }
            // Unlike the other core-server methods here, the sig uses decryptPayload rather than
            // decryptResponse; it is computed after all other fields.
            obj.put("sig", decryptPayload(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "resetPasswordByMobile error", e);
        }
        // Goes to the resetByMobile path, not bindPath.
        requestInferredAsync(apiConfig.getCoreServer(), resetByMobilePath, obj.toString(), apiCallback);
    }

    @Override
    public <T extends CloudRequestResult> void updateCloudDevice(String mobile, String password, String checkCode, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            // The mobile argument is sent under the email key.
            obj.put("email", mobile);
            obj.put("password", password);
            obj.put("check_code", checkCode);
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "resetPasswordByEmail error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), resetPath, obj.toString(), apiCallback);
    }

    @Override
    public <T extends EsdRequestResult> void queryCloudDevice(String mail, String password, ResponseCallback<T> apiCallback) {
        // Starts from buildParamsJson, so token is in the body; posts to the changeEmail path.
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            obj.put("newemail", mail);
            obj.put("password", password);
            obj.put("productkey", this.paramStore.get("product_key"));
            // log a copy without the secrets
            JSONObject logObj = new JSONObject(obj.toString());
            // The copy is parsed from the string, so these removals do not touch obj, which is
            // sent with token and password.
            logObj.remove("token");
            logObj.remove("password");
            Logger.debug(TAG, String.format("changeEmail: request is %s", logObj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getLecamServer(), changeEmailPath, obj.toString(), apiCallback);
    }

    @Override
    public <T extends VipSetResult> void getVipSettings(ResponseCallback<T> apiCallback) {
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("type", 1);
            // The sig covers the token from buildParamsJson, then client_id and type 1, in that
            // order.
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "vipSet error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), vipSetPath, obj.toString(), apiCallback);
    }

    @Override
    public boolean checkCredentials(String key, String val) {
        return putParam(key, val);
    }

    @Override
    public <T extends CloudRequestResult> void unbindCloudDevice(String mobile, String checkCode, ResponseCallback<T> apiCallback) {
        // Posts to bindPath with token, client_id, mobile and check_code, signed like the other
        // core requests.
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("mobile", mobile);
            obj.put("check_code", checkCode);
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "bindMobile error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), bindPath, obj.toString(), apiCallback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        // Only token is set; a non-empty session token wins over the one in requestParams, and
        // null requestParams gives an empty object.
        JSONObject obj = new JSONObject();
        try {
            if (requestParams != null) {
                obj.put("token", requestParams.get("token"));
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
    public <T extends CloudRequestResult> void queryCloudStatus(String mobile, String password, ResponseCallback<T> apiCallback) {
        // Sends mobile as email, plus the password, to the close-account path; no token is
        // included because the body does not start from buildParamsJson.
        JSONObject obj = new JSONObject();
        try {
            obj.put("client_id", this.paramStore.get("product_key"));
            obj.put("email", mobile);
            obj.put("password", password);
            obj.put("sig", decryptResponse(obj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "deleteAccount error", e);
        }
        requestInferredAsync(apiConfig.getCoreServer(), closeAccountPath, obj.toString(), apiCallback);
    }

    @Override
    public <T extends EsdRequestResult> void payEsd(String mail, String pwd, String pwd2, String cloudType, int cloudBuyDur, ResponseCallback<T> apiCallback) {
        JSONObject obj = buildParamsJson(this.paramStore);
        try {
            obj.put("email", mail);
            obj.put("newpassword", pwd);
            obj.put("oldpassword", pwd2);
            obj.put("resourceid", cloudType);
            // cloudBuyDur goes out under countryCode and is left out when it is -1; cloudType is
            // sent as resourceid.
            if (cloudBuyDur != -1) {
                obj.put("countryCode", cloudBuyDur);
            }
            // log a copy without the secrets
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("token");
            logObj.remove("newpassword");
            logObj.remove("oldpassword");
            Logger.debug(TAG, String.format("updatePwd: request is %s", logObj.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to updatePwd; the sent body keeps newpassword, oldpassword and token, and only the
        // logged copy drops them.
        requestTypedAsync(apiConfig.getLecamServer(), updatePasswordPath, obj.toString(), apiCallback);
    }
}
