package app.cloud.api3;

import app.cloud.request.RequestParams;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetCurrentSettingResult;

/**
 * In setEsdSetting, sessionCode comes before userId. Both are Strings, so swapping them compiles.
 */
public interface DeviceSettingApi extends CredentialChecker {
    <T extends EsdRequestResult> void setEsdSetting(String sessionCode, String userId, int deviceCode, String response, String sessionValue, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void getEsdStatus(String userId, ResponseCallback<T> callback);

    /**
     * The only synchronous call here; it takes a whole RequestParams.
     */
    boolean isSessionValid(RequestParams params);

    <T extends GetCurrentSettingResult> void getCurrentSetting(String userId, String param2, int param3, ResponseCallback<T> callback);
}
