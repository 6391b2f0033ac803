/*
 * Looks up a resource id of this app by name and type; 0 when absent.
 */
package com.privarex.industry.util2;

import android.content.Context;

public class AppUtils {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
