/*
 * Declares two calls that return void and report through a ResponseCallback the caller may narrow;
 * bindWiredCamera takes five Strings in a row, so the compiler cannot catch reordered arguments.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;

public interface CameraBindApi extends CredentialChecker {
    <T extends GetCheckIdResultInfo> void getCheckId(String userId, String method, String param2, ResponseCallback<T> callback);

    <T extends BindWiredCameraInfoResult> void bindWiredCamera(String token, String deviceId, String appShortPk, String username, String locale, ResponseCallback<T> callback);
}
