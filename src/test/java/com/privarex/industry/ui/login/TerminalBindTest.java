/*
 * Walks terminal bind through to the next login. After login, the account page is opened, terminal
 * bind is switched on and confirmed, and the code sent to the account's phone or e-mail is entered
 * on VerificationActivity. The test then logs out, waits until CloudStandIn no longer accepts the
 * old token and logs in again with the password, which now leads to a code check. A wrong code
 * keeps the code page, and the recorded code reaches MainActivity with the password-login extra.
 * Two local tree walkers, shows and click, find and press texts in pages and dialogs.
 */
package com.privarex.industry.ui.login;

import static com.privarex.industry.ui.login.LoginActivityTest.await;
import static com.privarex.industry.ui.login.LoginActivityTest.page;
import static com.privarex.industry.ui.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privarex.constant.AppKeys;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudStandIn;

/** Terminal bind turned on from the account page: the account's next login asks for a texted code. */
@RunWith(RobolectricTestRunner.class)
public class TerminalBindTest {

    @Test
    public void nextLoginAsksForTheTextedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        // The account page is built from Navigator's intent after login, and both setting titles
        // must be visible on it.
        ContentActivity page = Robolectric.buildActivity(ContentActivity.class, Navigator.getAccountIntent(app)).setup().get();
        for (String title : new String[] {app.getString(R.string.account_change_password), app.getString(R.string.account_terminal_bind)}) {
            assertTrue(title, shows(page.getWindow().getDecorView(), title));
        }

        // terminal verification: the code goes to the account's phone (domestic) or e-mail address
        CloudLogin.tapShown(page.findViewById(R.id.switch_terminal).findViewById(R.id.imgLayoutContent));
        // Confirms the switch's dialog by clicking its OK text.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_ok));
        Intent open = CloudLogin.awaitNextActivity(3000);
        String account = open.getStringExtra(".account");
        // AppConfig.isDomestic decides where the code goes: the phone number when true, otherwise
        // CloudLogin.USER.
        assertEquals(AppConfig.isDomestic ? "13800000000" : CloudLogin.USER, account);
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, open).setup().get();
        await(() -> CloudStandIn.received(account) != null);
        type(verify, R.id.et_input_account, CloudStandIn.received(account));
        verify.findViewById(R.id.btn_next).performClick();
        // Waits until VerificationActivity is finishing; its result code is then checked to be 1.
        await(verify::isFinishing);
        assertEquals(1, shadowOf(verify).getResultCode());
        CloudLogin.awaitNextActivity(1000); // the terminal page it opens

        // log out: the cloud no longer takes the session's token
        String token = VirtualUserManager.getInstance().getRealUserToken();
        page.findViewById(R.id.setting_btn_loglout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_ok));
        Intent next = CloudLogin.awaitNextActivity(10000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The logout's cloud call may complete after the login screen has started, so await polls
        // until the token is no longer signed in.
        await(() -> !CloudStandIn.signedIn(token));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        LoginActivityTest.typeAndLogIn(login, CloudLogin.USER, "demo1234");
        // With bind on, a password login leads to VerifyCodeFragment and a code recorded for the
        // account instead of the home screen.
        await(() -> page(login) instanceof VerifyCodeFragment && CloudStandIn.received(CloudLogin.USER) != null);
        type(login, R.id.et_input_account, "wrong");
        login.findViewById(R.id.btn_next).performClick();
        // After a wrong code no screen starts within 2000, and the code page stays.
        assertNull(CloudLogin.awaitNextActivity(2000));
        assertTrue(page(login) instanceof VerifyCodeFragment);

        type(login, R.id.et_input_account, CloudStandIn.received(CloudLogin.USER));
        Thread.sleep(1000); // the next button takes one click a second
        login.findViewById(R.id.btn_next).performClick();
        Intent home = CloudLogin.awaitNextActivity(10000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // after a password login the home screen fetches its red points
        assertTrue(home.getBooleanExtra(AppKeys.isFromLoginPassword, false));
    }

    private static boolean shows(View view, String text) {
        // Only views currently shown count, so a title that is hidden or off screen makes the
        // check fail.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The ViewGroup test sits in the loop condition, so a plain view ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean click(View view, String text) {
        // Clicks the first TextView whose text matches exactly, depth first, and returns
        // performClick's result, which is false when the view has no click listener; false is also
        // returned when nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
