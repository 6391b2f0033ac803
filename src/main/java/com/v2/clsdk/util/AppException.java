/*
 * Checked exception carrying only a text message, for failures that callers must declare or catch.
 */
package com.v2.clsdk.util;

/**
 * 应用程序异常类
 *
 */

public class AppException extends java.lang.Exception {

    private static final long serialVersionUID = 1L;

    public AppException(String detailMessage) {
        super(detailMessage);
    }

}
