/*
 * Singleton over the MMKV instance with ID "LocalDataStore" that stores string values by key; each
 * call looks that instance up again by its ID, and MMKV must be initialised before any call.
 */
package com.privarex.industry.data.prefs;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store for the values RN pages keep on the device.
 */
public class LocalDataStore {
    private static final LocalDataStore INSTANCE = new LocalDataStore();

    public static LocalDataStore getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return getValue(key, null);
    }

    /**
     * Returns defaultValue when the key is absent; the one-argument form passes null.
     */
    public String getValue(String key, String defaultValue) {
        return MMKV.mmkvWithID("LocalDataStore").decodeString(key, defaultValue);
    }

    /**
     * Returns whether MMKV accepted the write.
     */
    public boolean setValue(String key, String value) {
        return MMKV.mmkvWithID("LocalDataStore").encode(key, value);
    }
}
