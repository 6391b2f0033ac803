/*
 * HTTP transfer helpers built on OkHttp. downloadFile streams a GET response into a file and
 * reports progress, success or failure to a listener from OkHttp's callback thread. putFile sends
 * a file as a PUT body and passes the outcome to the caller's callback. uploadOssBytes posts bytes
 * synchronously and returns whether the status was 2xx. uploadOssFile queues a multipart form post
 * and returns immediately. Each call builds its own OkHttpClient, so no client or state is shared
 * between calls.
 */
package com.privarex.industry.util2;

import android.net.Uri;

import com.v2.clsdk.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetFileTransfer {

    /**
     * Callbacks arrive on OkHttp's background thread, so the listener must post any UI work to the
     * main thread itself.
     */
    public interface DownloadListener {
        void onDownloading(int progress);

        void onDownloadFailed(Exception e);

        void onDownloadSuccess(final File mFile);
    }

    public static void downloadFile(final String url, final String dirPath, final String fileName, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] buffer = new byte[2 * 1024];
                int len = 0;
                File mFileDir = new File(dirPath);
                // Creates any missing parent directories before the file is opened for writing.
                if (!mFileDir.exists())
                    mFileDir.mkdirs();
                File mFile = new File(mFileDir, fileName);
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // The status is checked after the body stream is opened. A non-2xx code is
                    // thrown so that it reaches onDownloadFailed through the catch below.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    // Is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(mFile);
                    long sum = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                        sum += len;
                        // Percentage of bytes received: for example, 1024 of 4096 gives 25. It is
                        // computed for every chunk but reported only when the length is known and
                        // positive.
                        int progress = (int) (sum * 1.0f / total * 100);
                        if (total > 0)
                            listener.onDownloading(progress);
                    }
                    fos.flush();
                    // Reached only after the whole stream has been written and flushed.
                    listener.onDownloadSuccess(mFile);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    // Both streams are closed whatever the outcome, and errors from closing are
                    // ignored.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    public static void putFile(String url, String mimeType, final File file, Callback callback) {
        // A null file returns without invoking the callback, so the caller gets no result at all.
        if (file == null) {
            return;
        }
        // MediaType.parse yields null for an unparsable type, and the body is then sent without a
        // content type.
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody body = RequestBody.create(mediaType, file);
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .put(body)
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Blocks the calling thread until the response arrives. It returns true only for a 2xx status.
     * Network errors are printed and give false.
     */
    public static boolean uploadOssBytes(Uri uri, String fileName, String mimeType, final byte[] bytes) {
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, bytes);
        OkHttpClient client = new OkHttpClient();
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", uri.getQueryParameter("OSSAccessKeyId"))
                .addFormDataPart("Expires", uri.getQueryParameter("Expires"))
                .addFormDataPart("Signature", uri.getQueryParameter("Signature"))
                .addFormDataPart("file", fileName, requestBody)
                .build();
        Request request;
        Call call;
        // The raw bytes are posted, not the multipart body built above
        request = new Request.Builder().post(requestBody).url(uri.toString()).build();
        call = client.newCall(request);
        try {
            Response response = call.execute();
            int result = response.code();
            response.close();
            // isSuccessful only reads the stored status code, so it still works after the response
            // is closed.
            return response.isSuccessful();
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true as soon as the request is queued. The real outcome is only logged by the
     * callback and never reaches the caller.
     */
    public static boolean uploadOssFile(String url, String fileName, String mimeType, final File file) {
        MediaType mediaType = MediaType.parse(mimeType);
        RequestBody requestBody = RequestBody.create(mediaType, file);
        OkHttpClient client = new OkHttpClient();
        RequestBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, requestBody)
                .build();
        Request request = new Request.Builder()
                .post(multipartBody)
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.info("oss Fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.info("oss succ");
                // Closing the unread response releases its connection.
                response.close();
            }
        });
        return true;
    }
}
