/*
 * Declares three void calls that report through a caller-narrowed ResponseCallback and one boolean
 * check; unlike its sibling interfaces, it is not among those CloudApi extends.
 */
package app.cloud.api3;

import app.cloud.request.RequestParams;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetCurrentSettingResult;

/**
 * In setEsdSetting, deviceId comes before phoneId. Both are Strings, so swapping them compiles.
 */
public interface DeviceSettingApi extends CredentialChecker {
    <T extends EsdRequestResult> void setEsdSetting(String deviceId, String phoneId, int channelNo, String path, String payload, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void getEsdStatus(String deviceId, ResponseCallback<T> callback);

    /**
     * Returns its answer directly and takes one RequestParams object instead of separate ids.
     */
    boolean isSessionValid(RequestParams params);

    <T extends GetCurrentSettingResult> void getCurrentSetting(String deviceId, String did, int channelNo, ResponseCallback<T> callback);
}
