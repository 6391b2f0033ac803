/*
 * Contract for turning a string and a secret key into a signature string.
 */
package com.privarex.industry.auth.signing;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

public interface Signer {
    String sign(final String strToSign, String secretKey) throws NoSuchAlgorithmException, InvalidKeyException;
}
