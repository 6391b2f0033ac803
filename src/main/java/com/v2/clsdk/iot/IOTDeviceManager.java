/*
 * Wraps the cloud's IoT gateway and smart-device endpoints behind a lazily created singleton. Each
 * public call reads the product key from CloudConfig and, except getDeviceTypeList, a session
 * token from CloudManager, and returns a failure object early when either is empty. Otherwise it
 * builds a flat JSONObject of request fields, signs it with IOTServiceUtils.signatureWithMD5V1,
 * appends the result as "sig" and posts it through IOTServiceUtils.parseDataFromServer to the host
 * from DnsHelper.getHttpsUrl(). List and detail calls turn the response's data string into model
 * objects with Gson only when the code is "0"; write calls hand the IOTHttpResponse straight back.
 */
package com.v2.clsdk.iot;

import android.text.TextUtils;

import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ClSdkUtils;
import com.v2.clsdk.iot.model.IOTDeviceDatailInfo;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.model.IOTDeviceType;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.model.IOTGetEventListInfo;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.v2.clsdk.iot.result.IOTDeviceDatailResult;
import com.v2.clsdk.iot.result.IOTDeviceTypeListResult;
import com.v2.clsdk.iot.result.IOTGateWayListResult;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;
import com.v2.clsdk.iot.result.IOTGetEventListResult;
import com.v2.clsdk.config.DnsHelper;

import app.cloud.manager.CloudManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IOTDeviceManager {
    /**
     * Sent as the "type" field by updateSmartDeviceInfo (0) and updateGatewayName (1) through
     * updateDeviceStatus.
     */
    public static int TYPE_SMART_DEVICE = 0;// 智能设备
    public static int TYPE_GATEWAY = 1;//网关

    public static int STATUS_CLOSE = 0;//关闭
    public static int STATUS_OPEN = 1;//开启
    /**
     * Created on the first getInstance call and kept for the life of the process; the class holds
     * no other instance state, so every call works only from its arguments and the shared
     * CloudConfig and CloudManager values.
     */
    private static IOTDeviceManager mDeviceManager;
    /**
     * The server's success code; compared with RESPONSE_OK.equals(...) so a null code from the
     * response counts as failure instead of throwing.
     */
    private static final String RESPONSE_OK = "0";

    private static final String TAG = "IOTDeviceManager";

    /**
     * Paths are joined with the host from DnsHelper.getHttpsUrl() by the HTTP layer; URL_BIND_MAC
     * is used by both bindGateway and addDoorLock.
     */
    private static final String URL_ADD_IOT_DEVICE = "/iot/v1/sd/add.json";
    private static final String URL_DEVICE_TYPES = "/iot/v1/device/types.json";
    private static final String URL_GET_IOT_DEVICE_LIST = "/iot/v1/sd/list.json";
    private static final String URL_GET_EVENT_LIST = "/iot/v1/sd/event/list.json";
    private static final String URL_GET_ALL_DEVICE_LIST = "/iot/v1/device/list.json";
    private static final String URL_GET_DEVICE_DETAIL = "/iot/v1/sd/detail.json";
    private static final String URL_DELETE_URL = "/iot/v1/device/delete.json";
    private static final String URL_GATEWAY_LIST = "/iot/v1/gw/list.json";
    private static final String URL_EVENT_LIST = "/iot/v1/gw/event/list.json";
    private static final String URL_BIND_MAC = "/iot/v1/gw/wired/bind.json";
    private static final String URL_UPDATE_DEVICE = "/iot/v1/device/update.json";
    private static final String URL_UPDATE_DEVICE_DEFENSE = "/iot/v1/device/defense.json";

    private IOTDeviceManager() {}

    public static IOTDeviceManager getInstance() {
        if (mDeviceManager == null) {
            mDeviceManager = new IOTDeviceManager();
        }
        return mDeviceManager;
    }

    /**
     * Lists the account's gateways; the code is preset to "-1" so both early returns report
     * failure, each with a message naming the empty value.
     */
    public IOTGateWayListResult getGateWayList() {
        IOTGateWayListResult deviceListResult = new IOTGateWayListResult();
        deviceListResult.setCode("-1");
        // The value from CloudConfig.getProductKey() is sent as "accessKey" by every request in this
        // class.
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            deviceListResult.setMessage("productKey is null");
            return deviceListResult;
        }
        // The long session token; bindGateway and addDoorLock use getShortToken() instead.
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "cloud token is null");
            deviceListResult.setMessage("token is null");
            return deviceListResult;
        }
        // With JSONObject.putOpt a null value adds nothing, so a null account simply drops
        // "userMail" from both the body and the signed string.
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("userMail", CloudManager.getInstance().getAccount());
            // The signature covers only the four fields above, which is why "sig" is added
            // afterwards and never signs itself.
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the request still goes out with the
            // fields added so far.
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_GATEWAY_LIST, json);
        deviceListResult.setCode(response.getCode());
        // On any code other than "0" the gateway list is left unset, so callers must check the
        // code before reading it.
        if (RESPONSE_OK.equals(response.getCode())) {
            deviceListResult.setGateWayList(GsonUtils.fromJsonArray(response.getData(), IOTGateWayInfo[].class));
        }
        deviceListResult.setMessage(response.getMsg());
        deviceListResult.setCode(response.getCode());
        return deviceListResult;
    }

    /**
     * Lists smart devices under one gateway; unlike getGateWayList the early returns set only the
     * code "-1" and leave the message unset.
     */
    public IOTGetDeviceListResult getDeviceList(String gwMac) {
        IOTGetDeviceListResult deviceListResult = new IOTGetDeviceListResult();
        deviceListResult.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            return deviceListResult;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            return deviceListResult;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("userMail", CloudManager.getInstance().getAccount());
            // The gateway MAC narrows the list; a null gwMac leaves the field out entirely.
            json.putOpt("gwMac", gwMac);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_GET_IOT_DEVICE_LIST, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            deviceListResult.setDeviceInfoList(GsonUtils.fromJsonArray(response.getData(), IOTDeviceInfo[].class));
        }
        deviceListResult.setMessage(response.getMsg());
        deviceListResult.setCode(response.getCode());
        return deviceListResult;
    }

    /**
     * No preset code here, so an early return hands back a result whose code and message are
     * whatever IOTDeviceDatailResult starts with.
     */
    public IOTDeviceDatailResult getDeviceDetail(String gwMac,String mac) {
        IOTDeviceDatailResult deviceInfo = new IOTDeviceDatailResult();
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            return deviceInfo;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            return deviceInfo;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("gwMac", gwMac);
            // The device's own MAC travels as "sdMac" next to its gateway's "gwMac".
            json.putOpt("sdMac", mac);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_GET_DEVICE_DETAIL, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            // Detail data is a single JSON object, parsed with fromJson rather than fromJsonArray.
            deviceInfo.setDeviceDatailInfo(GsonUtils.fromJson(response.getData(), IOTDeviceDatailInfo.class));
        }
        deviceInfo.setMessage(response.getMsg());
        deviceInfo.setCode(response.getCode());
        return deviceInfo;
    }

    /**
     * Needs no login: the body holds only accessKey and time, so it can run before a cloud token
     * exists.
     */
    public IOTDeviceTypeListResult getDeviceTypeList() {
        IOTDeviceTypeListResult iotDeviceTypeListResult = new IOTDeviceTypeListResult();
        iotDeviceTypeListResult.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotDeviceTypeListResult.setMessage("productKey is null");
            return iotDeviceTypeListResult;
        }

        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_DEVICE_TYPES, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            iotDeviceTypeListResult.setDeviceTypeList(GsonUtils.fromJsonArray(response.getData(), IOTDeviceType[].class));
        }
        iotDeviceTypeListResult.setMessage(response.getMsg());
        iotDeviceTypeListResult.setCode(response.getCode());
        return iotDeviceTypeListResult;
    }

    /**
     * Links a gateway to the account; authenticates with the short token and sends the account as
     * "userName" rather than "userMail".
     */
    public IOTHttpResponse bindGateway(String gwMac, String appShortPk) {
        IOTHttpResponse iotHttpResponse = new IOTHttpResponse();
        iotHttpResponse.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotHttpResponse.setMsg("productKey is null");
            return iotHttpResponse;
        }
        String token = CloudManager.getInstance().getShortToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "short token is null");
            iotHttpResponse.setMsg("short token is null");
            return iotHttpResponse;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("userName", CloudManager.getInstance().getAccount());
            json.putOpt("gwMac", gwMac);
            json.putOpt("appShortPk", appShortPk);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The IOTHttpResponse is returned as the server sent it, with no Gson parsing of data.
        return IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_BIND_MAC, json);
    }

    /**
     * Posts to the same bind path as bindGateway with the same fields, adding the long session
     * token as "appToken" and the string "1" as "type".
     */
    public IOTHttpResponse addDoorLock(String gwMac, String appShortPk) {
        IOTHttpResponse iotHttpResponse = new IOTHttpResponse();
        iotHttpResponse.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotHttpResponse.setMsg("productKey is null");
            return iotHttpResponse;
        }
        String token = CloudManager.getInstance().getShortToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "short token is null");
            iotHttpResponse.setMsg("short token is null");
            return iotHttpResponse;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("userName", CloudManager.getInstance().getAccount());
            json.putOpt("gwMac", gwMac);
            json.putOpt("appShortPk", appShortPk);
            // This token is not checked for emptiness; if getToken() returns null, putOpt leaves
            // "appToken" out of the body.
            json.putOpt("appToken", CloudManager.getInstance().getToken());
            json.putOpt("type", "1");

            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_BIND_MAC, json);
    }

    public IOTHttpResponse deleteDevice(int type, String mac) {
        IOTHttpResponse response = new IOTHttpResponse();
        // Preset failure code for the early returns; the variable is replaced by the server's
        // response further down.
        response.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            response.setMsg("productKey is null");
            return response;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "cloud token is null");
            response.setMsg("token is null");
            return response;
        }
        // Here time is put as a String, so the signed text holds "time":"<digits>" with quotes,
        // while the other methods put the raw timestamp value; because the signature is taken over
        // toString(), this difference changes the signed string.
        String time = String.valueOf(ClSdkUtils.currentTimestamp());
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", time);
            // Put as an int, so it appears unquoted in the signed string, e.g. "type":1.
            json.putOpt("type", type);
            json.putOpt("mac", mac);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_DELETE_URL, json);
        return response;
    }

    /**
     * Registers a new device of the given type code under a gateway; deviceType is sent as the
     * "deviceTypeCode" string field.
     */
    public IOTHttpResponse addIOTDevice(String deviceType, String gwMac) {
        IOTHttpResponse iotHttpResponse = new IOTHttpResponse();
        iotHttpResponse.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotHttpResponse.setMsg("productKey is null");
            return iotHttpResponse;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            iotHttpResponse.setMsg("token is null");
            return iotHttpResponse;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("deviceTypeCode", deviceType);
            json.putOpt("gwMac", gwMac);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_ADD_IOT_DEVICE, json);
    }


    /**
     * Lists every device on the account with no gateway filter; the empty key or token is logged
     * with logError, unlike the other methods.
     */
    public IOTGetDeviceListResult getAllDeviceList() {
        IOTGetDeviceListResult deviceListResult = new IOTGetDeviceListResult();
        deviceListResult.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.logError(TAG, "productKey is null");
            return deviceListResult;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.logError(TAG, "token is null");
            return deviceListResult;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_GET_ALL_DEVICE_LIST, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            // Parsed into the same IOTDeviceInfo[] model as getDeviceList, so both calls return
            // the same result type.
            deviceListResult.setDeviceInfoList(GsonUtils.fromJsonArray(response.getData(), IOTDeviceInfo[].class));
        }
        deviceListResult.setMessage(response.getMsg());
        deviceListResult.setCode(response.getCode());
        return deviceListResult;
    }


    /**
     * Fetches one page of events for a single smart device, sending mac as "sdMac"; the result is
     * an object parsed from data rather than a bare array.
     */
    public IOTGetEventListResult getEventList(String mac, long startTime, long endTime, int pageSize) {
        IOTGetEventListResult eventList = new IOTGetEventListResult();
        eventList.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            return eventList;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            return eventList;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("sdMac", mac);
            // Start and end times are stringified while pageSize stays an int, so in the signed
            // text they read as "startTime":"1700" and "pageSize":20 for startTime 1700 and
            // pageSize 20.
            json.putOpt("startTime", String.valueOf(startTime));
            json.putOpt("endTime", String.valueOf(endTime));
            json.putOpt("pageSize", pageSize);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_GET_EVENT_LIST, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            eventList.setEventListInfo(GsonUtils.fromJson(response.getData(), IOTGetEventListInfo.class));
        }
        eventList.setMessage(response.getMsg());
        eventList.setCode(response.getCode());
        return eventList;
    }
    /**
     * Same request shape as getEventList but keyed by "gwMac" and posted to the gateway event
     * path, returning the same IOTGetEventListResult.
     */
    public IOTGetEventListResult getEventListByGwMac(String gwMac, long startTime, long endTime, int pageSize) {
        IOTGetEventListResult eventList = new IOTGetEventListResult();
        eventList.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            return eventList;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            return eventList;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("gwMac", gwMac);
            json.putOpt("startTime", String.valueOf(startTime));
            json.putOpt("endTime", String.valueOf(endTime));
            json.putOpt("pageSize", pageSize);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IOTHttpResponse response = IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_EVENT_LIST, json);
        if (RESPONSE_OK.equals(response.getCode())) {
            eventList.setEventListInfo(GsonUtils.fromJson(response.getData(), IOTGetEventListInfo.class));
        }
        eventList.setMessage(response.getMsg());
        eventList.setCode(response.getCode());
        return eventList;
    }
    /**
     * Renames a gateway; passing null for icon means no icon field is sent.
     */
    public IOTHttpResponse updateGatewayName(String mac, String name) {
        return  updateDeviceStatus(mac,TYPE_GATEWAY,name,null);
    }
    /**
     * Updates a smart device's name and icon through the shared update path with type
     * TYPE_SMART_DEVICE.
     */
    public IOTHttpResponse updateSmartDeviceInfo(String mac, String name, String icon) {
        return  updateDeviceStatus(mac,TYPE_SMART_DEVICE,name,icon);
    }

    /**
     * Shared body for both update wrappers; either name or icon may be null, and only non-null
     * values reach the request.
     */
    private IOTHttpResponse updateDeviceStatus(String mac,int type, String name, String icon) {
        IOTHttpResponse iotHttpResponse = new IOTHttpResponse();
        iotHttpResponse.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotHttpResponse.setMsg("productKey is null");
            return iotHttpResponse;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "cloud token is null");
            iotHttpResponse.setMsg("token is null");
            return iotHttpResponse;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time",  ClSdkUtils.currentTimestamp());
            json.putOpt("mac", mac);
            json.putOpt("type", type);
            // A null value is kept out of the body, so it is also absent from the signed string;
            // e.g. updateGatewayName("m", "x") signs accessKey, token, time, mac, type and name
            // only.
            if (name != null){
                json.putOpt("name", name);
            }
            if (icon != null){
                json.putOpt("status", icon);
            }

            // Signing comes after the optional fields so they are covered by the signature.
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_UPDATE_DEVICE, json);
    }

    /**
     * Sets a device's defense flag; type and defense are sent as ints, mac as given.
     */
    public IOTHttpResponse updateDeviceDefenseStatus(int type, String mac, int defense) {
        IOTHttpResponse iotHttpResponse = new IOTHttpResponse();
        iotHttpResponse.setCode("-1");
        String productKey = CloudConfig.getProductKey();
        if (TextUtils.isEmpty(productKey)) {
            Logger.log(TAG, "productKey is null");
            iotHttpResponse.setMsg("productKey is null");
            return iotHttpResponse;
        }
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            Logger.log(TAG, "token is null");
            iotHttpResponse.setMsg("token is null");
            return iotHttpResponse;
        }
        JSONObject json = new JSONObject();
        try {
            json.putOpt("accessKey", productKey);
            json.putOpt("token", token);
            json.putOpt("time", ClSdkUtils.currentTimestamp());
            json.putOpt("type", type);
            json.putOpt("mac", mac);
            json.putOpt("defense", defense);
            String sig = IOTServiceUtils.signatureWithMD5V1(json);
            json.putOpt("sig", sig);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns the server's response directly; the preset "-1" object is only used on the early
        // returns.
        return IOTServiceUtils.parseDataFromServer(DnsHelper.getHttpsUrl(), URL_UPDATE_DEVICE_DEFENSE, json);
    }
}
