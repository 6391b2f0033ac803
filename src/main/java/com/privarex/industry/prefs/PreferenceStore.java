/*
 * Wrapper over one SharedPreferences file opened in private mode, with chained puts on a lazily
 * created editor and helpers that store the last store and fingerprint accounts as Gson JSON
 * strings. getInstance builds a new wrapper on each call, so pending edits belong to that wrapper
 * alone and are lost unless it calls apply, commit or save. Reads go to the preferences, so they
 * do not see this wrapper's uncommitted puts.
 */
package com.privarex.industry.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.privarex.constant.AppKeys;
import com.privarex.industry.feature.account.AccountStore;
import com.privarex.industry.ui.organization.bean.LastStoreModel;

/**
 * One named SharedPreferences file. Puts and removes are chained on one editor and reach the
 * file on apply(), commit() or save().
 */
public class PreferenceStore {

    private static final String KEY_LAST_STORE = ".ORG_INDEX_HISTORY_CURRENT_ITEM";
    /**
     * One Gson instance is shared; Gson is thread-safe for reuse.
     */
    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;
    /**
     * Pending editor: null until the first put or remove, and null again after apply or commit.
     */
    private SharedPreferences.Editor editor;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Android caches SharedPreferences per name, so wrappers for the same name share the data but
     * not their editors.
     */
    public static PreferenceStore getInstance(Context context, String name) {
        return new PreferenceStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public PreferenceStore putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PreferenceStore putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public PreferenceStore putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public PreferenceStore putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public PreferenceStore remove(String key) {
        edit().remove(key);
        return this;
    }

    /**
     * Updates memory at once and writes to disk in the background, without reporting a result.
     */
    public void apply() {
        edit().apply();
        editor = null;
    }

    /**
     * Writes synchronously and returns whether the disk write succeeded.
     */
    public boolean commit() {
        boolean result = edit().commit();
        editor = null;
        return result;
    }

    /**
     * Same as commit, with its result discarded.
     */
    public void save() {
        commit();
    }

    /**
     * Gson returns null when nothing is stored under the key.
     */
    public LastStoreModel getLastStoreModel(Context context) {
        return GSON.fromJson(getString(KEY_LAST_STORE, null), LastStoreModel.class);
    }

    /**
     * This commit also writes any earlier uncommitted puts on this wrapper, because they share one
     * editor.
     */
    public void saveLastStoreModel(Context context, LastStoreModel model) {
        putString(KEY_LAST_STORE, GSON.toJson(model)).commit();
    }

    public AccountStore getAccountStore() {
        return GSON.fromJson(getString(AppKeys.appLoginFingerInformation, null), AccountStore.class);
    }

    /**
     * Read, modify, write: loads the stored AccountStore or starts an empty one, adds the account,
     * then writes the whole store back as JSON with commit.
     */
    public void enableFingerprint(Context context, String account, String password) {
        AccountStore store = getAccountStore();
        if (store == null) {
            store = new AccountStore();
        }
        store.addAccount(account, password);
        putString(AppKeys.appLoginFingerInformation, GSON.toJson(store)).commit();
    }

    /**
     * Does nothing when no AccountStore has been saved yet.
     */
    public void disableFingerprint(Context context, String account) {
        AccountStore store = getAccountStore();
        if (store != null) {
            store.removeAccount(account);
            putString(AppKeys.appLoginFingerInformation, GSON.toJson(store)).commit();
        }
    }

    /**
     * Lazy creation lets a chain of puts collect in one editor until apply or commit.
     */
    private SharedPreferences.Editor edit() {
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
