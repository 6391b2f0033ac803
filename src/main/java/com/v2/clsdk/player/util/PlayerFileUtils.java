/*
 * Copies two plugin ini files from the app assets into the app files directory, rewriting the
 * first "LibDir" on each line to the app's native library directory, and returns their paths.
 * getPlayerPluginIniFilePath does both copies, which also sets the shared AppFilesDir. Until that
 * has happened AppFilesDir is null, and getArcPluginIniFilePath then resolves the bare file name
 * against the working directory.
 */
package com.v2.clsdk.player.util;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PlayerFileUtils {
    private static final String TAG = "PlayerUtils";

    /**
     * Cached the first time an asset opens successfully; it ends with a separator.
     */
    private static String AppFilesDir;
    public static final String MV3PLUGIN_INI = "mv3plugin.ini";
    public static final String ARCPLUGIN_INI = "arcplugin.ini";

    /**
     * Returns without writing when the target already exists, so a changed asset reaches a device
     * only after its copy is deleted.
     */
    private static void copyFileFromAssetWithReplace(Context context, String filename, String targetFile) {
        if (context == null) {
            Logger.i(TAG, String.format("Copy asset file failed, context=[%s]", context));
            return;
        }

        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(filename);
            // Set only after the asset has opened; if open throws, AppFilesDir stays unset.
            if (TextUtils.isEmpty(AppFilesDir)) {
                AppFilesDir = context.getFilesDir().getAbsolutePath() + File.separator;
            }

            File file = new File(AppFilesDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            File targetPlugin = new File(file, targetFile);
            if (!targetPlugin.exists()) {
                String libPath = context.getApplicationInfo().nativeLibraryDir;

                // The asset is read as GB2312 but written with getBytes() in the platform default
                // charset, and every line ends in CRLF. Example: "Path=LibDir/x" becomes
                // "Path=<nativeLibraryDir>/x\r\n". replaceFirst treats "LibDir" as a regex and
                // libPath as a replacement string, where '$' and '\' are special.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "gb2312"));
                fos = new FileOutputStream(targetPlugin);
                StringBuilder sb = new StringBuilder();
                String str;
                while ((str = reader.readLine()) != null) {
                    sb.delete(0, sb.length());
                    sb.append(str.replaceFirst("LibDir", libPath));
                    sb.trimToSize();
                    sb.append("\r\n");

                    byte[] bs = sb.toString().getBytes();
                    fos.write(bs, 0, bs.length);
                }

                // Closed here on success; the finally block closes the streams again on every
                // path, and closeQuietly ignores a second close.
                is.close();
                fos.flush();
                fos.close();
            }
        } catch (IOException e) {
            Logger.i(TAG, String.format("Copy asset file failed, file=[%s], message=[%s]", filename, e.getMessage()));
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Accepts null and swallows any IOException from close.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    public static String getArcPluginIniFilePath() {
        File configIniFile = new File(AppFilesDir, ARCPLUGIN_INI);
        return configIniFile.getAbsolutePath();
    }

    /**
     * Both copies run on every call but do nothing once the target files exist.
     */
    public static String getPlayerPluginIniFilePath(Context context) {
        PlayerFileUtils.copyFileFromAssetWithReplace(context, "mv3plugin.ini", MV3PLUGIN_INI);
        PlayerFileUtils.copyFileFromAssetWithReplace(context, "arcplugin.ini", ARCPLUGIN_INI);

        File configIniFile = new File(AppFilesDir, MV3PLUGIN_INI);
        return configIniFile.getAbsolutePath();
    }
}
