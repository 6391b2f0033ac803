/*
 * Receives the HttpResult of a request passed to HttpClient2.send.
 */
package app.http2;

public interface ResultCallback {
    void onResult(HttpResult result);
}
