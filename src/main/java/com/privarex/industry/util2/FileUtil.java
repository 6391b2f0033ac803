/*
 * File checks and copies, plus video metadata read with MediaMetadataRetriever. The two video
 * methods open a retriever per call and release it in finally, whether reading succeeded or threw;
 * on failure they print the stack trace and return null or 0 rather than throwing.
 */
package com.privarex.industry.util2;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** The name of the file at path, or of file when path is null. */
    public static String getFileName(String path, File file) {
        return path != null ? new File(path).getName() : file.getName();
    }

    public static boolean ensureDir(String dirPath) {
        File dir = new File(dirPath);
        // True when the directory already exists or was created with any missing parents; false
        // when a file stands at that path or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean copyFile(String fromPath, String toPath) {
        try {
            // Overwrites an existing target; a missing source or missing target directory ends in
            // false.
            Files.copy(new File(fromPath).toPath(), new File(toPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** A video's "width*height" and its duration in milliseconds, or null when it can't be read. */
    public static List<String> getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            List<String> info = new ArrayList<>();
            // Either part reads "null" when the retriever has no value for that key; a full HD
            // clip gives "1920*1080".
            info.add(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "*"
                    + retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.add(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return info;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static long getDurationMillis(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A non-numeric duration throws NumberFormatException, a RuntimeException, and so also
            // yields 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
