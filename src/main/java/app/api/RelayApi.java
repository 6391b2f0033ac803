/*
 * Contract for talking to a device over the relay, with a credential check inherited from
 * CredentialChecker. Profile requests, command requests and result queries report back through a
 * ResponseCallback; verify instead returns its boolean directly.
 */
package app.api;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.settings.bean.BaseProfile;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface RelayApi extends CredentialChecker {

    <T extends BaseProfile> void requestProfile(String deviceSerial, String cmd, int channel,
                                   ResponseCallback<T> response);

    boolean verify(String key, String value);

    <T extends   EsdRequestResult> void sendRequest(String deviceSerial, String phoneId, int channel, String path,
                      Object value, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void requestResult(String deviceId, ResponseCallback<T> callback);


}
