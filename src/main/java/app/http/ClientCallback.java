package app.http;

import app.http2.HttpRequest;
import app.http2.HttpResult;

/**
 * Told of every request CLHttpClientManager completes (ClSdk.addClientCallback).
 */
public interface ClientCallback {
    void onResult(HttpRequest request, HttpResult result);
}
