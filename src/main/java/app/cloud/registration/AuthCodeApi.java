/*
 * Declares asynchronous account calls for captchas, SMS codes, account lookup and supported
 * countries, each reporting through a ResponseCallback, plus one synchronous boolean check of an
 * account and password.
 */
package app.cloud.registration;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clhttpclient.api.model.SupportMobileCountryResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface AuthCodeApi extends CredentialChecker {

	<T extends GetCaptchaResult> void getCaptcha(String username, int id, int moblie, ResponseCallback<T> callback);
	<T extends CloudRequestResult> void sendSmsCode(String useremail, String code, int countryCode, int purpose, ResponseCallback<T> callback);
	<T extends CloudRequestResult> void queryAccountInfo(String useremail, ResponseCallback<T> callback);
	<T extends SupportMobileCountryResult> void getSupportedCountries(ResponseCallback<T> callback);
	
	/**
	 * Answers directly as a boolean instead of through a callback.
	 */
	boolean verifyAccount(String account, String password);
}
