package com.privarex.common.logging;

import com.privarex.common.BuildInfo;
import com.v2.clsdk.common.Logger;

/**
 * Sets the log level once at start: everything in a debug build, nothing in a release build.
 */
public class LoggingInitializer {

    public static void init() {
        Logger.setLevel(BuildInfo.IS_DEBUG ? Logger.LEVEL_ALL : Logger.LEVEL_NONE);
    }
}
