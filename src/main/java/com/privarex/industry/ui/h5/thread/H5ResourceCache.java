/*
 * Serves web resources from files kept under an "h5cache" subdirectory. getResponse takes an http
 * or https url, picks a MIME type from the url's path, and downloads the file only when no file
 * exists or the file is older than cacheExpires. It then returns a stream over that file. HTML
 * requests are sent as POST with the body last given to setPostData; all other requests use GET.
 */
package com.privarex.industry.ui.h5.thread;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Offline cache of H5 resources: each http(s) url is kept as a file in the cache directory for
 * cacheExpires ms; pages are fetched again with the page's post data.
 */
public class H5ResourceCache {

    private final File cacheDir;
    private final long cacheExpires;
    /**
     * Mutable and shared by every later HTML fetch, so it should be set before the page's requests
     * arrive.
     */
    private String postData;

    public H5ResourceCache(String cachePath, long cacheExpires) {
        this.cacheDir = new File(cachePath, "h5cache");
        this.cacheExpires = cacheExpires;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public boolean isCached(String url) {
        File file = fileOf(url);
        // Freshness is judged by the file's modification time. For example, with cacheExpires
        // 60000 a file written 30 s ago is served, and one written 90 s ago is fetched again.
        return file.exists() && System.currentTimeMillis() - file.lastModified() < cacheExpires;
    }

    public WebResourceResponse getResponse(String url) throws IOException {
        // The prefix test admits both http and https; an empty url or any other scheme gets null.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return null;
        }
        String mimeType = URLConnection.guessContentTypeFromName(Uri.parse(url).getPath());
        // When the path has no known extension, the resource is treated as HTML and is therefore
        // eligible for the POST body.
        if (mimeType == null) {
            mimeType = "text/html";
        }
        File file = fileOf(url);
        if (!isCached(url)) {
            download(url, "text/html".equals(mimeType) ? postData : null, file);
        }
        return new WebResourceResponse(mimeType, "UTF-8", new FileInputStream(file));
    }

    /**
     * Sends body as POST when it is non-empty and otherwise leaves the connection's default GET.
     * The response is copied into file.
     */
    private void download(String url, String body, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (!TextUtils.isEmpty(body)) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // The directory is created lazily on the first download.
        cacheDir.mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Removes a partly written file, so isCached cannot later treat it as fresh; the error
            // still reaches getResponse's caller.
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    private File fileOf(String url) {
        // The file name is the hex of String.hashCode, so urls with equal hash codes share one
        // file.
        return new File(cacheDir, Integer.toHexString(url.hashCode()));
    }
}
