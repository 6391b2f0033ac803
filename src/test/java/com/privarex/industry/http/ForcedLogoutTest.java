package com.privarex.industry.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.login.LoginKickActivity;
import com.privarex.industry.ui.splash.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.cloud.CloudStandIn;

/** The cloud's "logged in elsewhere" notice, over the relay session of the login, once confirmed, signs the account out and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest {
    static Application app;

    static Intent awaitNextActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    static void logIn() throws Exception {
        CloudStandIn.start(app);
        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("splanAdvertisement", true).commit();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitNextActivity(3000)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("demo1234");
        login.findViewById(R.id.iv_privacy).performClick();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), awaitNextActivity(10000).getComponent().getClassName());
    }

    /** A message over the relay session that the login opened, as its library hands it on. */
    static void relayMessage(JSONObject message) throws Exception {
        DeviceListManager.getInstance().setContext(app);
        for (int i = 0; i < 50 && TCPBufferProxy.cbWebSocket == null; i++) {
            Thread.sleep(100);
        }
        TCPBufferProxy.cbWebSocket.HandleTCPBufferCBCommon(new JSONObject().put("relayxmppmsg", message.toString()).toString(), 0);
    }

    @Test
    public void kickNoticeReturnsToLogin() throws Exception {
        app = RuntimeEnvironment.getApplication();
        logIn();
        assertTrue(AccountManager.isLoginSucceeded());

        relayMessage(new JSONObject().put("messageType", "multiTerminalLimit"));
        Intent notice = awaitNextActivity(3000);
        assertEquals(LoginKickActivity.class.getName(), notice.getComponent().getClassName());
        Robolectric.buildActivity(LoginKickActivity.class, notice).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent next = awaitNextActivity(3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(".passwordchanged_other", false));
        assertNull(PreferenceStore.getInstance(app, "GeneralInfo").getString(".cloudtoken", null));
        assertFalse(AccountManager.isLoginSucceeded());
    }
}
