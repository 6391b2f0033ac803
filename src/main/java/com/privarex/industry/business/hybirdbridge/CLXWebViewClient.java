/*
 * A WebViewClient that can answer requests from an H5ResourceCache instead of the network. On a
 * load error that the cache does not cover, it shows the owning CLXWebView's error page.
 * Interception stays off until enableCache is called, and each call to enableCache replaces the
 * cache handler. doUpdateVisitedHistory reads the view's needClearHistory flag, clears the history
 * once and resets the flag.
 */
package com.privarex.industry.business.hybirdbridge;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import dalrenor.web.webviewjavascriptbridge.JsBridgeWebViewClient;

import com.privarex.industry.ui.h5.thread.H5ResourceCache;
import com.v2.clsdk.common.Logger;

public class CLXWebViewClient extends JsBridgeWebViewClient {
    private static final String TAG = "CLWebViewClient";
    private CLXWebView webView;
    /**
     * While true, both shouldInterceptRequest overloads return the cache result and never call
     * super. A null result lets WebView load from the network as usual.
     */
    private boolean interceptEnabled;
    private H5ResourceCache cacheHandler;

    public CLXWebViewClient(CLXWebView webView) {
        super(webView);
        this.webView = webView;
    }

    /**
     * Returns null for an empty URL, when no handler exists, or when getResponse throws. The
     * exception is logged and the request then goes to the network.
     */
    private WebResourceResponse loadCachedResponse(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        if (cacheHandler == null)
            return null;
        WebResourceResponse response = null;
        try {
            response = cacheHandler.getResponse(url);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return response;
    }

    /**
     * A new handler is built even when enabled is false. In that case nothing reads it, because
     * both interception and the error check also test interceptEnabled.
     */
    public void enableCache(boolean enabled, String offlineDir, long cacheTime, String filterText) {
        interceptEnabled = enabled;
        cacheHandler = new H5ResourceCache(offlineDir, cacheTime);
        cacheHandler.setPostData(filterText);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (webView.getNeedClearHistory()) {
            // The history is cleared and super is skipped for this update. The flag is then reset,
            // so only one update clears the history.
            webView.clearHistory();
            webView.setNeedClearHistory(false);
        } else {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug(TAG, String.format("onPageFinished url = [%s]", url));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Logger.debug(TAG, String.format("onPageStarted url = [%s]", url));
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.warn(TAG, String.format("onReceivedError failingUrl = [%s], errorCode = [%s]", failingUrl, errorCode));

        // The offline cache can still serve the page, so no error page is shown
        if (interceptEnabled && cacheHandler != null && cacheHandler.isCached(view.getUrl())) {
            return;
        }

        // Loading about:blank first replaces the failed content before the error page loads.
        view.loadUrl("about:blank");
        webView.loadErrorPage();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (interceptEnabled) {
            return loadCachedResponse(url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (interceptEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return loadCachedResponse(request.getUrl().toString());
            } else {
                return loadCachedResponse(request.toString());
            }
        }
        return super.shouldInterceptRequest(view, request);
    }
}
