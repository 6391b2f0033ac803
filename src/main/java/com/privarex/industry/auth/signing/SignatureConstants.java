/*
 * Names UTF-8 as the default charset for the signing package.
 */
package com.privarex.industry.auth.signing;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class SignatureConstants {
    public static final Charset DEFAULT_CHARSET = StandardCharsets.UTF_8;
}
