/*
 * Sends a Facebook-token login to the OAuth server. loginByThirdParty builds a JSON body from the
 * open id, the token and the stored device uuid, then posts it with requestInferredAsync and
 * passes the caller's callback straight through. checkCredentials writes a pair into the client's
 * parameters via putParam.
 */
package f.n.b.e.f.cloudapi;

import androidx.annotation.NonNull;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.session.FacebookApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookClient extends BaseRequestWrapper implements FacebookApi {
    final private static String TAG = "Session";

    private final static String fbLoginPath = "/oauth/v2/auth/fbmqLogin";

    public FacebookClient(@NonNull ApiEnvironment apiEnvironment, RequestParams paramStore) {
        this.apiConfig = apiEnvironment;
        this.paramStore = paramStore;
    }

    @Override
    public <T extends CloudLoginResult> void loginByThirdParty(String openid, String fbToken, ResponseCallback<T> apiCallback) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("open_id", openid);
            obj.put("token", fbToken);
            // device_id is read from the shared paramStore at call time.
            obj.put("device_id", this.paramStore.get("device_uuid"));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(TAG, "loginWithPassword param error", e);
        }
        // A JSONException leaves the body with only the fields put before it, and the request is
        // still sent.
        requestInferredAsync(apiConfig.getOauthServer(), fbLoginPath, obj.toString(), apiCallback);
    }

    @Override
    public boolean checkCredentials(String key, String val) {
        return putParam(key, val);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        return null;
    }
}
