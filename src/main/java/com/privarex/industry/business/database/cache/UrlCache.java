/*
 * Gives each instance a directory path and a lifetime in milliseconds, and creates that directory
 * when it is missing. The static clearCache works apart from any instance: on an IO task it
 * empties the directory that StoragePaths.getDatabasesDir reports.
 */
package com.privarex.industry.business.database.cache;

import com.privarex.common.task.TaskRunner;

import com.privarex.industry.media2.StoragePaths;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;

public class UrlCache {

    public static final long ONE_SECOND = 1000L;

    private static final long ONE_MINUTE = 60 * ONE_SECOND;

    static final long ONE_HOUR = 60 * ONE_MINUTE;

    public static final long ONE_DAY = 24 * ONE_HOUR;

    /**
     * Worked value: 30 × 86,400,000 ms = 2,592,000,000 ms, which is beyond int range, so these
     * constants are long.
     */
    public static final long THIRTY_DAYS = 30 * ONE_DAY;

    private static final LinkedHashMap<String, Callable<Boolean>> pendingTasks = new LinkedHashMap<String, Callable<Boolean>>();

    String tag = "UrlCachePresenter";

    private String cacheKey;

    private long cacheTime;

    private File cacheDir = null;

    private String cachePath = null;

    /**
     * cahceTime is kept as given, in the same millisecond units as the constants above. The
     * directory and any missing parents are created only when the path does not exist yet.
     */
    public UrlCache(String path, long cahceTime) {
        cacheTime = cahceTime;
        cacheDir = new File(path);
        cachePath = path;
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    public static void clearCache() {
        // This runs through TaskRunner's IO task, so the caller does not wait on the disk. Only
        // plain files are deleted, and the final delete of the directory succeeds only if nothing,
        // such as a subdirectory, is left inside it.
        TaskRunner.runIoTask(() -> {
            File cache = new File(StoragePaths.getDatabasesDir());
            if(cache.exists()){
                for (File file : cache.listFiles()) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
                cache.delete();
            }
        });
    }
}
