/*
 * Computes MD5 hex digests of a string's default-charset bytes. md5 and md5Short both build on
 * md5Hex and map a null input to an empty string.
 */
package com.v2.clsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.v2.clsdk.common.Logger;

public class MD5Utils {
    
    private static final String TAG = "MD5Utils"; 
    
    private MD5Utils() {
    }
    
    private static String md5Hex(String str) {
        
        if ( null == str ) {
            return null;
        }

        StringBuffer hexString = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());

            byte[] hash = md.digest();

            // Each byte is masked to 0-255 and padded to two digits, so 0x0a becomes "0a" and the
            // digest is 32 lowercase hex characters.
            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(0xFF & hash[i]);
                while (hex.length() < 2)
                    hex = "0" + hex;
                hexString.append(hex);
            }
        } catch (NoSuchAlgorithmException nsae) {
            Logger.error(TAG, nsae, "NoSuchAlgorithmException");
        }
        return hexString.toString();
    }
    
    public final static String md5(String str) {
        
        String ret = md5Hex(str);
        if ( null != ret ) {
            return ret;
        }
        return "";
    }
    
    public final static String md5Short(String str) {
        
        String ret = md5Hex(str);
        if ( null != ret ) {
            // Keeps the middle 16 characters, positions 8 through 23 of the 32.
            return ret.substring(8, 24);
        }
        return "";
    }
}
