/*
 * Shared base for the smart-link variants. It holds the product, device and client ids, obtains a
 * check id from the cloud, and builds QR info that subclasses send or display. The expected order
 * is setApis, then optionally setToken and setWifiCredentials, then connect, whose callback
 * reports whether a check id was stored, and only after that startLink. The two API objects are
 * static, so every task uses whatever setApis stored last.
 */
package app.smartlink;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clsdk.util.LocaleUtils;

import app.callback.ResponseCallback;
import app.cloud.api3.CameraBindApi;
import cloud.almetro.CloudLoginApi;
import app.cloud.manager.CloudManager;
import app.smartlink.model.QrCodeInfo;
import app.smartlink.model.SmartLinkResult;

public abstract class SmartLinkTask {
    protected String productId;
    protected String deviceSn;
    protected String clientId;
    protected String token;
    protected String ssid;
    protected String password;
    /**
     * Empty until requestCheckId succeeds. The AP, QR and sound tasks treat an empty value as not
     * connected and report code 4116.
     */
    protected String checkId;

    protected static CameraBindApi cloudApi;
    protected static CloudLoginApi deviceApi;

    public SmartLinkTask(String productId, String deviceSn, String clientId) {
        this.productId = productId;
        this.deviceSn = deviceSn;
        this.clientId = clientId;
        this.checkId = "";
    }

    /**
     * The result code starts at -1, which is what a null response yields. failflag 0 means
     * success: the check id is stored and returned as data. Any other failflag is copied into the
     * code along with failmsg.
     */
    private void requestCheckId(SmartLinkCallback<SmartLinkResult> callback) {
        cloudApi.getCheckId(productId, deviceSn, clientId, new ResponseCallback<GetCheckIdResultInfo>() {
            @Override
            public void onResponse(GetCheckIdResultInfo getCheckIdResultInfo) {
                // The check id is stored only inside this callback check, so connect with a null
                // callback never fills checkId.
                if (null != callback) {
                    SmartLinkResult result = new SmartLinkResult();
                    result.setCode(-1);
                    if (null != getCheckIdResultInfo) {
                        if (0 == getCheckIdResultInfo.getFailflag()) {
                            result.setCode(0);
                            result.setData(getCheckIdResultInfo.getData().getCheckId());

                            checkId = getCheckIdResultInfo.getData().getCheckId();
                        } else {
                            result.setCode(getCheckIdResultInfo.getFailflag());
                            result.setMessage(getCheckIdResultInfo.getFailmsg());
                        }
                    }
                    callback.onResponse(result);
                }
            }
        });
    }

    public static void setApis(CameraBindApi cameraBindApi, CloudLoginApi cloudLoginApi) {
        cloudApi = cameraBindApi;
        deviceApi = cloudLoginApi;
    }

    protected QrCodeInfo createQrCodeInfo(
            String productId,
            String ssid,
            String password,
            String deviceStaticId,
            String deviceSecret,
            String checkId,
            int version) {
        // token is the value from setToken, or null if it was never called.
        QrCodeInfo qrCodeInfo = new QrCodeInfo(deviceStaticId, password, deviceSecret, QrCodeInfo.Visibility.Visible, token);
        String shortToken = CloudManager.getInstance().getShortToken();
        qrCodeInfo.setEnabled(true);
        qrCodeInfo.setProductId(productId);
        // Switches to the first Visibility whose value equals version. An unmatched version keeps
        // Visible.
        for (QrCodeInfo.Visibility visibility : QrCodeInfo.Visibility.values()) {
            if (visibility.getValue() == version) {
                qrCodeInfo.setVisibility(visibility);
                break;
            }
        }

        // Falls back to the ssid argument when CloudManager has no short token.
        if (!TextUtils.isEmpty(shortToken)) {
            qrCodeInfo.setShortToken(shortToken);
        } else {
            qrCodeInfo.setShortToken(ssid);
        }

        qrCodeInfo.setCheckId(LocaleUtils.getLocaleCode(true) + checkId);
        return qrCodeInfo;
    }

    /**
     * Empty by default. Each subclass supplies its own linking step.
     */
    public void startLink(SmartLinkCallback<SmartLinkResult> callback) {

    }

    /**
     * No-op unless overridden. The sound task is the only subclass here with background work to
     * end.
     */
    public void stop() {

    }

    public void connect(SmartLinkCallback<SmartLinkResult> callback) {
        // Without setApis nothing happens, and the callback is never called.
        if (null == cloudApi) {
            return;
        }

        // this login state requires logging in again before the check id can be requested
        if (CloudManager.getInstance().loginResult.getCode() == 11615 && null != deviceApi) {
            // Passes the password and ssid from setWifiCredentials, in that order. A failed login
            // reports its code, or -1 for no response, and skips the check-id request.
            deviceApi.cloudLogin(password, ssid, new ResponseCallback<CloudLoginResult>() {
                @Override
                public void onResponse(CloudLoginResult response) {
                    if (null == response || 0 != response.getCode()) {
                        if (null != callback) {
                            SmartLinkResult result = new SmartLinkResult();
                            result.setCode((null == response) ? -1 : response.getCode());
                            callback.onResponse(result);
                        }
                    } else {
                        requestCheckId(callback);
                    }
                }
            });
        } else {
            requestCheckId(callback);
        }
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWifiCredentials(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }
}
