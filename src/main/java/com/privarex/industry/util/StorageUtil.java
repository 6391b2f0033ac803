package com.privarex.industry.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * File presence and free space on the external storage that downloads are written to.
 */
public class StorageUtil {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean hasEnoughSpace(long size) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() > size;
    }
}
