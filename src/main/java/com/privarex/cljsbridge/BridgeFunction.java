/*
 * Callback that receives one reply string from the other side of the bridge.
 */
package com.privarex.cljsbridge;

public interface BridgeFunction {
    void onCallBack(String data);
}
