/*
 * Parses INI text into a map from section name to Properties, read from the first existing file in
 * a list or from a raw resource decoded as GB2312. Each line goes through parseLine, which keeps
 * the current section in fields. Key=value lines before the first header are dropped, and blank
 * lines or lines starting with ';' are skipped. Errors are logged and swallowed, so a reader can
 * end up with partial sections, or with none.
 */
package com.privarex.industry.media2;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class IniReader {
    private final String className = IniReader.class.getSimpleName();
    private Map<String, Properties> sections;
    private Properties currentProperties;
    private String currentSection;

    /**
     * With a null array, or when no listed file exists, the map is empty or stays null. getValue
     * then returns null because its catch absorbs the failure.
     */
    public IniReader(String[] iniFiles) {
        if (iniFiles != null) {
            for (String iniFile : iniFiles) {
                try {
                    // The map is recreated for each path tried, and the loop returns right after
                    // the first existing file. So only that file's contents are kept.
                    sections = new HashMap();
                    try {
                        File file = new File(iniFile);

                        if (file.exists()) {
                            FileReader in = new FileReader(file);
                            BufferedReader br = new BufferedReader(in);
                            try {
                                readLines(br);
                            } catch (Exception e) {
                                Logger.info("Construct IniReader occur unexpected error: " + e.getMessage());
                                e.printStackTrace();
                            } finally {
                                // Closed in finally so the file handle is released even when
                                // parsing fails.
                                br.close();
                            }

                            return;
                        }
                    } catch (FileNotFoundException e) {
                        Logger.info("File not Found!!!");
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    Logger.info("Construct IniReader occur unexpected error: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    public IniReader(final Context context, final int resId) {
        try {
            sections = new HashMap();

            InputStream in = context.getResources().openRawResource(resId);
            // Resource bytes are decoded as GB2312, so the raw file must use that encoding for
            // non-ASCII text to read correctly.
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "gb2312"));

            readLines(br);

            br.close();
        } catch (Exception e) {
            Logger.info("Construct IniReader occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    private void parseLine(String line) {
        try {
            String trimmedLine = line.trim();

            // A whole trimmed line in brackets starts a section; for example, "[weixin]" gives
            // "weixin". A repeated header replaces the earlier section's Properties.
            if (trimmedLine.matches("\\[.*\\]")) {
                currentSection = trimmedLine.replaceFirst("\\[(.*)\\]", "$1");

                currentProperties = new Properties();
                sections.put(currentSection, currentProperties);
            } else if (currentProperties != null) {
                if (!trimmedLine.startsWith(";") && !TextUtils.isEmpty(trimmedLine)) {
                    // Splits only at the first '=': "APP_ID = a=b" gives key "APP_ID" and value
                    // "a=b". A line with no '=' makes substring(0, -1) throw, and the catch below
                    // drops that line.
                    int indexOfEqual = trimmedLine.indexOf('=');
                    String key = trimmedLine.substring(0, indexOfEqual).trim();
                    String value = trimmedLine.substring(indexOfEqual + 1).trim();

                    // A duplicate key within a section overwrites the earlier value.
                    currentProperties.setProperty(key, value);
                }
            }
        } catch (Exception e) {
            Logger.info("parseLine occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Catches everything itself, so the declared IOException never reaches callers; reading stops
     * at the first failure.
     */
    private void readLines(BufferedReader br) throws IOException {
        try {
            String line;
            while ((line = br.readLine()) != null) {
                parseLine(line);
            }
        } catch (Exception e) {
            Logger.info("Read buffer occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    public Map<String, Properties> getSections() {
        return sections;
    }

    /**
     * Returns null for an unknown section, an unknown key, or a reader whose map was never
     * created.
     */
    public String getValue(final String section, final String key) {
        String value = null;

        try {
            Properties properties = sections.get(section);
            if (properties == null) {
                return null;
            }

            value = properties.getProperty(key);
        } catch (Exception e) {
            Logger.info("getValue occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }

        return value;
    }

}
