package com.privarex.industry.config;

import android.os.Environment;

import com.privarex.industry.media.data.StorageUtils;

import java.io.File;

/**
 * Every returned path ends with a separator, so callers append file names directly.
 */
public class StoragePaths {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getLogFolderPath() {
        String logPath;
        if (isExternalStorageMounted()) {
            logPath = Environment.getExternalStorageDirectory() + File.separator + "LeCam"
                    + File.separator + "logonstream" + File.separator;
        } else {
            // getCacheDir() is joined with no separator added, so the result relies on it ending
            // with one.
            logPath = StorageUtils.getCacheDir()
                    + "logonstream"
                    + File.separator;
        }
        return logPath;
    }

    public static String getPtzFolderPath() {
        final String PTZ_FOLDER_NAME = "ptz";
        // File(parent, child) adds the separator itself. The folder is created on each call when
        // absent, and a failed mkdirs is not detected.
        File ptzFolderPath = new File(StorageUtils.getCacheDir(), PTZ_FOLDER_NAME);

        if (!ptzFolderPath.exists()) {
            ptzFolderPath.mkdirs();
        }
        return ptzFolderPath.getAbsolutePath() + File.separator;
    }

    static {
        // Runs once when the class first loads. It creates the log folder plus a .nomedia file so
        // media scanners skip it. Errors are only printed and do not stop class loading.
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
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the log and ptz folders, this folder is not created here.
     */
    public static String getThumbFolderPath() {
        String thumbPath;
        if (isExternalStorageMounted()) {
            thumbPath = Environment.getExternalStorageDirectory() + File.separator + "LeCam"
                    + File.separator + "thumbicon" + File.separator;
        } else {
            thumbPath = StorageUtils.getCacheDir()
                    + "thumbicon"
                    + File.separator;
        }
        return thumbPath;
    }
}
