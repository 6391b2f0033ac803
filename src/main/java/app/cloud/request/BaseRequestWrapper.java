/*
 * Abstract base that turns a path, JSON header and data text, and entries from paramStore into
 * HttpRequest objects, and sends them through the shared CLHttpClientManager, either blocking or
 * with a ResultCallback. The typed helpers accept a response only when its SDK code is 0 and its
 * message is non-empty. They wrap a top-level JSON array under "array" and parse the text with
 * Gson, or as XML in fetchParsed. Every send reads user_agent and flow_info from paramStore. The
 * crypto helpers delegate to ApiSecurity, keyed by cipherKey or by the product secret.
 */
package app.cloud.request;

import android.text.TextUtils;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.http.CLHttpClientManager;
import app.http2.HttpRequest;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.XmlUtils;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestWrapper implements RequestApi {

    private static final String TAG = "BaseRequestWrapper";

    /**
     * This is the only store read in this class. It supplies user_agent and flow_info for every
     * request and product_secret for the crypto helpers. It is dereferenced without a null check
     * everywhere except putParam and putParams, so it must be set before any send.
     */
    public RequestParams paramStore;
    public RequestParams sessionStore;
    public RequestParams deviceStore;
    public RequestParams flowStore;
    public RequestParams userStore;
    public RequestParams logStore;
    public RequestParams settingStore;
    public RequestParams cacheStore;
    public RequestParams tokenStore;
    public RequestParams localStore;
    public RequestParams remoteStore;
    public RequestParams tempStore;
    public RequestParams fallbackStore;

    public String baseUrl = "";
    /**
     * Attached to each HttpRequest built by enqueueRaw, sendSyncWithHeaders and uploadFile. It
     * stays null unless assigned.
     */
    public String deviceSerial;
    public int timeoutSeconds = 60;
    public ApiEnvironment apiConfig;

    /**
     * Keys into paramStore. Of these, only userAgent, flowInfo and productSecret are read in this
     * class.
     */
    public static final String productKey = "product_key";
    public static final String productSecret = "product_secret";
    public static final String flowInfo = "flow_info";
    public static final String certPath = "cert_path";
    public static final String unifiedId = "unified_id";
    public static final String token = "token";
    public static final String userAgent = "user_agent";
    public static final String deviceUuid = "device_uuid";

    /**
     * Fixed key used by enqueueEncrypted and encryptWithKey(String). The product secret plays no
     * part in those two paths.
     */
    private static final String cipherKey = "<cipher-key>";

    /**
     * Sends the payload as the single body "jsonObject=" followed by its encrypted form, and also
     * passes the unencrypted payload as HttpRequest's last argument. The request is queued, and
     * the callback receives the raw HttpResult.
     */
    protected void enqueueEncrypted(String path, String encoding, String payload, ResultCallback callback) {
        String agent = (String) paramStore.get(userAgent);
        String sessionFlow = (String) paramStore.get(flowInfo);

        Logger.debug(TAG, String.format("request before encrypt is: %s", payload));
        HttpRequest encryptedPayload = new HttpRequest(path, encoding,
                "jsonObject=" + ApiSecurity.getInstance().encryptWithKey(cipherKey, payload), agent, sessionFlow, payload);
        CLHttpClientManager.getInstance().requestAsync(encryptedPayload, callback);
    }

    /**
     * Both JSON strings are turned into string maps and passed to HttpRequest with an empty body
     * string. The map from secret takes the header slot that sendSyncWithHeaders fills from
     * headers, and the map from payload takes the data slot.
     */
    @Override
    public void enqueueRaw(String path, String encoding, String secret, String payload, ResultCallback callback) {
        String platformVersion = (String) paramStore.get(userAgent);
        String sessionId = (String) paramStore.get(flowInfo);
        HashMap<String, String> secretMap = GsonUtils.jsonToMap(secret);
        HashMap<String, String> dataMap = GsonUtils.jsonToMap(payload);
        HttpRequest rawPayload = new HttpRequest(path, encoding, "", platformVersion, sessionId, secretMap, dataMap, "", null, this.deviceSerial);
        CLHttpClientManager.getInstance().requestAsync(rawPayload, callback);
    }

    /**
     * Blocking version of enqueueRaw with the same request layout. It returns whatever
     * CLHttpClientManager.request returns, without checking the SDK code.
     */
    @Override
    public HttpResult sendSyncWithHeaders(String path, String encoding, String headers, String data) {
        String platformVersion = (String) paramStore.get(userAgent);
        String sessionId = (String) paramStore.get(flowInfo);
        HashMap<String, String> dataMap = GsonUtils.jsonToMap(data);
        HashMap<String, String> secretMap = GsonUtils.jsonToMap(headers);
        HttpRequest httpRequest = new HttpRequest(path, encoding, "", platformVersion, sessionId, secretMap, dataMap, "", null, this.deviceSerial);
        return CLHttpClientManager.getInstance().request(httpRequest);
    }

    /**
     * Returns false and stores nothing when paramStore is null; otherwise it adds the entry or
     * replaces an existing one.
     */
    public boolean putParam(String id,String value){
        if(paramStore != null){
            paramStore.put(id,value);
            return true;
        }
        return false;
    }

    public boolean putParams(Map params){
        if(paramStore != null){
            paramStore.putAll(params);
            return true;
        }
        return false;
    }

    /**
     * Async typed call with explicit header JSON: headers and payload go to enqueueRaw. Unlike the
     * other typed handlers, it hands the message to Gson without wrapArray, so a top-level array
     * response must fit tClazz directly. The callback is skipped entirely when the HttpResult is
     * null, and it receives null when the SDK code is non-zero or the message is empty.
     */
    private <T> void fetchAsyncWithBody(String host, String route, String headers, String payload, final Class<T> tClazz, final ResponseCallback<T> tCallback) {
        ResultCallback wrapperCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                if (tCallback != null && response != null) {
                    T parsed = null;
                    if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                        parsed = GsonUtils.fromJson(response.getMessage(), tClazz);
                    }
                    tCallback.onResponse(parsed);
                }
            }
        };
        enqueueRaw(host, route, headers, payload.toString(), wrapperCallback);
    }

    /**
     * Blocking counterpart of fetchAsyncWithBody. redirectUrl fills the header slot of
     * sendSyncWithHeaders and header fills the data slot, matching how requestTypedWithBody passes
     * them. It returns null on a null result, a non-zero SDK code or an empty message.
     */
    private <T> T fetchSyncWithBody(String serverPath, String baseUrl, String redirectUrl, String header, Class<T> responseType) {
        HttpResult raw = sendSyncWithHeaders(serverPath, baseUrl, redirectUrl, header.toString());
        if (raw != null && raw.getSdkCode() == 0 && !TextUtils.isEmpty(raw.getMessage())) {
            JSONObject payload = wrapArray(raw.getMessage());
            if (payload != null) {
                return GsonUtils.fromJson(payload.toString(), responseType);
            }

            return GsonUtils.fromJson(raw.getMessage(), responseType);
        }
        return null;
    }

    /**
     * Async typed call without a header map, because enqueueRequest passes null for the header
     * JSON. The callback is not called at all when the HttpResult is null.
     */
    private <T> void fetchAsync(String redirectUrl, String baseUrl, String header, final Class<T> tClazz, final ResponseCallback<T> tCallback) {
        ResultCallback wrapperCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                if (tCallback != null && response != null) {
                    T parsed = null;
                    if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                        JSONObject jsonObject = wrapArray(response.getMessage());
                        if (jsonObject != null) {
                            parsed = GsonUtils.fromJson(jsonObject.toString(), tClazz);
                        } else {
                            parsed = GsonUtils.fromJson(response.getMessage(), tClazz);
                        }
                    }

                    tCallback.onResponse(parsed);
                }
            }
        };
        enqueueRequest(redirectUrl, baseUrl, header.toString(), wrapperCallback);
    }

    /**
     * Example: a message of [1,2] is parsed as {"array":[1,2]}, so targetType needs a field named
     * array. A message of {"id":1} fails wrapArray and is parsed unchanged.
     */
    private <T> T fetchSync(String url, String path, String payload, Class<T> targetType) {
        HttpResult rawResponse = sendSync(url, path, payload.toString());
        if (rawResponse != null && rawResponse.getSdkCode() == 0 && !TextUtils.isEmpty(rawResponse.getMessage())) {
            JSONObject arrayWrapper = wrapArray(rawResponse.getMessage());
            if (arrayWrapper != null) {
                return GsonUtils.fromJson(arrayWrapper.toString(), targetType);
            }
            return GsonUtils.fromJson(rawResponse.getMessage(), targetType);
        }
        return null;
    }

    // Wraps a JSON array response as {"array": [...]}; returns null if the message is not an array
    private JSONObject wrapArray(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {

                // Parsing is itself the array test. Object text or other non-array text throws
                // JSONException, which is logged at warn level and ends in the null return.
                JSONArray jsonArray = new JSONArray(message);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("array", jsonArray);
                return jsonObject;
            } catch (JSONException e1) {
                Logger.warn(TAG, "NOT a array");
            }
        }
        return null;
    }

    /**
     * Unlike the map-based sends, this puts the payload in the body string and attaches no header
     * map and no device serial.
     */
    private HttpResult sendPlain(String path, String encoding, String payload) {
        String agent = (String) paramStore.get(userAgent);
        String sessionFlow =  (String)paramStore.get(flowInfo);
        HttpRequest rawRequest = new HttpRequest(path, encoding, payload, agent, sessionFlow, null, "", null);
        return CLHttpClientManager.getInstance().request(rawRequest);
    }

    /**
     * Blocking call whose response is read as XML into expectedType. Any reader exception is
     * printed and null is returned, the same as for a null result, a non-zero SDK code or an empty
     * message.
     */
    public <T> T fetchParsed(String url, String path, String payload, Class<T> expectedType) {
        HttpResult rawResponse = sendPlain(url, path, payload);
        if (rawResponse != null && rawResponse.getSdkCode() == 0 && !TextUtils.isEmpty(rawResponse.getMessage())) {
            try {
                return XmlUtils.getInstance().read(expectedType, rawResponse.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Nothing is sent when callback is null. Otherwise the body goes through enqueueEncrypted, and
     * the callback is always invoked, with null when the result is null, the SDK code is non-zero
     * or the message is empty.
     */
    protected <T> void requestAsync(String host, String endpoint, String body, Class<T> responseType, final ResponseCallback<T> callback) {
        if (callback != null) {
            enqueueEncrypted(host, endpoint, body, new ResultCallback() {
                @Override
                public void onResult(HttpResult result) {
                    T typedResult = null;
                    if (result != null && result.getSdkCode() == 0 && !TextUtils.isEmpty(result.getMessage())) {
                        JSONObject jsonObject = wrapArray(result.getMessage());

                        if (jsonObject != null) {
                            typedResult = GsonUtils.fromJson(jsonObject.toString(), responseType);
                        } else {
                            typedResult = GsonUtils.fromJson(result.getMessage(), responseType);
                        }
                    }
                    callback.onResponse(typedResult);
                }
            });
        }
    }

    protected <T> void requestInferredAsync(String path, String key, String secret, ResponseCallback<T> callback) {

        ResultCallback wrapperCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                if (callback != null && response != null) {
                    // The result type is read from the callback's class. Its first implemented
                    // interface must be parameterized, with a plain class as the first type
                    // argument, as in an anonymous new ResponseCallback<Foo>(){...}. A raw
                    // interface or a parameterized type argument makes these casts throw
                    // ClassCastException inside onResult.
                    Type callBackClazz = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0])
                            .getActualTypeArguments()[0];
                    Class<T> tClazz = (Class<T>) callBackClazz;
                    T parsed = null;
                    if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {

                        JSONObject jsonObject = wrapArray(response.getMessage());

                        if (jsonObject != null) {
                            parsed = GsonUtils.fromJson(jsonObject.toString(), tClazz);
                        } else {
                            parsed = GsonUtils.fromJson(response.getMessage(), tClazz);
                        }

                    }
                    callback.onResponse(parsed);
                }
            }
        };

        // A null secret is sent as an empty body string, so enqueueRequest never receives null
        // here.
        if (secret == null) {
            enqueueRequest(path, key, "", wrapperCallback);
        } else {
            enqueueRequest(path, key, secret, wrapperCallback);
        }
    }

    /**
     * Encrypted counterpart of requestInferredAsync: the payload goes through enqueueEncrypted,
     * and nothing is sent when callback is null.
     */
    protected <T> void requestTypedAsync(String path, String key, String payload, ResponseCallback<T> callback) {
        if (callback == null) return;
        enqueueEncrypted(path, key, payload, new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                // The type is read before the response check below, so the reflective casts run
                // even for a null HttpResult, after which the callback receives null.
                Type callbackType = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0])
                        .getActualTypeArguments()[0];
                Class<T> responseType = (Class<T>) callbackType;
                T wrapped = null;
                if (response != null && response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                    JSONObject jsonObject = wrapArray(response.getMessage());

                    if (jsonObject != null) {
                        wrapped = GsonUtils.fromJson(jsonObject.toString(), responseType);

                    } else {
                        wrapped = GsonUtils.fromJson(response.getMessage(), responseType);
                    }
                }
                callback.onResponse(wrapped);
            }
        });
    }

    /**
     * Upload variant with the same reflective result typing. body and data take uploadFile's
     * baseUrl and secret slots, and a null headers string is replaced by an empty one.
     */
    protected <T> void uploadFileAsync(String path, String body, String data, File file, String headers, ResponseCallback<T> callback) {
        ResultCallback wrapperCallback = new ResultCallback() {
            @Override
            public void onResult(HttpResult response) {
                if (callback != null && response != null) {
                    Type callBackClazz = ((ParameterizedType) callback.getClass().getGenericInterfaces()[0])
                            .getActualTypeArguments()[0];
                    Class<T> tClazz = (Class<T>) callBackClazz;
                    T parsed = null;
                    if (response.getSdkCode() == 0 && !TextUtils.isEmpty(response.getMessage())) {
                        JSONObject jsonObject = wrapArray(response.getMessage());

                        if (jsonObject != null) {
                            parsed = GsonUtils.fromJson(jsonObject.toString(), tClazz);
                        } else {
                            parsed = GsonUtils.fromJson(response.getMessage(), tClazz);
                        }
                    }
                    callback.onResponse(parsed);
                }
            }
        };
        if (headers == null) {
            uploadFile(path, body, data, file, "", wrapperCallback);
        } else {
            uploadFile(path, body, data, file, headers, wrapperCallback);
        }
    }

    /**
     * Each crypto helper reads product_secret from paramStore at call time, so changing that entry
     * changes the key used by later calls.
     */
    @Override
    public String decryptResponse(String ciphertext) {
        return ApiSecurity.getInstance().decryptWithSecret((String) paramStore.get(productSecret), ciphertext);
    }

    @Override
    public String signPayload(String material) {
        return ApiSecurity.getInstance().verifyWithSecret((String) paramStore.get(productSecret), material);
    }

    @Override
    public String encryptPayload(String material) {
        return ApiSecurity.getInstance().encryptWithSecret((String) paramStore.get(productSecret), material);
    }

    /**
     * Makes the same call as decryptResponse, so both return the same value for the same input.
     */
    @Override
    public String decryptPayload(String token) {
        return ApiSecurity.getInstance().decryptWithSecret((String) paramStore.get(productSecret), token);
    }

    @Override
    public String hashPayload(String value) {
        return ApiSecurity.getInstance().signWithSecret((String) paramStore.get(productSecret), value);
    }

    /**
     * Uses the configured baseUrl as the host. With a callback it returns null at once, and the
     * parsed result arrives later.
     */
    @Override
    public <T> T requestTyped(String requestBody, String path, Class<T> expectedType, ResponseCallback<T> callback) {
        return requestTypedAt(baseUrl, requestBody, path, expectedType, callback);
    }

    public void setDeviceSerial(String serial) {
        this.deviceSerial = serial;
    }

    /**
     * Shared path for fetchAsync, requestInferredAsync and requestWithBaseUrl. The header JSON
     * argument is always null here.
     */
    @Override
    public void enqueueRequest(String host, String endpoint, String body, ResultCallback callback) {
        enqueueRaw(host, endpoint, null, body, callback);
    }

    /**
     * Sets the host used by requestTyped, sendSyncDefault and requestWithBaseUrl, so call it
     * before those methods.
     */
    public void configure(String endpoint, ApiEnvironment channelConfig) {
        this.baseUrl = endpoint;
        this.apiConfig = channelConfig;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    @Override
    public void requestWithBaseUrl(String path, String key, ResultCallback callback) {
        enqueueRequest(baseUrl, path, key, callback);
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    /**
     * The callback decides the mode. A non-null callback queues the request and returns null. A
     * null callback blocks the calling thread until the response is parsed, and returns null on
     * failure.
     */
    @Override
    public <T> T requestTypedAt(String base, String request, String path, Class<T> type, ResponseCallback<T> callback) {
        if (callback != null) {
            fetchAsync(base, request, path, type, callback);
            return null;
        }
        return fetchSync(base, request, path, type);
    }

    /**
     * The same mode choice as requestTypedAt, but path is sent as the header JSON and body as the
     * data JSON.
     */
    @Override
    public <T> T requestTypedWithBody(String base, String request, String path, String body, Class<T> type, ResponseCallback<T> callback) {
        if (callback != null) {
            fetchAsyncWithBody(base, request, path, body, type, callback);
            return null;
        }
        return fetchSyncWithBody(base, request, path, body, type);
    }

    @Override
    public HttpResult sendSyncDefault(String path, String key) {
        return sendSync(baseUrl, path, key);
    }

    @Override
    public HttpResult sendSync(String url, String path, String key) {
        return sendSyncWithHeaders(url, path, null, key);
    }

    /**
     * The header JSON becomes a map. secret is passed through as a plain string together with the
     * file and the device serial, with an empty body string.
     */
    @Override
    public void uploadFile(String path, String baseUrl, String secret, File file, String header, ResultCallback callback) {
        String platformVersion = (String) paramStore.get(userAgent);
        String sessionId = (String) paramStore.get(flowInfo);
        HashMap<String, String> secretMap = GsonUtils.jsonToMap(header);
        HttpRequest httpRequest = new HttpRequest(path, baseUrl, "", platformVersion, sessionId, secretMap, secret, file, this.deviceSerial);
        CLHttpClientManager.getInstance().requestAsync(httpRequest, callback);
    }

    @Override
    public String encryptWithKey(String clear) {
        return ApiSecurity.getInstance().encryptWithKey(cipherKey, clear);
    }

    /**
     * The caller supplies the secret here, unlike decryptResponse and decryptPayload, which take
     * it from paramStore.
     */
    @Override
    public String decryptWithKeys(String secret, String token) {
        return ApiSecurity.getInstance().decryptWithSecret(secret, token);
    }
}
