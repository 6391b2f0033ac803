/*
 * Verbose logging that writes to Log.v only while the shared enabled flag is true.
 */
package com.privarex.qrscan.camera.decode;

import android.util.Log;

public class DecodeLog {
    public static boolean enabled = true;
    public static void verbose(String TAG, String msg){
        if(enabled) {
            Log.v(TAG, msg);
        }
    }
}
