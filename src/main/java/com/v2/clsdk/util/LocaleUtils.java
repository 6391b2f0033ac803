/*
 * Maps the device's default locale to one of a fixed list of supported codes, falling back to the
 * first entry, en_US. With the alt flag, the code gets a one-character prefix chosen by the static
 * altMode switch: "0" while it is true, "1" otherwise. The prefixed strings are built once in the
 * static block.
 */
package com.v2.clsdk.util;

import java.util.Locale;

import com.v2.clsdk.common.Logger;

public class LocaleUtils {
    
    private static final String TAG = "LocaleUtils"; 
    
    private static boolean altMode = true;
    
    private LocaleUtils() {
    }
    
    /**
     * 返回主要语言
     */
    public static String getLocale() {
        return getLocaleCode(false);
    }
    
    private final static String[] LOCALE_CODES = 
        {"en_US", "zh_CN", "zh_TW",
         "de_DE", "it_IT", "ja_JP",
         "fr_FR", "es_ES", "tr_TR",
         "ko_KR", "zh_HK", 
         "iw_IL", "pt_PT", "ru_RU", 
         "vi_VN", "he_IL"};
    
    private final static String[] codesZero = new String[LOCALE_CODES.length]; 
    private final static String[] codesOne = new String[LOCALE_CODES.length]; 
    
    static {
        for ( int i=0; i<LOCALE_CODES.length; ++i ) {
            codesZero[i] = "0" + LOCALE_CODES[i];
            codesOne[i] = "1" + LOCALE_CODES[i];
        }
    }
    
    /**
     * Matches by substring: the first code containing the lowercased language wins, except that
     * Chinese codes must also contain the country. Example: language zh with country tw skips
     * zh_CN and returns zh_TW. With country sg no zh entry matches, so the result is en_US, or
     * 0en_US/1en_US.
     */
    public static String getLocaleCode(boolean bAlt) {
        
        try {
            
        String cc = Locale.getDefault().getCountry().toLowerCase();
        String bb = Locale.getDefault().getLanguage().toLowerCase();
        for ( int i=0; i<LOCALE_CODES.length; ++i ) {
            if ( LOCALE_CODES[i].toLowerCase().contains(bb) ) {
                if ( !LOCALE_CODES[i].toLowerCase().contains("zh") ||
                        LOCALE_CODES[i].toLowerCase().contains(cc) ) {
                    if ( bAlt ) {
                        if ( LocaleUtils.isAltMode() ) {
                            return codesZero[i];
                        } else {
                            return codesOne[i];
                        }
                    }
                    return LOCALE_CODES[i];
                }
            }
        }
        
        } catch ( Exception e ) {
            Logger.error(TAG, e, "LocaleUtils getLocale");
        }
        
        if ( bAlt ) {
            if ( LocaleUtils.isAltMode() ) {
                return codesZero[0];
            } else {
                return codesOne[0];
            }
        }
        return LOCALE_CODES[0];
    }

    public static boolean isAltMode() {
        return altMode;
    }

    public static void setAltMode(boolean primaryMode) {
        LocaleUtils.altMode = primaryMode;
    }
}
