/*
 * Contract for sending an HttpRequest asynchronously or executing it synchronously.
 */
package app.http2;

public interface HttpClient2 {
    void send(HttpRequest httpRequest, ResultCallback callback);

    HttpResult execute2(HttpRequest httpRequest);
}
