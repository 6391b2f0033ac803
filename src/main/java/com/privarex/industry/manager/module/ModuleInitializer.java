package com.privarex.industry.manager.module;

import android.content.Context;

import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dalrenor.reactnative.hotupdate.HotReplaceManager;

/**
 * Starts the React Native module store (HotReplaceManager): the RN screens read the module list it
 * keeps. The app ships its RN modules as assets, none of them from a remote update.
 */
public class ModuleInitializer {
    private static final int RN_VERSION = 61;
    private static final int PROTOCOL_VERSION = 1;
    private static final String[] LOCAL_MODULES = {"ADD_Device", "APP_Common", "APP_Face", "APP_Live", "APP_Register", "APP_SeleteRegion",
            "APP_Setting", "APP_SmartStore"};

    public static void init(Context context) {
        List<HashMap<String, Object>> modules = new ArrayList<>();
        for (String code : LOCAL_MODULES) {
            HashMap<String, Object> module = new HashMap<>();
            module.put("code", code);
            module.put("releaseVersion", 0);
            module.put("isRemoteVersion", false);
            modules.add(module);
        }
        boolean staging = PreferenceStore.getInstance(context, "GeneralInfo").getBoolean("Environment", false);
        HotReplaceManager.init(context, RN_VERSION, AppConfig.currentProduct.getAppKey(), PROTOCOL_VERSION, modules,
                staging, AppConfig.isInternational);
    }
}
