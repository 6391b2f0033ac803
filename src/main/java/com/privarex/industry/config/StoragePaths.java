/*
 * Builds folder paths for logs, thumbnails and PTZ files. Logs and thumbnails go under a fixed
 * folder on external storage when it is mounted, and otherwise under the app cache. getCacheDir
 * uses the context stored by init, or IPCamApplication's context before init has run. The static
 * block creates the log folder the first time the class is used and adds an empty .nomedia file,
 * so media scanners skip it.
 */
package com.privarex.industry.config;

import android.os.Environment;

import android.content.Context;

import com.privarex.industry.IPCamApplication;

import java.io.File;

public class StoragePaths {
    private static Context appContext;

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getLogFolderPath() {
        String logPath;
        if (isExternalStorageMounted()) {
            logPath = Environment.getExternalStorageDirectory() + File.separator + "LeCam"
                    + File.separator + "logonstream" + File.separator;
        } else {
            logPath = getCacheDir()
                    + "logonstream"
                    + File.separator;
        }
        return logPath;
    }

    public static String getPtzFolderPath() {
        final String PTZ_FOLDER_NAME = "ptz";
        File ptzFolderPath = new File(getCacheDir(), PTZ_FOLDER_NAME);

        if (!ptzFolderPath.exists()) {
            // The path is returned even if mkdirs fails to create the folder.
            ptzFolderPath.mkdirs();
        }
        return ptzFolderPath.getAbsolutePath() + File.separator;
    }

    static {
        String logPath = getLogFolderPath();
        try {
            File logFolder = new File(logPath);
            if (!logFolder.exists()) {
                logFolder.mkdirs();
            }
            if (logFolder.exists()) {
                new File(logPath, ".nomedia").createNewFile();
            }
        } catch (Exception ex) {
            // A failure here is only printed; class loading continues and the path getters still
            // work.
            ex.printStackTrace();
        }
    }

    public static String getThumbFolderPath() {
        String thumbPath;
        if (isExternalStorageMounted()) {
            thumbPath = Environment.getExternalStorageDirectory() + File.separator + "LeCam"
                    + File.separator + "thumbicon" + File.separator;
        } else {
            thumbPath = getCacheDir()
                    + "thumbicon"
                    + File.separator;
        }
        return thumbPath;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The app's cache folder, ending with a separator. */
    public static String getCacheDir() {
        // Any call from the static block finds appContext still null, because class initialization
        // finishes before init's body runs. Such a call therefore uses IPCamApplication's context.
        Context context = appContext != null ? appContext : IPCamApplication.getAppContext();
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }
}
