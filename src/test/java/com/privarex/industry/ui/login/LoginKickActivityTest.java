/*
 * Sends the loginKick broadcast with multiType multiTerminalLimit and idles the main looper so
 * receivers run. It then checks that LoginKickActivity was started with the safe-logout message
 * stored under LoginKickReceiver.TAG.
 */
package com.privarex.industry.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privarex.constant.AppKeys;
import com.privarex.industry.R;
import com.privarex.industry.module.upns.LoginKickReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The terminal-limit answer that the app broadcasts when it comes to the foreground reaches the kick screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginKickActivityTest {

    @Test
    public void terminalLimitOpensTheKickScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(AppKeys.loginKick);
        intent.putExtra(AppKeys.multiType, "multiTerminalLimit");
        // FLAG_RECEIVER_INCLUDE_BACKGROUND lets receivers declared in the manifest get this
        // implicit broadcast as well.
        intent.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        app.sendBroadcast(intent, null);
        // Delivery is queued on the main looper, so without idling no activity would have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idle();

        Intent kick = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginKickActivity.class.getName(), kick.getComponent().getClassName());
        assertEquals(app.getString(R.string.safe_logout_msg), kick.getStringExtra(LoginKickReceiver.TAG));
    }
}
