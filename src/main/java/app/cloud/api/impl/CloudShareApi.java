/*
 * Builds JSON bodies for cloud share and image requests and sends them through
 * requestInferredAsync. Each request method starts from buildParamsJson, which gives client_id and
 * token from paramStore, with the token replaced by a non-empty token from remoteStore. It then
 * adds its own fields and finally a sig computed by decryptResponse from the body text built so
 * far. isFileShared writes into remoteStore, so a token stored through it changes the token of
 * every later request.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.HighlightsGenerateResult;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.api3.ShareCloudApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

public class CloudShareApi extends BaseRequestWrapper implements ShareCloudApi
{
    private static final String dataTag = "Data";
    /**
     * The share, rename and delete paths are appended to the caller's baseUrl. Only highlightsPath
     * uses the core URL from apiConfig.
     */
    private final String shareFilePath = "/lecam/v1/share/file";
    private final String highlightsPath = "/core/v2/highlights/generate";
    private final String renameImagePath = "/core/v1/image/rename";
    private final String deleteImagePath = "/core/v1/image/delete";

    public CloudShareApi(@NonNull ApiEnvironment config, RequestParams params)
    {
        apiConfig = config;
        paramStore = params;
    }

    /**
     * 将键值写入 remoteStore（不存在时先创建）
     * @return 总是返回 true
     */
    @Override
    public boolean isFileShared(String key, String value)
    {
        // Locking on this keeps two first writes from each creating a store, which could lose one
        // of the keys.
        synchronized (this) {
            if (remoteStore == null) {
                remoteStore = new RequestParams();
                remoteStore.put(key, value);
            } else {
                remoteStore.put(key, value);
            }
            return true;
        }
    }

    /**
     * 删除云端图片
     * @param fileId 文件 ID
     * @param deviceId 设备 ID
     * @param baseUrl 请求地址
     * @param callback 请求回调
     * @param <T> 云请求的数据结果
     */
    @Override
    public <T extends CloudRequestResult>
    void deleteImage(String fileId, String deviceId, String baseUrl,
                           ResponseCallback<T> callback)
    {
        JSONObject bodyParams = buildParamsJson(paramStore); // 这个值总是非空

        try {
            bodyParams.put("file_id", fileId);
            bodyParams.put("device_id", deviceId);
            // The sig input is the body as it stands here: client_id, token, file_id and
            // device_id. Anything put after this line would not be covered.
            bodyParams.put("sig", decryptResponse(bodyParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(dataTag, "deleteImage error", e);
        }

        requestInferredAsync(baseUrl, deleteImagePath, bodyParams.toString(), callback);
    }

    public <T extends HighlightsGenerateResult>
    void generateHighlights(String deviceId, int channelId,
                            ResponseCallback<T> callback)
    {
        JSONObject bodyParams = buildParamsJson(paramStore); // 这个值总是非空

        try {
            bodyParams.put("device_id", deviceId);
            bodyParams.put("channel_id", channelId);

            // channel_id is put as an int, so it enters the sig input as a JSON number.
            bodyParams.put("sig", decryptResponse(bodyParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(dataTag, "generateHighlights error", e);
        }

        // Unlike the other requests here, the host comes from apiConfig.getCoreUrl() rather than a
        // baseUrl argument.
        requestInferredAsync(apiConfig.getCoreUrl(),
                highlightsPath, bodyParams.toString(), callback);
    }

    @Override
    public <T extends TimelineShareFileResult>
    void createShareLink(String email, String fileId, String passcode,
                         String baseUrl, String validation,
                         ResponseCallback<T> callback)
    {
        JSONObject bodyParams = buildParamsJson(paramStore); // 这个值总是非空

        try {
            bodyParams.put("file_id", fileId);

            // Empty or null passcode, email and validation are left out, so they are also absent
            // from the sig input.
            if (!TextUtils.isEmpty(passcode))
                bodyParams.put("passcode", passcode);

            if (!TextUtils.isEmpty(email))
                bodyParams.put("email", email);

            if (!TextUtils.isEmpty(validation))
                bodyParams.put("validation", validation);

            // With only fileId set, the sig covers file_id plus whatever client_id and token
            // buildParamsJson put. Each non-empty optional field adds itself to that input.
            bodyParams.put("sig", decryptResponse(bodyParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(dataTag, "shareFile error", e);
        }

        requestInferredAsync(baseUrl, shareFilePath, bodyParams.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value)
    {
        // Delegates to the inherited putParam on this object only.
        return putParam(key, value);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params)
    {
        JSONObject object = new JSONObject();
        // Null params yield an empty object, so callers still get a non-null JSONObject.
        if (params != null) {
            try {
                object.put("client_id", params.get("product_key"));
                object.put("token", params.get("token"));

                // Example: paramStore token "a" and remoteStore token "b" give token "b", while a
                // null or empty remoteStore token keeps "a". Since org.json drops keys put with
                // null, a missing paramStore token with no remoteStore token leaves token out.
                if (remoteStore != null) {
                    String token = (String) remoteStore.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        object.put("token", token);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error(dataTag, "getCommonParams error", e);
            }
        }

        return object;
    }

    @Override
    public <T extends CloudRequestResult>
    void renameImage(String fileId, String deviceId, String name,
                         String baseUrl, ResponseCallback<T> callback)
    {
        JSONObject bodyParams = buildParamsJson(paramStore); // 这个值总是非空

        try {
            bodyParams.put("file_id", fileId);
            bodyParams.put("device_id", deviceId);
            // A null name drops the name key, because org.json removes keys put with null.
            bodyParams.put("name", name);
            bodyParams.put("sig", decryptResponse(bodyParams.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(dataTag, "vipSet error", e);
        }

        requestInferredAsync(baseUrl, renameImagePath, bodyParams.toString(), callback);
    }
}
