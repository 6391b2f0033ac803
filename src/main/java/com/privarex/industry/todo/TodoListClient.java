/*
 * Requests the to-do list from a fixed base URL. fetchTodoList collects the account, product and
 * session parameters, adds a signature over them, and posts them asynchronously through
 * CLHttpClientManager via postRequest. The reply is parsed with Gson into the result class named
 * by the caller's callback type; a JSON array reply is first wrapped under an "array" key. A
 * single instance is kept in a static field and created on the first getInstance call.
 */
package com.privarex.industry.todo;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.manager.CloudManager;
import app.cloud.request.ApiSecurity;
import app.http.CLHttpClientManager;
import app.http2.HttpRequest;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import com.privarex.industry.session.VirtualUserManager;
import com.v2.clhttpclient.api.model.ToListResponse;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.common.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class TodoListClient {
    private static final String TAG = "BaseRequestWrapper";
    public static final String BASE_URL = "https://retail-stg.example";
    public static final String TODO_LIST_PATH = "/v1/todo/list"; // 接口路径

    private OkHttpClient httpClient;
    /**
     * Every request goes to BASE_URL with the given path and params; the other HttpRequest
     * arguments are empty or null, and the result reaches the callback asynchronously.
     */
    public void postRequest(String path, HashMap<String, String> params, ResultCallback callback) {
        String baseUrl = BASE_URL;

        HttpRequest request = new HttpRequest(baseUrl,
                path, "", "", "", params, "",
                null,
                ""
        );

        // 异步请求
        CLHttpClientManager.getInstance().requestAsync(request, callback);
    }

    private static TodoListClient instance;
    private Context context;

    /**
     * Only the first call's context is stored; later calls return the same instance whatever
     * context they pass.
     */
    public static TodoListClient getInstance(Context context) {
        if (instance == null) {
            instance = new TodoListClient(context);
        }
        return instance;
    }

    /**
     * 构造方法，初始化OkHttpClient
     */
    public TodoListClient(Context context) {
        this.context = context;
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Fills five entries: uid, client_id, timestamp in milliseconds, sessionid and token. The
     * values are read from CloudManager, CloudConfig and VirtualUserManager at call time.
     */
    void addCommonParams(HashMap<String, String> params) {

        String accountId = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        String cloudId = CloudConfig.getProductKey();
        String ts = String.valueOf(System.currentTimeMillis());
        String sessionId = CloudManager.getInstance().getAccountInfo().getSessionId();
        String token = VirtualUserManager.getInstance().getRealUserToken();

        params.put("uid", accountId);
        params.put("client_id", cloudId);
        params.put("timestamp", ts);
        params.put("sessionid", sessionId);
        params.put("token", token);
    }

    public <T extends ToListResponse> void fetchTodoList(final app.callback.ResponseCallback<T> callback) {
        HashMap<String, String> params = new HashMap<>();
        addCommonParams(params);
        // The JSON is taken before "sig" is put, so the signature covers only the common
        // parameters.
        String paramStr = GsonUtils.toJson(params);
        String secret = CloudConfig.getProductSecret();
        params.put("sig", ApiSecurity.getInstance().decryptWithSecret(secret, paramStr));
        postRequest(TODO_LIST_PATH, params, new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                // With a null callback or a null response, nothing is reported at all.
                if (callback == null || response == null) {
                    return;
                }
                // The result class comes from the callback's first generic interface. The callback
                // must directly implement ResponseCallback with a concrete type argument. A raw
                // implementation makes the ParameterizedType cast throw ClassCastException.
                Type type = callback.getClass().getGenericInterfaces()[0];
                Type[] paramTypes = ((ParameterizedType) type).getActualTypeArguments();
                Class<T> clazz = (Class<T>) paramTypes[0];
                T result = null;
                // A non-zero SDK code or an empty message leaves result null, and the callback
                // still receives that null.
                if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                    // Example: a message "[{...},{...}]" is parsed from {"array":[...]}, so the
                    // result class needs an array field to receive it; a message that is an object
                    // is parsed as is.
                    JSONObject jsonObj = wrapJsonArray(response.getMessage());
                    if (jsonObj != null) {
                        result = GsonUtils.fromJson(jsonObj.toString(), clazz);
                    } else {
                        result = GsonUtils.fromJson(response.getMessage(), clazz);
                    }
                }
                callback.onResponse(result);
            }
        });
    }

    /**
     * 包装JSON数据，处理JSONArray
     * @param data 需要包装的JSON字符串
     * @return 返回包装后的JSONObject
     */
    private JSONObject wrapJsonArray(String data) {
        // Returns null for empty input or any text that is not a JSON array, which sends the
        // caller to plain object parsing.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(data);
        } catch (JSONException ex) {
            Logger.log(TAG, "NOT a array");
        }

        JSONObject jsonWrap = null;
        if (jsonArray != null) {
            jsonWrap = new JSONObject();
            try {
                jsonWrap.put("array", jsonArray);
            } catch (JSONException e) {

            }
        }
        return jsonWrap;
    }

    public interface ResponseCallback {
        void onFailure(IOException e);
        void onSuccess(Response response);
    }

}
