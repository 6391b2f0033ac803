/*
 * Exposes the advert, region and activity calls behind one ContentApi. createApiFacade does not
 * return an ApiFacade. It returns a dynamic proxy built by ApiInvocationHandler over ApiFacade's
 * interfaces. The proxy routes each call by method signature to fresh AdsRegionApi and
 * ActivityListApi instances, and a failed dispatch yields an empty string, zero, false or null
 * instead of an exception. The empty method bodies below only satisfy ContentApi.
 */
package upns.api.ads;

import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import com.v2.clhttpclient.api.model.GetActivityListResult;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.GetH5ActivityListResult;
import com.v2.clhttpclient.api.model.RegionConfigList;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.content.ContentApi;
import app.http2.HttpResult;

import org.json.JSONObject;

public class ApiFacade extends BaseRequestWrapper
		implements ContentApi{


	/**
	 * Being private, the constructor can't be called outside this class; other code gets a
	 * ContentApi from createApiFacade.
	 */
	private ApiFacade(ApiEnvironment apiEnvironment, RequestParams requestParams) {

		apiConfig = apiEnvironment;
		this.paramStore = requestParams;
	}

	// Returns a proxy that forwards calls to AdsRegionApi and ActivityListApi
	public static ContentApi createApiFacade(ApiEnvironment apiEnvironment, RequestParams requestParams) {

		// Each call creates new AdsRegionApi and ActivityListApi objects and overwrites the static
		// map entries in ApiInvocationHandler, so calls through a proxy made earlier also reach
		// the new instances.
		return ApiInvocationHandler.createProxy(
				ApiFacade.class, apiEnvironment, requestParams);
	}

	@Override
	public boolean checkCredentials(String key, String value) {
		// Stores the pair in both implementations and returns true only when both putParam calls
		// do; the second call is skipped when the first returns false.
		return ApiInvocationHandler.checkCommonParams(key, value);
	}

	@Override
	public <T extends GetBootStrapAdvertResult> void getBootStrapAdvert(
			String email, String productKey, JSONObject bundle,
			ResponseCallback<T> callback) {


	}

	@Override
	public <T extends GetCameraRegionResult> void getCameraRegion(String accountId,
			ResponseCallback<T> callback) {

	}

	@Override
	public <T extends RegionConfigList> void getRegionConfigList(
			ResponseCallback<T> callback) {

	}

	@Override
	public <T extends HttpResult> void queryRegionInfo(String email,
			String productKey, ResponseCallback<T> callback) {

	}

    @Override public <T extends GetActivityListResult> void getActivityList(
            String deviceId,
            ResponseCallback<T> callback) {

    }

    @Override
    public <T extends GetActiveResultInfo> void getActiveInfo(String email, String productKey,
                                                              long millis, ResponseCallback<T> callback) {

    }

	@Override
	public <T extends HttpResult> void queryStatus(String email,
			String productKey, ResponseCallback<T> callback) {

	}

    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {
        return null;
    }

    @Override
    public boolean isActivityJoined(String productKey, String activityJoined) {
        return false;
    }

	@Override public <T extends GetH5ActivityListResult> void getH5ActivityList(
			ResponseCallback<T> callback) {

	}
}
