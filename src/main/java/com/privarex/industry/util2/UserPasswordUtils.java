/*
 * Checks free text, passwords, emails and phone numbers with regular expressions. Keeps the cloud
 * token under the key .cloudtoken in the GeneralInfo preference store; every token getter and
 * clear method acts on that one key.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.prefs.PreferenceStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserPasswordUtils {

    /**
     * True for an empty string or for any character outside ASCII letters, digits and U+4E00 to
     * U+9FA5. "ab中1" gives false, while "a b" gives true.
     */
    public static boolean hasNoValidChars(String text) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\u9fa5]+$");
        Matcher matcher = pattern.matcher(text);
        return !matcher.matches();
    }

    public static int getMinPasswordLength() {
        return 8;
    }

    public static int getMaxPasswordLength() {
        return 26;
    }

    private static String buildPasswordRegex() {
        int minLength = getMinPasswordLength();
        int maxLength = getMaxPasswordLength();
        // With 8 and 26 this builds ((?=.*\d)(?=.*[a-z])(?=.*[A-Z]).{8,26}). Used with matches,
        // the whole string must be 8 to 26 characters long and contain a digit, a lowercase letter
        // and an uppercase letter.
        return String.format("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{%s,%s})", minLength, maxLength);
    }

    public static boolean isPasswordValid(final String password) {
        String password_regex = buildPasswordRegex();
        // The built pattern is never empty, so this reduces to a non-empty password that matches
        // it. "Abcdef12" passes, "abcdef12" fails for lack of an uppercase letter, and null gives
        // false.
        return TextUtils.isEmpty(password_regex) || !TextUtils.isEmpty(password) && password.matches(password_regex);
    }

    public static boolean isMultiByte(String characterSequence) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. "a" is 1 byte for
        // 1 char, while "中" is 3 bytes for 1 char.
        int n = characterSequence.getBytes().length;
        return n > characterSequence.length();
    }

    public static boolean isEmailValid(String email) {
        final String EMAIL_PATTERN = "^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@[-_]?[A-Za-z0-9]+([-_][A-Za-z0-9]+)*[\\.][A-Za-z]{2,6}([\\.][A-Za-z]{2,6})?$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isPhoneValid(String phone) {
        // Eleven digits: 1, then a digit from 3 to 8, then nine more, as in 13812345678.
        final String REGEX_PHONE = "^[1][3-8]\\d{9}$";
        Pattern pattern = Pattern.compile(REGEX_PHONE);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    public static void saveCloudToken(Context context, String token) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        // AutoLogin defaults to true; when it is false, an empty string is stored instead of the
        // token.
        boolean checked = preferences.getBoolean("AutoLogin", true);
        preferences.putString(".cloudtoken", checked ? token : "");
        preferences.commit();
        Logger.debug("UserPasswordUtils", "updateCloudToken autoLogin?=" + preferences.getBoolean("AutoLogin", false) + ", empty?=" + TextUtils.isEmpty(token));
    }

    public static void clearCookie(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        preferences.putString(".cloudtoken", "");
        preferences.commit();
        Logger.debug("UserPasswordUtils", "clearCookie editor token null");
    }

    public static String getCloudToken(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        return preferences.getString(".cloudtoken", "");
    }

    public static String readCloudToken(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        return preferences.getString(".cloudtoken", "");
    }

    public static void clearToken(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        preferences.putString(".cloudtoken", "");
        preferences.commit();
        Logger.debug("UserPasswordUtils", "clearToken editor token null");
    }

    public static String getCloudTokenValue(Context context) {
        PreferenceStore preferences = PreferenceStore.getInstance(context, "GeneralInfo");
        return preferences.getString(".cloudtoken", "");
    }

    public static boolean isWideChar(char character) {
        return character >= '\u0391' && character <= '\uffe5';
    }

    public static boolean isNotSpace(char character) {
        return ' ' != character;
    }

    public static boolean isAnyChar(char character) {
        return true;
    }
}
