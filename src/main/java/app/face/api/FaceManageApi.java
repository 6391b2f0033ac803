/*
 * Builds JSON request bodies for face records and posts each one asynchronously to a path on the
 * service host from apiConfig. Every request method starts from buildParamsJson(paramStore), which
 * copies the shared "token" and then replaces it with a non-empty token held in userStore.
 * checkEsdStatus fills userStore, so only requests built after it has stored a "token" carry that
 * override. checkCredentials passes keys to the inherited putParam instead.
 */
package app.face.api;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetFacePropertyListResult;
import com.v2.clsdk.common.Logger;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import face.info.FaceInfoApi;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceManageApi extends BaseRequestWrapper implements FaceInfoApi {

    private static final String TAG = "Fr";

    /**
     * Each path below is used by exactly one request method, always appended to
     * apiConfig.getServiceHost().
     */
    private static final String GET_FACE_LIST_PATH = "/lecam/service/face/getFaceList";
    private static final String GET_PROPERTY_LIST_PATH = "/lecam/service/face/getFacePropertyList";
    private static final String MODIFY_PATH = "/lecam/service/face/faceModify";
    private static final String UPDATE_PIC_PATH = "/lecam/service/face/faceUpdatePic";
    private static final String UNREGISTER_PATH = "/lecam/service/face/faceUnregister";

    public FaceManageApi(ApiEnvironment config, RequestParams params) {
        this.apiConfig = config;
        this.paramStore = params;
    }

    public static FaceManageApi create(ApiEnvironment config, RequestParams params) {
        return new FaceManageApi(config, params);
    }

    /**
     * A null requestParams yields an empty object with no token; a JSONException is logged and
     * whatever was already put is still returned.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        JSONObject body = new JSONObject();
        if (requestParams != null) {
            try {
                body.put("token", requestParams.get("token"));
                // A token stored on this instance overrides the shared one
                if (userStore != null) {
                    String token = (String) userStore.get("token");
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
     * Both filters are optional: empty or null ids are left out, so personId "" with deviceId "d1"
     * sends only token and deviceid "d1".
     */
    @Override
    public <T extends GetFaceInfoListResult> void getFaceInfoList(String deviceId, String personId, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(personId)) {
                body.put("personid", personId);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                body.put("deviceid", deviceId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceHost(), GET_FACE_LIST_PATH, body.toString(), callback);
    }

    /**
     * personid is put without a check; Android's JSONObject.put with a null value removes the key
     * instead of adding it.
     */
    @Override
    public <T extends GetFacePropertyListResult> void getFaceProperties(String personId, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            body.put("personid", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceHost(), GET_PROPERTY_LIST_PATH, body.toString(), callback);
    }

    /**
     * Despite its name this posts to the modify path; personid and deviceid are always set, while
     * optional fields are only added when present.
     */
    @Override
    public <T extends EsdRequestResult> void sendEsdRequest(String deviceId, String personId, String faceName, String status, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            body.put("personid", personId);
            body.put("deviceid", deviceId);
            // The trim check drops blank names, so "  " is not sent and the stored name is not
            // overwritten with spaces.
            if (!TextUtils.isEmpty(faceName) && !TextUtils.isEmpty(faceName.trim())) {
                body.put("facename", faceName);
            }
            if (!TextUtils.isEmpty(status)) {
                body.put("status", status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceHost(), MODIFY_PATH, body.toString(), callback);
    }

    /**
     * Delegates to the inherited putParam and returns its result, unlike checkEsdStatus, which
     * writes to userStore.
     */
    @Override
    public boolean checkCredentials(String key, String value) {
        return putParam(key, value);
    }

    /**
     * Sends the picture as the picturehex string to the picture-update path.
     */
    @Override
    public <T extends EsdRequestResult> void sendEsdCommand(String personId, String pictureHex, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            body.put("personid", personId);
            body.put("picturehex", pictureHex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceHost(), UPDATE_PIC_PATH, body.toString(), callback);
    }

    @Override
    public boolean checkEsdStatus(String key, String value) {
        // The lock keeps two first-time callers from each creating a separate userStore and losing
        // one of the values.
        synchronized (this) {
            if (userStore == null) {
                userStore = new RequestParams();
                userStore.put(key, value);
            } else {
                userStore.put(key, value);
            }
        }
        // Returns true in every case.
        return true;
    }

    /**
     * Despite its name this posts the person id to the unregister path.
     */
    @Override
    public <T extends EsdRequestResult> void queryEsdState(String personId, ResponseCallback<T> callback) {
        JSONObject body = buildParamsJson(paramStore);
        try {
            body.put("personid", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestTypedAsync(apiConfig.getServiceHost(), UNREGISTER_PATH, body.toString(), callback);
    }
}
