/*
 * Encrypts text with AES in CBC mode under a key derived from a fixed password and returns it as
 * hex. It also parses a '&'-joined key=value string into a JSONObject. encrypt is the public
 * entry: aes256Encrypt checks its input, makeAesKey turns the password into a 32-byte key, the
 * cipher runs with a 16-byte IV filled with zeros, and bytesToHex renders the ciphertext. All
 * fields are static final constants, so the static methods share no mutable state and can be
 * called in any order.
 */
package com.privarex.cljsbridge.protocol;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 * 加密工具
 *
 */

public class EncryptUtils {


    private static final String LOG_TAG = "EncryptUtils";



    /**
     * Password that encrypt passes to aes256Encrypt; its UTF-8 bytes become the key through
     * makeAesKey.
     */
    private static final String AES_PASSWORD = "YOUR_AES_PASSWORD";
    private static final int KEY_SIZE_BITS = 256;

    /**
     *  字符串的AES256加密
     * @param password 加密密码
     * @param stringToEncrypt 待加密字符串
     * @return 十六进制密文, 出错时为空字符串
     * @throws NullPointerException 密码或文本为空时
     */
    private static String aes256Encrypt(String password, String stringToEncrypt) throws NullPointerException {

        Logger.info(LOG_TAG, String.format("aes256Encrypt, stringToEncode length = [%d]", stringToEncrypt == null ? 0 : stringToEncrypt.length()));
        String resultString = "";
        // These checks sit before the try, so the NullPointerException for an empty password or
        // text reaches the caller instead of being turned into "".
        if (password == null || password.length() == 0) {

            throw new NullPointerException("Please give Password");
        }
        if (stringToEncrypt == null || stringToEncrypt.length() == 0) {

            throw new NullPointerException("Please give text");
        }

        try {

            SecretKeySpec skeySpec = makeAesKey(password);

            byte[] clear = stringToEncrypt.getBytes("UTF8");

            // Because the IV is fixed, equal password and text always give the same hex output.
            byte[] ivbytes = new byte[16];
            Arrays.fill(ivbytes, (byte)0);

            IvParameterSpec initialvector = new IvParameterSpec(ivbytes);
            // PKCS7 padding always adds at least one byte, up to the next 16-byte block: 20 bytes
            // of text become 32 bytes of ciphertext and 64 hex characters, and 16 bytes also
            // become 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, initialvector);
            byte[] data = cipher.doFinal(clear);

            resultString = bytesToHex(data);

            Logger.info(LOG_TAG, String.format("aes256Encrypt, resultString = [%s]", resultString));
        } catch (Exception e) {

            // Any failure in building the key, setting up the cipher or encrypting is logged, and
            // resultString stays empty, so the caller gets "" rather than an exception.
            Logger.error(LOG_TAG, String.format("aes256Encrypt error, exception = [%s]", e.toString()));
        }

        return resultString;
    }

    public static String encrypt(String textToEncrypt) {

        return aes256Encrypt(AES_PASSWORD, textToEncrypt);
    }

    /**
     * Renders each byte as two lowercase hex digits, and returns null, not "", for a null or empty
     * array.
     */
    public static String bytesToHex(byte[] bytes) {

        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {

            for (int i = 0; i < bytes.length; i++) {

                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
                // sign-extended int.
                String hex = Integer.toHexString(bytes[i] & 0xFF);

                // toHexString drops leading zeros, so the byte 10 gives "a", which is padded to
                // "0a" to keep two digits per byte.
                if(hex.length() < 2){

                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString();
        }
        return null;
    }

    /**
     * Copies the password's UTF-8 bytes into a zeroed 32-byte array. A 5-byte password fills bytes
     * 0-4 and leaves 27 zeros, and any bytes past the 32nd are dropped.
     */
    private static SecretKeySpec makeAesKey(String aesKey) throws UnsupportedEncodingException {

        byte[] result = new byte[KEY_SIZE_BITS / 8];
        Arrays.fill(result, (byte) 0);

        byte[] sourceArr = aesKey.getBytes("UTF-8");

        int length = sourceArr.length < 32 ? sourceArr.length : 32;

        System.arraycopy(sourceArr, 0, result, 0, length);
        return new SecretKeySpec(result, "AES");
    }

    /**
     *  keyValueString转JsonObject
     *  格式如 key1=value1&key2=value2&key3=value3  (key-value对之间用'&'分割)
     */
    public static JSONObject keyValueStringToJsonObject(String keyValueString) {

        Logger.info(LOG_TAG, String.format("start keyValueStringToJsonObject, keyValueString = [%s]", keyValueString));

        if (!TextUtils.isEmpty(keyValueString)) {

            JSONObject jsonObject = new JSONObject();
            String[] keyValuesPartArray = keyValueString.split("&");

            for (String keyValuesPart : keyValuesPartArray) {

                // Empty segments, as from "&&" or a trailing '&', are skipped.
                if (TextUtils.isEmpty(keyValuesPart)) {

                    continue;
                }

                // The limit of 2 splits only at the first '=', so "b=x=y" gives key "b" and value
                // "x=y". A segment with no '=', such as "c", is dropped. Values stay strings and
                // are not URL-decoded.
                String[] keyValuePart = keyValuesPart.split("=", 2);
                if (keyValuePart.length != 2) {

                    //keyValue不合法
                    continue;
                }

                try {
                    // A repeated key overwrites the earlier one, so the last value wins.
                    jsonObject.put(keyValuePart[0], keyValuePart[1]);
                } catch (JSONException e) {

                    Logger.error(LOG_TAG, String.format("keyValueStringToJsonObject error, exception = [%s]", e.toString()));

                    // A failed put discards everything parsed so far and returns null, the same
                    // result as empty input.
                    return null;
                }
            }

            return jsonObject;
        }

        Logger.error(LOG_TAG, "keyValueStringToJsonObject error because keyValueString is null");
        return null;
    }
}
