package com.privarex.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.privarex.amap.view.AMapSearchResultView;
import com.privarex.industry.CloudLogin;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store map's search lists the signed-in account's stores from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {
    private Application app;

    @Test
    public void searchListsStoresFromTheCloud() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();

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
