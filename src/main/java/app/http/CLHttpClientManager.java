package app.http;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.http2.HttpRequest;
import app.http2.HttpResult;
import app.http2.OkHttpClient2;
import app.http2.ResultCallback;

/**
 * The one transport every cloud request goes through (BaseRequestWrapper, EsdRequestApi,
 * IOTServiceUtils). It sends over an HttpClient2 and tells the registered ClientCallbacks of each
 * result. An asynchronous request's answer is handed to its caller on the main thread, where the
 * app's callbacks touch views.
 */
public class CLHttpClientManager {
    private static volatile CLHttpClientManager instance;

    private final OkHttpClient2 client = new OkHttpClient2();
    private final List<ClientCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CLHttpClientManager getInstance() {
        if (instance == null) {
            synchronized (CLHttpClientManager.class) {
                if (instance == null) {
                    instance = new CLHttpClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Makes the transport ready. The hosts of cloud.ini and the production flag need nothing
     * further here: okhttp resolves the hosts and checks certificates the same way in every
     * environment.
     */
    public static void init(List<String> domains, boolean production) {
        getInstance();
    }

    public HttpResult request(HttpRequest request) {
        HttpResult result = client.execute2(request);
        notifyCallbacks(request, result);
        return result;
    }

    public void requestAsync(final HttpRequest request, final ResultCallback callback) {
        client.send(request, new ResultCallback() {
            @Override
            public void onResult(final HttpResult result) {
                notifyCallbacks(request, result);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result);
                        }
                    });
                }
            }
        });
    }

    public void addCallback(ClientCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ClientCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Cancels the requests in flight and forgets the callbacks (ClSdk.destroy/logout).
     */
    public void reset() {
        client.cancelAll();
        callbacks.clear();
    }

    private void notifyCallbacks(HttpRequest request, HttpResult result) {
        for (ClientCallback callback : callbacks) {
            callback.onResult(request, result);
        }
    }
}
