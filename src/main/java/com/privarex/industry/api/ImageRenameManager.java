/*
 * Sends image rename requests to /core/v1/image/rename on a caller-given domain. A lazily created
 * single instance builds its RequestParams from the CloudConfig product key and secret, flow info,
 * the user agent and the device UUID. Each request body starts from buildParamsJson, gets the
 * file, device and new name added, then a sig, and goes to one of two async helpers of
 * BaseRequestWrapper.
 */
package com.privarex.industry.api;

import android.content.Context;

import com.privarex.industry.IPCamApplication;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.FlowUtils;

import f.o.a.session.SessionDef;
import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageRenameManager extends BaseRequestWrapper {
	private static ImageRenameManager instance;

	public static ImageRenameManager getInstance() {
		if (instance == null) {
			instance = new ImageRenameManager(IPCamApplication.getAppContext());
		}
		return instance;
	}
	private final String RENAME_PATH = "/core/v1/image/rename";

	/**
	 * Builds the body in a fixed order. First come client_id and token, then file_id, device_id
	 * and name, and then sig, computed over exactly those fields, so sig is never part of its own
	 * input.
	 */
	public  <T extends CloudRequestResult> void renameImage(String fileId, String deviceId, String newName, String domain, ResponseCallback<T> callback) {
		JSONObject params = buildParamsJson(paramStore);
		try {
			params.put("file_id", fileId);
			params.put("device_id", deviceId);
			params.put("name", newName);
			String sig = decryptResponse(params.toString());
			params.put("sig", sig);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String nonCryptJson = params.toString();
		String cryptJson = signPayload(nonCryptJson);

		requestTypedAsync(domain, RENAME_PATH, params.toString(), callback);
	}


	/**
	 * @category constructor
	 */
	private ImageRenameManager(Context context) {
		paramStore = RequestParams.create(new RequestParams.ProductInfoProvider() {
			@Override
			public String getProductKey() {
				return CloudConfig.getProductKey();
			}

			@Override
			public String getProductSecret() {
				return CloudConfig.getProductSecret();
			}
		}, FlowUtils.buildFlowInfo(context), FlowUtils.userAgent, SessionDef.getDeviceUuid(context));
	}

	@Override
	public JSONObject buildParamsJson(RequestParams baseConfiguration) {
		JSONObject paramsJson = new JSONObject();

		// With a null paramStore the returned object is empty, so the rename methods send only
		// their own fields and sig.
		if (paramStore != null) {
			try {
				paramsJson.put("client_id", paramStore.get("product_key"));
				paramsJson.put("token", CloudManager.getInstance().getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return paramsJson;
	}

	/**
	 * Same body as renameImage; only the send goes through requestInferredAsync instead of
	 * requestTypedAsync.
	 */
	public  <T extends CloudRequestResult> void renameImageAsync(String fileId, String deviceId, String newName, String domain, ResponseCallback<T> callback) {
		JSONObject params = buildParamsJson(paramStore);
		try {
			params.put("file_id", fileId);
			params.put("device_id", deviceId);
			params.put("name", newName);
			String sig = decryptResponse(params.toString());
			params.put("sig", sig);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestInferredAsync(domain, RENAME_PATH, params.toString(), callback);
	}
}
