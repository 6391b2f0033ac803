package app.api;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.settings.bean.BaseProfile;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

/**
 * Also a CredentialChecker. Each request reports through the ResponseCallback passed in, typed by
 * the caller.
 */
public interface RelayApi extends CredentialChecker {

    <T extends BaseProfile> void requestProfile(String path, String param2, int requestType,
                                   ResponseCallback<T> response);

    boolean verify(String param1, String param2);

    <T extends   EsdRequestResult> void sendRequest(String url, String method, int requestType, String jsonData,
                      Object extraData, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void requestResult(String deviceId, ResponseCallback<T> callback);


}
