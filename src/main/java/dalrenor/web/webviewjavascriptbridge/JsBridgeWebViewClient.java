/*
 * WebView client that applies the base bridge client's behaviour to this package's BridgeWebView.
 */
package dalrenor.web.webviewjavascriptbridge;

import com.privarex.cljsbridge.BaseBridgeWebViewClient;

public class JsBridgeWebViewClient extends BaseBridgeWebViewClient {

    public JsBridgeWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
