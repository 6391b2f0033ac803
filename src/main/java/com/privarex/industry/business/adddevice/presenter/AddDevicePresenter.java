/*
 * Base class for presenters that wait for a device to appear during an add-device flow and then
 * report a result code to an AddDeviceView. Subclasses start and stop their own checking and may
 * override the source-id accessors and relay callbacks, which are empty here. Every outcome goes
 * through notifyResult, which first detaches the presenter from relay events and stops checking,
 * then queues the code on the handler so showError receives it with getSrcId(). Bridge calls with
 * activity "setDeviceName" rename the device through a sub-request and answer the web side with a
 * JSON code.
 */
package com.privarex.industry.business.adddevice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.adddevice.contract.AddDeviceListener;
import com.privarex.industry.business.adddevice.contract.AddDeviceView;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.ui.h5.JsonMessage;
import com.v2.clsdk.model.ICameraInfo;

import java.util.Map;

import org.json.JSONObject;

import app.relay.MessageManager;
import relay.client.protocol.RelayCallback;

public abstract class AddDevicePresenter implements RelayCallback{

    /**
     * Scan window in milliseconds (120 s) that subclasses use unless the signal level is 1.
     */
    public static final int DEFAULT_TIMEOUT = 120 * 1000;
    /**
     * Sleep in milliseconds (5 s) between two list fetches in the polling subclasses.
     */
    public static final int POLL_INTERVAL = 5 * 1000;
    /**
     * Longer scan window (180 s) that subclasses pick when checkCallback.getSignalLevel() returns
     * 1.
     */
    protected static final int EXTENDED_TIMEOUT = 180 * 1000;

    protected int progress = 61;

    protected AddDeviceView checkCallback;
    protected AddDeviceListener uiFunction;



    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so
     * showError runs there even when a worker thread reports. Each message's what is the result
     * code, and getSrcId() is read at delivery time. A message is dropped while no callback is
     * set.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && checkCallback != null) {
                checkCallback.showError(msg.what, getSrcId());
            }
        }
    };

    // Returns the source id with the "xxxxS_" prefix added when it is missing.
    private String getPrefixedSrcId() {
        // A null or empty id is returned unchanged, without the prefix.
        String srcId = getSrcId();
        if (!TextUtils.isEmpty(srcId) && !srcId.startsWith("xxxxS_")) {
            srcId = "xxxxS_".concat(srcId);
        }
        return srcId;
    }

    /**
     * Sends sub-request 1 with the new name for the prefixed id and always answers with a
     * "setDeviceName" message. Its code is 0 when the request result is 0 and -1 for any other
     * result.
     */
    private void renameDevice(final BridgeFunction function, final String name) {
        DeviceManager.sendSubRequest(getPrefixedSrcId(), 1,
                name, new SaveSettingTask.ResultCallback() {
                    @Override
                    public void onResult(String srcId, int request, int subrequest, Object response, int result) {
                        int code = -1;
                        if(result == 0) {
                            code = 0;
                            // The id is worked out again when the callback runs, so it reflects
                            // getSrcId() at that moment. Only an existing cached entry gets the
                            // new name.
                            ICameraInfo device = DeviceListManager.getInstance().findBySrcId(getPrefixedSrcId());
                            if(device != null) {
                                device.setName(name);
                            }
                        }

                        JsonMessage message = JsonMessage.create("setDeviceName");
                        message.put("code", code);
                        function.onCallBack(message.toJsonString());
                    }
                });
    }

    /**
     * Removes this presenter from MessageManager's relay listeners, then stops the subclass's
     * checking.
     */
    public void register() {
        MessageManager.getInstance().removeRelayListener(this);
        stopChecking();
    }

    /**
     * Adds this presenter to MessageManager's relay listeners.
     */
    public void unregister() {
        MessageManager.getInstance().addRelayListener(this);
    }

    public abstract void startChecking();

    public abstract void stopChecking();

    protected void notifyResult(int result) {
        // Runs before the message is queued, so polling and relay events have stopped by the time
        // the view sees the result.
        register();
        Message message = handler.obtainMessage(result);
        handler.sendMessage(message);
    }

    @Override
    public void onEvent(EventType messageType, Object arg, Map<String, String> paramMap) {

    }

    @Override
    public void onStateChanged(String peerid, String message, Object param) {

    }

    @Override
    public void onMessage(String peerid, String message, Object param) {

    }

    /**
     * Only "setDeviceName" is handled here, and subclasses add their own activities after calling
     * this. The deviceName is read from the "data" object, and optString yields an empty string
     * when that key is absent.
     */
    public void handleBridgeCall(BridgeFunction function, JSONObject msg) {
        String activity = msg.optString("activity");
        if (activity.equalsIgnoreCase("setDeviceName")) {
            String deviceName = msg.optJSONObject("data").optString("deviceName");
            renameDevice(function, deviceName);
        }
    }

    public void setCheckCallback(AddDeviceView mIAddCheckCallback) {
        this.checkCallback = mIAddCheckCallback;
    }

    public void setUIFunction(AddDeviceListener mUIFunction) {
        uiFunction = mUIFunction;
    }

    /**
     * Defaults to null. Subclasses that track a target id override it together with setSrcId.
     */
    public String getSrcId() {
        return null;
    }

    public void setSrcId(String srcId) {

    }


    /**
     * Empty default for presenters that have no timeout to turn on or off.
     */
    public void setCheckEnabled(boolean bCheck) {
    }

    /**
     * Empty default for presenters whose deadline is fixed once checking starts.
     */
    public void restartTimer() {

    }


    public void setDoorLockState(boolean isDoorLock) {

    }
}
