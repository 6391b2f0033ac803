/*
 * A reply that carries only a status code, read through one getter.
 */
package com.v2.clhttpclient.api.model;

public class UpnsRegisterResult {
    private int code;

    public int getCode() {
        return code;
    }
}
