/*
 * Runs the account page under Robolectric. openAccountPage starts CloudStandIn, waits for
 * SdkHelper's DNS check, logs the demo account in through AccountManager and opens ContentActivity
 * on fragment type 4. Each test then acts on that page or on a screen reached from it. Dialog
 * buttons are found by their label with click, which walks the view tree depth first.
 * ChangePasswordTest and DeleteAccountTest in this package reuse openAccountPage and click, so
 * both stay package-visible statics.
 */
package com.privarex.industry.ui.fragment.acount;

import static com.privarex.industry.ui.login.LoginActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.bindphone.BindPhoneActivity;
import com.privarex.industry.ui.login.LoginActivity;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.cloud.manager.CloudManager;

import stubs.cloud.CloudStandIn;

/** Log out from the account page (ContentActivity, page 4) of an account signed in at the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentActivity activity = openAccountPage();
        // The log-out button does not sign out by itself; it opens a confirmation dialog, which
        // the next line answers.
        activity.findViewById(R.id.setting_btn_loglout).performClick();
        // The OK button is found by its localized label inside the latest dialog's decor view
        // rather than by id.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_ok));

        // Waits up to 10000 for the next started activity and yields its intent, which is null if
        // none came.
        Intent next = CloudLogin.awaitNextActivity(10000);
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Log-out must also clear the login state, not only change screens.
        assertFalse(AccountManager.isLoginSucceeded());
    }

    @Test
    public void bindPhoneWithTheTextedCode() throws Exception {
        openAccountPage();
        BindPhoneActivity activity = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        activity.findViewById(R.id.bind_phone_et_phone_number).requestFocus();
        ((EditText) activity.findViewById(R.id.bind_phone_et_phone_number)).setText("13800000009");
        activity.findViewById(R.id.bind_phone_btn_obtain_captcha).performClick();
        // The code area becomes visible only once the code request has been answered, so the typed
        // code can be looked up afterwards.
        await(() -> activity.findViewById(R.id.bind_phone_ll_enter_checkcode_area).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.bind_phone_et_captcha)).setText(CloudStandIn.received("13800000009"));
        activity.findViewById(R.id.bind_phone_tv_done).performClick();

        // Done finishes the activity after a successful bind, so isFinishing marks the end of the
        // round trip.
        await(activity::isFinishing);
        assertEquals("13800000009", CloudManager.getInstance().getAccountInfo().getPhoneNumber());
    }

    @Test
    public void deleteButtonWaitsForTheUnderstoodBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentActivity page = openAccountPage();
        // AccountFragment is looked up by type among the page's fragments, since the test holds no
        // reference to it.
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountFragment) {
                ((AccountFragment) fragment).deleteAccount();
            }
        }
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton);
        assertEquals(app.getString(R.string.account_delete_confirm), ((TextView) delete).getText().toString());
        // The delete button starts disabled and is enabled only by checking the understood box.
        assertFalse(delete.isEnabled());
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.delete_camera_cb_understand)).setChecked(true);
        assertTrue(delete.isEnabled());
    }

    /** The account page (ContentActivity, page 4) of the demo account, signed in at the cloud stand-in. */
    static ContentActivity openAccountPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        // The latch opens only on a callback with checked true. A false callback leaves it closed,
        // and the assert fails after 10 seconds.
        CountDownLatch dns = new CountDownLatch(1);
        SdkHelper.initSdk((checked, domains) -> {
            if (checked) {
                dns.countDown();
            }
        });
        assertTrue(dns.await(10, TimeUnit.SECONDS));
        // sLaunchCount is set to 1 before login.
        IPCamApplication.sLaunchCount = 1;
        ApiManagerImpl.init(app); // as the splash screen does before any login
        // Sets loginState to 0 so the login starts from that state, whatever an earlier test in
        // the same JVM left there.
        AccountManager.loginState = 0;
        // -100 marks that no callback has come yet. The login callback overwrites it with its
        // code.
        AtomicInteger result = new AtomicInteger(-100);
        AccountManager.login("demo@example.com", "demo1234", null, -1, (code, info) -> result.set(code));
        // Polls at most 200 times with 50 ms sleeps, so about 10 s. Idling the main looper each
        // round lets work posted to the main thread, such as the login callback, run.
        for (int i = 0; i < 200 && result.get() == -100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AccountManager.isLoginSucceeded());

        // The extra .fragmentType = 4 picks the account page. setup() takes the activity through
        // create, start and resume.
        Intent page = new Intent(app, ContentActivity.class).putExtra(".fragmentType", 4);
        return Robolectric.buildActivity(ContentActivity.class, page).setup().get();
    }

    /**
     * Returns performClick's result for the first TextView, buttons included, whose text matches,
     * searching children in order. contentEquals also matches styled CharSequence text. If a match
     * has no click listener, performClick returns false and the search goes on to later views.
     * With no match at all the result is false.
     */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
