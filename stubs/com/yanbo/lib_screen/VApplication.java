// Stand-in for the lib_screen DLNA cast library (not served): keeps the application context it is started with.
package com.yanbo.lib_screen;

import android.content.Context;

public class VApplication {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
