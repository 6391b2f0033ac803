/*
 * Runs the bridge script asset in each page as soon as WebView reports that the page has finished
 * loading, so every new page gets the bridge again.
 */
package com.privarex.cljsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Injects the page side of the bridge (asset WebViewJavascriptBridge.js) when a page has loaded.
 */
public class BaseBridgeWebViewClient extends WebViewClient {

    public static final String BRIDGE_JS = "WebViewJavascriptBridge.js";

    private final WebView webView;

    public BaseBridgeWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        injectBridge(view);
    }

    public static void injectBridge(WebView view) {
        try (InputStream in = view.getContext().getAssets().open(BRIDGE_JS);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            view.evaluateJavascript(scanner.hasNext() ? scanner.next() : "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
