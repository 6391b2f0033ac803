/*
 * Asynchronously fetches product info from the cloud config path. The request body carries
 * client_id, timestamp and a sig, and the typed result goes to the callback. The class also
 * supplies common params, client_id and a fresh timestamp, through buildParamsJson. hashPayload
 * signs text with the stored product secret.
 */
package com.v2.clsdk.esdrequest;

import com.v2.clsdk.api.model.SMBProductInfo;
import com.v2.clsdk.common.Logger;
import app.cloud.request.ApiSecurity;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbProductApi extends BaseRequestWrapper {
	private final static String LOG_TAG = "SmbProductAPI";

	private final static String PRODUCT_PK_PATH = "/v1/pk/app/getPk";

	private SmbProductApi(RequestParams requestParams) {
		paramStore = requestParams;
	}

	public static SmbProductApi create(RequestParams requestParams) {
		return new SmbProductApi(requestParams);
	}

	public void getProductInfo(ResponseCallback<SMBProductInfo> responseCallback) {
		JSONObject params = new JSONObject();
		String currentTime = String.valueOf(System.currentTimeMillis());
		try {
			params.put("client_id", paramStore.get("product_key"));
			params.put("timestamp", currentTime);
			// signRequest receives the timestamp string as its secret argument. The text it signs
			// is the JSON that already holds client_id and that same timestamp.
			params.put("sig", signRequest(currentTime, params.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestTypedAt(apiConfig.getCloudIniPath(), PRODUCT_PK_PATH, params.toString(), SMBProductInfo.class,
				responseCallback);
	}

	public String signRequest(String secret, String intput) {
		return ApiSecurity.getInstance().decryptWithSecret(secret, intput);
	}

	@Override
	public JSONObject buildParamsJson(RequestParams entries) {
		JSONObject params = new JSONObject();
		// A null entries argument returns an empty JSON object instead of failing.
		if (entries != null) {
			try {
				params.put("client_id", entries.get("product_key"));
				params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.w(LOG_TAG, "getCommonParams error");
			}
		}
		return params;
	}

	@Override
	public String encryptWithKey(String plaintext) {
		return null;
	}

	@Override
	public String decryptPayload(String text) {
		return null;
	}

	@Override
	public String signPayload(String payload) {
		return null;
	}

	@Override
	public String hashPayload(String payload) {
		return ApiSecurity.getInstance().signWithSecret((String) paramStore.get("product_secret"), payload);
	}
}
