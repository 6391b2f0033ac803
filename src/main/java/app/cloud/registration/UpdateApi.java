/*
 * Declares one asynchronous compatibility check that sends app bundle id and version, a string
 * array, a flag and OS details, delivering the result to the callback.
 */
package app.cloud.registration;

import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface UpdateApi extends CredentialChecker {

	<T extends EsdCheckCompatibilityRet> void checkCompatibility(String appBundleID, String appVersion, String[] strArray, boolean requireFlag, String osVersion,
			String osName, ResponseCallback<T> callback);

}
