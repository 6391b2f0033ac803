/*
 * Logs in through the screens, then feeds a multiTerminalLimit message into the relay callback.
 * The app must start LoginKickActivity, whose positive button leads to LoginActivity with the
 * passwordchanged_other flag set. The stored cloud token and unified id are then cleared and the
 * account is logged out. relayMessage is shared with PasswordChangedLogoutTest through the static
 * app field, which each caller sets before using it.
 */
package com.privarex.industry.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.login.LoginKickActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The cloud's "logged in elsewhere" notice, over the relay session of the login, once confirmed, signs the account out and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    static Application app;

    /** A message over the relay session that the login opened, as its library hands it on. */
    static void relayMessage(JSONObject message) throws Exception {
        // The manager gets the application context here, which is why app must be set before this
        // is called.
        DeviceListManager.getInstance().setContext(app);
        // The relay callback appears only once the login's session is up, so this waits up to five
        // seconds; if it stays null, the call below throws NullPointerException.
        for (int i = 0; i < 50 && TCPBufferProxy.cbWebSocket == null; i++) {
            Thread.sleep(100);
        }
        // The message is wrapped as a string under relayxmppmsg and passed with 0 as the second
        // argument.
        TCPBufferProxy.cbWebSocket.HandleTCPBufferCBCommon(new JSONObject().put("relayxmppmsg", message.toString()).toString(), 0);
    }

    @Test
    public void kickNoticeReturnsToLogin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        assertTrue(AccountManager.isLoginSucceeded());

        relayMessage(new JSONObject().put("messageType", "multiTerminalLimit"));
        Intent notice = CloudLogin.awaitNextActivity(3000);
        assertEquals(LoginKickActivity.class.getName(), notice.getComponent().getClassName());
        // The kick screen is built by hand from the recorded intent so its dialog is actually
        // shown.
        Robolectric.buildActivity(LoginKickActivity.class, notice).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = CloudLogin.awaitNextActivity(3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(".passwordchanged_other", false));
        assertNull(PreferenceStore.getInstance(app, "GeneralInfo").getString(".cloudtoken", null));
        assertNull(PreferenceStore.getInstance(app, "GeneralInfo").getString(".unifiedID", null));
        assertFalse(AccountManager.isLoginSucceeded());
    }
}
