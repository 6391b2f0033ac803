/*
 * Walks the launch path under Robolectric: the launcher intent starts SplashActivity, whose
 * recorded start of AdActivity is replayed. The OK button on the guide's last page restarts
 * SplashActivity, and that relaunch, given a .src extra, starts LoginActivity with the same extra.
 */
package com.privarex.industry.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;

/** The launcher: the guide on the first run, then the login screen with the notification's extras. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunShowsTheGuideThenTheLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        AccountManager.loginState = 0;
        // The manifest's launcher intent, so the splash gets the same action and category as a
        // launch from the app icon.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), guide.getComponent().getClassName());

        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, guide).setup().get();
        ViewPager pager = adActivity.findViewById(R.id.viewpager);
        // Jumps without animation to index 2, the third page.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager holds only some pages as children, so each child's button is checked and only
        // visible ones are tapped; a child without btn_ok would throw here.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View ok = pager.getChildAt(i).findViewById(R.id.btn_ok);
            if (ok.getVisibility() == View.VISIBLE) {
                ok.performClick();
            }
        }
        // getNextStartedActivity removes what it returns, so this is the start made after the
        // guide's.
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        splash.putExtra(".src", "xxxxS_0001a1b2c3d4");
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("xxxxS_0001a1b2c3d4", login.getStringExtra(".src"));
    }
}
