/*
 * Checks that deleting the account from the account page ends on the login screen. The test stores
 * .LoginWith in the GeneralInfo preferences and calls deleteAccount on the page's AccountFragment.
 * It then works through two dialogs in turn: the first is confirmed after checking the understood
 * box, and the second takes the password and OK.
 */
package com.privarex.industry.ui.fragment.acount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Delete the account from the account page, confirmed with its password. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @Test
    public void deletedAccountIsSignedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentActivity page = AccountPageTest.openAccountPage();
        // Sets .LoginWith in the GeneralInfo preferences to the demo account's name before
        // deletion starts.
        PreferenceStore.getInstance(app, "GeneralInfo").putString(".LoginWith", "demo@example.com").commit();
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                ((AccountFragment) fragment).deleteAccount();
            }
        }
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        // The confirm button is enabled only after the box above is checked. Clicking it brings up
        // the password dialog, which is why the latest dialog is fetched again below.
        AccountPageTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.account_delete_confirm));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.cfpsd_dlg_tv_password)).setText("demo1234");
        AccountPageTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_ok));

        // Waits up to 10000 for the intent of the next started activity. Null means none was
        // started in time.
        Intent next = CloudLogin.awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
