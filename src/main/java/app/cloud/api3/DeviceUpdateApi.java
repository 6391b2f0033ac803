/*
 * Declares two void, callback-reporting calls; only startEsdUpdate lets the caller narrow its
 * result type.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.EsdUpdateResult;

import java.util.List;

public interface DeviceUpdateApi extends CredentialChecker {
    <T extends EsdUpdateResult> void startEsdUpdate(String cameraId, int status, String accessToken, ResponseCallback<T> callback);

    /**
     * Swapping the two lists fails to compile, since their element types differ.
     */
    void checkDeviceUpdate(List<String> srcIds, List<Integer> serviceType, ResponseCallback<CheckDeviceUpdateResult> callback);
}
