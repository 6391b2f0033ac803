/*
 * Holds the hot-update state that outlives the process and builds the signed check request. Module
 * info lives as one JSON array string in the LOCAL_MODULE_INFO preferences, and the last seen app
 * version name is stored beside it to detect upgrades. Every method that reads the package manager
 * or preferences goes through HotReplaceManager.appContext, so HotReplaceManager.init must have
 * set it first.
 */
package dalrenor.reactnative.hotupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfoStore {
    /**
     * Preference file name, followed by its two keys: the module list and the last launched
     * version name.
     */
    static String LOCAL_INFO_PREFS = "LOCAL_MODULE_INFO";
    static String MODULES_INFO_KEY = "MODULES_INFO";
    static String FIRST_LAUNCH_KEY = "IS_FIRST_LAUCHED";

    /**
     * Get application package name
     * @return package name
     */
    public static String getPackageName() {
        return HotReplaceManager.appContext.getPackageName();
    }

    /**
     * Get version name
     * @return version name
     * @throws PackageManager.NameNotFoundException If the package is not found
     */
    public static String getVersionName() throws PackageManager.NameNotFoundException {
        PackageManager manager = HotReplaceManager.appContext.getPackageManager();
        PackageInfo info = manager.getPackageInfo(HotReplaceManager.appContext.getPackageName(), 0);
        return info.versionName;
    }

    /**
     * Get md5 digestion
     * @param str String
     * @return md5 string
     * @throws NoSuchAlgorithmException If MD5 is not available
     */
    public static String md5Hex (String str) throws NoSuchAlgorithmException {
        // Returns lower-case hex with each byte padded to two digits, for example byte 0x0a gives
        // "0a", so the result is always 32 characters. The bytes come from the platform default
        // charset.
        if (str == null || str.length() == 0){
            throw new IllegalArgumentException("String to encript cannot be null or zero length");
        }
        StringBuffer hexString = new StringBuffer();
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(str.getBytes());
        byte[] hash = md.digest();

        for (int i = 0; i < hash.length; i++){
            if ((0xff & hash[i]) < 0x10){
                hexString.append("0" + Integer.toHexString((0xFF & hash[i])));
            }
            else
            {
                hexString.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        return hexString.toString();
    }

    /**
     * Build request body send to server
     * @param rnVersion RN version of application
     * @param productKey Product Id of application
     * @param protocolVersion RN module protocol version
     * @param localModules Local module info list
     * @return Request body
     * @throws Exception If the version name cannot be read or the body cannot be built
     */
    public static JSONObject buildSignedBody(int rnVersion, String productKey, int protocolVersion, ArrayList<HashMap<String, Object>> localModules) throws Exception {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("osVersion", getOsVersion());
        jsonObj.put("rnVersion", rnVersion);
        jsonObj.put("appVersion", getVersionName());
        jsonObj.put("productKey", productKey);
        jsonObj.put("protocolVersion", protocolVersion);
        jsonObj.put("bundleId", getPackageName());

        // The module list is stored as a JSON string, not a nested array, so it enters the sign
        // text exactly as it is sent.
        JSONArray moduleArray = new JSONArray(localModules);
        jsonObj.put("module", moduleArray.toString());

        ArrayList<String> keysArray = new ArrayList<>();
        JSONArray keysJsonArray = jsonObj.names();
        if (keysJsonArray != null) {
            for (int i = 0; i < keysJsonArray.length(); i++) {
                keysArray.add(keysJsonArray.optString(i));
            }
        }
        // Keys are joined in case-insensitive order: appVersion, bundleId, module, osVersion,
        // productKey, protocolVersion, rnVersion. Each adds key=value& after the fixed prefix, and
        // the last & is cut off, so the text ends like ...&rnVersion=5. The sign key is added only
        // after hashing, so it is never part of its own input.
        Collections.sort(keysArray, String.CASE_INSENSITIVE_ORDER);
        StringBuilder signBuilder = new StringBuilder();
        signBuilder.append("YOUR_SIGN_SECRET&");
        for (String key: keysArray) {
            Object value = jsonObj.opt(key);
            if (value != null && !key.equals("signature")) {
                signBuilder.append(key);
                signBuilder.append("=");
                signBuilder.append(value);
                signBuilder.append("&");
            }
        }
        String signToBeEncoded = signBuilder.substring(0, signBuilder.length() - 1);
        String sign = md5Hex(signToBeEncoded);
        jsonObj.put("sign", sign);

        return jsonObj;
    }

    /**
     * Mark first launch for each package version
     * @return True if it is first time to launch; otherwise false
     */
    public static boolean markFirstLaunch() {
        // Returns true when the installed version name differs from the saved one and saves it at
        // once, so only the first call after an upgrade gets true. If the package is not found, it
        // returns false and the bundled list is not reapplied.
        try {
            PackageManager manager = HotReplaceManager.appContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(HotReplaceManager.appContext.getPackageName(), 0);
            String packageVersion = info.versionName;
            SharedPreferences sharedPreferences = HotReplaceManager.appContext.getSharedPreferences(LOCAL_INFO_PREFS, Context.MODE_PRIVATE);
            String lastSavedVersion = sharedPreferences.getString(FIRST_LAUNCH_KEY, "");
            if (!packageVersion.equals(lastSavedVersion)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(FIRST_LAUNCH_KEY, packageVersion);
                // commit writes before returning, unlike apply.
                editor.commit();
                return true;
            }
            return  false;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Load cached module information from local store
     * @return Module info list
     */
    public static synchronized ArrayList<HashMap<String, Object>> loadModulesInfo() {
        // Synchronized with saveModulesInfo so a load never runs in the middle of a save. Missing
        // or empty data gives an empty list.
        SharedPreferences sharedPreferences = HotReplaceManager.appContext.getSharedPreferences(LOCAL_INFO_PREFS, Context.MODE_PRIVATE);
        String savedModulesInfo = sharedPreferences.getString(MODULES_INFO_KEY, null);
        ArrayList<HashMap<String, Object>> localModules = new ArrayList<>();
        if (TextUtils.isEmpty(savedModulesInfo)) {
            return localModules;
        }
        try {
            JSONArray array = new JSONArray(savedModulesInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Each entry is rebuilt with exactly four fields, using opt getters for defaults:
                // absent versions become 0 and isRemoteVersion becomes false. On a JSON error, the
                // entries read so far are returned.
                HashMap<String, Object> moduleInfo = new HashMap<>();
                moduleInfo.put("code", jsonObject.optString("code"));
                moduleInfo.put("releaseVersion", jsonObject.optInt("releaseVersion"));
                moduleInfo.put("oldReleaseVersion", jsonObject.optInt("oldReleaseVersion"));
                moduleInfo.put("isRemoteVersion", jsonObject.optBoolean("isRemoteVersion"));
                localModules.add(moduleInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localModules;
    }

    /**
     * Save modules information to local store
     * @param modules Module info list
     */
    public static synchronized void saveModulesInfo(List<HashMap<String, Object>> modules) {
        // Null is ignored; otherwise the whole stored list is replaced, with each map written as a
        // JSON object.
        if (modules == null) {
            return;
        }
        SharedPreferences sharedPreferences = HotReplaceManager.appContext.getSharedPreferences(LOCAL_INFO_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONArray moduleArray = new JSONArray(modules);
        editor.putString(MODULES_INFO_KEY, moduleArray.toString());
        editor.commit();
    }

    /**
     * Get os version string
     * @return "android_" followed by the SDK level
     */
    public static String getOsVersion() {
        // For example, API level 30 gives android_30.
        return "android_" + Build.VERSION.SDK_INT;
    }
}
