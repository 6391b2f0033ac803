/*
 * Builds JSON bodies for purchase and service calls and sends each one asynchronously to a fixed
 * path under the configured base URL, handing the typed result to the caller's callback. Every
 * request starts from buildParamsJson, which puts the token from the credential store, or a
 * non-empty token from the override store that isServiceOpened writes. Call-specific fields are
 * then added and the body is passed to requestTypedAsync. A failed put is printed, and the request
 * is still sent with the fields added so far.
 */
package app.cloud.manager.request.impl.purchase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.CheckTrialAllowResult;
import com.v2.clhttpclient.api.model.CurrentServiceResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetPurchaseInfoListResult;
import com.v2.clhttpclient.api.model.GetServiceInfoListResult;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.service.ServiceApi;

import com.v2.clsdk.common.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceApiImpl extends BaseRequestWrapper implements ServiceApi {

	/**
	 * Paths relative to apiConfig's base URL; each request method posts to exactly one of them.
	 */
	private static final String serviceCheckPath = "/lecam/service/check/serviceCheck";
	private static final String priceCheckPath = "/lecam/service/price/priceCheck";
	private static final String serviceInfoListPath = "/lecam/service/serviceInfo/serviceListInfo";
	private static final String serviceListPath = "/lecam/service/service/serviceList";
	private static final String paymentInfoPath = "/lecam/service/payment/appPaymentInfo";
	private static final String currentServicePath = "/lecam/service/purchase/currentService";
	
	private static final String trialAllowPath = "/lecam/component/purchase/trial/allow";
	

	private static final String logTag = "Purchase";
	
	/**
	 * Factory for the private constructor; the credential store becomes paramStore, which every
	 * request method passes to buildParamsJson for its common fields.
	 */
	public static ServiceApi create(@NonNull ApiEnvironment apiConfig, RequestParams credentialStore) {
		return new ServiceApiImpl(apiConfig, credentialStore);
	}
	
	private ServiceApiImpl(ApiEnvironment apiConfig, RequestParams credentialStore) {
		this.apiConfig = apiConfig;
		paramStore = credentialStore;
	}

	@Override
	public <T extends EsdRequestResult> void requestEsd(String did, String userEmail, double price, String coupon1, String coupon2, int serviceId, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			json.put("did", did);
			json.put("useremail", userEmail);
			json.put("serviceid", serviceId);
			json.put("price", price);

			// A null coupon leaves its key out of the body, because JSONObject.put with a null
			// value removes the key.
			json.put("coupon1", coupon1);
			json.put("coupon2", coupon2);

		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		requestTypedAsync(apiConfig.getBaseUrl(), priceCheckPath, json.toString(), callback);

	}

    @Override
    public <T extends EsdRequestResult> void requestEsdByType(String did, String userEmail, int serviceId, ResponseCallback<T> callback) {
        // Same body as requestEsd without price and coupons, sent to the service-check path
        // instead of price-check.
        JSONObject json = buildParamsJson(paramStore);
        try {
            json.put("did", did);
            json.put("useremail", userEmail);
            json.put("serviceid", serviceId);

        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        requestTypedAsync(apiConfig.getBaseUrl(), serviceCheckPath, json.toString(), callback);

    }

	@Override
	public <T extends GetPurchaseInfoListResult> void getPurchaseInfoList(String did, String userEmail, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			json.put("did", did);
			json.put("useremail", userEmail);
			// Fixed action flag for this call; getServiceInfoList sends a different flag to a
			// different path.
			json.put("actionflag","user_service_purchase_info");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		requestTypedAsync(apiConfig.getBaseUrl(), serviceInfoListPath, json.toString(), callback);
	}
	
	@Override
	public <T extends EsdRequestResult> void requestEsdOrder(String did, String userEmail, String appResult, String billingAmount, int serviceId, String orderItem, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			json.put("did", did);
			json.put("useremail", userEmail);
			// billingAmount is sent as the caller's string, unlike the numeric price in
			// requestEsd.
			json.put("appresult",appResult);
			json.put("billingamount",billingAmount);
			json.put("serviceid", serviceId);
			json.put("orderitem", orderItem);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		requestTypedAsync(apiConfig.getBaseUrl(), paymentInfoPath, json.toString(), callback);
	}

	@Override
	public <T extends GetServiceInfoListResult> void getServiceInfoList(int serviceFlag, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			// The flag is sent under the serviceid key, the key the other calls use for a service
			// id.
			json.put("serviceid", serviceFlag);
			json.put("actionflag","user_service_list");

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		requestTypedAsync(apiConfig.getBaseUrl(), serviceListPath, json.toString(), callback);

	}

	@Override
	public boolean checkCredentials(String key, String value) {
		// Delegates to the inherited putParam and returns its result.
		return putParam(key, value);
	}

	@Override
	public JSONObject buildParamsJson(RequestParams data) {
		JSONObject json = new JSONObject();

		if (data != null) {
			try {
				json.put("token", data.get("token"));
				// a non-empty token from the override store takes precedence
				RequestParams logStore = this.logStore;
				// The field is read once into a local, so the null check and the lookup use the
				// same store.
				if (logStore != null) {
					String token = (String) logStore.get("token");
					if(!TextUtils.isEmpty(token)){
						json.put("token", token);
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
				Logger.error(logTag, "getCommonParams error", e);
			}
		}

		return json;
	}

	// stores a value in the override store read by buildParamsJson
	@Override
	public boolean isServiceOpened(String key, String value) {
		// Locking on this lets only one of two first calls create the store, so neither call's
		// entry is lost.
		synchronized (this) {
			if (logStore == null) {
				logStore = new RequestParams();
				logStore.put(key,value);
			} else {
				logStore.put(key,value);
			}
		}
		// Always reports true, whatever the key or value.
		return true;
	}

	@Override
	public <T extends CheckTrialAllowResult> void checkTrialAllow(String[] deviceIds, ResponseCallback<T> trialAllowCallback) {
		JSONObject json = buildParamsJson(paramStore);
		// deviceIds must not be null, as Arrays.asList rejects a null array; {"a","b"} is sent as
		// "deviceIds":["a","b"].
		List<String> deviceIdList = Arrays.asList(deviceIds);
		JSONArray jsonArray = new JSONArray(deviceIdList);
		try {
			json.put("deviceIds", jsonArray);
		}catch (JSONException e){
			e.printStackTrace();
		}
		requestTypedAsync(apiConfig.getBaseUrl(), trialAllowPath, json.toString(), trialAllowCallback);
	}

	@Override
	public <T extends CurrentServiceResult> void getCurrentService(String deviceId, int viewType, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			json.put("deviceid", deviceId);
			// viewType is sent under the serviceid key.
			json.put("serviceid", viewType);
		}catch (JSONException e) {
			e.printStackTrace();
			Logger.error(logTag, "getCurrentDeviceService error", e);
		}

		requestTypedAsync(apiConfig.getBaseUrl(), currentServicePath, json.toString(), callback);
	}

}
