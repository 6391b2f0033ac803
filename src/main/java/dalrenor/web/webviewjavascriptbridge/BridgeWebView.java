/*
 * Adapts the base bridge WebView to this package's BridgeHandler and BridgeCallBack by wrapping
 * each in the base types through method references, while the constructors only pass their
 * arguments through.
 */
package dalrenor.web.webviewjavascriptbridge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same message bridge as com.privarex.cljsbridge.BridgeWebView, taking this package's handler
 * and callback types (the page's side, asset WebViewJavascriptBridge.js, is injected by
 * JsBridgeWebViewClient).
 */
public class BridgeWebView extends com.privarex.cljsbridge.BridgeWebView {

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultHandler(final BridgeHandler handler) {
        setDefaultHandler(new com.privarex.cljsbridge.BaseMessageHandler() {
            @Override
            public void handle(String data, com.privarex.cljsbridge.BridgeFunction function) {
                // Each incoming message reaches handler with the base function adapted to
                // BridgeCallBack, so whatever handler answers goes back through that function.
                handler.handler(data, function::onCallBack);
            }
        });
    }

    public void send(String data, BridgeCallBack responseCallback) {
        // A null callback stays null because a method reference on a null receiver would throw;
        // the typed local also selects the base send overload.
        com.privarex.cljsbridge.BridgeFunction function = responseCallback == null ? null : responseCallback::onCallBack;
        send(data, function);
    }
}
