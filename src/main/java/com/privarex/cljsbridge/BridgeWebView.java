/*
 * Carries string messages both ways between native code and the page. A native send goes out
 * through callJs with an id when a reply is wanted, and the reply returns through handleResponse,
 * which looks up the callback by that id. Page messages arrive in handleMessage and go to the
 * default handler, whose answer is sent back with the page's own id. Calls from the page are
 * posted to the UI thread, and so is every script evaluation.
 */
package com.privarex.cljsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView with a message bridge: the page calls the native object "WebViewJavascriptBridgeNative"
 * (handleMessage / handleResponse) through the injected asset WebViewJavascriptBridge.js.
 */
public class BridgeWebView extends WebView {

    /**
     * Pending reply callbacks keyed by id; each is removed when its reply arrives, so it fires at
     * most once.
     */
    private final Map<String, BridgeFunction> responseCallbacks = new HashMap<>();
    private BaseMessageHandler defaultHandler;
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "WebViewJavascriptBridgeNative");
    }

    public void setDefaultHandler(BaseMessageHandler handler) {
        this.defaultHandler = handler;
    }

    public void send(String data) {
        send(data, null);
    }

    public void send(String data, BridgeFunction responseCallback) {
        String callbackId = "";
        if (responseCallback != null) {
            // Pre-increment makes the first id native_cb_1; without a callback the id stays empty.
            callbackId = "native_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, responseCallback);
        }
        callJs("_handleMessageFromNative", data, callbackId);
    }

    @JavascriptInterface
    public void handleMessage(final String data, final String callbackId) {
        // Methods called from the page run off the UI thread, so the work is posted to it.
        post(new Runnable() {
            @Override
            public void run() {
                if (defaultHandler == null) {
                    // With no default handler the message is dropped and the page gets no reply.
                    return;
                }
                defaultHandler.handle(data, new BridgeFunction() {
                    @Override
                    public void onCallBack(String responseData) {
                        callJs("_handleResponseFromNative", responseData, callbackId);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void handleResponse(final String callbackId, final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                // An unknown or already used id finds nothing, and the reply is ignored.
                BridgeFunction function = responseCallbacks.remove(callbackId);
                if (function != null) {
                    function.onCallBack(data);
                }
            }
        });
    }

    // Answers come from worker threads too (cloud and device callbacks); the page is only called on the UI thread.
    private void callJs(String function, String data, String callbackId) {
        // JSONObject.quote turns both strings into quoted, escaped JS string literals, so quotes
        // or newlines in the data cannot break the call.
        final String script = "WebViewJavascriptBridge." + function + "(" + JSONObject.quote(data) + ","
                + JSONObject.quote(callbackId) + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
