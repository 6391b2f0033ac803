/*
 * Supplies the Signer used to sign strings.
 */
package com.privarex.industry.auth.signing;

public interface SignerProvider {          //创建签名的接口，只有一个抽象方法
    Signer getSigner();
}
