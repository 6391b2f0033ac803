package com.privarex.industry.startup;

import com.privarex.industry.media.SdkHelper;

/**
 * Makes sure the cloud client is started before the account code uses it.
 */
public class AppStartup {
    public static void ensureInitialized() {
        SdkHelper.initSdkAndUpdate(false);
    }
}
