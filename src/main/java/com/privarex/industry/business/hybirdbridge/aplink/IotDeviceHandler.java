/*
 * Registers an IoT device with the cloud for a hybrid web page and then starts a device check for
 * it. addIot2Nvr only stores a device type code, a device id and its message. A later addIot call
 * sends those stored values in a BackgroundTask, reports the response code through the stored
 * message, and only then creates and starts a check presenter. The check result comes back through
 * onResult, which answers through the message that addIot saved. onClose sets the shared closed
 * flag and cancels the pending add task, so no reply or check follows it.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;

import lanrenix.HybridMessage;

import com.privarex.constant.BackgroundTask;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultInfo;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.PresenterFactory;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTHttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class IotDeviceHandler extends BaseApPresenter implements HybridCallbacks.ConnectionCallbacks {
    private String deviceId;
    private String deviceTypeCode;
    /**
     * Message from addIot2Nvr. The add response is sent through it, while check results go through
     * dataModel.
     */
    private HybridMessage dataModel2;
    /**
     * Set by addIot and never cleared, since it is private and no code here resets it. onResult
     * uses it to choose between the addIot and addDevice replies.
     */
    private boolean isIotMode = false;
    private BackgroundTask addIotTask;
    /**
     * Volatile because onClose can run on a different thread from the worker started in addIot and
     * from the task callback, and both of those read it.
     */
    private volatile boolean closed = false;

    public IotDeviceHandler(Context context, HybridUiProtocol uiProtocol) {
        super(context, uiProtocol);
    }

    @Override
    public void addIot(HybridMessage message) {
        // Runs on a new plain thread. The closed check below catches a close that happened before
        // this point; a later close is caught in onPostExecute.
        new Thread() {
            @Override
            public void run() {
                isIotMode = true;
                dataModel = message;//存储上下文数据模型
                JSONObject userData = BridgeDataConverter.toJsonObject(message);
                // Returns before any request if the message yields no JSON object or the handler
                // has already closed.
                if (userData == null || closed) return;

                // This local int shadows the String field of the same name. The field's text goes
                // to the add request, and this parsed value picks the presenter in the callback.
                int deviceTypeCode = userData.optInt("deviceTypeCode");

                // The type code and id used here come from the last addIot2Nvr call, not from this
                // message.
                addIotDevice(IotDeviceHandler.this.deviceTypeCode, IotDeviceHandler.this.deviceId, new DoneCallback() {
                    @Override
                    public void onCallback() {
                        //创建配网对象
                        checkPresenter = PresenterFactory.createPresenter(deviceTypeCode, uiProtocol.isChangeWiFiMode());
                        checkPresenter.setSrcId(deviceId);

                        // Starts with no add type and this handler as listener, so the check
                        // result arrives in onResult.
                        checkPresenter.start(null, IotDeviceHandler.this);

                        checkPresenter.startCheck();
                    }
                });
            }
        }.start();

    }

    @Override
    public void addIot2Nvr(HybridMessage message) {
        JSONObject userData = BridgeDataConverter.toJsonObject(message);
        if (userData == null) return;
        // optString gives an empty string for a missing key, so after any parseable message these
        // fields are non-null for addIot to read.
        this.deviceTypeCode = userData.optString("deviceTypeCode");
        this.deviceId = userData.optString("deviceId");
        this.dataModel2 = message;
    }

    @Override
    public void addIotCancel(HybridMessage mesage) {
    }

    @Override
    public void onResult(CheckResultInfo result) {
        try {
            // The IoT reply carries only the result code and an empty message. The other branch
            // also sends the add type, token, source id and status.
            if (isIotMode) {//iot模式
                dataModel.methods.addIot(String.valueOf(result.resultCode), "");
            } else {
                dataModel.methods.addDevice(result.addType, String.valueOf(result.resultCode), null, result.token, result.srcId, String.valueOf(result.status));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HyBirdLog.log("sendResult:" + dataModel.lanreNixCallBack + ",");
    }

    @Override
    public void onClose() {
        super.onClose();
        closed = true;
        // closed is set first, so if the background work already finished, onPostExecute still
        // returns early.
        if (addIotTask != null) {
            addIotTask.cancel(true);
            addIotTask = null;
        }
    }

    /**
     * 添加iot设备
     */
    public void addIotDevice(final String deviceTypeCode, final String deviceId, final DoneCallback callback) {
        // Held in a field so onClose can cancel it. Each call replaces the previous reference.
        addIotTask = new BackgroundTask<Void, Void, IOTHttpResponse>() {
            @Override
            protected IOTHttpResponse doInBackground(Void... voids) {
                HyBirdLog.log("sensorType = " + deviceTypeCode);
                IOTHttpResponse httpResponse;
                // Code 12 goes to the door-lock call. Any other code, including the "" that
                // optString gives for a missing key, goes to the IoT add call.
                if ("12".equals(deviceTypeCode)) {
                    httpResponse = IOTDeviceManager.getInstance().addDoorLock(deviceTypeCode, deviceId);
                } else {
                    httpResponse = IOTDeviceManager.getInstance().addIOTDevice(deviceTypeCode, deviceId);
                }
                return httpResponse;
            }

            @Override
            protected void onPostExecute(IOTHttpResponse result) {
                // Skips both the reply and the follow-up callback once the handler has closed.
                if (closed) return;
                try {
                    // The callback runs only if this send does not throw; on a JSONException only
                    // the response code and message are logged.
                    dataModel2.methods.addIot2Nvr(result.getCode(), null);
                    callback.onCallback();
                } catch (JSONException e) {
                    e.printStackTrace();
                    HyBirdLog.log("发送添加请求失败：code :" + result.getCode() + ", msg:" + result.getMsg());
                }
            }
        }.execute();
    }

    interface DoneCallback {
        void onCallback();
    }
}
