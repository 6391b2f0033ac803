/*
 * Declares account registration and two login paths, by code and by password, each delivering its
 * result to a generic callback.
 */
package app.cloud.session;

import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.CloudRegisterResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface SessionApi extends CredentialChecker {

	<T extends CloudRegisterResult> void registerAccount(String useremail, String password, String nickname, int registerType, int option, ResponseCallback<T> callback); 
	<T extends CloudLoginResult> void loginByCode(String userName, String useremail, int password, int verifyCode, ResponseCallback<T> callback);
	<T extends CloudLoginResult> void loginByPassword(String useremail, String password, ResponseCallback<T> callback);
	/**
	 * Returns its answer directly as a boolean, unlike the callback-based members.
	 */
	boolean verifyLogin(String user, String password);
}
