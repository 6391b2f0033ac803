/*
 * Parses key=value lines from a file or an Android raw resource into a Properties table, answers
 * lookups by key, and can merge new pairs in and rewrite cloud.ini in the app files directory.
 * parseLine creates the table on the first non-empty line, so until something has been parsed
 * getValue returns an empty string and updateAndSave refuses to write. Lines starting with # are
 * skipped and never stored, so they are lost when the file is rewritten.
 */
package com.v2.clsdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.AppPaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

public class IniReader {
    private static final String TAG = "IniReader";

    /**
     * Null until a non-empty line is parsed; the null checks in getValue and updateAndSave depend
     * on this.
     */
    private Properties properties;

    /**
     * constructor
     */
    public IniReader(String filePath) {
        // Loads without clearing; a missing file or empty path leaves properties null.
        loadFile(filePath, false);
    }

    private void parseLine(String line) {
        if (TextUtils.isEmpty(line)) return;
        try {
            line = line.trim();
            if (properties == null) {
                properties = new Properties();
            }
            if (!line.startsWith("#")) {
                // Splits at the first =, so "a=b=c" stores key a with value b=c. A line with no =
                // makes indexOf return -1, substring then throws, and the line is logged and
                // skipped.
                int index = line.indexOf('=');
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                properties.setProperty(key, value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "parseLine occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void loadFromReader(BufferedReader br) throws IOException {
        try {
            String line = br.readLine();
            while (line != null) {
                parseLine(line);
                line = br.readLine();
            }
        } catch (Exception e) {
            Logger.e(TAG, "Read buffer occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the value for the key, or an empty string if nothing has been loaded.
     */
    public String getValue(String key) {
        try {
            if (properties == null) return "";
            // Returns null, not an empty string, for a key missing from a loaded table.
            return properties.getProperty(key);
        } catch (Exception e) {
            Logger.e(TAG, "getValue occur unexpected error: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    public void loadFile(String path, final boolean cleanFirst) {
        if (TextUtils.isEmpty(path)) {
            Logger.e(TAG, "file name is empty");
            return;
        }
        // With cleanFirst false, new lines are merged in, and a repeated key keeps the value from
        // the last line read.
        if (cleanFirst && properties != null) {
            properties.clear();
        }
        try {
            File f = new File(path);
            if (f.exists()) {
                FileReader fr = new FileReader(f);
                BufferedReader br = new BufferedReader(fr);
                try {
                    loadFromReader(br);
                } catch (Exception e) {
                    Logger.e(TAG, "Construct IniReader occur unexpected error: " + e.getMessage());
                    e.printStackTrace();
                } finally {
                    // Closing the BufferedReader also closes the underlying FileReader.
                    br.close();
                }
            }
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "File not Found!!!");
            e.printStackTrace();
        } catch (Exception e) {
            Logger.e(TAG, "Construct IniReader occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Merges data into the in-memory table and rewrites cloud.ini from the whole table. The file
     * is replaced only if it already exists, and true is still returned when it does not. Keys are
     * written in Hashtable order, not file order. A null key or value makes setProperty throw;
     * that is caught and returns false, with earlier entries already merged.
     */
    public boolean updateAndSave(Map<String, String> data) {
        try {
            if (properties == null) {
                Logger.d(TAG, "properties is null");
                return false;
            }
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry != null) properties.setProperty(entry.getKey(), entry.getValue());
            }
            // The target is fixed to cloud.ini under AppPaths, whatever path was given to
            // loadFile.
            File file = new File(AppPaths.getFilesDirPath(), "cloud.ini");
            if (file.exists()) {
                // Opening the stream truncates the existing file before any line is written.
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
                    BufferedWriter bw = new BufferedWriter(osw);
                    bw.newLine();//开始写入
                    Enumeration<?> enumeration = properties.keys();
                    while (enumeration.hasMoreElements()) {
                        String key = (String) enumeration.nextElement();
                        String value = properties.getProperty(key);
                        bw.write(key + "=" + value);//写入数据
                        bw.newLine(); // 换行
                    }
                    bw.flush();
                } finally {
                    fos.close();
                }
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "getValue occur unexpected error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads from a raw resource.
     */
    public IniReader(Context context, int inifileRaw) {
        // Decodes the resource as GB2312 text; any failure is logged, and properties stays null if
        // nothing was parsed.
        try {
            InputStream fs = context.getResources().openRawResource(inifileRaw);
            BufferedReader br = new BufferedReader(new InputStreamReader(fs, "gb2312"));
            loadFromReader(br);
            br.close();
        } catch (Exception e) {
            Logger.e(TAG, "Construct IniReader occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
