/*
 * Produces a Context whose configuration is reset to platform defaults, keeping only the real
 * screen density. Above API 17 a separate configuration context is created and wrapped. On older
 * levels the passed context's Resources are overwritten in place, and that same context is
 * wrapped.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context context) {
        super(context);
    }

    @NonNull
    public static ContextWrapper wrap(Context context) {
        Resources res = context.getResources();
        Configuration configuration = new Configuration();
        DisplayMetrics dm = res.getDisplayMetrics();
        configuration.setToDefaults();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Defaults leave density undefined, so the device's value is copied across.
            configuration.densityDpi = dm.densityDpi;
            context = context.createConfigurationContext(configuration);
        } else {
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }

}
