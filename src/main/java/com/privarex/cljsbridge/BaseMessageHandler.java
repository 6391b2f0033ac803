/*
 * Default handler for page messages: handle forwards to handleMessage, which does nothing here.
 */
package com.privarex.cljsbridge;

public class BaseMessageHandler {

    public void handle(String data, BridgeFunction function) {
        handleMessage(data, function);
    }

    public void handleMessage(String data, BridgeFunction function) {
    }
}
