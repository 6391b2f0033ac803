/*
 * Sends product-key, bundle-id and host lookups. The first goes to the product URL without a sig,
 * the second goes to the gateway with a sig derived from its JSON, and resolveHost blocks on a
 * synchronous call. Credentials are read from the shared RequestParams under product_key and
 * product_secret.
 */
package cloud.ellazo.proxy;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.registration.ProductKeyApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.http2.HttpResult;
import com.v2.clhttpclient.api.model.GetBundleIdInfoResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductKeyClient extends BaseRequestWrapper implements ProductKeyApi {

	private static final String productKeyInfoPath = "/lecam/service/support/getProductkeyInfo";
	private static final String bundleIdPath = "/productKey/getBundleIdInfo";
	private static final String utcTimePath = "/lecam/service/support/getUtcTime";
	private static final String PRODUCT_TAG = "Info";

	public ProductKeyClient(ApiEnvironment param, RequestParams params){
		apiConfig = param;
		paramStore = params;
	}

	@Override
	public <T extends GetProductKeyInfoResult> void queryProductKeyInfo(String modelId, ResponseCallback<T> callback) {
		JSONObject json = new JSONObject();
		try{
			// If get returns null for a missing key, org.json's put removes the field rather than
			// storing null.
			json.put("productkey", paramStore.get("product_key"));
			json.put("secret", paramStore.get("product_secret"));
			json.put("modelid", modelId);
			Logger.info(PRODUCT_TAG, "getProductKeyInfo: modelid is: " + modelId);
		}catch (JSONException e){
			e.printStackTrace();
		}
		// Uses requestTypedAsync rather than the requestInferredAsync used elsewhere, and still
		// sends if building the body failed.
		requestTypedAsync(apiConfig.getProductUrl(), productKeyInfoPath, json.toString(), callback);
	}

	@Override
	public <T extends GetBundleIdInfoResult> void queryBundleIdInfo(String bundleId, ResponseCallback<T> callback) {
		JSONObject json = new JSONObject();
		try{
			json.put("client_id", paramStore.get("product_key"));
			json.put("bundle_id", bundleId);
			// Derived from client_id and bundle_id only, since sig is put after them; this class
			// calls decryptPayload where AuthCodeClient calls decryptResponse.
			json.put("sig", decryptPayload(json.toString()));
		}catch (JSONException e){
			e.printStackTrace();
		}
		requestInferredAsync(apiConfig.getGatewayUrl(), bundleIdPath, json.toString(), callback);
	}

	@Override
	public boolean checkCredentials(String key, String value) {
		return putParam(key, value);
	}

	@Override
	public HttpResult resolveHost(String deviceId) {
		JSONObject json = new JSONObject();
		try{
			json.put("deviceid", deviceId);
		}catch (Exception e){
			e.printStackTrace();
		}
		// Blocks until sendSync returns and passes its HttpResult straight back; the body holds
		// only deviceid, posted to the UTC time path on the product URL.
		return sendSync(apiConfig.getProductUrl(), utcTimePath, json.toString());
	}

	@Override
	public JSONObject buildParamsJson(RequestParams params) {
		// Returns null; not used within this class.
		return null;
	}
}
