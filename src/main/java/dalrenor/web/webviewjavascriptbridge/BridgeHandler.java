/*
 * Handles one bridge message's data and may answer through the given callback.
 */
package dalrenor.web.webviewjavascriptbridge;

public interface BridgeHandler {
    void handler(String data, BridgeCallBack function);
}
