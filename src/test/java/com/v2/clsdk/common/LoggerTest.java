/*
 * Starts logging with LoggingInitializer and checks that nothing reaches tag ClSDK at that level.
 * After setLevel(LEVEL_ALL), info and error calls log at INFO and ERROR, with the caller's tag in
 * brackets before the message and the exception passed through.
 */
package com.v2.clsdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.privarex.common.logging.LoggingInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void releaseStartLogsNothingAndFullLevelLogsAtEachMethodsPriority() {
        LoggingInitializer.init();
        // Drops earlier entries so the indexes below count only these calls.
        ShadowLog.clear();
        Logger.info("hidden");
        Logger.error("Tag", new IOException(), "hidden");
        assertTrue(ShadowLog.getLogsForTag("ClSDK").isEmpty());

        Logger.setLevel(Logger.LEVEL_ALL);
        ShadowLog.clear();
        IOException failure = new IOException("disk");
        Logger.i("Net", "up");
        Logger.error("Net", failure, "copy failed");
        ShadowLog.LogItem info = ShadowLog.getLogsForTag("ClSDK").get(0);
        ShadowLog.LogItem error = ShadowLog.getLogsForTag("ClSDK").get(1);
        assertEquals(Log.INFO, info.type);
        assertEquals("[Net]up", info.msg);
        assertEquals(Log.ERROR, error.type);
        assertSame(failure, error.throwable);
    }
}
