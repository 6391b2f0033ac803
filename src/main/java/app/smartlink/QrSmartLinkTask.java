/*
 * Produces the content of a provisioning QR code instead of contacting a device. startLink turns
 * the product id, ssid3, password3, device name and model, check id and mode into QR info. It
 * returns the QR content through the callback, all on the caller's thread.
 */
package app.smartlink;

import android.text.TextUtils;

import app.smartlink.model.BaseQrCode;
import app.smartlink.model.SmartLinkResult;
import com.v2.clsdk.common.Logger;

public class QrSmartLinkTask extends SmartLinkTask {
    private final static String TAG = "CLXSmartLinkQr";
    private String deviceName;
    private String ssid3;
    private String password3;
    private String deviceModel;
    private int mode;


    public QrSmartLinkTask(String productId, String deviceSn, String clientId, String deviceName, String ssid3, String password3, String deviceModel, int mode) {
        super(productId, deviceSn, clientId);
        this.deviceName = deviceName;
        this.ssid3 = ssid3;
        this.password3 = password3;
        this.deviceModel = deviceModel;
        this.mode = mode;
    }

    @Override
    public void startLink(SmartLinkCallback<SmartLinkResult> callback) {
        // The base startLink has an empty body.
        super.startLink(callback);
        SmartLinkResult result = new SmartLinkResult();
        // With a null callback nothing is built or reported, because the result is delivered only
        // here.
        if (null != callback) {
            if (!TextUtils.isEmpty(checkId)) {
                // deviceName and deviceModel fill the device-id and secret slots of
                // createQrCodeInfo, and mode selects the visibility by value.
                BaseQrCode info = createQrCodeInfo(productId, ssid3, password3, deviceName, deviceModel, checkId, mode);
                info.setEnabled(true);

                result.setCode(0);
                result.setMessage("Generate QrCodeInfo success");
                result.setQrContent(info.getQrContent());
            } else {
                Logger.error(TAG, "error: checkId is null");
                result.setCode(4116);
                result.setMessage("checkId is null");
            }
            callback.onResponse(result);
        }
    }
}
