/*
 * Stores the callback a page hands over when it asks for files, and later delivers the chosen URIs
 * to it through onFileChosen. Only one callback of each kind is pending: a new request first
 * answers the old one with null. It can also load the error page when a page title arrives while
 * the network is down, unless the view is in offline mode.
 */
package com.privarex.industry.ui.h5.webview;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.network.NetworkManager;

public class FileChooserChromeClient extends WebChromeClient {
    private static final String TAG = "CLWebChromeClient";

    private boolean checkNetwork;
    /**
     * Single-Uri callback stored by the openFileChooser overloads.
     */
    private ValueCallback<Uri> uploadMsg;
    private ValueCallback<Uri[]> filePathCallbackArr;

    /**
     * Hands the chosen files to the pending callback.
     */
    public void onFileChosen(Uri... uri) {
        // The array callback takes precedence when both are pending; the single-Uri callback gets
        // only the first element, or null when uri is null. Each callback is cleared after one
        // use.
        if (filePathCallbackArr != null) {
            filePathCallbackArr.onReceiveValue(uri);
            filePathCallbackArr = null;
        } else if (uploadMsg != null) {
            uploadMsg.onReceiveValue(uri == null ? null : uri[0]);
            uploadMsg = null;
        }
    }

    public void setCheckNetwork(boolean checkNetwork) {
        this.checkNetwork = checkNetwork;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The check runs only when enabled through setCheckNetwork, and only for JSCLBridgeWebView
        // instances.
        if (checkNetwork && !NetworkManager.isNetworkConnected()) {
            if (view instanceof JSCLBridgeWebView) {
                JSCLBridgeWebView webView = (JSCLBridgeWebView) view;
                if (!webView.isOfflineEnabled()) {
                    webView.loadErrorPage();
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        Logger.warn(TAG, "Android 5.0+ onShowFileChooser");
        if (filePathCallbackArr != null) {
            filePathCallbackArr.onReceiveValue(null);
        }
        filePathCallbackArr = filePathCallback;
        openFileChooser();
        // Returning true tells WebView this client will answer the callback, which must later be
        // answered through onFileChosen.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Logger.warn(TAG, "Android 3.0+ onShowFileChooser");
        if (this.uploadMsg != null) {
            this.uploadMsg.onReceiveValue(null);
        }
        this.uploadMsg = uploadMsg;
        openFileChooser();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        Logger.warn(TAG, "Android 3.0+ onShowFileChooser");
        if (this.uploadMsg != null) {
            this.uploadMsg.onReceiveValue(null);
        }
        this.uploadMsg = uploadMsg;
        openFileChooser();
    }

    /**
     * Empty hook called by every request path after it stores its callback; a subclass can
     * override it to show the actual picker.
     */
    public void openFileChooser() {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.warn(TAG, "Android 4.1 onShowFileChooser");
        if (this.uploadMsg != null) {
            this.uploadMsg.onReceiveValue(null);
        }
        this.uploadMsg = uploadMsg;
        openFileChooser();
    }
}
