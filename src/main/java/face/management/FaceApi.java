/*
 * Builds signed JSON bodies for face-management and gateway endpoints and sends each through the
 * inherited requestInferredAsync, which hands the reply to the caller's callback. Most methods
 * start from buildParamsJson, add optional fields only when they are non-empty or positive, and
 * sign the serialized body with the inherited decryptPayload or hashPayload, adding the result as
 * "sign". The two gateway calls build their own body and name the field "sig". getSignature
 * instead returns a ready GET URL for a face picture.
 */
package face.management;

import android.text.TextUtils;

import com.v2.clhttpclient.api.model.AttrGetResult;
import com.v2.clhttpclient.api.model.DeleteFaceInfoResult;
import com.v2.clhttpclient.api.model.FaceLabelList;
import com.v2.clhttpclient.api.model.FacePicList;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.api.model.GetFacePicResult;
import com.v2.clhttpclient.api.model.GetInternationalResult;
import com.v2.clhttpclient.api.model.MakeStrangeResult;
import com.v2.clhttpclient.api.model.PersonFaceInfoResult;
import com.v2.clhttpclient.api.model.ReqBaseResult;
import com.v2.clhttpclient.api.model.SaveFaceInfoResult;
import com.v2.clsdk.common.Logger;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.request.ApiSecurity;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceApi extends BaseRequestWrapper implements face.manage.FaceManageApi {

    /**
     * 日志Tag：Fd
     */
    private static final String FACE_TAG = "Fd";
    /**
     * Path 获取陌生人脸列表
     */
    private static final String FACE_LIST_PATH = "/ms/fs/v1/face/list";

    /**
     * Path 修改人脸信息
     */
    private static final String FACE_MODIFY_PATH = "/ms/fs/v1/face/modify";

    /**
     * Path 删除人脸信息
     */
    private static final String FACE_DELETE_PATH = "/ms/fs/v1/face/del";

    /**
     * Path 获取陌生人照片列表
     */
    private static final String FACE_PIC_LIST_PATH = "/ms/fs/v1/face/pic/list";

    /**
     * Path 获取陌脸照片
     */
    private static final String FACE_PIC_GET_PATH = "/app/fs/v1/face/pic/get";

    /**
     * Path 转为陌生人
     */
    private static final String MAKE_STRANGER_PATH = "/ms/fs/v1/face/makeStranger";

    /**
     * Path 获取人脸标签列表
     */
    private static final String LABEL_LIST_PATH = "/ms/fs/v1/face/label/list";

    /**
     * Path 获取陌生人照片列表V2
     */
    private static final String FACE_PIC_LIST_V2_PATH = "/app/fs/v2/face/pic/list";

    /**
     * Path 获取指定人脸图片信息
     */
    private static final String PERSON_FACE_INFO_PATH = "/ms/fs/v1/face/getPersonFaceInfo";

    /**
     * Path 合并人物
     */
    private static final String PERSON_MERGE_PATH = "/app/fs/v1/face/personMerge";

    /**
     * Path 删除人脸图片
     */
    private static final String FACE_PIC_DELETE_PATH = "/app/fs/v1/face/pic/del";

    /**
     * Path 通用属性接口GATEWAY
     */
    private static final String ATTR_GET_PATH = "/lecam/gw/attr/get";

    /**
     * Path 获取国际化语言文件
     */
    private static final String I18N_GET_PATH= "/lecam/gw/i18n/get";

    /**
     * 构造函数
     *
     * @param environment   服务器环境
     * @param params        请求参数
     */
    public FaceApi(ApiEnvironment environment, RequestParams params) {
        // paramStore must hold product_key and token for the requests; getSignature also reads
        // product_secret from it.
        apiConfig = environment;
        paramStore = params;
    }

    /**
     * A factory that only calls the constructor with the same arguments.
     */
    public static FaceApi create(ApiEnvironment environment, RequestParams params) {
        return new FaceApi(environment, params);
    }

    @Override
    public String getSignature(String deviceId, String personId) {
        // One timestamp feeds both the query string and the signed JSON, so the URL and the
        // signature carry the same value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String args = String.format("client_id=%s&token=%s&device_id=%s&person_id=%s&timestamp=%s", paramStore.get("product_key"),
                paramStore.get("token"), deviceId, personId, timestamp);
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("client_id", paramStore.get("product_key"));
            parameters.put("token", paramStore.get("token"));
            parameters.put("device_id", deviceId);
            parameters.put("person_id", personId);
            parameters.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is computed with product_secret as the key over the JSON form of the same
        // five fields, not over the query string itself.
        String sign = ApiSecurity.getInstance().decryptWithSecret(String.valueOf(paramStore.get("product_secret")), parameters.toString());
        // The result is the service URL, then the picture path, then "?", the query arguments,
        // "&sign=" and the signature. String.format inserts the values as they are.
        return String.format("%s%s?%s&sign=%s", apiConfig.getServiceUrl(), FACE_PIC_GET_PATH, args, sign);
    }

    @Override
    public <T extends ReqBaseResult> void requestFaceCommand(String sourcePersonId, String targetPersonId, ResponseCallback<T> callback) {
        // Sends the source and target person ids to the person-merge path, and the signature
        // covers the common fields plus both ids.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            jsonObject.put("source_person_id", sourcePersonId);
            jsonObject.put("target_person_id", targetPersonId);
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), PERSON_MERGE_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends AttrGetResult> void getFaceAttributes(List<String> keys, long lastUpdateTime, ResponseCallback<T> callback) {
        // This body starts empty rather than from buildParamsJson, so it carries client_id but no
        // token.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            // Put keys
            JSONArray jsonKeys = new JSONArray();
            // Keys are sent only for a non-empty list. A null or empty list leaves "keys" out
            // entirely instead of sending [].
            if (keys != null && keys.size() > 0) {
                for (String key : keys) {
                    jsonKeys.put(key);
                }
                jsonObject.put("keys", jsonKeys);
            }
            // Put last update time
            if (lastUpdateTime > 0) {
                // A zero or negative lastUpdateTime leaves the field out; positive values are sent
                // as decimal strings.
                jsonObject.put("last_update_time", String.valueOf(lastUpdateTime));
            }
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sign);
            // The send sits inside the try, so a JSONException skips the request and the callback
            // is never reached.
            requestInferredAsync(apiConfig.getGatewayUrl(), ATTR_GET_PATH, jsonObject.toString(), callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public <T extends SaveFaceInfoResult> void saveFaceInfo(String deviceId, String personId, String personName, String pushStatus, String label, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            // Each field is added only when it is non-empty, so left-out fields are also left out
            // of what hashPayload signs.
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(personId)) {
                jsonObject.put("personId", personId);
            }
            if (!TextUtils.isEmpty(personName)) {
                jsonObject.put("personName", personName);
            }
            if (!TextUtils.isEmpty(pushStatus)) {
                jsonObject.put("pushStatus", pushStatus);
            }
            if (!TextUtils.isEmpty(label)) {
                jsonObject.put("label", label);
            }
            // This method signs with hashPayload, while requestFaceCommand and getFaceLabelList
            // use decryptPayload; the field is named "sign" in both cases.
            String sign = hashPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_MODIFY_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends FaceLabelList> void getFaceLabelList(ResponseCallback<T> callback) {
        // Before signing, the body holds only the common token, client_id and timestamp.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), LABEL_LIST_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends PersonFaceInfoResult> void getPersonFaceInfo(String personIds, ResponseCallback<T> callback) {
        // Unlike the other service calls, this body uses the camelCase key clientId, has no
        // timestamp and is sent unsigned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", paramStore.get("token"));
            jsonObject.put("clientId", paramStore.get("product_key"));
            if (!TextUtils.isEmpty(personIds)) {
                jsonObject.put("personIds", personIds);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), PERSON_FACE_INFO_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends MakeStrangeResult> void makeStrangeFace(String deviceId, String personId, ResponseCallback<T> callback) {
        // Sends deviceId and personId, each only when non-empty, to the make-stranger path with a
        // hashPayload signature.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(personId)) {
                jsonObject.put("personId", personId);
            }
            String sign = hashPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), MAKE_STRANGER_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends GetDeviceFaceResult> void getDeviceFace(String deviceId, String dvrDays, int limit, String personType, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            // The key here is lowercase "dvrdays", and limit is added as a string only when it is
            // positive.
            if (!TextUtils.isEmpty(dvrDays)) {
                jsonObject.put("dvrdays", dvrDays);
            }
            if (limit > 0) {
                jsonObject.put("limit", String.valueOf(limit));
            }
            if(TextUtils.isEmpty(personType)){
                // personType is always present: a null or empty argument sends an empty string, so
                // the signed body always contains this key.
                jsonObject.put("personType", "");
            }else{
                jsonObject.put("personType", personType);
            }
            String sign = hashPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_LIST_PATH, jsonObject.toString(), callback);
    }

    /**
     * Joins the items' string forms by appending a comma after each one and then cutting off the
     * last character: ["a","b"] gives "a,b," and then "a,b". Callers here pass it only non-empty
     * lists.
     */
    public String joinIds(List list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(list.get(i));
            stringBuilder.append(",");
        }
        return stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
    }

    @Override
    public <T extends FacePicList> void getFacePicList(String deviceId, long uid, String startDate, String endDate, ResponseCallback<T> callback) {
        // Goes to the v2 picture-list path on the service URL and signs with decryptPayload; uid
        // is sent only when it is positive.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (uid > 0) {
                jsonObject.put("uid", String.valueOf(uid));
            }
            if (!TextUtils.isEmpty(startDate)) {
                jsonObject.put("startDate", startDate);
            }
            if (!TextUtils.isEmpty(endDate)) {
                jsonObject.put("endDate", endDate);
            }
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_PIC_LIST_V2_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends ReqBaseResult> void updateFaceRecord(String deviceId, String picId, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            // These keys are snake_case and are put whatever their value. Android's org.json drops
            // a key whose value is null, so a null id is simply absent from the body.
            jsonObject.put("device_id", deviceId);
            jsonObject.put("pic_id", picId);
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The body goes to the face picture delete path on the service URL.
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_PIC_DELETE_PATH, jsonObject.toString(), callback);
    }

    @Override
    public boolean checkCredentials(String key, String value) {
        // Stores the pair through the inherited putParam and returns its result.
        return putParam(key, value);
    }

    @Override
    public <T extends GetFacePicResult> void getFacePic(String deviceId, String personId, int limit, ResponseCallback<T> callback) {
        // Goes to the v1 picture-list path, and each argument is added only when it is non-empty
        // or positive.
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!TextUtils.isEmpty(personId)) {
                jsonObject.put("personId", personId);
            }
            if (limit > 0) {
                jsonObject.put("limit", String.valueOf(limit));
            }
            String sign = hashPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_PIC_LIST_PATH, jsonObject.toString(), callback);
    }

    @Override
    public <T extends DeleteFaceInfoResult> void deleteFaceInfo(List<String> personIds, ResponseCallback<T> callback) {
        JSONObject jsonObject = buildParamsJson(paramStore);
        try {
            // A null or empty list leaves personIds out, which also keeps joinIds from getting an
            // empty list. Otherwise the ids go as one comma-separated string, such as "p1,p2".
            if (personIds != null && personIds.size() > 0) {
                jsonObject.put("personIds", joinIds(personIds));
            }
            String sign = hashPayload(jsonObject.toString());
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestInferredAsync(apiConfig.getServiceUrl(), FACE_DELETE_PATH, jsonObject.toString(), callback);
    }

    @Override
    public JSONObject buildParamsJson(RequestParams params) {
        // A null params gives an empty object, so the caller's body then has no token, client_id
        // or timestamp.
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            try {
                jsonObject.put("token", params.get("token"));
                jsonObject.put("client_id", params.get("product_key"));
                // The timestamp is taken fresh on each call, so every request built from it
                // carries its own time in milliseconds.
                jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.error(FACE_TAG, "getCommonParams error", e);
            }
        }
        return jsonObject;
    }

    @Override
    public <T extends GetInternationalResult> void getInternationalFace(String locale, long lastUpdateTime, ResponseCallback<T> callback) {
        // Like getFaceAttributes, this gateway body starts empty, carries client_id but no token,
        // and names the signature "sig"; the locale is always put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client_id", paramStore.get("product_key"));
            jsonObject.put("locale", locale);
            // Put last update time
            if (lastUpdateTime > 0) {
                jsonObject.put("last_update_time", String.valueOf(lastUpdateTime));
            }
            jsonObject.put("timestamp", String.valueOf(System.currentTimeMillis()));
            String sign = decryptPayload(jsonObject.toString());
            jsonObject.put("sig", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike getFaceAttributes, the send is outside the try, so the request still goes out
        // after a JSONException.
        requestInferredAsync(apiConfig.getGatewayUrl(), I18N_GET_PATH, jsonObject.toString(), callback);
    }
}
