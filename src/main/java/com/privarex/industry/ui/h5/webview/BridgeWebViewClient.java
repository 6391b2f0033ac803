/*
 * Serves resource requests from an H5ResourceCache instead of the network once offline mode is
 * switched on. On a load error it keeps the page if the cache holds the view's current URL;
 * otherwise it blanks the view and shows the host view's error page. It also clears back history
 * once, when JSCLBridgeWebView has flagged it, so the view's flags act as state shared with this
 * client.
 */
package com.privarex.industry.ui.h5.webview;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.privarex.cljsbridge.BaseBridgeWebViewClient;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.ui.h5.thread.H5ResourceCache;

public class BridgeWebViewClient extends BaseBridgeWebViewClient {

    private static final String TAG = "CLWebViewClient";
    /**
     * The bridge view this client serves; its clear-history flag and error page are read and
     * driven from here.
     */
    private JSCLBridgeWebView webView;
    private H5ResourceCache cachePresenter;
    private boolean offlineEnabled;

    public BridgeWebViewClient(JSCLBridgeWebView webView) {
        super(webView);
        this.webView = webView;
    }

    /**
     * Returns the cached response for a URL. Returns null for an empty URL, when no cache is
     * configured, or on any exception from the cache.
     */
    private WebResourceResponse interceptCached(String url) {
        Logger.warn(String.format("interceptRequest Url = [%s], mCachePresenter=[%s]", url, cachePresenter));
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (cachePresenter == null) {
            return null;
        } else {
            try {
                return cachePresenter.getResponse(url);
            } catch (Exception e) {
                Logger.error("", e);
            }
        }
        return null;
    }


    /**
     * Each call builds a fresh cache at the given path and expiry, replacing the previous one and
     * its post data. The flag alone decides whether requests are intercepted.
     */
    public void enableOffline(boolean enalbe, String cachePath, long cacheExpires, String postData) {
        offlineEnabled = enalbe;
        cachePresenter = new H5ResourceCache(cachePath, cacheExpires);
        cachePresenter.setPostData(postData);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // The flag is set when a newPage message is handled. Clearing history here and then
        // resetting the flag makes the new page the base of the back stack exactly once.
        if (webView.isNeedClearHistory()) {
            webView.clearHistory();
            webView.setNeedClearHistory(false);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Logger.debug(String.format("onPageFinished url = [%s]", url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug(String.format("onPageStarted url = [%s]", url));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.warn(String.format("onReceivedError failingUrl = [%s], errorCode = [%s]", failingUrl, errorCode));
        boolean hasCache = false;
        // The cache is checked against the view's current URL, not failingUrl.
        if (offlineEnabled && cachePresenter != null) {
            hasCache = cachePresenter.isCached(view.getUrl());
        }
        if (hasCache) {
            Logger.warn("onReceivedError hasCache");
        } else {
            Logger.warn("onReceivedError show default error");
            // about:blank replaces the failed content, then the asset error page is loaded.
            view.loadUrl("about:blank");
            webView.loadErrorPage();
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.warn(String.format("shouldInterceptRequest url = [%s]，bOffLineEnalbe=[%s]", url, offlineEnabled));
        // With offline mode on, the cache result is returned even when it is null, so the base
        // class handling is never reached.
        if (offlineEnabled) {
            return interceptCached(url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Logger.warn(String.format("shouldInterceptRequest request = [%s]", request.toString()));
        if (offlineEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                return interceptCached(request.getUrl().toString());
            } else {
                // Below API 21 the request's string form is used as the cache key instead of its
                // URL.
                return interceptCached(request.toString());
            }
        } else {
            return super.shouldInterceptRequest(view, request);
        }

    }


}
