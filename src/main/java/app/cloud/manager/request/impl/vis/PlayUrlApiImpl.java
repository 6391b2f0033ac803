/*
 * Requests a live-stream play URL for a device. It builds a body with account, client, time and
 * token fields, signs it, logs it without the token, and posts it asynchronously to a region
 * gateway or the default host. The signature is computed over the body before the sig field is
 * added, so it covers uid, client_id, timestamp, token and deviceId but not sig itself.
 */
package app.cloud.manager.request.impl.vis;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.VisPlayUrlResult;

import app.api.playback.PlayUrlApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;
import app.cloud.manager.RegionConfigStore;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayUrlApiImpl extends BaseRequestWrapper implements PlayUrlApi {

	private static final String streamLivePath = "/vis/stream/live";
	private static final String visTag = "VIS";
	
	private PlayUrlApiImpl(ApiEnvironment apiConfig, RequestParams credentialStore) {
		this.apiConfig = apiConfig;
		paramStore = credentialStore;
	}
	
	public static PlayUrlApi create(@NonNull ApiEnvironment apiConfig, RequestParams credentialStore) {
		return new PlayUrlApiImpl(apiConfig, credentialStore);
	}
	
	@Override
	public <T extends VisPlayUrlResult> void fetchPlayUrl(String region, String deviceId, ResponseCallback<T> callback) {
		JSONObject json = buildParamsJson(paramStore);
		try {
			json.put("deviceId", deviceId);
			// signature over the request body
			String encrypt = decryptResponse(json.toString());
			json.put("sig", encrypt);
			// the token is left out of the log
			JSONObject logJson = new JSONObject(json.toString());
			logJson.remove("token");
			Logger.debug(visTag, String.format("smbForgetPassword: request is %s", logJson.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// falls back to the default host when the region has no gateway
		String baseUrl = RegionConfigStore.getInstance().getVisGateway(region);
		requestInferredAsync("".equals(baseUrl) ? apiConfig.getDefaultHost() : baseUrl, streamLivePath, json.toString(), callback);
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
				// uid comes from the current account in CloudManager rather than from the store;
				// client_id is the store's product_key.
				json.put("uid", String.valueOf(CloudManager.getInstance().getAccountInfo().getUid()));
				json.put("client_id", data.get("product_key"));
				// Milliseconds as a string, so each call gives a different body and therefore a
				// different signature.
				json.put("timestamp", String.valueOf(System.currentTimeMillis()));
				json.put("token", data.get("token"));
			}
			catch (JSONException e) {
				e.printStackTrace();
				Logger.debug(visTag, "getCommonParams error");
			}
		}

		return json;
	}

}
