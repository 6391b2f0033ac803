/*
 * Builds JSON request bodies for two activity-list endpoints and sends them asynchronously through
 * the inherited request helpers; the callback receives the typed result. Both requests start from
 * buildParamsJson, which takes the token from paramStore and lets a non-empty token in flowStore
 * replace it. isActivityJoined is the method here that writes flowStore, so calling it with the
 * key "token" changes the token of every later request on this instance. The H5 request also adds
 * accessKey and then a signature taken over the fields present at that point.
 */
package upns.api.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.GetActivityListResult;
import com.v2.clhttpclient.api.model.GetH5ActivityListResult;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.content.ActivityApi;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityListApi extends BaseRequestWrapper
    implements ActivityApi {
  private static final String activityListPath = "/lecam/service/device/activityList";
  private static final String h5ActivityListPath = "/lecam/sigV2/andmu/h5ActivityList";


  public ActivityListApi(@NonNull ApiEnvironment apiEnvironment, RequestParams requestParams){

    apiConfig = apiEnvironment;
    this.paramStore = requestParams;
  }


  @Override
  public <T extends GetActivityListResult> void getActivityList(
      String unifiedId,
      ResponseCallback<T> callback) {

    // The base body carries only the token; deviceid is added on top of it, and no signature is
    // added to this request.
    JSONObject jsonObject = buildParamsJson(paramStore);

    try {
      jsonObject.put("deviceid", unifiedId);
    } catch (JSONException e) {
      e.printStackTrace();
    }


    requestTypedAsync(apiConfig.getActivityUrl(), activityListPath,
        jsonObject.toString(), callback);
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
        jsonObject.put("token",paramStore.get("token"));

        // A non-empty token from flowStore overrides the common one
        if (flowStore != null){
          String token = (String)flowStore.get("token");
          if (!TextUtils.isEmpty(token)) {
            jsonObject.put("token", token);
          }
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  @Override
  public boolean isActivityJoined(String productKey, String activityJoined) {
    // Locking on this keeps the lazy creation of flowStore and the put together when two threads
    // call at once; the method returns true without any other check.
    synchronized (this){
      if (flowStore == null){
        flowStore = new RequestParams();
      }
      flowStore.put(productKey, activityJoined);
      return true;
    }
  }

  @Override public <T extends GetH5ActivityListResult> void getH5ActivityList(
      ResponseCallback<T> callback) {

      JSONObject jsonObject = buildParamsJson(paramStore);

      try {
          jsonObject.put("accessKey", paramStore.get("product_key"));
          // hashPayload gets the JSON with token and accessKey but without signature, so the
          // signature does not cover itself; a field put after this line would not be part of that
          // input.
          String signature = hashPayload(jsonObject.toString());
          jsonObject.put("signature", signature);
      } catch (JSONException e) {
          e.printStackTrace();
      }

      requestInferredAsync(apiConfig.getActivityUrl(), h5ActivityListPath,
          jsonObject.toString(), callback);

  }
}
