/*
 * Checks that changing the password from the account page ends on the login screen. The test opens
 * the account page through AccountPageTest.openAccountPage and follows the intent the page starts
 * to AccountChangePasswordActivity. It fills the current, new and confirm fields and waits for the
 * intent that leads to LoginActivity.
 */
package com.privarex.industry.ui.fragment.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.changepwd.AccountChangePasswordActivity;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Change the password from the account page: the app signs out to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @Test
    public void newPasswordSignsOutToTheLoginScreen() throws Exception {
        ContentActivity page = AccountPageTest.openAccountPage();
        // Stores the demo password under .password in the GeneralInfo preferences, the same value
        // typed as the current password below. commit() writes it before the screen is opened.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication(), "GeneralInfo").putString(".password", "demo1234").commit();
        // The change-password row is an included layout, and the click goes to its setting_rl_root
        // root.
        page.findViewById(R.id.account_change_password).findViewById(R.id.setting_rl_root).performClick();
        // Robolectric only records started activities. The intent taken here is then used to build
        // the screen, so its extras reach it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountChangePasswordActivity.class.getName(), open.getComponent().getClassName());
        AccountChangePasswordActivity activity = Robolectric.buildActivity(AccountChangePasswordActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.chpwd_dlg_tv_cur_password)).setText("demo1234");
        ((EditText) activity.findViewById(R.id.chpwd_dlg_tv_new_password)).setText("Demo5678");
        ((EditText) activity.findViewById(R.id.chpwd_dlg_tv_confirm_password)).setText("Demo5678");
        activity.findViewById(R.id.account_update).performClick();

        // Success is shown by the app starting LoginActivity within 10000, not by this screen's
        // own state.
        Intent next = CloudLogin.awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
