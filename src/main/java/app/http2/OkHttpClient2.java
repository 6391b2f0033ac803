/*
 * Turns an HttpRequest into an okhttp call and its answer, or its failure, into an HttpResult. The
 * asynchronous send and the blocking execute2 take the same path: build makes the request, then
 * result or failure makes the outcome. Both share one OkHttpClient, so cancelAll stops calls
 * started either way.
 */
package app.http2;

import android.text.TextUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpClient2 over okhttp. The URL is url + urlQuery; user agent and flow info go as headers; the body is the form map (multipart when a
 * file goes with it), else the raw text held in cookie; with neither the call is a GET.
 */
public class OkHttpClient2 implements HttpClient2 {
    /**
     * Content type used only for the raw text body that is taken from the cookie field.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * A single client shares its connection pool and dispatcher across send and execute2, so
     * cancelAll can reach every call in flight.
     */
    private final OkHttpClient client = new OkHttpClient();

    @Override
    public void send(HttpRequest httpRequest, final ResultCallback callback) {
        // okhttp delivers onFailure and onResponse on its own worker thread, not the caller's
        // thread, so the callback must not touch views directly.
        client.newCall(build(httpRequest)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResult(result(response));
            }
        });
    }

    @Override
    public HttpResult execute2(HttpRequest httpRequest) {
        try {
            // Blocks the calling thread until the response arrives or the call fails.
            return result(client.newCall(build(httpRequest)).execute());
        } catch (IOException e) {
            return failure(e);
        }
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
    }

    private static Request build(HttpRequest req) {
        String query = req.getUrlQuery();
        Request.Builder builder = new Request.Builder().url(req.getUrl() + (query != null ? query : ""));
        if (!TextUtils.isEmpty(req.getUserAgent())) {
            builder.header("User-Agent", req.getUserAgent());
        }
        if (!TextUtils.isEmpty(req.getFlowInfo())) {
            builder.header("flowinfo", req.getFlowInfo());
        }
        // These entries go after the user agent and flow info, and header() replaces a value, so a
        // map entry with the same name overrides them.
        if (req.getHeaderData() != null) {
            for (Map.Entry<String, String> e : req.getHeaderData().entrySet()) {
                builder.header(e.getKey(), e.getValue());
            }
        }
        RequestBody body = null;
        // A file takes precedence over everything else. The form fields become parts beside it,
        // and the cookie text is then not sent.
        if (req.getUploadFile() != null) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (req.getFormData() != null) {
                for (Map.Entry<String, String> e : req.getFormData().entrySet()) {
                    multipart.addFormDataPart(e.getKey(), e.getValue());
                }
            }
            // The file's own name becomes the part's filename, sent under the upload key.
            multipart.addFormDataPart(req.getUploadFileKey(), req.getUploadFile().getName(),
                    RequestBody.create(OCTET, req.getUploadFile()));
            body = multipart.build();
        } else if (req.getFormData() != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : req.getFormData().entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else if (!TextUtils.isEmpty(req.getCookie())) {
            body = RequestBody.create(FORM, req.getCookie());
        }
        // With no file, no form and an empty cookie, there is no body, so the call goes out as a
        // GET.
        return body != null ? builder.post(body).build() : builder.get().build();
    }

    private static HttpResult result(Response response) {
        HttpResult result = new HttpResult();
        try {
            result.setCode(response.code());
            // The whole body is read into the message, so a large download is held in memory as
            // one string.
            result.setMessage(response.body() != null ? response.body().string() : "");
            // Any 2xx status counts as OK; any other status, redirects included, becomes a server
            // error.
            result.setSdkCode(response.isSuccessful() ? HttpResult.CODE_OK : HttpResult.CODE_SERVER_ERROR);
        } catch (IOException e) {
            return failure(e);
        } finally {
            // Closing in finally frees the connection even when reading the body throws.
            response.close();
        }
        return result;
    }

    private static HttpResult failure(IOException e) {
        HttpResult result = new HttpResult();
        // Failures get the network-error constant as their code, not an HTTP status. The sdk code
        // further marks socket timeouts apart from other I/O errors.
        result.setCode(HttpResult.CODE_NETWORK_ERROR);
        result.setSdkCode(e instanceof SocketTimeoutException ? HttpResult.CODE_TIMEOUT : HttpResult.CODE_NETWORK_ERROR);
        result.setMessage(e.getMessage());
        return result;
    }
}
