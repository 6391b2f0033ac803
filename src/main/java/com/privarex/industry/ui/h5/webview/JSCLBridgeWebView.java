/*
 * A WebView for the H5 pages that installs its own BridgeWebViewClient and
 * FileChooserChromeClient, turns on DOM storage and databases, and prefers cached content. It
 * holds flags its clients read. needClearHistory is set before a fresh load and cleared by the
 * client after the history update. offlineEnabled is checked by the chrome client before it shows
 * the error page. Back navigation is blocked while the localized error asset is shown.
 */
package com.privarex.industry.ui.h5.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.privarex.cljsbridge.BridgeWebView;
import com.privarex.industry.media2.StoragePaths;
import com.v2.clsdk.util.LocaleUtils;

public class JSCLBridgeWebView extends BridgeWebView {

    private static final String TAG = "JSCLBridgeWebView";
    private boolean needClearHistory;
    private boolean offlineEnabled;
    private FileChooserChromeClient chromeClient;
    private BridgeWebViewClient webViewClient;
    /**
     * Built once when the class loads, so the lang parameter reflects the locale at that moment;
     * isErrorPage compares against this exact string, ignoring case.
     */
    public final static String ERROR_PAGE_URL = "file:///android_asset/network_error.html?lang=" + LocaleUtils.getLocale();

    public JSCLBridgeWebView(Context context) {
        super(context);
        initSettings();
    }

    public JSCLBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public JSCLBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Before KitKat the database path is set explicitly to the app's databases folder.
            String databasePath = "/data/data/" + getContext().getPackageName() + "/databases/";
            settings.setDatabasePath(databasePath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Goes through the overridden setWebViewClient, which records the client so enableOffline
        // can reach it.
        setWebViewClient(new BridgeWebViewClient(this));
        chromeClient = new FileChooserChromeClient();
        setWebChromeClient(chromeClient);
    }

    public boolean canGoBack() {
        if (isErrorPage()) {
            return false;
        } else {
            return super.canGoBack();
        }
    }

    public boolean isErrorPage() {
        return ERROR_PAGE_URL.equalsIgnoreCase(getUrl());
    }

    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    /**
     * Only post and get, in any case, load anything; other types are ignored. Post sends the bytes
     * of postData in the default charset, so postData must be non-null.
     */
    public void loadRequest(String url, String type, String postData) {
        if ("post".equalsIgnoreCase(type)) {
            postUrl(url, postData.getBytes());
        } else if ("get".equalsIgnoreCase(type)) {
            loadUrl(url);
        }
    }

    /**
     * Does nothing until a BridgeWebViewClient is installed. The cache lives in the databases
     * directory, and cacheSize is passed as the client's expiry argument.
     */
    public void enableOffline(boolean enalbe, long cacheSize, String postParams) {
        if (webViewClient != null) {
            offlineEnabled = enalbe;
            webViewClient.enableOffline(enalbe, StoragePaths.getDatabasesDir(), cacheSize, postParams);
        }
    }

    public void loadErrorPage() {
        loadUrl(ERROR_PAGE_URL);
    }

    public void setNeedCheckNetWork(boolean needCheckNetWork) {
        if (chromeClient != null) {
            chromeClient.setCheckNetwork(needCheckNetWork);
        }
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only a BridgeWebViewClient is remembered; setting another kind keeps the previous
        // reference while the base view uses the new client.
        if (client != null && (client instanceof BridgeWebViewClient)) {
            webViewClient = (BridgeWebViewClient) client;
        }
        super.setWebViewClient(client);
    }

}
