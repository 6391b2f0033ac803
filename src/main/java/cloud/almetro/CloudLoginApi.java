/*
 * Login contract: three void methods take a message string and one more string, and hand their
 * typed result back only through the ResponseCallback.
 */
package cloud.almetro;

import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.PostToHemuResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface CloudLoginApi extends CredentialChecker {
    <T extends CloudLoginResult> void cloudLogin(String msgIn, String encodeType, ResponseCallback<T> callback);

    <T extends PostToHemuResult> void postToHemu(String msgIn, String appId, ResponseCallback<T> callback);

    <T extends CloudLoginResult> void cloudRelogin(String msgIn, String encodeType, ResponseCallback<T> callback);

    /**
     * The only member here that returns its answer directly, as a boolean, with no callback.
     */
    boolean verifyCloudAccount(String account, String password);
}
