/*
 * Builds the JSON bodies for the verification-code and account calls and posts them asynchronously
 * to the gateway URL from the ApiEnvironment, handing each reply to the caller's ResponseCallback.
 * The request methods follow one order: fill in the fields, derive a "sig" value from the JSON
 * serialized so far, then send. Field values come from the RequestParams store passed to the
 * constructor, while verifyAccount writes into a separate localStore that it creates on first use.
 */
package cloud.ellazo.proxy;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.registration.AuthCodeApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clhttpclient.api.model.SupportMobileCountryResult;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthCodeClient extends BaseRequestWrapper implements AuthCodeApi{

	private final String sendCodePath = "/core/v1/checkcode/send";
	private final String verifyCodePath = "/core/v1/checkcode/verify";
	private final String activateMailPath = "/core/v1/user/activate_mail";
	private final String countryPath = "/support/mobile/country";
	private static final String GATEWAY_TAG = "GateWay";

	public AuthCodeClient(ApiEnvironment param, RequestParams params){
		apiConfig = param;
		paramStore = params;
	}

	@Override
	public <T extends GetCaptchaResult> void getCaptcha(String receiver, int codeType, int countryId, final ResponseCallback<T> callback) {
		final JSONObject json = new JSONObject();
		try{
			json.put("client_id", paramStore.get("product_key"));
			json.put("mobile", receiver);
			json.put("type", codeType);
			json.put("local", LocaleUtils.getLocale());
			// -1 means no country, so countryCode is left out; getCaptcha(..., -1, cb) sends only
			// client_id, mobile, type and local.
			if(countryId != -1 ){
				json.put("countryCode", countryId);
			}

			// sig is derived from the JSON as it stands at this point, so it must be put last; any
			// field added after this line would not be part of the string passed to
			// decryptResponse.
			json.put("sig", decryptResponse(json.toString()));

		}catch (JSONException e){
			e.printStackTrace();
			Logger.error(GATEWAY_TAG, "getAuthCode error", e);
		}
		// Runs even after a JSONException, so the body may then lack the fields that were not yet
		// put, sig included.
		requestInferredAsync(apiConfig.getGatewayUrl(), sendCodePath, json.toString(), callback);
	}

	@Override
	public <T extends SupportMobileCountryResult> void getSupportedCountries(final ResponseCallback<T> callback) {
		// No body is sent for the country list; the request carries only the gateway URL and path.
		requestInferredAsync(apiConfig.getGatewayUrl(), countryPath, null, callback);
	}

	@Override
	public <T extends CloudRequestResult> void sendSmsCode(String mobile, String code, int purpose, int countryId, final ResponseCallback<T> callback) {
		final JSONObject json = new JSONObject();
		try{
			json.put("client_id", paramStore.get("product_key"));
			json.put("mobile", mobile);
			json.put("type", purpose);
			json.put("check_code",code);
			// Same -1 rule as getCaptcha: with -1 the body has no countryCode.
			if(countryId != -1 ){
				json.put("countryCode", countryId);
			}

			json.put("sig", decryptResponse(json.toString()));

		}catch (JSONException e){
			e.printStackTrace();
			Logger.error(GATEWAY_TAG, "verifyAuthCode error", e);
		}
		requestInferredAsync(apiConfig.getGatewayUrl(), verifyCodePath, json.toString(), callback);
	}

	@Override
	public boolean checkCredentials(String key, String value) {
		// Delegates to the inherited putParam and returns its result unchanged.
		return putParam(key, value);
	}

	@Override
	public boolean verifyAccount(String key, String value) {
		// Locking on this makes the null check and the creation of localStore one step, so two
		// concurrent first calls cannot each create a store and lose one key.
		synchronized (this) {
			RequestParams params = localStore;
			if (params == null) {
				params = new RequestParams();
				localStore = params;
				params.put(key, value);
			} else {
				params.put(key, value);
			}
		}
		// Returns true in every case; the put into localStore is not checked.
		return true;
	}

	@Override
	public <T extends CloudRequestResult> void queryAccountInfo(String email, ResponseCallback<T> callback) {
		final JSONObject json = new JSONObject();
		try{
			json.put("client_id", paramStore.get("product_key"));
			json.put("email", email);
			json.put("locale", LocaleUtils.getLocale());

			json.put("sig", decryptResponse(json.toString()));

		}catch (JSONException e){
			e.printStackTrace();
			Logger.error(GATEWAY_TAG, "sendActivateEmail error", e);
		}
		requestInferredAsync(apiConfig.getGatewayUrl(), activateMailPath, json.toString(), callback);
	}

	@Override
	public JSONObject buildParamsJson(RequestParams params) {
		// Returns null; nothing in this class calls it.
		return null;
	}
}
