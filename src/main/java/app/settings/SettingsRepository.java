/*
 * Implements the relay settings API on top of a DeviceSettingApi created from the same config and
 * params. Reads fetch the current setting as XML, patch a few tag and attribute spellings, and
 * parse the result into the profile class given by the caller's callback type. Writes serialize a
 * value to XML and send it by path. An empty motion-region list is answered locally with a failure
 * result instead of being sent.
 */
package app.settings;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetCurrentSettingResult;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.XmlUtils;
import com.v2.settings.bean.BaseProfile;
import com.v2.settings.bean.MotionRegionValue;
import com.v2.settings.bean.MotionRegions;

import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.cloud.api3.DeviceSettingApi;
import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.api.impl.SettingsApi;
import app.api.RelayApi;

import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.json.JSONObject;

public class SettingsRepository extends BaseRequestWrapper implements RelayApi {

    private static final String TAG = "Settings";
    /**
     * Created once in the constructor; every request method delegates to it.
     */
    private DeviceSettingApi api;

    private SettingsRepository(ApiEnvironment config, RequestParams params) {
        api = SettingsApi.newInstance(config, params);
        apiConfig = config;
        paramStore = params;
    }

    public static RelayApi create(@NonNull ApiEnvironment config, RequestParams params) {
        return new SettingsRepository(config, params);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        return null;
    }

    @Override
    public boolean verify(String key, String value) {
        // Adds the pair to tempStore, creating the store on first use, so pairs from earlier calls
        // stay in it. The store is then passed to isSessionValid, and the method returns true
        // whatever happens there.
        if (tempStore == null) {
            tempStore = new RequestParams();
            tempStore.put(key, value);
        } else {
            tempStore.put(key, value);
        }
        api.isSessionValid(tempStore);
        return true;
    }

    @Override
    public <T extends EsdRequestResult> void requestResult(String serial, ResponseCallback<T> callback) {
        api.getEsdStatus(serial, callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        return api.checkCredentials(key, value);
    }

    @Override
    public <T extends BaseProfile> void requestProfile(String deviceSerial, String cmd, int channel, final ResponseCallback<T> callback) {
        // The raw setting is converted inside this inner callback before the caller's callback
        // sees it.
        api.getCurrentSetting(deviceSerial, cmd, channel, new ResponseCallback<GetCurrentSettingResult>() {
            @Override
            public void onResponse(GetCurrentSettingResult result) {
                BaseProfile profile = null;
                // A missing result, a nonzero failflag or empty content all reach the caller as
                // null, with no parsing attempted.
                if (result == null || result.getFailflag() != 0 || TextUtils.isEmpty(result.getContent())) {
                    if (callback != null) {
                        callback.onResponse(null);
                    }

                } else {
                    String content = result.getContent();
                    // These regex rewrites adjust the XML before parsing. Every scheduleValue
                    // becomes value, so <scheduleValue> turns into <value>. The ArrayList class
                    // attribute is dropped, and an empty motionRegions pair is removed.
                    content = content.replaceAll("scheduleValue", "value");
                    content = content.replaceAll("class=\"java.util.ArrayList\"", "");
                    content = content.replaceAll("<motionRegions/></motionRegions>", "");
                    // The target type comes from the callback's own class, which must directly
                    // implement ResponseCallback with a concrete type argument; otherwise the cast
                    // or index fails and the callback gets null.
                    try {
                        ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                        Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
                        profile = (BaseProfile) XmlUtils.getInstance().read(clazz, content);
                    } catch (Exception ex) {
                        Logger.log(TAG, String.format("getCurrentSetting error: %s", ex.getMessage()));
                    }
                    // If parsing failed, profile is still null, so the caller gets null rather
                    // than a partly filled object.
                    if (callback != null) {
                        callback.onResponse((T) profile);
                    }
                }
            }
        });
    }

    @Override
    public <T extends EsdRequestResult> void sendRequest(String deviceSerial, String phoneId, int channel,
                                                               String path, Object value, final ResponseCallback<T> callback) {

        // Only the motion-region path with a MotionRegions value gets this local check; every
        // other write goes straight to serialization.
        if ("profile/general/motionRegions".equals(path) && value instanceof MotionRegions) {
            // 判断报警区域个数
            List<MotionRegionValue> list = ((MotionRegions) value).getValue();
            int length = list == null ? 0 : list.size();
            // A null or empty region list never reaches the device. The callback gets an instance
            // of its own type argument, built by Gson from failflag -1 and a fixed failmsg. If
            // that type cannot be resolved or parsed, the callback gets null instead.
            if (length == 0) {
                T result = null;
                try {
                    ParameterizedType type = (ParameterizedType) callback.getClass().getGenericInterfaces()[0];
                    Class<T> clazz = (Class<T>) type.getActualTypeArguments()[0];
                    JSONObject response = new JSONObject();
                    response.put("failflag", "-1");
                    response.put("failmsg", "Motion region param ");
                    result = GsonUtils.fromJson(response.toString(), clazz);
                } catch (Exception ex) {

                }
                callback.onResponse(result);
                return;
            }
        }

        // Serializes with the same XmlUtils instance used when reading profiles.
        StringWriter writer = new StringWriter();
        try {
            // A serialization failure is printed and the callback gets null; nothing is
            // sent.
            XmlUtils.getInstance().write(value, writer);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(null);
            }
            return;
        }
        String settingContent = writer.toString();
        // The XML is logged in full and then sent with the caller's own callback, so the server's
        // result reaches the caller unchanged.
        Logger.log(TAG, "saveSettingByPath : " + settingContent);
        api.setEsdSetting(deviceSerial, phoneId, channel, path, settingContent.toString(), callback);
    }
}
