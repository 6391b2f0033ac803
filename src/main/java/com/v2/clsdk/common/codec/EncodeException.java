/*
 * Checked exception for encoding failures; each constructor passes its message and cause unchanged
 * to Exception, and the fixed serialVersionUID pins the serialized form.
 */
package com.v2.clsdk.common.codec;

public class EncodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public EncodeException() {
        super();
    }

    public EncodeException(String msg) {
        super(msg);
    }

    public EncodeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public EncodeException(Throwable throwable) {
        super(throwable);
    }
}
