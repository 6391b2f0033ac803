/*
 * Holds the app's storage directories as static strings, filled once by init(context), and builds
 * file paths from them. Before init() runs, every directory getter returns null. The
 * filesDir-based builders then resolve to the bare file name, because File treats a null parent as
 * absent. Directory strings end in a separator so names can be appended directly. init() picks
 * between app-specific and public external storage by Android version and mount state, with
 * internal subdirectories as fallbacks.
 */
package com.privarex.industry.media2;

import android.content.Context;
import android.os.Environment;

import com.privarex.industry.util2.SystemUtils;
import com.v2.clsdk.config.DnsHelper;

import java.io.File;

/**
 * 路径配置
 */
public class StoragePaths {


    public static final String MV3_PLUGIN_INI = "MV3Plugin.ini";
    public static final String ARC_PLUGIN_INI = "ArcPlugin.ini";
    public static final String CLOUD_INI = "cloud.ini";
    public static final String CA_CERT = "ca.crt";
    private static String filesDir;
    private static String cacheDir;
    private static String nativeLibDir;
    private static String databasesDir;
    private static String downloadsDir;
    private static String externalCacheDir;
    private static String picturesDir;
    private static boolean initialized;
    private static String externalDownloadsDir;


    public static String getExternalDownloadsDir() {
        return externalDownloadsDir;
    }

    public static String getDatabasesDir() {
        return databasesDir;
    }

    public static String getArcPluginIniPath() {
        return new File(filesDir, ARC_PLUGIN_INI).getAbsolutePath();
    }

    public static String getCacheDir() {
        return cacheDir;
    }

    public static String getCaCertPath() {
        return resolveCaCertPath(DnsHelper.isDebugMode());
    }

    /**
     * Returns a path only when debugMode is true, and null otherwise.
     */
    public static String resolveCaCertPath(final boolean debugMode) {
        boolean srvPrivateEnabled = debugMode;
        String caCertPath = null;
        if (srvPrivateEnabled) {
            caCertPath = new File(filesDir, CA_CERT).getAbsolutePath();
        }

        return caCertPath;
    }

    public static String getCloudIniPath() {
        return new File(filesDir, CLOUD_INI).getAbsolutePath();
    }

    public static String getPicturesDir() {
        return picturesDir;
    }

    public static String getExternalCacheDir() {
        return externalCacheDir;
    }

    public static String getDownloadsDir() {
        return downloadsDir;
    }

    public static String getFilesDir() {
        return filesDir;
    }

    public static String getSnapshotDir(final Context context) {
        // Relative paths that do not depend on init(): for identity "app" this gives
        // "/app/Snapshot/".
        return File.separator + SystemUtils.getAppIdentity(context) + File.separator + "Snapshot" + File.separator;
    }

    public static String getMaterialLibraryDir(final Context context) {
        return File.separator + SystemUtils.getAppIdentity(context) + File.separator + "MaterialLibrary" + File.separator;
    }

    public static String getNativeLibDir() {
        return nativeLibDir;
    }

    public static String getOtherDir(final Context context) {
        return File.separator + SystemUtils.getAppIdentity(context) + File.separator + "Other" + File.separator;
    }

    public static String getMv3PluginIniPath() {
        return new File(filesDir, MV3_PLUGIN_INI).getAbsolutePath();
    }

    public static String getVideoDir(final Context context) {
        // Unlike the sibling builders, this result has no trailing separator, for example
        // "/app/Video".
        return File.separator + SystemUtils.getAppIdentity(context) + File.separator + "Video";
    }

    /**
     * 初始化路径配置，全局只需初始化一次
     * @param context 应用上下文
     */
    public static void init(final Context context) {

        // Later calls return here, so the first context passed decides every path for the life of
        // the process.
        if (initialized) {
            return;
        }

        // The flag is set before any path is computed, so an exception below leaves the remaining
        // fields null and is never retried.
        initialized = true;

        nativeLibDir =  context.getApplicationInfo().nativeLibraryDir + File.separator;

        // 获得文件目录
        filesDir = context.getFilesDir().getAbsolutePath() + File.separator;
        File file = new File(filesDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // 获得缓存目录
        cacheDir = context.getCacheDir().getAbsolutePath() + File.separator;
        file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdirs();
        }


        // 获得外部下载目录
        if (isAndroidQOrLater()) {
            // Android Q and later use the app-specific external Downloads dir, or the internal one
            // when it is unavailable. Earlier versions use a per-app subfolder of the public Downloads dir.
            File externalDownloads = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // On Q and later, a null app-specific Downloads dir falls back to files/Download.
            // Neither location is created here.
            externalDownloadsDir = (externalDownloads != null ? externalDownloads : new File(filesDir, Environment.DIRECTORY_DOWNLOADS)).getAbsolutePath() + File.separator;
        } else {
            // Before Q, the path is a per-app subfolder of the public Downloads dir. It is not
            // created here; VideoDownloader.download() calls mkdirs on it.
            externalDownloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator + SystemUtils.getAppIdentity(context) + File.separator;
        }

        // 获得扩展目录
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null && context.getExternalCacheDir() != null && Environment.getExternalStorageDirectory() != null) {
            downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + File.separator;
            externalCacheDir = context.getExternalCacheDir().getAbsolutePath() + File.separator;
            if (isAndroidQOrLater()) {
                picturesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
            } else {
                picturesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES+ File.separator;

            }
        } else {
            // This local shadows the static field, which is why the assignment below names
            // StoragePaths.downloadsDir explicitly.
            File downloadsDir = new File(filesDir, Environment.DIRECTORY_DOWNLOADS);
            if (!downloadsDir.exists()) {
                downloadsDir.mkdirs();
            }

            StoragePaths.downloadsDir = downloadsDir.getAbsolutePath() + File.separator;
            // The internal cache directory doubles as the external cache in this branch.
            externalCacheDir = cacheDir;
            if (isAndroidQOrLater()) {
                File externalPictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                picturesDir = (externalPictures != null ? externalPictures : new File(filesDir, Environment.DIRECTORY_PICTURES)).getAbsolutePath() + File.separator;
            } else {
                // This string uses the File's toString() rather than getAbsolutePath(); both give
                // the same text for the absolute storage root.
                picturesDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES+ File.separator;
            }
        }

        // A fixed path built from the package name. Unlike filesDir and cacheDir, it is not
        // created here.
        databasesDir = "/data/data/" + context.getPackageName() + "/databases/cache/";
    }

    public static boolean isAndroidQOrLater() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q;
    }

}
