package com.privarex.industry.ui.fragment.acount;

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
import android.widget.TextView;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.cloud.CloudStandIn;

/** Log out from the account page (ContentActivity, page 4) of an account signed in at the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    @Test
    public void logOutReturnsToTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        CountDownLatch dns = new CountDownLatch(1);
        SdkHelper.initSdk((checked, domains) -> {
            if (checked) {
                dns.countDown();
            }
        });
        assertTrue(dns.await(10, TimeUnit.SECONDS));
        IPCamApplication.sLaunchCount = 1;
        AccountManager.loginState = 0;
        AtomicInteger result = new AtomicInteger(-100);
        AccountManager.login("demo@example.com", "demo1234", null, -1, (code, info) -> result.set(code));
        for (int i = 0; i < 200 && result.get() == -100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(AccountManager.isLoginSucceeded());

        Intent page = new Intent(app, ContentActivity.class).putExtra(".fragmentType", 4);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, page).setup().get();
        activity.findViewById(R.id.setting_btn_loglout).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_ok));

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(AccountManager.isLoginSucceeded());
    }

    private static boolean click(View view, String text) {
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
