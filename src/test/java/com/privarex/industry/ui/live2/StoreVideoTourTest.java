/*
 * Drives the whole path to a store's video tour inside Robolectric: the home screen after login,
 * the store list, the chosen store's React Native page, then a jumpVideoTourPage message fed
 * straight into the native bridge module. Each screen is built from the intent the previous step
 * started, so the steps must run in this order. The tour's pages arrive asynchronously, so the
 * test polls the main looper until the pager has any page. It then checks that store s1 shows
 * exactly one camera page.
 */
package com.privarex.industry.ui.live2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.rn.JsSide;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.store.CityStoreActivity;

import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The video tour opened from a store's page (workbench "Store settings", a store, its RN page's tour): a player page
 * per online camera of the store, fetched from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class StoreVideoTourTest {

    @Test
    public void tourOfAStoreShowsAPagePerOnlineCamera() throws Exception {
        // logInOnTheScreens returns the intent the home screen is built from, and setup() takes
        // the activity through create, start and resume before the tap.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get();
        CloudLogin.tap(home.getWindow().getDecorView(), home.getString(R.string.store_setting));
        // The store list is only reachable through the intent awaited after the tap, so it is
        // built from that intent rather than created directly.
        CityStoreActivity stores = Robolectric.buildActivity(CityStoreActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        CloudLogin.tap(stores.findViewById(R.id.rv_section), "Main Street");
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();

        // the store page's script asks for the store's tour, as the RN bridge hands it on
        JsSide js = new JsSide();
        // The package's first native module is cast to the JS bridge, so the test depends on that
        // module staying at index 0.
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(js.context(page)).get(0);
        // bridgeMsgValue is a JSON string nested inside the data object, and the whole message is
        // serialised again below, so the payload is encoded twice, as a script would send it.
        JSONObject data = new JSONObject().put("activity", "openPage").put("bridgeMsgKey", "jumpVideoTourPage")
                .put("bridgeMsgValue", new JSONObject().put("storeId", "s1").put("storeName", "Main Street").toString());
        module.receiveMessageFromJSToNative(new JSONObject().put("action", "message").put("data", data).toString(), js.promise());

        VideoTourActivity tour = Robolectric.buildActivity(VideoTourActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        ViewPager pager = tour.findViewById(R.id.video_tour_vp);
        // Polls at most 50 times, 100 ms apart (about five seconds), idling the main looper each
        // round so callbacks posted by the fetch can run. The loop stops as soon as any page
        // exists.
        for (int i = 0; i < 50 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getAdapter().getCount()); // "Front door"; "Cash desk" is offline
    }
}
