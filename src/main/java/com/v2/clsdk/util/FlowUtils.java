/*
 * init stores the platform and locale, builds the user agent and caches one flow info JSON; until
 * it runs, userAgent, flowInfoCache, platform and locale stay empty strings. Each build call makes
 * a fresh JSON that differs from the other kind only in its download flag. The params methods pair
 * that JSON with the user agent under the User-Agent and flowinfo keys.
 */
package com.v2.clsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The client description sent with every cloud and media request: a user agent and a "flow info"
 * JSON (platform, app and OS version, model, locale, installation id).
 */
public class FlowUtils {
    public static String userAgent = "";
    public static String flowInfoCache = "";

    private static String platform = "";
    private static String locale = "";

    public static void init(Context context, String platformName, String localeName, String extraInfo) {
        platform = platformName;
        locale = localeName;
        // extraInfo is appended right after the closing parenthesis with no separator: platform X,
        // version 1.2, OS 13, model M1, locale en and extra ";beta" give X/1.2 (Android 13; M1;
        // en);beta.
        userAgent = String.format("%s/%s (Android %s; %s; %s)%s", platform, appVersion(context),
                Build.VERSION.RELEASE, Build.MODEL, locale, extraInfo);
        // The cache is computed once here; if the version or installation id change later, only
        // the build methods reflect that.
        flowInfoCache = buildFlowInfo(context);
    }

    public static String buildFlowInfo(Context context) {
        return flowInfo(context, false);
    }

    public static String buildDownloadFlowInfo(Context context) {
        return flowInfo(context, true);
    }

    public static Map<String, String> getFlowParams(Context context) {
        return params(buildFlowInfo(context));
    }

    public static Map<String, String> getDownloadFlowParams(Context context) {
        return params(buildDownloadFlowInfo(context));
    }

    public static Map<String, String> getHeaders(Context context) {
        // Returns the same map as getFlowParams, with download false.
        return getFlowParams(context);
    }

    private static Map<String, String> params(String flowInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("User-Agent", userAgent);
        params.put("flowinfo", flowInfo);
        return params;
    }

    private static String flowInfo(Context context, boolean download) {
        JSONObject json = new JSONObject();
        try {
            json.put("platform", platform);
            json.put("app_version", appVersion(context));
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("model", Build.MODEL);
            json.put("locale", locale);
            json.put("device_id", InstallationUtils.getInstallationId(context));
            json.put("download", download);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private static String appVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty version in both the user agent and the JSON.
            return "";
        }
    }
}
