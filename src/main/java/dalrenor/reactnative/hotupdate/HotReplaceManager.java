/*
 * Keeps React Native modules up to date from an update server. init stores the app settings and
 * the bundled module list in static fields. checkForUpdates posts a signed list of local modules,
 * and each module in the reply goes through handleModuleUpdate, which picks a download, a rollback
 * or nothing. Under the hot-update dir, each module code has a folder holding code_current,
 * code_new and code_old copies. Work after each network call runs in OkHttp callbacks, which edit
 * the maps in remoteModules and save the whole list through ModuleInfoStore. init must run first,
 * since the store and file helpers read appContext.
 */
package dalrenor.reactnative.hotupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.v2.clsdk.config.DnsHelper;

import lanrenix.BridgeConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotReplaceManager
{
    /**
     * Set by init and read by ModuleInfoStore and FileUtils.getHotUpdateDir, so those calls need
     * it to be non-null.
     */
    static Context appContext;
    static int rnVersion;
    static String productKey;
    static int protocolVersion;
    /**
     * Module list sent to the server: the bundled list after an app version change, otherwise the
     * stored one.
     */
    static ArrayList<HashMap<String, Object>> localModules;
    /**
     * Reloaded from the store on each update-check response; download and rollback callbacks edit
     * its maps in place and then persist the whole list.
     */
    static ArrayList<HashMap<String, Object>> remoteModules;
    static boolean isStg;
    static boolean isInternational;

    /**
     * Reads the stored module list afresh rather than the static fields, and prints it as JSON
     * indented by four spaces; a JSON error only drops that section.
     */
    public static String getDebugInfo() {
        ArrayList<HashMap<String, Object>> localModules = ModuleInfoStore.loadModulesInfo();
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n------ReactNative Info------\n");
        try {
            buffer.append(String.format("Local Modules:%s \n", new JSONArray(localModules).toString(4)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        buffer.append(String.format("RN Version: %d\n", rnVersion));
        buffer.append(String.format("Protocol Version: %d\n", protocolVersion));
        buffer.append(String.format("Env: %s\n", new Boolean(isStg).toString()));
        buffer.append("\n------ReactNative Info------\n");
        return buffer.toString();
    }

    /**
     * Decides what to do for one module from the reply. Status 2 asks for a rollback; otherwise a
     * higher releaseVersion than the stored one triggers a download. Example: stored 3, reply 5,
     * status 1 gives a download, after which releaseVersion is 5 and oldReleaseVersion 3. Stored
     * 5, reply 5, status 2, oldReleaseVersion 3 gives a rollback to 3. A lower reply version, or
     * an equal one without status 2, changes nothing.
     */
    public static void handleModuleUpdate(JSONObject module) {
        boolean needDownload = false;
        boolean needRollback = false;
        int isNeedDowngrade = module.optInt("status");
        String code = module.optString("code");
        int newReleaseVersion = module.optInt("releaseVersion");

        int newProtocolVersion = module.optInt("protocolVersion");
        // Ignore modules that need a newer protocol than this app supports
        if (protocolVersion < newProtocolVersion) {
            return;
        }

        HashMap<String, Object> currentModuleInfo = null;
        // If the same code appears more than once, the last matching entry wins.
        for (int i = 0; i < remoteModules.size(); i++) {
            HashMap<String, Object> loopModule = remoteModules.get(i);
            if (((String) loopModule.get("code")).equals(code)) {
                currentModuleInfo = loopModule;
            }
        }
        // A module not in the stored list is downloaded, and its entry is added only once the
        // download, check and copies succeed.
        if (currentModuleInfo == null) {
            downloadModule(module, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    HashMap<String, Object> newModule = new HashMap<String, Object>();
                    newModule.put("code", code);
                    newModule.put("releaseVersion", newReleaseVersion);
                    remoteModules.add(newModule);
                    ModuleInfoStore.saveModulesInfo(remoteModules);
                }
            });
            return;
        }
        Integer currentReleaseVersion = (Integer) currentModuleInfo.get("releaseVersion");
        Integer oldReleaseVersion = (Integer) currentModuleInfo.get("oldReleaseVersion");
        if (isNeedDowngrade == 2) {
            needRollback = true;
        }
        // A rollback request blocks the download even when the reply version is higher.
        if (!needRollback && newReleaseVersion > currentReleaseVersion) {
            needDownload = true;
        }

        if (needDownload) {
            HashMap<String, Object> capturedInfo = currentModuleInfo;
            downloadModule(module, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    capturedInfo.put("releaseVersion", newReleaseVersion);
                    capturedInfo.put("oldReleaseVersion", currentReleaseVersion);
                    capturedInfo.put("isRemoteVersion", true);
                    ModuleInfoStore.saveModulesInfo(remoteModules);
                }
            });
        } else if ((newReleaseVersion == currentReleaseVersion) && needRollback && oldReleaseVersion != null) {
            // Rollback runs only when the reply names the version already installed; entries
            // loaded from the store carry oldReleaseVersion 0 when none was saved.
            HashMap<String, Object> capturedInfo = currentModuleInfo;
            rollbackModule(module, new SuccessCallback() {
                @Override
                public void onSuccess() {
                    capturedInfo.put("releaseVersion", oldReleaseVersion);
                    capturedInfo.put("oldReleaseVersion", 0);
                    // An oldReleaseVersion of 0 marks the restored copy as not a remote version.
                    capturedInfo.put("isRemoteVersion", oldReleaseVersion != 0);
                    ModuleInfoStore.saveModulesInfo(remoteModules);
                }
            });
        }
    }

    /**
     * Rollback module to last version
     * @param module The module to rollback
     * @param callBack Callback when finish
     */
    static void rollbackModule(JSONObject module, SuccessCallback callBack) {
        // Copies code_old over both code_current and code_new, and copyRecursively deletes each
        // target first. If code_old is missing, both copies return without error and onSuccess
        // still runs. An IOException skips the callback, so the stored versions stay as they were.
        String code = module.optString("code");
        File downloadDir = FileUtils.getHotUpdateDir();
        File moduleDownloadDir = new File(downloadDir, code);
        FileUtils.ensureDirectory(moduleDownloadDir);
        try {
            FileUtils.copyRecursively(new File(moduleDownloadDir, code + "_old"), new File(moduleDownloadDir, code + "_current"));
            FileUtils.copyRecursively(new File(moduleDownloadDir, code + "_old"), new File(moduleDownloadDir, code + "_new"));
            callBack.onSuccess();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Init the manager
     * @param context application context
     * @param rnVersion RN version of application
     * @param productKey Product Id of application
     * @param protocolVersion RN module protocol version
     * @param localModules Module info or local build RN module
     * @param isStg Env: true for stg and false on for production
     * @param isInternational User's region: true for international, otherwise false
     */
    public static void init(Context context, int rnVersion, String productKey, int protocolVersion, List<HashMap<String, Object>> localModules, boolean isStg, boolean isInternational) {
        appContext = context;
        HotReplaceManager.rnVersion = rnVersion;
        HotReplaceManager.productKey = productKey;
        HotReplaceManager.protocolVersion = protocolVersion;
        HotReplaceManager.isStg = isStg;
        HotReplaceManager.isInternational = isInternational;
        // Overwrites the store with the bundled list only when markFirstLaunch reports a new app
        // version name; otherwise the stored list, including any remote versions, is kept.
        boolean isFirstLaunched = ModuleInfoStore.markFirstLaunch();
        if (isFirstLaunched) {
            ModuleInfoStore.saveModulesInfo(localModules);
            HotReplaceManager.localModules = new ArrayList<HashMap<String, Object>>(localModules);
        } else {
            HotReplaceManager.localModules = ModuleInfoStore.loadModulesInfo();
        }
    }

    /**
     * Check modules from remote server and download update zip files
     */
    public static void checkForUpdates() {
        JSONObject body = null;
        try {
            // A failure while building the body, such as an unknown package name, cancels the
            // check.
            body = ModuleInfoStore.buildSignedBody(HotReplaceManager.rnVersion, HotReplaceManager.productKey, HotReplaceManager.protocolVersion, HotReplaceManager.localModules);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // the update server of the app's server setting (its environment and region)
        String urlBase = DnsHelper.getAutoUpdateServerUrl() + "/auto-update";

        String url = urlBase + "/hotReplace/v1/rn/checkVersion";
        Log.i(BridgeConstants.LOG_TAG, url);
        // Runs asynchronously; network errors are only logged.
        HttpUtils.postJson(url, body.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(BridgeConstants.LOG_TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String resultString = response.body().string();
                    if (TextUtils.isEmpty(resultString)){
                        return;
                    }
                    Log.i(BridgeConstants.LOG_TAG, resultString);
                    // Each response starts from the saved list, so edits saved by earlier checks
                    // are seen.
                    remoteModules = ModuleInfoStore.loadModulesInfo();

                    JSONObject jsonObject = new JSONObject(resultString);
                    // The reply's code field is its status: 0 with a data array means success, and
                    // anything else is ignored.
                    int status = jsonObject.optInt("code");
                    JSONArray moduleList = jsonObject.optJSONArray("data");
                    // API is ok
                    if (status == 0 && moduleList != null) {
                        for (int i = 0; i < moduleList.length(); i++) {
                            JSONObject module = moduleList.getJSONObject(i);
                            handleModuleUpdate(module);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }  finally {
                    // Closing in finally frees the connection even after a JSON error.
                    response.close();
                }
            }
        });
    }

    /**
     * Download the update package of a specified module
     * @param module Signle module info
     * @param callback Callback when download finished
     */
    static void downloadModule(JSONObject module, final SuccessCallback callback) {
        String code = module.optString("code");
        // fullFilePath is the zip URL, and fullFileMD5 is its expected MD5 in hex, compared
        // case-insensitively.
        String downloadUrl = module.optString("fullFilePath");
        String signature = module.optString("fullFileMD5");

        File downloadDir = FileUtils.getHotUpdateDir();
        // Layout under the hot-update dir: code.zip for the download, code_temp for unpacking, and
        // a folder named code for the kept copies. The zip must hold a top-level folder named
        // code.
        final File zipFile = new File(downloadDir, code + ".zip");
        File moduleDownloadDir = new File(downloadDir, code);
        FileUtils.ensureDirectory(moduleDownloadDir);
        final File unzipDir = new File(downloadDir, code + "_temp");
        HttpUtils.downloadFile(downloadUrl, zipFile, new SuccessCallback() {
            @Override
            public void onSuccess() {
                String fileMd5 = FileUtils.getFileMd5(zipFile.getAbsolutePath());
                // An empty signature or a mismatch stops here, leaving the zip in place and the
                // callback uncalled. getFileMd5 returns upper case or null, so a read error also
                // counts as a mismatch.
                if (TextUtils.isEmpty(signature)) {
                    return;
                }
                if (!signature.toUpperCase().equals(fileMd5)) {
                    return;
                }
                try {
                    FileUtils.unzip(zipFile.getAbsolutePath(), unzipDir.getAbsolutePath());
                    zipFile.delete();
                    // The order matters: code_new is saved as code_old before it is replaced, and
                    // that copy is what rollbackModule restores later.
                    FileUtils.copyRecursively(new File(moduleDownloadDir, code + "_new"), new File(moduleDownloadDir, code + "_old"));
                    FileUtils.copyRecursively(new File(unzipDir, code), new File(moduleDownloadDir, code + "_new"));
                    FileUtils.copyRecursively(new File(unzipDir, code), new File(moduleDownloadDir, code + "_current"));
                    FileUtils.deleteRecursively(unzipDir);

                    // Reached only when every step succeeds; any exception leaves the stored
                    // module info unchanged.
                    callback.onSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called only on success; failures are logged or dropped and never reported through it.
     */
    interface SuccessCallback {
        void onSuccess();
    }
}
