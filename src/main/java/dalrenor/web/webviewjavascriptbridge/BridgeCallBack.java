/*
 * Callback through which a bridge message's string reply is delivered or sent back.
 */
package dalrenor.web.webviewjavascriptbridge;

public interface BridgeCallBack {
    void onCallBack(String data);
}
