/*
 * Base class for add-device checks. start saves the callback and device type, picks the timeout
 * and registers the presenter for relay events; subclasses then run startCheck and override only
 * the relay callbacks they need. finish unregisters, calls stopCheck and posts the result code to
 * the handler. The handler turns the code into a CheckResultInfo and passes it to the saved
 * callback, so a finish called on a worker thread is delivered on the handler's looper thread.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.relay.MessageManager;
import relay.client.protocol.RelayCallback;
import lanrenix.BridgeConstants;

import java.util.Map;

/**
 * Base for add-device checks. Subclasses poll or listen, then call finish with a result code that
 * reaches the callback given to start.
 */
public abstract class BasePresenter implements RelayCallback {
    /**
     * Timeouts and poll interval are in milliseconds: 180 s for radio adds, 120 s for every other
     * type, and 5 s between list polls in subclasses.
     */
    protected static final int RADIO_TIMEOUT = 180 * 1000;
    public static final int DEFAULT_TIMEOUT = 120 * 1000;
    public static final int POLL_INTERVAL = 5 * 1000;
    /**
     * Set by start, so it stays 0 for a subclass whose polling begins before start has run.
     */
    protected int timeoutMillis;
    protected boolean fishEye;
    /**
     * Copied into the result's token field when the result is delivered.
     */
    protected String maskedMobile;
    protected BridgeConstants.AddDeviceType addType;

    protected int messageType = 61;
    private CheckResultCallback resultCallback;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * msg.what carries the result code passed to finish.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendResult(msg.what, getDeviceId());
        }
    };

    public abstract void startCheck();

    public abstract void stopCheck();

    /**
     * Fields are read at delivery time, so getDeviceId gives the latest id. start must have run
     * first so that resultCallback is set.
     */
    private void sendResult(int status, String deviceId) {
        CheckResultInfo resultInfo = new CheckResultInfo();
        resultInfo.addType = addType;
        resultInfo.resultCode = status;

        resultInfo.token = maskedMobile;
        // Strips the prefix wherever it occurs, so "xxxxS_ABC" becomes "ABC". A null or empty id
        // is passed on unchanged.
        if (!TextUtils.isEmpty(deviceId)) {
            resultInfo.srcId = deviceId.replace("xxxxS_", "");
        } else {
            resultInfo.srcId = deviceId;
        }
        // The status is "1" only when a subclass has marked the device as fish-eye, and null
        // otherwise.
        resultInfo.status = fishEye ? "1" : null;
        resultCallback.onResult(resultInfo);
    }

    /**
     * Stops listening for messages and stops checking.
     */
    public void stop() {
        // The listener is removed before stopCheck, so no further relay event can start a second
        // result while the check is shutting down.
        MessageManager.getInstance().removeRelayListener(this);
        stopCheck();
    }


    public void start(BridgeConstants.AddDeviceType addType, CheckResultCallback callBack) {
        this.resultCallback = callBack;
        this.addType = addType;
        // Only AddByRadio gets the longer 180 s limit.
        boolean addByRadio = BridgeConstants.AddDeviceType.AddByRadio == addType;
        timeoutMillis = addByRadio ? RADIO_TIMEOUT : DEFAULT_TIMEOUT;
        MessageManager.getInstance().addRelayListener(this);
    }

    @Override
    public void onStateChanged(String key, String value, Object data) {

    }

    @Override
    public void onMessage(String peerId, String message, Object data) {

    }

    /**
     * Stops first so no more events or polls arrive, then queues the code. Delivery happens later
     * on the handler's looper.
     */
    protected void finish(int result) {
        stop();
        Message message = handler.obtainMessage(result);
        handler.sendMessage(message);
    }

    @Override
    public void onEvent(EventType messageType, Object arg, Map<String, String> map) {

    }

    /**
     * Read by the handler when the result is delivered. Subclasses return the id they are
     * tracking.
     */
    public String getDeviceId() {
        return null;
    }

    /**
     * This and the setters below do nothing here. Each subclass overrides only the ones it uses.
     */
    public void setCheckEnabled(boolean bCheck) {

    }

    public void setSrcId(String srcId) {
    }

    public void restartTimer() {
    }

    public void setDoorLock(boolean isDoorLock) {
    }
}
