/*
 * Encrypts and decrypts strings through AesCrypto with keys derived from a fixed master string,
 * and converts between hex, MAC strings and bytes. migrateSharedPrefs lists the app's shared_prefs
 * files, decrypts each string key and value with the legacy key and re-encrypts them with the
 * current key. That method is where the two schemes meet.
 */
package com.v2.clsdk.util2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.SecretKey;

import com.v2.clsdk.common.Logger;

public class EncryptUtils {
    private static final String TAG = "EncryptUtils";
    private static final String MASTER_STRING = "CLSDKMasterString";
    private static final int KEY_LENGTH = 16;
    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * Writes the high nibble then the low nibble as uppercase hex; the & 15 drops sign extension,
     * so byte -1 gives "FF".
     */
    private static void appendHexByte(StringBuffer buffer, byte b) {
        buffer.append(HEX_CHARS.charAt((b >> 4) & 15));
        buffer.append(HEX_CHARS.charAt(b & 15));
    }

    public static String decryptOrNull(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        return decryptString(encrypted);
    }

    /**
     * Uses deriveLegacyKey and passes false to AesCrypto.decrypt, where decryptString uses
     * deriveKey and true. migrateSharedPrefs reads old entries with this method and writes them
     * back with encryptOrNull.
     */
    public static String decryptLegacy(String encrypted) {
        if (encrypted == null) {
            return null;
        }
        byte[] decrypted = AesCrypto.decrypt(encrypted, AesCrypto.deriveLegacyKey(MASTER_STRING, KEY_LENGTH), false);
        return new String(decrypted);
    }

    public static String decryptString(String encrypted) {
        SecretKey secretKey = AesCrypto.deriveKey(MASTER_STRING, KEY_LENGTH);
        if (encrypted == null) {
            return null;
        }
        byte[] decrypted = AesCrypto.decrypt(encrypted, secretKey, true);
        return new String(decrypted);
    }

    public static String encryptOrNull(String value) {
        if (value == null) {
            return null;
        }
        return encryptString(value);
    }

    public static String encryptString(String value) {
        SecretKey secretKey = AesCrypto.deriveKey(MASTER_STRING, KEY_LENGTH);
        if (value == null) {
            return null;
        }
        byte[] encrypted = AesCrypto.encrypt(value, secretKey, true);
        // The AesCrypto output is returned as single-line Base64.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String hexToString(String hex) {
        return new String(hexToBytes(hex));
    }

    /**
     * Accepts only exactly 12 hex digits with no separators, so "AABBCCDDEEFF" gives 6 bytes and
     * "AA:BB:CC:DD:EE:FF" gives null. Each pair is parsed in base 16 and narrowed, so "AA" (170)
     * is stored as -86.
     */
    public static byte[] macToBytes(String mac) {
        if (mac == null || mac.length() < 12) {
            return null;
        }
        String knownPattern = "[a-f0-9A-F]{12}";
        if (!Pattern.matches(knownPattern, mac)) {
            return null;
        }
        byte[] bytes = new byte[6];
        int index = 0;
        for (int pos = 0; pos < mac.length(); pos += 2) {
            String hexPair = mac.substring(pos, pos + 2);
            bytes[index] = (byte) Integer.valueOf(hexPair, 16).intValue();
            index++;
        }
        return bytes;
    }

    public static List<String> listSharedPrefsNames(String packageName) throws IOException {
        List<String> prefsNames = new ArrayList<>();
        String SHARED_DIR = "/data/data/" + packageName + "/shared_prefs";
        try {
            File spdir = new File(SHARED_DIR);
            // Returns null when the directory is missing, but an empty or partial list if listing
            // throws; callers treat null as nothing to migrate.
            if (spdir.exists() && spdir.isDirectory()) {
                for (File file : spdir.listFiles()) {
                    String fileName = file.getName();
                    // Drops the last four characters, turning "settings.xml" into the preference
                    // name "settings".
                    prefsNames.add(fileName.substring(0, fileName.length() - 4));
                }
                return prefsNames;
            }
            Logger.log(TAG, "the shared_prefs is empty, don't need initing SharedPreferences");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return prefsNames;
        }
    }

    public static void migrateSharedPrefs(Context ctx) {
        try {
            List<String> names = listSharedPrefsNames(ctx.getPackageName());
            if (names == null) {
                return;
            }
            for (String prefsName : names) {
                SharedPreferences sp = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor spe = sp.edit();
                for (String key : sp.getAll().keySet()) {
                    // Only String entries are migrated; other types stay under their old keys.
                    if (!(sp.getAll().get(key) instanceof String)) {
                        continue;
                    }
                    String encryptedKey = key;
                    String curEncryptedValue = sp.getString(key, "");
                    String decryptedKey = decryptLegacy(encryptedKey);
                    String decryptedValue = decryptLegacy(curEncryptedValue);
                    // Each entry is removed under its old encrypted key, put under the newly
                    // encrypted one, and applied on its own.
                    spe.remove(encryptedKey).putString(encryptOrNull(decryptedKey), encryptOrNull(decryptedValue)).apply();
                }
            }
        } catch (IOException e) {
            Logger.log(TAG, "initSharedPreferencesWithSecureKey failed");
            e.printStackTrace();
        }
    }

    /**
     * Reads two hex digits per byte, so "4142" gives {0x41, 0x42}. An odd final digit is ignored,
     * and non-hex text throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hexValue) {
        byte[] bytes = new byte[hexValue.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = Integer.valueOf(hexValue.substring(i * 2, (i * 2) + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String stringToHex(String s) {
        return bytesToHex(s.getBytes());
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            appendHexByte(buffer, bytes[i]);
        }
        return buffer.toString();
    }
}
