package dalrenor.reactnative.hotupdate;

import android.util.Log;

import lanrenix.BridgeConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Utils of file operator
 */
public class FileUtils {

    /**
     * Unzip the file
     * @param zipFileString Zip file path
     * @param outPathString Output path
     * @throws Exception IO exception
     */
    public static void unzip(String zipFileString, String outPathString) throws Exception {
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
        ZipEntry zipEntry;
        String szName = "";
        String canonicalOutPath = new File(outPathString).getCanonicalPath();

        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (!isInsideDir(canonicalOutPath, new File(outPathString + File.separator + szName))) {
                    inZip.close();
                    throw new IOException("Zip entry is outside of the target dir: " + szName);
                }

                if (zipEntry.isDirectory()) {

                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(outPathString + File.separator +  szName);
                    folder.mkdirs();

                } else {
                    Log.i(BridgeConstants.LOG_TAG, outPathString + File.separator +  szName);
                    File file = new File(outPathString + File.separator +  szName);
                    if (!file.exists()){
                        Log.i(BridgeConstants.LOG_TAG, "Create the file:" + outPathString + File.separator + szName);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }

                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        int len;
                        byte[] buffer = new byte[1024];
                        while ((len = inZip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            out.flush();
                        }
                    } finally {
                        out.close();
                    }
                }
            }
        } finally {
            inZip.close();
        }
    }

    /**
     * Check whether a file lies within the given directory
     * @param canonicalDirPath Canonical path of the directory
     * @param file The file to check
     * @return True if the file is the directory or inside it
     * @throws IOException If the canonical path cannot be resolved
     */
    private static boolean isInsideDir(String canonicalDirPath, File file) throws IOException {
        String canonicalFilePath = file.getCanonicalPath();
        return canonicalFilePath.equals(canonicalDirPath)
                || canonicalFilePath.startsWith(canonicalDirPath + File.separator);
    }

    /**
     * Util method for md5 generation
     * @param md5 Digest bytes
     * @return Upper-case hex string of the digest
     */
    private static String bytesToHex(byte[] md5) {
        String s = "";
        for (int i = 0; i < md5.length; i++) {
            s += Integer.toString((md5[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return s.toUpperCase();
    }

    /**
     * Copy dir to another dir recursively
     * @param sourceLocation Source location
     * @param targetLocation Target location
     * @throws IOException If copying fails
     */
    public static void copyRecursively(File sourceLocation, File targetLocation) throws IOException {
        if (!sourceLocation.exists()) {
            return ;
        }
        if (targetLocation.exists())
        {
            if (!targetLocation.isDirectory()){
                targetLocation.delete();
            } else {
                deleteRecursively(targetLocation);
            }
        }
        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdirs();
            }

            String[] children = sourceLocation.list();
            for (int i=0; i<children.length; i++) {
                copyRecursively(new File(sourceLocation, children[i]), new File(targetLocation, children[i]));
            }
        } else {
            copyFile(sourceLocation, targetLocation);
        }
    }

    /**
     * Copy file to target location
     * @param sourceLocation Source file
     * @param targetLocation Target file
     * @throws FileNotFoundException If a file cannot be opened
     * @throws IOException If copying fails
     */
    public static void copyFile(File sourceLocation, File targetLocation) throws FileNotFoundException, IOException {
        InputStream input = new FileInputStream(sourceLocation);
        try {
            OutputStream output = new FileOutputStream(targetLocation);
            try {
                byte[] buf = new byte[1024];
                int len;
                while ((len = input.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }

    /**
     * Delete the file or the dir recursively
     * @param file The file or the dir
     * @return True if delete success; otherwise false
     */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    deleteRecursively(files[i]);
                else
                    files[i].delete();
            }
        }
        return file.delete();
    }

    public static File getHotUpdateDir() {
        File appDataDir = HotReplaceManager.appContext.getFilesDir();
        File downloadDir = new File(appDataDir, "reactnativecnhotupdate");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return downloadDir;
    }

    /**
     * MD5 sign generation for specified file
     * @param path Path of the file
     * @return Upper-case hex MD5 of the file, or null on error
     */
    public static String getFileMd5(String path) {
        InputStream file = null;
        try {
            file = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            while (numRead != -1) {
                numRead = file.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }

            return bytesToHex(digest.digest()).toUpperCase();
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Ensure that a directory with the given pathname exists.
     * @param file the dir to be ensured
     * @return True if the dir was created; otherwise false
     */
    static boolean ensureDirectory(File file) {
        return file.exists()? false: file.mkdirs();
    }
}
