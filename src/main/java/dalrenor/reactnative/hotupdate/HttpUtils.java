/*
 * Wraps OkHttp for the hot-update flow. postJson sends a JSON body and hands the raw response to
 * the caller's callback, while downloadFile streams a body into a local file and signals only
 * success. Both calls are asynchronous and share the static client.
 */
package dalrenor.reactnative.hotupdate;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * Utils of Http Operators
 */
public class HttpUtils {
    /**
     * Reads the body in chunks of 4096 bytes.
     */
    static final int BUFFER_SIZE = 1024*4;
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Download file using give donwload url
     * @param url The remote url of the file to be downloaded
     * @param file The local file location to save
     * @param callback Callback when finished
     */
    public static void downloadFile(final String url, final File file, final HotReplaceManager.SuccessCallback callback) {
        // Each download replaces the shared client, so later postJson calls use the newest
        // instance.
        httpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Status codes above 299 throw here, so the file is not touched and the callback
                // never runs; transport failures in onFailure are likewise dropped.
                if (response.code() > 299)
                {
                    throw new IOException("Server return code " + response.code());
                }

                ResponseBody body = response.body();
                long totalLength = body.contentLength();

                BufferedSource source = body.source();

                if (file.exists())
                {
                    file.delete();
                }

                BufferedSink sink = Okio.buffer(Okio.sink(file));

                try {
                    long totalBytesRead = 0;
                    long bytesRead = 0;
                    while ((bytesRead = source.read(sink.buffer(), BUFFER_SIZE)) != -1)
                    {
                        totalBytesRead += bytesRead;
                    }

                    // A content length of -1 means unknown and skips the size check; otherwise a
                    // body shorter or longer than announced throws before the callback.
                    if (totalLength != -1 && totalBytesRead != totalLength)
                    {
                        throw new IOException("Unexpected eof while reading ppk");
                    }

                    sink.writeAll(source);
                } finally {
                    sink.close();
                    body.close();
                }

                // Reached only after the read loop ends without an exception.
                callback.onSuccess();
            }
        });
    }

    /**
     * post a json object to specified url
     * @param url Url of destination
     * @param json Json String
     * @param responseCallback Callback when finished
     */
    public static void postJson(String url, String json, Callback responseCallback) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(responseCallback);
    }
}
