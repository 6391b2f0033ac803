/*
 * Sends bridge log lines to the SDK Logger, each prefixed with "HyBird:".
 */
package com.privarex.industry.business.hybirdbridge.util;

import com.v2.clsdk.common.Logger;

public class HyBirdLog
{
    private static final String TAG = "HyBird";

    public static void log(String log)
    {
        Logger.log("HyBird:" + log);
    }
}
