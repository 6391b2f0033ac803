package com.privarex.industry.media;

import android.content.Context;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.ClSdk;
import com.v2.clsdk.DnsCallback;
import com.v2.clsdk.StringCache;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.model.DnsDomain;

import java.util.List;

/**
 * Starts the cloud client (PrivarexApiClient) with the product's keys from R.raw.key and the
 * environment the settings choose ("Environment": staging; the product's international flag), and
 * hands it the private DNS host ("Environment_privatization_name "), from which the client reads
 * its server domains. Also pauses and resumes GB playback on the cloud.
 */
public class SdkHelper {
    private static final String TAG = "SdkHelper";
    private static final int DNS_RETRY_TIMES = 3;

    /**
     * Starts the client once. With update, the server domains are (re)read: the client is
     * re-initialised from the shipped server config and the DNS host's answer.
     */
    public static void initSdkAndUpdate(boolean update) {
        if (update) {
            initSdk(new DnsCallback() {
                @Override
                public void onDnsResult(boolean isChecked, List<DnsDomain> domains) {
                    Logger.i(TAG, "server domains updated: " + isChecked);
                }
            });
        } else if (!PrivarexApiClient.isInitialized()) {
            start();
        }
    }

    /**
     * (Re)starts the client; callback hears when the server domains are known.
     */
    public static void initSdk(DnsCallback callback) {
        ClSdk.setDnsCallback(callback, DNS_RETRY_TIMES);
        start();
    }

    public static void pauseGbMedia(CameraDevice camera) {
        controlGbMedia(camera, "pause");
    }

    public static void resumeGbMedia(CameraDevice camera) {
        controlGbMedia(camera, "resume");
    }

    private static void start() {
        Context context = IPCamApplication.getAppContext();
        AppConfig.ProductType product = AppConfig.currentProduct;
        product.loadKeys(context);
        PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
        PrivarexApiClient.setToken(store.getString("Environment_privatization_name ", ""));
        boolean staging = store.getBoolean("Environment", false);
        DnsHelper.Environment2 environment = staging
                ? (AppConfig.isInternational ? DnsHelper.Environment2.StgInt : DnsHelper.Environment2.Stg)
                : (AppConfig.isInternational ? DnsHelper.Environment2.ProInt : DnsHelper.Environment2.Pro);
        if (PrivarexApiClient.isInitialized()) {
            ClSdk.getInstance().reinit(context, product.getAppKey(), product.getSecret(), environment);
        } else {
            PrivarexApiClient.initialize(context, product.getAppKey(), product.getSecret(), environment);
        }
    }

    /**
     * Same gate as the player's own GB media control: GB (not VIS) devices without cloud service,
     * whose region is known.
     */
    private static void controlGbMedia(CameraDevice camera, String type) {
        if (camera == null || !camera.isGBDevice() || camera.isVISDevice() || camera.getServiceDays() > 0
                || !StringCache.getInstance().contains(camera.getSrcId())) {
            return;
        }
        PrivarexApiClient.getInstance().submitSmbForm(StringCache.getInstance().get(camera.getSrcId()),
                camera.getToken(), camera.getSrcId(), type, null, null, null);
    }
}
