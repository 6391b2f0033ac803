/*
 * Declares one login call that takes a user name and head image and answers through a
 * CloudLoginResult callback.
 */
package app.cloud.session;

import com.v2.clhttpclient.api.model.CloudLoginResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface FacebookApi extends CredentialChecker {

	<T extends CloudLoginResult> void loginByThirdParty(String userName, String headImg, ResponseCallback<T> callback);
}
