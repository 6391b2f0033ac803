/*
 * Sends IoT requests through the shared HTTP client and reads the reply body into an
 * IOTHttpResponse. parseDataFromServer chains parseSDKResultFromServer, which flattens the signed
 * JSON into a string map for the request, with parseIOTHttpResponse, which pulls code, msg and
 * data out of the body.
 */
package com.v2.clsdk.iot;

import android.text.TextUtils;

import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.iot.model.IOTHttpResponse;

import app.cloud.request.ApiSecurity;
import app.http.CLHttpClientManager;
import app.http2.HttpRequest;
import app.http2.HttpResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTServiceUtils {
    private static final String TAG = "CoreServiceBaseApi";

    /**
     * The reply body is taken from result.getMessage(), logged together with the result code, and
     * then parsed.
     */
    public static IOTHttpResponse parseDataFromServer(String newHost, String newPath, JSONObject obj) {
        HttpResult result = parseSDKResultFromServer(newHost, newPath, obj);
        Logger.log(TAG, "User-Agent = " + FlowUtils.userAgent);
        Logger.log(TAG, String.format("the IOTSDKResult.sdkCode=%s, sdkData=%s", result.getCode(), result.getMessage()));
        return parseIOTHttpResponse(result.getMessage());
    }

    /**
     * An empty body or invalid JSON returns a response with no fields set; for a missing key
     * optString yields "", which fails the "0" check callers use.
     */
    private static IOTHttpResponse parseIOTHttpResponse(String json) {
        IOTHttpResponse iotHttpResponse=new IOTHttpResponse();
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject=new JSONObject(json);
                iotHttpResponse.setCode(jsonObject.optString("code"));
                iotHttpResponse.setMsg(jsonObject.optString("msg"));
                // data is kept as a raw string so each caller can choose an array or object Gson
                // parse.
                iotHttpResponse.setData(jsonObject.optString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return iotHttpResponse;
    }
    /**
     * Each top-level field of the signed JSON, "sig" included, becomes an entry in the headers map
     * given to HttpRequest.
     */
    public static HttpResult parseSDKResultFromServer(String newHost, String newPath,
                                                              JSONObject object) {
        HashMap<String, String> headers = GsonUtils.jsonToMap(object.toString());
        HttpRequest httpRequest = new HttpRequest(newHost, newPath, "", FlowUtils.userAgent, FlowUtils
                .flowInfoCache, headers, "", null);

        return CLHttpClientManager.getInstance().request(httpRequest);
    }

    /**
     * Signs the object's current string form with a key tied to CloudConfig.getProductSecret(). Callers
     * must add "sig" only after this call.
     */
    public static String signatureWithMD5V1(JSONObject jsonObject){
       return ApiSecurity.getInstance().signWithSecret(CloudConfig.getProductSecret(),jsonObject.toString());
    }
}
