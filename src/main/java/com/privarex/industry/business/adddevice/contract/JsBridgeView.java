/*
 * Contract for a view that carries add-device bridge calls between JavaScript and native code. It
 * checks whether it can handle an action, handles callbacks and events, answers through callJs,
 * and reports to an AddDeviceListener.
 */
package com.privarex.industry.business.adddevice.contract;

import com.privarex.cljsbridge.BridgeFunction;

import org.json.JSONObject;

public interface JsBridgeView {

    void callJs(BridgeFunction action, String bridgeId, int status, JSONObject response);

    void handleCallback(BridgeFunction action, JSONObject request);

    void handleEvent(BridgeFunction action, JSONObject request);

    void reset();

    void release();

    void setListener(AddDeviceListener listener);

    void setScanEnabled(boolean enable);

    boolean canHandle(BridgeFunction action, JSONObject jsonObj);

    void onDestroy();
}
