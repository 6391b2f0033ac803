/*
 * Manages thumbnail cache rows through a ContentResolver at ThumbCacheDao.contentUri, along with
 * the app's cache directories on disk. Each row carries path, savepath, readtime, savesize and
 * savestatus. insertRecord and buildInsertOperation set readtime to the current time,
 * updateReadTime refreshes it, and the expiry methods remove rows whose readtime is more than
 * 25920000 ms in the past. Lookups go through queryCursorByPath, return the first matching row and
 * close the cursor on every path. clearCache and getCacheSize walk directory trees recursively,
 * and getCacheSize formats the byte total as MB, GB or TB.
 */
package com.privarex.industry.business.database;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.database.cache.ThumbCacheDao;
import com.privarex.industry.business.database.cache.ThumbCacheInfo;
import com.privarex.industry.business.database.cache.ThumbPathPair;
import com.privarex.industry.business.database.cache.UrlCache;
import com.privarex.industry.media2.StoragePaths;

import java.io.File;
import java.math.BigDecimal;

/**
 * Static helpers for the thumbnail cache table at ThumbCacheDao.contentUri and for the app's
 * cache directories.
 */
public class CacheDataHelper {
    private static final int VERSION = 2;
    private static final String TAG = "CacheDataHelper";

    /**
     * Deletes every row in the thumbnail table without touching the files the rows point to.
     */
    public static void clearRecords(final Context context) {
        context.getContentResolver().delete(ThumbCacheDao.contentUri, null, null);
    }

    /**
     * Empties the internal cache directory and the UrlCache, and empties the external cache
     * directory only while external storage is mounted. The databases directory that getCacheSize
     * counts is left alone.
     */
    public static void clearCache(Context context) {
        deleteFileTree(context.getCacheDir());
        UrlCache.clearCache();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFileTree(context.getExternalCacheDir());
        }
    }

    /**
     * Removes a file, or a directory depth first: each child goes through deleteFileAtPath, which
     * calls back here, so nested directories are emptied before their parent is tried. Any
     * exception is printed and stops the walk at that level.
     */
    private static void deleteFileTree(File path) {
        if (path == null) {
            return;
        }
        try {
            boolean isDir = path.isDirectory();
            if (isDir) {
                File[] filePaths = path.listFiles();
                for (File filePath : filePaths) {
                    deleteFileAtPath(filePath.getAbsolutePath());
                }
            }
            if (!isDir) {
                path.delete();
            } else if (path.listFiles().length == 0) {
                path.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips null or empty paths before recursing into deleteFileTree.
     */
    private static void deleteFileAtPath(String strFileName) {
        if (TextUtils.isEmpty(strFileName)) {
            return;
        }
        File fileName = new File(strFileName);
        deleteFileTree(fileName);
    }

    /**
     * @param contentResolver contentResolver
     * @return number of deleted records
     */
    public static int deleteExpiredRecords(final ContentResolver contentResolver) {
        // Removes rows only and leaves their saved files on disk; deleteExpiredThumbnails removes
        // both. A row read at time T is deleted once the current time exceeds T + 25920000 ms.
        final String whereClause = "readtime" + "<" + "?";
        final String[] selectionArgs = new String[]{
                String.valueOf(System.currentTimeMillis() - 25920000L)};
        return contentResolver.delete(ThumbCacheDao.contentUri, whereClause, selectionArgs);
    }

    /**
     * Files must be deleted before the rows, because the rows hold the only record of each
     * savepath. The cutoff is computed once, so the query and the delete cover the same rows.
     * files counts only files that still existed, and the loop skips rows when the savepath column
     * is missing.
     */
    public static void deleteExpiredThumbnails(final ContentResolver contentResolver) {
        Logger.log("delete thumbnail cache files start");
        final String whereClause = "readtime" + "<" + "?";
        final String[] selectionArgs = new String[]{
                String.valueOf(System.currentTimeMillis() - 25920000L)};
        Cursor cursor = null;
        int files = 0;
        try {
            cursor = contentResolver.query(ThumbCacheDao.contentUri, null, whereClause,
                    selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int columnIndex = cursor.getColumnIndex("savepath");
                    if (0 <= columnIndex) {
                        File file = new File(cursor.getString(columnIndex));
                        if (file.exists()) {
                            files++;
                            file.delete();
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs after the cursor is closed and removes every expired row, including rows whose file
        // was already gone.
        int dbCount = contentResolver.delete(ThumbCacheDao.contentUri, whereClause, selectionArgs);
        Logger.log(String.format("delete thumbnail cache files end, files=[%s], dbs=[%s]", files, dbCount));
    }

    /**
     * Matches the path column against the pair's thumb save path and returns true when at least
     * one row was deleted.
     */
    public static boolean deleteByPathInfo(final ContentResolver contentResolver, final ThumbPathPair pathInfoPair) {
        final String whereClause = "path" + "=?";
        final String[] selectionArgs = new String[]{pathInfoPair.getThumbSavePath()};
        return contentResolver.delete(ThumbCacheDao.contentUri, whereClause, selectionArgs) > 0;
    }

    public static boolean deleteByPath(final ContentResolver contentResolver, final String path) {
        final String whereClause = "path" + "=?";
        final String[] selectionArgs = new String[]{path};
        return contentResolver.delete(ThumbCacheDao.contentUri, whereClause, selectionArgs) > 0;
    }

    /**
     * Returns the first row whose path equals the pair's thumb save path, or null when nothing
     * matches or the query yields no cursor.
     */
    public static ThumbCacheInfo findCacheInfo(final ContentResolver contentResolver,
                                               final ThumbPathPair pathInfoPair) {
        Cursor cursor = null;
        try {
            cursor = queryCursorByPath(contentResolver, pathInfoPair.getThumbSavePath());
            if (cursor != null && cursor.moveToFirst()) {
                return ThumbCacheDao.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public static ThumbCacheInfo findCacheInfoByPath(final ContentResolver contentResolver, final String path) {
        Cursor cursor = null;
        try {
            cursor = queryCursorByPath(contentResolver, path);
            if (cursor != null && cursor.moveToFirst()) {
                return ThumbCacheDao.fromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns an open cursor that the caller must close; the find methods close it in their
     * finally blocks.
     */
    public static Cursor queryCursorByPath(final ContentResolver contentResolver, final String path) {
        final String where = "path" + " = ?";
        final String[] selectionArgs = new String[]{path};
        return contentResolver.query(ThumbCacheDao.contentUri, null, where, selectionArgs, null);
    }

    public static Cursor queryAll(final ContentResolver contentResolver) {
        return contentResolver.query(ThumbCacheDao.contentUri, null, null, null, null);
    }

    /**
     * Sums file lengths recursively. An unreadable directory, for which listFiles returns null,
     * adds nothing, and an exception keeps the total gathered so far.
     */
    private static long directorySize(File dir) {
        File[] fileList = null;
        long totalSize = 0;

        try {
            fileList = dir.listFiles();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    if (fileList[i].isDirectory()) {
                        totalSize += directorySize(fileList[i]);
                    } else {
                        totalSize += fileList[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return totalSize;
    }

    /**
     * Divides by 1024 once per unit and rounds half up to two decimals. Example: 5242880 bytes
     * gives mb 5.0 and "5.00MB"; 1610612736 bytes gives gb 1.5 and "1.50GB". Anything under 1 GB
     * is shown in MB, so 0 gives "0.00MB".
     */
    private static String formatSize(double totalSize) {
        double mb, gb, tb;
        mb = totalSize / 1024 / 1024;
        gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(mb));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bg = new BigDecimal(Double.toString(gb));
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal bg = new BigDecimal(tb);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }

    /**
     * Returns the recorded savepath only while that file still exists. A row whose file is gone
     * yields null, and the row is not removed.
     */
    public static String getExistingSavePath(Context context, ThumbPathPair pathInfoPair) {
        ThumbCacheInfo info = findCacheInfo(context.getContentResolver(), pathInfoPair);
        if (info != null) {
            File file = new File(info.getSavePath());
            if (file.exists()) {
                return info.getSavePath();
            }
        }
        return null;
    }

    /**
     * The total covers the internal cache, the databases directory and, while storage is mounted,
     * the external cache.
     */
    public static String getCacheSize(Context context) {
        long result = 0;
        result += directorySize(context.getCacheDir());
        result += directorySize(new File(StoragePaths.getDatabasesDir()));
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            result += directorySize(context.getExternalCacheDir());
        }
        return formatSize(result);
    }

    /**
     * Writes the same columns as insertRecord, for use in a ContentResolver batch. readtime is the
     * current time in milliseconds as a decimal string, which is the form the expiry cutoff is
     * compared against.
     */
    public static ContentProviderOperation buildInsertOperation(final ThumbCacheInfo info) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ThumbCacheDao.contentUri);
        builder.withValue("path", info.getPath());
        builder.withValue("savepath", info.getSavePath());
        builder.withValue("readtime", String.valueOf(System.currentTimeMillis()));
        builder.withValue("savesize", info.getSaveSize());
        builder.withValue("savestatus", info.getSaveStatus());
        return builder.build();
    }

    public static Uri insertRecord(final ContentResolver contentResolver, final ThumbCacheInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.getPath());
        values.put("savepath", info.getSavePath());
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        values.put("savesize", info.getSaveSize());
        values.put("savestatus", info.getSaveStatus());
        return contentResolver.insert(ThumbCacheDao.contentUri, values);
    }

    /**
     * Sets readtime to now for the row with the info's dbId, which keeps that row out of the
     * expiry window. Returns the number of rows updated, which is 0 when no row has that id.
     */
    public static int updateReadTime(final ContentResolver contentResolver, final ThumbCacheInfo info) {
        final String where = "_id" + "=?";
        final String selectionArgs[] = new String[1];
        selectionArgs[0] = String.valueOf(info.getDbId());
        ContentValues values = new ContentValues();
        values.put("readtime", String.valueOf(System.currentTimeMillis()));
        return contentResolver.update(ThumbCacheDao.contentUri, values, where, selectionArgs);
    }
}
