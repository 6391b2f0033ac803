/*
 * Sends push-notification registration, subscription, alarm-switch and message-count requests to
 * the notice base URL from the ApiEnvironment. Each request starts from buildParamsJson, which
 * copies product_key, unified_id, flow_info and token from paramStore and lets a non-empty token
 * in tokenStore replace the stored one; isSubscribed is the method in this class that writes
 * tokenStore. Each request method then adds its own fields and puts the decryptResponse value of
 * the body so far under sig. It hands the string to requestInferredAsync, so results arrive only
 * through the callback. Instances come from createNoticeApi, because the constructor is private.
 */
package upns.api.notice;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.UpnsMessageCountResult;
import com.v2.clhttpclient.api.model.UpnsRegisterResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;
import com.v2.clhttpclient.api.model.UpnsSubscriptionListResult;
import com.v2.clhttpclient.api.model.UpnsSwitchAlarmResult;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.valtezo.UpnsApi;
import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpnsNoticeApi extends BaseRequestWrapper implements UpnsApi {
    /**
     * Log tag used by the Logger calls in the catch blocks and by the register debug output.
     */
    private String tag = "UpnsRequestAPI";

    private String registerPath = "/service/device/register";

    private String subscribeAllPath = "/service/device/subscribeAll";

    private String subscribePath = "/service/device/subscribe";

    private String subscriptionListPath = "/service/subscription/list";

    private String switchAlarmPath = "/service/device/switchAlarm";

    private String messageCountPath = "/service/message/count";

    private String addMailPath = "/service/mail/add";

    private String deleteMailPath = "/service/mail/delete";


    private UpnsNoticeApi(ApiEnvironment apiEnvironment, RequestParams requestParams) {

        apiConfig = apiEnvironment;
        this.paramStore = requestParams;

    }


    /**
     * Returns a new instance on every call; it is the only way to build one from outside this
     * class.
     */
    public static UpnsApi createNoticeApi(ApiEnvironment apiEnvironment, RequestParams requestParams) {
        return new UpnsNoticeApi(apiEnvironment, requestParams);
    }

    @Override
    public <T extends UpnsRegisterResult> void cancelRegister(final String deviceToken, final ResponseCallback<T> callback) {

        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
            // cancelRegister and registerDevice send the same body: the device token under
            // device_unique plus the account email from CloudManager under send_mails. They differ
            // only in path, delete versus add.
            jsonObject.put("device_unique", deviceToken);
            jsonObject.put("send_mails", CloudManager.getInstance().getEmail());
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag,"removeNotificationEmail error",e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), deleteMailPath, jsonObject.toString(), callback);

    }

    @Override
    public <T extends UpnsSubscriptionListResult> void getSubscriptionList(final String unifiedId, final ResponseCallback<T> callback) {

        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
            jsonObject.put("device_unique",unifiedId);
            // os_type is fixed at 23 here, whereas switchAlarm and the register calls take it from
            // the caller.
            jsonObject.put("os_type", 23);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag,"getPushNoticeList error",e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), subscriptionListPath, jsonObject.toString(), callback);

    }

    @Override
    public <T extends UpnsRegisterResult> void registerDevice(String deviceToken, final ResponseCallback<T> callback) {

    	JSONObject jsonObject = buildParamsJson(paramStore);

    	try {
            jsonObject.put("device_unique",deviceToken);
            jsonObject.put("send_mails", CloudManager.getInstance().getEmail());
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag,"addNotificationEmail error",e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), addMailPath, jsonObject.toString(), callback);

    }

    @Override
    public <T extends UpnsRegisterResult> void registerDeviceDetailed(
        String deviceToken,
        int osType,
        String osVersion,
        String deviceUnique,
        String bundleId,
        boolean useBundle,
        String deviceName,
        int subscribeType,
        String remark,
        String locale,
        String zoneId,
        String appVersion,
        String deviceModel,
        String other,
        final ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
            // Field names differ from the parameters in places: deviceToken goes to device_token
            // and deviceUnique to device_unique. device_type is fixed at 2, and zone_type is the
            // literal string zone_id.
            jsonObject.put("device_token",deviceToken);
            jsonObject.put("device_type",2);
            jsonObject.put("os_type",osType);
            jsonObject.put("os_version",osVersion);
            jsonObject.put("device_unique",deviceUnique);
            jsonObject.put("bundle_id",bundleId);
            jsonObject.put("use_bundle",useBundle);
            jsonObject.put("device_name",deviceName);
            jsonObject.put("subscribe_type",subscribeType);
            jsonObject.put("remark",remark);
            jsonObject.put("locale",locale);
            jsonObject.put("zone_id",zoneId);
            jsonObject.put("zone_type","zone_id");
            jsonObject.put("app_version",appVersion);
            jsonObject.put("device_model",deviceModel);
            jsonObject.put("other", other);
            // sig is taken over all the fields above, including the token from buildParamsJson, so
            // it has to come after the last put that belongs in the signed string.
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);

            // The auth token is left out of the logged copy
            JSONObject logParams = new JSONObject(jsonObject.toString());
            logParams.remove("token");
            Logger.debug(tag, "registerNotice params is " + logParams.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "registerNotice error", e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), registerPath, jsonObject.toString(), callback);

    }


    @Override
    public <T extends UpnsSwitchAlarmResult> void switchAlarm(String unifiedId, int alarmSwitch, int osType, final ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
    		jsonObject.put("device_unique",unifiedId);
    		// A zero or negative osType leaves os_type out of the body. For example, osType 0
    		// sends only the common fields plus device_unique, switch_type, use_bundle and sig.
    		if (osType > 0) {
    		    jsonObject.put("os_type", osType);
            }
            jsonObject.put("switch_type",alarmSwitch);
            // use_bundle is always true for this request, whatever bundle setting the caller has
            // elsewhere.
            jsonObject.put("use_bundle",true);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag,"setSwitchAlarmStatus error",e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), switchAlarmPath, jsonObject.toString(), callback);

    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Passes the pair to the inherited putParam and returns its result.
        return putParam(key, value);
    }

    @Override
    public <T extends UpnsRequestResult> void sendRequest(String token, String unifiedId, String remark, int subscribeType,
                                                          String bundleId, boolean useBundle, ResponseCallback<T> callback) {

        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
            // An empty or null token or unifiedId leaves the value from buildParamsJson in place,
            // and a non-empty one replaces it. For example, token "abc" overrides both the
            // paramStore and the tokenStore token for this one request.
            if (!TextUtils.isEmpty(token)) {
                jsonObject.put("token", token);
            }
            if (!TextUtils.isEmpty(unifiedId)) {
                jsonObject.put("unified_id", unifiedId);
            }
            // The remark argument is what goes under device_unique; this body has no separate
            // remark field, and it is posted to the subscribe-all path.
            jsonObject.put("device_unique", remark);
            jsonObject.put("subscribe_type", subscribeType);
            jsonObject.put("bundle_id", bundleId);
            jsonObject.put("use_bundle", useBundle);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "subscribeAll error", e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), subscribeAllPath, jsonObject.toString(), callback);

    }

    @Override
    public <T extends UpnsRegisterResult> void registerPushTarget(
        String token,
        String unifiedId,
        String deviceToken,
        int osType,
        String osVersion,
        String deviceUnique,
        String bundleId,
        boolean useBundle,
        String deviceName,
        int subscribeType,
        String remark,
        String locale,
        String zoneId,
        String appVersion,
        String deviceModel,
        String other,
        final ResponseCallback<T> callback) {

        JSONObject jsonObject = buildParamsJson(paramStore);

        try {
            // Unlike registerDeviceDetailed, this method puts token and unifiedId unconditionally,
            // so they override the common values even when they are empty strings; the rest of the
            // body and the register path match that method.
            jsonObject.put("token", token);
            jsonObject.put("unified_id", unifiedId);
            jsonObject.put("device_token", deviceToken);
            jsonObject.put("device_type", 2);
            jsonObject.put("os_type", osType);
            jsonObject.put("os_version", osVersion);
            jsonObject.put("device_unique", deviceUnique);
            jsonObject.put("bundle_id", bundleId);
            jsonObject.put("use_bundle", useBundle);
            jsonObject.put("device_name", deviceName);
            jsonObject.put("subscribe_type", subscribeType);
            jsonObject.put("remark", remark);
            jsonObject.put("locale", locale);
            jsonObject.put("zone_id", zoneId);
            jsonObject.put("zone_type", "zone_id");
            jsonObject.put("app_version", appVersion);
            jsonObject.put("device_model", deviceModel);
            jsonObject.put("other", other);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);

            // The auth token is left out of the logged copy
            JSONObject logParams = new JSONObject(jsonObject.toString());
            logParams.remove("token");
            Logger.debug(tag, "registerNotice params is " + logParams.toString());

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag, "registerNotice error", e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), registerPath, jsonObject.toString(), callback);

    }

    @Override
    public boolean isSubscribed(String productKey, String subcription) {
        // The lock keeps the lazy creation of tokenStore together with the put. Storing under the
        // key token makes that value the token in each later buildParamsJson result on this
        // instance. The method returns true without checking anything.
        synchronized (this) {
            if (tokenStore == null) {
                tokenStore = new RequestParams();
            }
            tokenStore.put(productKey, subcription);
            return true;
        }
    }


    @Override
    public JSONObject buildParamsJson(RequestParams requestParams) {

        JSONObject jsonObject = new JSONObject();
        // A null RequestParams yields an empty object, so callers sign and send only the fields
        // they add.
        if (requestParams != null) {
            try {
                jsonObject.put("product_key", requestParams.get("product_key"));
                jsonObject.put("unified_id", requestParams.get("unified_id"));
                jsonObject.put("flow_info", requestParams.get("flow_info"));
                jsonObject.put("token", requestParams.get("token"));
                // A non-empty token from tokenStore overrides the common one
                if (tokenStore != null){
                    String token = (String) tokenStore.get("token");
                    if (!TextUtils.isEmpty(token)) {
                        jsonObject.put("token", token);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error(tag,"getCommonParams error",e);
            }
        }
        return jsonObject;

    }

    @Override
    public <T extends UpnsMessageCountResult> void getMessageCount(String unifiedId, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);


        try {
            // The message-count body is the common fields plus device_unique, signed the same way
            // as the other requests.
            jsonObject.put("device_unique",unifiedId);
            String sig = decryptResponse(jsonObject.toString());
            jsonObject.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error(tag,"getMessageCount error",e);
        }

        requestInferredAsync(apiConfig.getNoticeUrl(), messageCountPath, jsonObject.toString(), callback);

    }
}
