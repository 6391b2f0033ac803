/*
 * Sends two lookup requests to apiConfig.getServiceUrl() through requestTypedAsync: a missed-event
 * count for one device, and a relay IP list for a device channel. The bodies are plain JSONObjects
 * with no sig, and buildParamsJson returns null.
 */
package app.cloud.api.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.api3.RelayApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

public class LookupApi extends BaseRequestWrapper implements RelayApi{
    private static final String relayIpListPath = "/lookup/getRelayIPList";
    private static final String eventCountPath = "/lookup/v1/event/count";

    public LookupApi(@NonNull ApiEnvironment apiEnvironment,
                     RequestParams requestParams) {
        apiConfig = apiEnvironment;
        paramStore = requestParams;
    }

    /**
     * A null deviceId leaves deviceId out of the body, because org.json drops keys put with a null
     * value.
     */
    @Override
    public <T extends GetMissedEventCountResult>
    void getMissedEventCount(String deviceId,
                             ResponseCallback<T> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Even after a JSONException above, the request is sent, with an empty body {}.
        requestTypedAsync(apiConfig.getServiceUrl(), eventCountPath,
                jsonObject.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Delegates to the inherited putParam on this object only.
        return putParam(key, value);
    }

    /**
     * The "token" field always comes from paramStore. The shareId argument is sent only as shareid,
     * and only when it is non-empty.
     */
    @Override
    public <T extends GetRelayIpInfoListResult>
    void getRelayIpInfoList(String shareId, String deviceId, String channelName,
                            int channelNo, ResponseCallback<T> cb) {
        JSONObject bodyParams = new JSONObject();

        try {
            // paramStore must be non-null here. A missing token drops the key.
            bodyParams.put("token", paramStore.get("token"));

            if (!TextUtils.isEmpty(shareId))
                bodyParams.put("shareid", shareId);

            // deviceid is put unconditionally, but it still vanishes when null.
            bodyParams.put("deviceid", deviceId);

            // An empty or null channelName is left out.
            if (!TextUtils.isEmpty(channelName))
                bodyParams.put("channelName", channelName);

            // 0 is sent as channelNo 0, while any negative value, say -1, leaves the key out.
            if (channelNo >= 0)
                bodyParams.put("channelNo", channelNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestTypedAsync(apiConfig.getServiceUrl(),
                        relayIpListPath,
                bodyParams.toString(),
                cb);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        // Returns null rather than a body, and nothing in this class calls it.
        return null;
    }
}
