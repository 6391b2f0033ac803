/*
 * Builds payment page URLs: the account token, device id and product key go into a JSON object,
 * which is encrypted with EncryptUtils and appended as the json_object query parameter to
 * DnsHelper.getLogUrl() plus a fixed path. Both builders return null when the token or device id
 * is empty, or when building or encrypting fails.
 */
package com.v2.clsdk.setting;

import android.text.TextUtils;

import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.config.DnsHelper;
import com.privarex.cljsbridge.protocol.EncryptUtils;

import app.cloud.manager.CloudManager;

import org.json.JSONObject;

/**
 *  付款 url  生成器
 */

public class PaymentUrlBuilder {

    /**
     * Private so the class is used only through its static builders.
     */
    private PaymentUrlBuilder() {

    }

    public static String buildPaypalUrl(String deviceId, String langCode) {

        if (TextUtils.isEmpty(CloudManager.getInstance().getToken()) || TextUtils.isEmpty(deviceId)) {
            return null;
        }

        String json_object = null;
        try {
            JSONObject json = new JSONObject();
            json.putOpt("token", CloudManager.getInstance().getToken());//账号的token
            json.putOpt("deviceid", deviceId);//设备ID
            json.putOpt("productKey", CloudConfig.getProductKey());
            // An empty or null language code falls back to "en".
            if (!TextUtils.isEmpty(langCode)) {
                json.putOpt("langcode", langCode);
            } else {
                json.putOpt("langcode", "en");
            }

            json.putOpt("plat", "1");
            // The encrypted string goes into the URL exactly as EncryptUtils returns it.
            json_object = EncryptUtils.encrypt(json.toString());
            return String.format(DnsHelper.getLogUrl() + "/paypalPayment?json_object=%s", json_object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same payload without langcode, plus payType "1", sent to the /appPay path instead of
     * /paypalPayment.
     */
    public static String buildAppPayUrl(String deviceId) {

        if (TextUtils.isEmpty(CloudManager.getInstance().getToken()) || TextUtils.isEmpty(deviceId)) {
            return null;
        }

        String json_object = null;
        try {
            JSONObject json = new JSONObject();
            json.putOpt("token", CloudManager.getInstance().getToken());//账号的token
            json.putOpt("deviceid", deviceId);//设备ID
            json.putOpt("productKey", CloudConfig.getProductKey());
            json.putOpt("plat", "1");
            json.putOpt("payType", "1");
            json_object = EncryptUtils.encrypt(json.toString());
            return String.format(DnsHelper.getLogUrl() + "/appPay?json_object=%s", json_object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
