/*
 * Publishes files to the shared MediaStore collections. The two copy methods insert an image or
 * video row named after the app identity and current time, stream the file into it, and delete the
 * row if the copy fails. From Android Q they can also place the entry under a tag folder.
 * `insertVideoUri` only creates a video row and returns its Uri; the caller writes the content.
 */
package com.privarex.industry.media2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.privarex.industry.util2.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nullable;

public class MediaStoreUtil {
    private static final String TAG = "MediaStoreUtil";

    /**
     * Constants that can be passed as the tag argument; for example SNAPSHOT_TAG puts an image
     * under Pictures/VMSSnapshot on Q and later.
     */
    public static final String RECORD_TAG = "VMSRecord";
    public static final String CLIP_TAG = "VMSClip";
    public static final String SNAPSHOT_TAG = "VMSSnapshot";

    public static void copyImagesToMediaStore(Context context, String imagePath, @Nullable String tag) {
        ContentValues contentValues = new ContentValues();
        // With identity "abc" and a clock of 1000 ms the name is "abc_1000", with no extension.
        // The clock is read again for DATE_TAKEN, so the two values can differ by a millisecond.
        String name = SystemUtils.getAppIdentity(context) + "_" + System.currentTimeMillis();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        contentValues.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());

        // RELATIVE_PATH exists only from API 29, so on older releases the tag is ignored and the
        // provider picks the location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            // A null or empty tag leaves RELATIVE_PATH unset, so the file lands at the top of
            // Pictures.
            if (!TextUtils.isEmpty(tag)) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + tag);
            }
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // A null Uri means the provider did not create the row, so nothing is copied.
        if (uri == null) {
            Log.d(TAG, "copyImagesToMediaStore: insert returned null");
            return;
        }
        // Try-with-resources closes both streams whether the copy succeeds or fails.
        try (InputStream fis = new FileInputStream(imagePath); OutputStream os = context.getContentResolver().openOutputStream(uri);) {
            byte[] cache = new byte[1024];
            int length;
            // read returns -1 at end of file. Only the bytes actually read are written, so a final
            // chunk of 300 bytes writes 300, not 1024.
            while ((length = fis.read(cache)) != -1) {
                os.write(cache, 0, length);
            }
        } catch (IOException e) {
            Log.d(TAG, "copyImagesToMediaStore: " + e.getMessage());
            // Removes the row inserted above so a failed copy does not leave a partial or empty
            // entry in the gallery.
            context.getContentResolver().delete(uri, null, null);
            e.printStackTrace();
        }
    }

    public static void copyVideoToMediaStore(Context context, String videoPath, @Nullable String tag) {
        ContentValues contentValues = new ContentValues();
        String name = SystemUtils.getAppIdentity(context) + "_" + System.currentTimeMillis();
        contentValues.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);
        contentValues.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        contentValues.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Video.VideoColumns.ORIENTATION, 0);
            if (!TextUtils.isEmpty(tag)) {
                // Videos use the Movies directory, e.g. Movies/VMSRecord for RECORD_TAG.
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + tag);
            }
        }
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        if (uri == null) {
            Log.d(TAG, "copyVideoToMediaStore: insert returned null");
            return;
        }
        try (InputStream fis = new FileInputStream(videoPath); OutputStream os = context.getContentResolver().openOutputStream(uri);) {
            byte[] cache = new byte[1024];
            int length;
            while ((length = fis.read(cache)) != -1) {
                os.write(cache, 0, length);
            }
        } catch (IOException e) {
            Log.d(TAG, "copyVideoToMediaStore: " + e.getMessage());
            context.getContentResolver().delete(uri, null, null);
            e.printStackTrace();
        }
    }

    static Uri insertVideoUri(Context context, String videoName, String videoType, String tag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, videoName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, videoType);

        //date_modify居然要精确到秒
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Unlike the copy methods, the tag is not checked for emptiness before it is appended
            // to the path.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + tag);
        }

        // Returns the new row's Uri, or null if the insert failed. No bytes are written here; the
        // caller must open the Uri and fill it.
        return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

}
