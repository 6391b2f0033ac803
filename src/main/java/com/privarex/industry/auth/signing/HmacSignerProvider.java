/*
 * Produces Base64 HMAC-SHA256 signatures. getSigner lazily builds one HmacSigner held in a static
 * field, so every provider instance hands out that same signer. sign keys a fresh Mac with the
 * secret's bytes in SignatureConstants.DEFAULT_CHARSET, runs it over the message bytes in that
 * charset and returns the Base64 text.
 */
package com.privarex.industry.auth.signing;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSignerProvider implements SignerProvider {

    private static Signer signer;                               //该类单例模式创建Signer对象
    public static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";

    @Override
    public Signer getSigner() {                             //返回一个HmacSigner对象，该对象具有创建签名的功能且池创建签名的算法是HmacSha256
        if (signer == null) {
            signer = new HmacSigner();
        }
        return signer;
    }

    private static class HmacSigner implements Signer {

        @Override
        public String sign(final String strToSign, final String secretKey) throws NoSuchAlgorithmException, InvalidKeyException {
            // Null or empty input fails with IllegalArgumentException before any Mac is created.
            if (TextUtils.isEmpty(strToSign)) {
                throw new IllegalArgumentException("strToSign can not be empty");
            }
            if (TextUtils.isEmpty(secretKey)) {
                throw new IllegalArgumentException("secretKey can not be empty");
            }

            Mac mac = Mac.getInstance(HMAC_SHA256_ALGORITHM);           //获得一个能生成HmacSHA256算法的对象

            byte[] hmacKeyBytes = secretKey.getBytes(SignatureConstants.DEFAULT_CHARSET);   //String类型转变为字节数组
            SecretKeySpec secretKeySpec = new SecretKeySpec(hmacKeyBytes, 0, hmacKeyBytes.length, HMAC_SHA256_ALGORITHM);
            mac.init(secretKeySpec);                                    //由字节数组创建一个密钥对象并用于初始化刚刚创建的Mac对象
            byte[] hmacBytes = mac.doFinal(strToSign.getBytes(SignatureConstants.DEFAULT_CHARSET));
            // Base64.DEFAULT ends its output with a newline. The 32-byte digest becomes 44
            // characters plus that newline, and the trim below drops the newline.
            hmacBytes = Base64.encode(hmacBytes, Base64.DEFAULT);
            return new String(hmacBytes, SignatureConstants.DEFAULT_CHARSET).trim();
        }
    }
}
