/*
 * Covers password reset from the login screen with helpers shared from LoginActivityTest (await,
 * page, type) and with its setUp. sendTheTextedCode goes from the account field through the
 * forgot-password page to the code page, then submits the code that CloudStandIn recorded for the
 * phone number. One test sets a new password and logs in with it. The other presses back right
 * after the code is sent and checks that no activity starts and the forgot-password page stays.
 */
package com.privarex.industry.ui.login;

import static com.privarex.industry.ui.login.LoginActivityTest.await;
import static com.privarex.industry.ui.login.LoginActivityTest.page;
import static com.privarex.industry.ui.login.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.forgetpassword.ForgetPasswordFragment;
import com.privarex.industry.ui.login.fragment.LoginResizeFragment;
import com.privarex.industry.ui.login.inputpassword.InputPasswordFragment;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.cloud.CloudStandIn;

/** Forgot password, from the login screen: the code texted to the account's phone, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Before
    public void setUp() throws Exception {
        // Runs LoginActivityTest's setup on a throwaway instance, so this class gets the same
        // cloud, SDK and preference preparation before each test.
        new LoginActivityTest().setUp();
    }

    @Test
    public void textedCodeSetsTheNewPassword() throws Exception {
        LoginActivity activity = LoginActivityTest.openLoginScreen();
        sendTheTextedCode(activity);
        // Progress is read from the fragment in content_fl: once the code is accepted,
        // InputPasswordFragment replaces the code page.
        await(() -> page(activity) instanceof InputPasswordFragment);
        type(activity, R.id.et_input_password, "Demo5678");
        type(activity, R.id.et_input_confirm_password, "Demo5678");
        activity.findViewById(R.id.btn_finish_register).performClick();
        // After the reset the flow returns to LoginResizeFragment rather than starting the home
        // screen, so the new password is typed there next.
        await(() -> page(activity) instanceof LoginResizeFragment);

        // Logging in with "Demo5678" and reaching MainActivity shows the new password took effect.
        LoginActivityTest.typeAndLogIn(activity, "demo@example.com", "Demo5678");
        Intent next = CloudLogin.awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backWhileTheCodeIsCheckedStaysBack() throws Exception {
        LoginActivity activity = LoginActivityTest.openLoginScreen();
        sendTheTextedCode(activity);
        // Back is pressed before the code check has answered, so the answer reaches a screen that
        // has already moved on.
        activity.onBackPressed();
        assertNull(CloudLogin.awaitNextActivity(2000)); // the check's answer arrives meanwhile
        // The late answer must not push InputPasswordFragment over the forgot-password page that
        // back returned to.
        assertTrue(page(activity) instanceof ForgetPasswordFragment);
    }

    /** From the login screen: forgot password for the phone account, then its texted code typed and sent. */
    private static void sendTheTextedCode(LoginActivity activity) throws Exception {
        type(activity, R.id.et_login_account, "13800000000");
        activity.findViewById(R.id.tv_forget_password).performClick();
        await(() -> page(activity) instanceof ForgetPasswordFragment);
        activity.findViewById(R.id.btn_next).performClick();
        // Waits both for the code page and for a message recorded for the number, because the code
        // is read from CloudStandIn on the next line.
        await(() -> page(activity) instanceof VerifyCodeFragment && CloudStandIn.received("13800000000") != null);
        type(activity, R.id.et_input_account, CloudStandIn.received("13800000000"));
        // btn_next is looked up again through the activity after the code page replaced the
        // forgot-password page in content_fl.
        activity.findViewById(R.id.btn_next).performClick();
    }
}
