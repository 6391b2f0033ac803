/*
 * A WebView built on the JavaScript bridge view that sets up DOM storage, database and cache
 * settings, then installs a CLXWebViewClient and a FileChooserChromeClient. Every constructor runs
 * initSettings. The setWebViewClient override keeps the client in h5Client, so enableCache can
 * pass offline-cache settings to it. needClearHistory is a flag that the client reads on the next
 * history update and then resets. The view can also post or get a URL and load a local error page.
 * canGoBack reports false while that error page is showing.
 */
package com.privarex.industry.business.hybirdbridge;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import dalrenor.web.webviewjavascriptbridge.BridgeWebView;

import com.privarex.industry.ui.h5.webview.FileChooserChromeClient;
import com.v2.clsdk.util.LocaleUtils;

public class CLXWebView extends BridgeWebView {
    private static final String TAG = "JSCLBridgeWebView";
    //错误页指定
    public static final String ERROR_PAGE_URL = "file:///android_asset/network_error.html?lang="+ LocaleUtils.getLocale();
    private CLXWebViewClient h5Client;
    private boolean cacheEnabled;
    private FileChooserChromeClient chromeClient;
    /**
     * Read and reset to false by CLXWebViewClient.doUpdateVisitedHistory, which clears the history
     * once when the flag is set.
     */
    private boolean needClearHistory;

    public CLXWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        // WebView settingss
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Below KitKat the database directory is set by hand under the app's data folder. From
        // KitKat on, cached content is used whenever it exists and the network is used only
        // otherwise.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            settings.setDatabasePath("/data/data/" + getContext().getPackageName() + "/databases/");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // This goes through the override below, which keeps the client in h5Client only if it is a
        // CLXWebViewClient.
        setWebViewClient(new CLXWebViewClient(this));
        chromeClient = new FileChooserChromeClient();
        setWebChromeClient(chromeClient);
    }

    @Override
    public boolean canGoBack() {
        // While the error page is showing, callers that check canGoBack do not step back from it
        // into the history.
        if (isErrorPage()) {
            return false;
        }
        return super.canGoBack();
    }

    public boolean isErrorPage() {
        // getUrl can be null before any page loads, and equalsIgnoreCase(null) then returns false.
        return ERROR_PAGE_URL.equalsIgnoreCase(getUrl());
    }

    public boolean getNeedClearHistory() {
        return needClearHistory;
    }

    public boolean getCacheEnabled() {
        return cacheEnabled;
    }


    /**
     * The method name is matched ignoring case, and any other value, or null, loads nothing. Post
     * data is encoded with the platform default charset.
     */
    public void loadRequest(String url, String method, String postData) {
        if ("post".equalsIgnoreCase(method)) {
            postUrl(url, postData.getBytes());
        } else if ("get".equalsIgnoreCase(method)) {
            loadUrl(url);
        }
    }

    public void enableCache(boolean enable, long cacheTime, String postData) {
        // This does nothing, and cacheEnabled stays unchanged, until a CLXWebViewClient has
        // been set.
        if (h5Client != null) {
            cacheEnabled = enable;
            // The cache directory is the same databases folder that initSettings uses before
            // KitKat.
            h5Client.enableCache(enable, "/data/data/" + getContext().getPackageName() + "/databases/",
                    cacheTime, postData);
        }
    }

    public void loadErrorPage() {
        loadUrl(ERROR_PAGE_URL);
    }

    /**
     * Does nothing if the chrome client is null.
     */
    public void setNeedCheckNetWork(boolean enable) {
        if (chromeClient != null) {
            chromeClient.setCheckNetwork(enable);
        }
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Keep a reference to clients that support the offline cache
        if (client != null && client instanceof CLXWebViewClient) {
            h5Client = (CLXWebViewClient) client;
        }
        super.setWebViewClient(client);
    }

    public CLXWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public CLXWebView(Context context) {
        super(context);
        initSettings();
    }
}
