package com.privarex.industry.http;

import static com.privarex.industry.CloudLogin.awaitNextActivity;
import static com.privarex.industry.CloudLogin.logInOnTheScreens;
import static com.privarex.industry.http.ForcedLogoutTest.relayMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privarex.industry.account.AccountManager;
import com.privarex.industry.ui.home.CameraListActivity;
import com.privarex.industry.ui.login.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A password changed elsewhere, told over the relay session, signs the account out of the camera list and returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordChangedLogoutTest {
    @Test
    public void passwordChangedElsewhereReturnsToLogin() throws Exception {
        ForcedLogoutTest.app = RuntimeEnvironment.getApplication();
        logInOnTheScreens();
        // the store map opens the camera list of a store
        Robolectric.buildActivity(CameraListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        relayMessage(new JSONObject().put("action", "changePassword").put("username", "demo@example.com"));
        Intent next = awaitNextActivity(3000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccountManager.isLoginSucceeded());
    }
}
