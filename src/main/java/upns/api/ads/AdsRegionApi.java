/*
 * Sends advert, region and activation requests, each as a JSON body posted asynchronously to one
 * of three base URLs from the ApiEnvironment, with a fixed path per call. Four request methods
 * start from buildParamsJson, which adds client_id (the stored product_key), a millisecond
 * timestamp and the token; they then add their own fields and finally a value from decryptResponse
 * computed over the body as built so far. getBootStrapAdvert and getRegionConfigList assemble
 * their bodies by hand: the first has no signature at all, and the second has client_id and
 * timestamp but no token. checkCredentials passes straight to the inherited putParam.
 */
package upns.api.ads;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.RegionConfigList;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.content.RegionApi;
import app.http2.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsRegionApi extends BaseRequestWrapper
    implements RegionApi {

  private final String adPagePath = "/ms/v1/ads/page/start";

  private final String advCommonPath = "/app/v1/ads/adv/common";

  private final String advCommonV2Path = "/app/v2/ads/adv/common";

  private final String activeLoginPath = "/operate/login/getActive";

  private final String regionConfigListPath = "/ms/v1/region/config/list";

  private final String regionAssignPath = "/ms/v1/region/assign";

  public AdsRegionApi(@NonNull ApiEnvironment apiEnvironment, RequestParams requestParams){

    apiConfig = apiEnvironment;
    this.paramStore = requestParams;

  }


  @Override
  public <T extends GetBootStrapAdvertResult> void getBootStrapAdvert(
      String accountId,
      String productKey,
      JSONObject bundle,
      ResponseCallback<T> callback) {


    // Built without buildParamsJson, so the body has no client_id or timestamp; the stored product
    // key is sent as productKey, and the productKey argument goes under bundle_id.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("token",paramStore.get("token"));
      jsonObject.put("useremail",accountId);
      jsonObject.put("bundle_id", productKey);
      jsonObject.put("extra", bundle);
      jsonObject.put("productKey", paramStore.get("product_key"));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    requestInferredAsync(apiConfig.getAdsUrl(), adPagePath, jsonObject.toString(), callback);

  }

  @Override
  public <T extends GetCameraRegionResult> void getCameraRegion(
      String productKey,
      ResponseCallback<T> callback) {
    JSONObject jsonObject = buildParamsJson(paramStore);

    try {
      jsonObject.put("device_id", productKey);
      // The productKey argument is sent as device_id. The sign value comes from decryptResponse on
      // the string holding client_id, timestamp, token and device_id, so it has to run after those
      // puts and before sign is added.
      String sig = decryptResponse(jsonObject.toString());
      jsonObject.put("sign", sig);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    requestInferredAsync(apiConfig.getRegionUrl(), regionAssignPath, jsonObject.toString(), callback);

  }

  @Override
  public <T extends RegionConfigList> void getRegionConfigList(
      ResponseCallback<T> callback) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("client_id",paramStore.get("product_key"));
      // The timestamp is sent as a decimal string of System.currentTimeMillis rather than a JSON
      // number, and it is part of the string given to decryptResponse.
      jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
      String signature = decryptResponse(jsonObject.toString());
      jsonObject.put("sign", signature);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    requestInferredAsync(apiConfig.getRegionUrl(), regionConfigListPath,
        jsonObject.toString(), callback);

  }

  @Override
  public <T extends HttpResult> void queryRegionInfo(
      String accountId,
      String productKey,
      ResponseCallback<T> callback) {

    JSONObject jsonObject = buildParamsJson(paramStore);

    try {
      jsonObject.put("device_id", accountId);
      jsonObject.put("function",productKey);
      String signature = decryptResponse(jsonObject.toString());
      jsonObject.put("sign", signature);
    } catch (JSONException e) {
      e.printStackTrace();
    }


    // The body has the same shape as in queryStatus, but this method stores the value under sign
    // instead of sig and posts to the v2 common path.
    requestInferredAsync(apiConfig.getAdsUrl(), advCommonV2Path, jsonObject.toString(), callback);

  }

  @Override
  public <T extends GetActiveResultInfo> void getActiveInfo(String email,
      String productKey,
      long millis,
      ResponseCallback<T> callback) {

    JSONObject jsonObject = buildParamsJson(paramStore);

    try {
      jsonObject.put("type",email);
      jsonObject.put("bundle_id",productKey);
      // millis is put as a JSON number under id, email goes under type and productKey under
      // bundle_id; this request uses its own base URL from getActiveUrl.
      jsonObject.put("id",millis);
      String signature = decryptResponse(jsonObject.toString());
      jsonObject.put("sign", signature);
    } catch (JSONException e) {
      e.printStackTrace();
    }


    requestInferredAsync(apiConfig.getActiveUrl(), activeLoginPath, jsonObject.toString(), callback);
  }

  @Override
  public boolean checkCredentials(String key, String value) {

    return putParam(key, value);
  }

  @Override
  public JSONObject buildParamsJson(RequestParams requestParams) {

    JSONObject jsonObject = new JSONObject();
    try {
      if (requestParams != null) {
        // With a null RequestParams the object stays empty, and callers then sign and send only
        // their own fields.
        jsonObject.put("client_id", requestParams.get("product_key"));
        jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
        jsonObject.put("token",requestParams.get("token"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;

  }

  @Override
  public <T extends HttpResult> void queryStatus(
      String accountId,
      String productKey,
      ResponseCallback<T> callback) {


    JSONObject jsonObject = buildParamsJson(paramStore);


    try {
      jsonObject.put("device_id", accountId);
      jsonObject.put("function", productKey);
      String sig = decryptResponse(jsonObject.toString());
      // This endpoint gets the value under the key sig, while the other signed requests in this
      // class use sign.
      jsonObject.put("sig", sig);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    requestInferredAsync(apiConfig.getAdsUrl(), advCommonPath, jsonObject.toString(), callback);

  }


}
