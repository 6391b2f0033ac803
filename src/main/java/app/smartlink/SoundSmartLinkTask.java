/*
 * Sends Wi-Fi setup to a device through the smart-link manager. startLink builds QR info from the
 * configured credentials and check id, runs startSmartLink with its text on a worker thread, and
 * reports success once that call returns. stop asks the manager to stop on yet another thread and
 * interrupts the worker. workerThread and linkInfo are the state shared by startLink, the worker
 * and stop.
 */
package app.smartlink;

import android.text.TextUtils;

import app.smartlink.model.QrCodeInfo;
import app.smartlink.model.SmartLinkResult;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.smartlink.SmartLinkManager;

public class SoundSmartLinkTask extends SmartLinkTask {
    private final static String TAG = "CLXSmartLinkSl";
    private String deviceName;
    private String ssid4;
    private String password4;
    private String deviceSecret;
    private int mode;
    private Thread workerThread;
    private QrCodeInfo linkInfo;

    public SoundSmartLinkTask(String productId,
                              String deviceSn,
                              String clientId,
                              String deviceName,
                              String ssid4,
                              String password4,
                              String deviceSecret,
                              int mode) {
        super(productId, deviceSn, clientId);
        this.deviceName = deviceName;
        this.ssid4 = ssid4;
        this.password4 = password4;
        this.deviceSecret = deviceSecret;
        this.mode = mode;
    }

    @Override
    public void startLink(SmartLinkCallback<SmartLinkResult> callback) {
        SmartLinkResult result;

        // An empty checkId means connect has not succeeded. The error result then goes out
        // synchronously.
        if (!TextUtils.isEmpty(checkId)) {
            linkInfo = createQrCodeInfo(productId, ssid4, password4, deviceName, deviceSecret, checkId, mode);
            result = new SmartLinkResult();
            result.setCode(0);
            result.setMessage("Generate QrCodeInfo success");
            result.setData(linkInfo.toString());

            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The QR info's text form is the payload. The fifth argument is 2 when the
                    // secondary-mode flag is on and 1 otherwise.
                    SmartLinkManager.getInstance().startSmartLink(linkInfo.toString(),
                            password4,
                            deviceSecret,
                            mode,
                            DeviceFeatureFlags.secondaryModeEnabled ? 2 : 1,
                            1);

                    // Fires only after startSmartLink returns, with code 0 and the same payload
                    // text.
                    if (null != callback) {
                        SmartLinkResult result = new SmartLinkResult();
                        result.setCode(0);
                        result.setData(linkInfo.toString());

                        callback.onResponse(result);
                    }
                }
            });
            workerThread.start();
        } else {
            Logger.error(TAG, "error: checkId is null");
            result = new SmartLinkResult();
            result.setCode(4116);
            result.setMessage("checkId is null");

            if (null != callback) {
                callback.onResponse(result);
            }

        }
    }

    @Override
    public void stop() {
        // stopSmartLink runs off the caller's thread. The worker is then interrupted and dropped,
        // so a second stop only repeats the manager call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmartLinkManager.getInstance().stopSmartLink();
            }
        }).start();

        if (null != workerThread) {
            workerThread.interrupt();
            workerThread = null;
        }
    }
}
