/*
 * Declares asynchronous cloud-device calls: binding, unbinding, updating and querying a device by
 * its did, checking and paying for a service, querying cloud status and fetching VIP settings.
 * Each call is generic over its result type, so a caller can receive a subclass of the listed
 * result model in its callback. Results arrive only through callbacks; no member returns a value.
 */
package app.cloud.session;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.VipSetResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface PasswordApi extends CredentialChecker {

	<T extends CloudRequestResult> void bindCloudDevice(String did, String deviceTag, String licence, int invalid, ResponseCallback<T> callback);
	<T extends EsdRequestResult> void checkEsd(String did, String serviceId, ResponseCallback<T> callback);
	<T extends CloudRequestResult> void unbindCloudDevice(String did, String userToken, ResponseCallback<T> callback);
	<T extends CloudRequestResult> void updateCloudDevice(String did, String licence, String deviceTag, ResponseCallback<T> callback);
	<T extends EsdRequestResult> void queryCloudDevice(String did, String apk, ResponseCallback<T> callback);
	<T extends EsdRequestResult> void payEsd(String did, String count, String deviceTag, String useremail, int invalid, ResponseCallback<T> callback);
	<T extends CloudRequestResult> void queryCloudStatus(String  did ,String serviceId, ResponseCallback<T> callback);
	<T extends VipSetResult> void getVipSettings(ResponseCallback<T> callback);
}
