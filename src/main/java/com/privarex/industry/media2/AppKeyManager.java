/*
 * Loads app credentials from the raw INI resource into a map keyed by platform name. This happens
 * once, in the constructor. Only the WEIXIN section is looked up: when present, its APP_ID,
 * APP_KEY and APP_SECRET values form an AppKey, and otherwise an EmptyAppKey is stored. As a
 * result, get(WEIXIN) is non-null until clear().
 */
package com.privarex.industry.media2;

import android.content.Context;

import com.arcsoft.share.action.AppKey;
import com.arcsoft.share.action.EmptyAppKey;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppKeyManager {

    private static final String TAG = "AppkeyParser";

    public static final String WEIXIN = "weixin";

    private static final String APP_ID_KEY = "APP_ID";
    private static final String APP_KEY_KEY = "APP_KEY";
    private static final String APP_SECRET_KEY = "APP_SECRET";

    private Map<String, AppKey> appCredentials = new HashMap<>();

    public AppKeyManager(final Context context) {
        loadConfig(context);
    }

    /**
     * Yields null when the reader is null, the section is absent or the key is missing from it.
     */
    private String readValue(IniReader iniReader, final String section, final String key) {
        if (iniReader != null) {
            return iniReader.getValue(section, key);
        }
        return null;
    }

    private void loadConfig(final Context context) {
        IniReader reader = new IniReader(context, R.raw.key);

        // 打印section
        Map<String, Properties> sections = reader.getSections();
        // Section names are only logged here; the other sections are not stored.
        for (String key : sections.keySet()) {
            Logger.info("key = " + key);
        }

        // 微信
        if (reader.getSections().containsKey(WEIXIN)) {
            appCredentials.put(WEIXIN, createCredentials(reader, WEIXIN));
        } else {
            appCredentials.put(WEIXIN, new EmptyAppKey());
        }
    }

    private AppKey createCredentials(IniReader reader, final String key) {
        if (reader != null) {
            return new AppKey(
                    readValue(reader, key, APP_ID_KEY),
                    readValue(reader, key, APP_KEY_KEY),
                    readValue(reader, key, APP_SECRET_KEY)
            );
        } else {
            return new EmptyAppKey();
        }
    }

    public void clear() {
        appCredentials.clear();
    }

    /**
     * Returns null for any key other than WEIXIN, and for WEIXIN after clear().
     */
    public AppKey get(final String key) {
        return appCredentials.get(key);
    }

}
