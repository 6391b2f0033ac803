/*
 * Outcome of an HTTP call: an integer code, a message, and a separate sdkCode drawn from the named
 * constants. CODE_OK is zero, and every failure constant is negative.
 */
package app.http2;

public class HttpResult {
    public static final int CODE_OK = 0;
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_TIMEOUT = -9999;
    public static final int CODE_NETWORK_ERROR = -1001;
    public static final int CODE_AUTH_FAILED = -1002;
    public static final int CODE_CANCELLED = -1004;
    public static final int CODE_SERVER_ERROR = -1006;
    public static final int CODE_NOT_FOUND = -1009;
    public static final int CODE_INVALID_ARGS = -1200;
    public static final int CODE_INTERNAL = -10000;

    int code;
    String message;
    /**
     * Starts at CODE_UNKNOWN, so a result that nobody classifies reports -1, while code defaults
     * to 0.
     */
    int sdkCode = CODE_UNKNOWN;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getSdkCode() {
        return sdkCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSdkCode(int sdkCode) {
        this.sdkCode = sdkCode;
    }

    @Override
    public String toString() {
        // sdkCode goes through %s and code through %d, and both print as plain numbers.
        return String.format("[sdkCode=[%s], code=%d, message=%s]", sdkCode, code, message);
    }
}
