/*
 * Builds the update-service requests for the client and device compatibility checks and posts them
 * asynchronously to the update URL. Both requests nest their fields in an inner JSON object, which
 * is serialized to text and sent as the string value of "jsonObject", so the body is JSON that
 * holds JSON text. buildCameraIdArray turns the device id array into the JSON array that both
 * requests use.
 */
package cloud.ellazo.proxy;

import android.text.TextUtils;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.registration.UpdateApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import com.v2.clhttpclient.api.model.EsdCheckClientListRet;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clsdk.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateClient extends BaseRequestWrapper implements UpdateApi {

	private static final String UPDATE_TAG = "Update";

	private static final String compatibilityPath = "/auto-update/checkCompatibility";

	private static final String clientCheckPath = "/auto-update/checkClient";

	public UpdateClient(ApiEnvironment param, RequestParams params){
		apiConfig = param;
		paramStore = params;
	}

	/**
	 * With a null or empty key each id goes in as a plain string; otherwise each is wrapped in an
	 * object. Ids {"a","b"} give ["a","b"] with key null and [{"cameraId":"a"},{"cameraId":"b"}]
	 * with key "cameraId". A null array yields [] rather than failing.
	 */
	private JSONArray buildCameraIdArray(String key, String[] deviceIds){
		JSONArray jsonArray = new JSONArray();
		if(deviceIds != null) {

			for(int i=0;i<deviceIds.length;i++){
				if (!TextUtils.isEmpty(key)) {
					JSONObject deviceId = new JSONObject();
					try {
						deviceId.put(key, deviceIds[i]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					jsonArray.put(deviceId);
				} else {
					jsonArray.put(deviceIds[i]);
				}
			}
		}
		return jsonArray;
	}

	public <T extends EsdCheckClientListRet> void checkClientList(String[] cameraIds, String clientType, String clientAppVersion, boolean withDeprecated, ResponseCallback<T> callback) {
		JSONObject json = new JSONObject();

		try{
			JSONObject eachJson = new JSONObject();
			// A null key sends the camera ids as a flat array of strings.
			eachJson.put("cameraId", buildCameraIdArray(null, cameraIds));
			eachJson.put("os", clientType);
			eachJson.put("clientAppVersion", clientAppVersion);
			// Sent as the text "true" or "false", not as a JSON boolean.
			eachJson.put("includeDisabled", String.valueOf(withDeprecated));

			// The inner object goes in as a string, so the server receives it escaped inside the
			// outer body.
			json.put("jsonObject", eachJson.toString());

		}catch (JSONException e){
			e.printStackTrace();
			Logger.error(UPDATE_TAG, "checkCompatibility error", e);
		}
		// Still posted if a JSONException cut the body short.
		requestInferredAsync(apiConfig.getUpdateUrl(), clientCheckPath, json.toString(), callback);
	}

	@Override
	public boolean checkCredentials(String key, String value) {
		return putParam(key, value);
	}

	@Override
	public <T extends EsdCheckCompatibilityRet> void checkCompatibility(String clientType, String clientAppVersion, String[] cameraIds, boolean withDeprecated, String signFrom, String bundleId, ResponseCallback<T> callback) {
		JSONObject json = new JSONObject();

		try{
			JSONObject eachJson = new JSONObject();
			eachJson.put("productKey", paramStore.get("product_key"));
			eachJson.put("os", clientType);
			eachJson.put("clientAppVersion", clientAppVersion);
			eachJson.put("cameraId", buildCameraIdArray(null, cameraIds));
			eachJson.put("includeDisabled", String.valueOf(withDeprecated));
			// org.json drops a key whose value is null, so a null signFrom or bundleId is left out
			// rather than sent as null.
			eachJson.put("signFrom", signFrom);
			eachJson.put("bundleId", bundleId);

			json.put("jsonObject", eachJson.toString());

		}catch (JSONException e){
			e.printStackTrace();
			Logger.error(UPDATE_TAG, "checkCompatibility error", e);
		}
		requestInferredAsync(apiConfig.getUpdateUrl(), compatibilityPath, json.toString(), callback);
	}

	@Override
	public JSONObject buildParamsJson(RequestParams params) {
		// Returns null; not used within this class.
		return null;
	}
}
