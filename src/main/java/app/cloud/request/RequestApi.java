/*
 * Contract for request objects: crypto helpers over strings, raw HTTP sends built from a path plus
 * JSON header and data text, and typed calls. A typed call returns a parsed object, or null when a
 * callback takes the result instead.
 */
package app.cloud.request;

import java.io.File;

import app.callback.ResponseCallback;
import app.http2.HttpResult;
import app.http2.ResultCallback;

import org.json.JSONObject;

public interface RequestApi {
    /**
     * BaseRequestWrapper sends the first argument as the path after its configured baseUrl and the
     * second as the data JSON.
     */
    HttpResult sendSyncDefault(String requestBody, String url);

    String hashPayload(String value);
    String encryptWithKey(String clear);
    String decryptWithKeys(String privateKey, String ciphertext);
    String decryptResponse(String content);
    String signPayload(String igp);
    String encryptPayload(String query);
    String decryptPayload(String result);
    JSONObject buildParamsJson(RequestParams put);

    // ---------- HTTP ----------
    void uploadFile(String path, String baseUrl, String secret, File file, String header, ResultCallback callback);

    HttpResult sendSync(String serverPath, String baseUrl, String secret);

    /**
     * In BaseRequestWrapper the third argument is turned into the header map and the fourth into
     * the data map, whatever their names here.
     */
    HttpResult sendSyncWithHeaders(String serverPath, String baseUrl, String redirectUrl, String header);

    void enqueueRequest(String url, String encodedSecret, String encodedPayload, ResultCallback callback);

    void enqueueRaw(String serverPath, String baseUrl, String redirectUrl, String header, ResultCallback callback);

    void requestWithBaseUrl(String encodedSecret, String encodedPayload, ResultCallback callback);

    // ---------- TYPED ----------
    <T> T requestTypedWithBody(String serverPath, String baseUrl, String redirectUrl, String payload, Class<T> clazz, ResponseCallback<T> callback);

    <T> T requestTypedAt(String url, String encodedSecret, String encodedPayload, Class<T> clazz, ResponseCallback<T> callback);

    <T> T requestTyped(String encodedSecret, String encodedPayload, Class<T> clazz, ResponseCallback<T> callback);
}
