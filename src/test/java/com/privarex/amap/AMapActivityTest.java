package com.privarex.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.privarex.amap.view.AMapSearchResultView;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.splash.SplashActivity;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.cloud.CloudStandIn;

/** The store map's search lists the signed-in account's stores from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {
    private Application app;

    private Intent awaitNextActivity(long millis) throws InterruptedException {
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

    @Test
    public void searchListsStoresFromTheCloud() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("splanAdvertisement", true).commit();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitNextActivity(3000)).setup().get();
        ((EditText) login.findViewById(com.privarex.industry.R.id.et_login_account)).setText("demo@example.com");
        ((EditText) login.findViewById(com.privarex.industry.R.id.et_login_password)).setText("demo1234");
        login.findViewById(com.privarex.industry.R.id.iv_privacy).performClick();
        login.findViewById(com.privarex.industry.R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), awaitNextActivity(10000).getComponent().getClassName());

        Intent open = new Intent(app, AMapActivity.class).putExtra("pageType", "true");
        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, open).setup().get();
        EditText search = map.findViewById(R.id.search_et);
        search.setText("Main");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        AMapSearchResultView results = map.findViewById(R.id.map_search_result_view);
        long end = System.currentTimeMillis() + 5000;
        while ((results.getData() == null || results.getData().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, results.getData().size());
        assertEquals("Main Street", ((GetMapStoreListResult.DataBean) results.getData().get(0)).getStoreName());
    }
}
