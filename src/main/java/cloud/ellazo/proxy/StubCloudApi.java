/*
 * Gives callers a CloudApi through create, which returns the dispatching proxy built by
 * CloudApiProxy rather than an instance of this class. The methods here are empty or return fixed
 * values. Only checkCredentials does work: it forwards to CloudApiProxy.checkAll so the pair
 * reaches all three clients. These bodies run only when a StubCloudApi is instantiated directly.
 */
package cloud.ellazo.proxy;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.registration.CloudApi;
import app.cloud.request.RequestParams;
import app.http2.HttpResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.GetBundleIdInfoResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.clhttpclient.api.model.SupportMobileCountryResult;

public class StubCloudApi implements CloudApi{

	public static CloudApi create(ApiEnvironment config, RequestParams params){
		// StubCloudApi.class is passed so that the proxy takes on the interfaces this class
		// implements, here CloudApi.
		return CloudApiProxy.createProxy(StubCloudApi.class, config, params);
	}

	@Override
	public boolean checkCredentials(String key, String value) {
		return CloudApiProxy.checkAll(key, value);
	}

	@Override
	public <T extends GetProductKeyInfoResult> void queryProductKeyInfo(String modelId, ResponseCallback<T> callback) {
	}

	@Override
	public <T extends GetBundleIdInfoResult> void queryBundleIdInfo(String bundleId, ResponseCallback<T> callback) {
	}

	@Override
	public <T extends GetCaptchaResult> void getCaptcha(String mobile, int type, int countryCode, ResponseCallback<T> callback) {
	}

	@Override
	public <T extends SupportMobileCountryResult> void getSupportedCountries(ResponseCallback<T> callback) {
	}

	@Override
	public <T extends CloudRequestResult> void sendSmsCode(String mobile, String code, int purpose, int countryCode, ResponseCallback<T> callback) {
	}

	@Override
	public boolean verifyAccount(String key, String value) {
		// Fixed false, unlike AuthCodeClient.verifyAccount, which returns true.
		return false;
	}

	@Override
	public <T extends EsdCheckCompatibilityRet> void checkCompatibility(String os, String appVersion, String[] deviceIds, boolean includeDisabled, String signFrom, String bundleId, ResponseCallback<T> callback) {
	}

	@Override
	public HttpResult resolveHost(String deviceId) {
		// Returns null without making any request.
		return null;
	}

	@Override
	public <T extends CloudRequestResult> void queryAccountInfo(String key, ResponseCallback<T> callback) {
	}
}
