/*
 * Checked exception for decoding failures; each constructor passes its message and cause unchanged
 * to Exception, and the fixed serialVersionUID pins the serialized form.
 */
package com.v2.clsdk.common.codec;

public class DecodeException extends Exception {

    private static final long serialVersionUID = 1L;

    public DecodeException() {
        super();
    }

    public DecodeException(String msg) {
        super(msg);
    }

    public DecodeException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    public DecodeException(Throwable throwable) {
        super(throwable);
    }
}
