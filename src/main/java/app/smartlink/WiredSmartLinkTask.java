/*
 * Binds a wired camera through the cloud API instead of passing Wi-Fi data. startLink sends the
 * short token, camera model and name, product id, and locale-prefixed check id to bindWiredCamera,
 * then maps the reply into a SmartLinkResult. It depends on setApis having set the cloud API and
 * on connect having stored a check id.
 */
package app.smartlink;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clsdk.util.LocaleUtils;

import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;
import app.smartlink.model.SmartLinkResult;

public class WiredSmartLinkTask extends SmartLinkTask {
    private String cameraName;
    private String cameraModel;

    public WiredSmartLinkTask(String productId, String deviceSn, String clientId, String cameraName, String cameraModel) {
        super(productId, deviceSn, clientId);
        this.cameraName = cameraName;
        this.cameraModel = cameraModel;
    }

    @Override
    public void startLink(SmartLinkCallback<SmartLinkResult> callback) {
        // A missing cloud API is reported as code 4100. With the API set but an empty checkId,
        // nothing is sent and no callback is made.
        if (null != cloudApi) {
            if (!TextUtils.isEmpty(checkId)) {
                String clientCheckId = LocaleUtils.getLocaleCode(true) + checkId;
                cloudApi.bindWiredCamera(
                        CloudManager.getInstance().getShortToken(),
                        cameraModel,
                        cameraName,
                        productId,
                        clientCheckId,
                        new ResponseCallback<BindWiredCameraInfoResult>() {
                            @Override
                            public void onResponse(BindWiredCameraInfoResult response) {
                                if (null != callback) {
                                    SmartLinkResult result = new SmartLinkResult();
                                    // The reply's failflag becomes the code, and failmsg and extra
                                    // pass through unchanged. A null response produces no
                                    // callback.
                                    if (null != response) {
                                        result.setCode(response.getFailflag());
                                        result.setMessage(response.getFailmsg());
                                        result.setData(response.getExtra());

                                        callback.onResponse(result);
                                    }
                                }
                            }
                        });
            }
        } else {
            SmartLinkResult result = new SmartLinkResult();
            result.setCode(4100);
            result.setMessage("Device Api is null");
            if (null != callback) {
                callback.onResponse(result);
            }
        }
    }
}
