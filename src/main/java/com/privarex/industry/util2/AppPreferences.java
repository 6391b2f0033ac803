/*
 * Persists two app-wide settings in the private "app_global_data" SharedPreferences file through
 * one lazily created instance. The first getInstance call fixes which Context opens the file, and
 * later calls ignore their argument. Getters fall back to defaults when a key was never written.
 * Setters store with apply, so the new value can be read at once while the disk write finishes in
 * the background.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper class for SharedPreferences
 */
public class AppPreferences {

    // Local Constants
    public static final String PREFS_NAME = "app_global_data";
    private final SharedPreferences prefs;

    // Singleton
    private static AppPreferences instance;
    public static final String KEY_WRITE_EXTERNAL_STORAGE = "is_write_external_storage";
    public static final String KEY_FIRST_SPLASH = "is_first_splash";
    private AppPreferences(Context ctx) {
        prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context ctx) {
        if (instance == null) {
            instance = new AppPreferences(ctx);
        }
        return instance;
    }

    // region Getters

    public boolean isFirstSplash() {
        // Defaults to true, so a fresh install reads as the first splash until setFirstSplash
        // stores a value.
        return prefs.getBoolean(KEY_FIRST_SPLASH, true);
    }
    public int getWriteExternalStorage() {
        // Returns 0 until setWriteExternalStorage has stored a value.
        return prefs.getInt(KEY_WRITE_EXTERNAL_STORAGE, 0);
    }

    // endregion

    // region Setters

    public void setFirstSplash(boolean isFirstSplash) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_FIRST_SPLASH,isFirstSplash);
        editor.apply();
    }
    public void setWriteExternalStorage(int isWriteExternalStorage) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_WRITE_EXTERNAL_STORAGE,isWriteExternalStorage);
        editor.apply();
    }


    // endregion

}
