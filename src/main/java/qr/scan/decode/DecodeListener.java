/*
 * Receives a decoded ZXing Result plus a Bundle, which DecodeHandler passes as null.
 */
package qr.scan.decode;

import android.os.Bundle;

import com.google.zxing.Result;

public interface DecodeListener {
    void onDecode(Result result, Bundle bundle);
}
