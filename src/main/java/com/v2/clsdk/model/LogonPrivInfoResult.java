/*
 * Wraps a list of LogonPrivInfo in field r, read through getR().
 */
package com.v2.clsdk.model;

import java.util.List;

public class LogonPrivInfoResult {
    private List<LogonPrivInfo> r;

    public List<LogonPrivInfo> getR() {
        return r;
    }
}
