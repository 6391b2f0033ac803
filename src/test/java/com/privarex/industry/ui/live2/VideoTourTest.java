/*
 * Opens the video tour through a React Native page's jumpVideoTourPage message that names store s1
 * and an explicit deviceList of two cameras, then checks the pager. openTour is the shared setup:
 * it logs in, builds the RN page from a Navigator intent, pushes the message into the bridge
 * module, builds the tour from the next started activity and waits until pages exist. The first
 * test expects one page per listed camera. The second moves one page right, switches store through
 * the title and expects the new store's four pages with the pager back at position 0.
 */
package com.privarex.industry.ui.live2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.rn.JsSide;
import com.privarex.industry.ui.store.CityStoreActivity;
import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;
import com.privarex.industry.util2.Navigator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The video tour an RN page opens (jumpVideoTourPage) shows one player page per camera it names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class VideoTourTest {

    @Test
    public void tourOpensWithAPagePerCamera() throws Exception {
        // Two pages, one per deviceId in the message's deviceList.
        ViewPager pager = openTour().findViewById(R.id.video_tour_vp);
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** Another store picked (title) while a later page shows: its tour starts from its first page. */
    @Test
    public void otherStoreStartsFromItsFirstPage() throws Exception {
        VideoTourActivity tour = openTour();
        ViewPager pager = tour.findViewById(R.id.video_tour_vp);
        // The right arrow moves the pager one page on. frames(tour, 1000) runs the tour before
        // getCurrentItem is read, so the position checked is the one after the move.
        CloudLogin.tapShown(tour.findViewById(R.id.common_arrow_right_iv));
        CloudLogin.frames(tour, 1000);
        assertEquals(1, pager.getCurrentItem());
        // Tapping the title opens the store list, which is built from the awaited intent like any
        // other screen.
        CloudLogin.tapShown(tour.findViewById(R.id.center_title_tv));
        CityStoreActivity stores = Robolectric.buildActivity(CityStoreActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        CloudLogin.tap(stores.findViewById(R.id.rv_section), "Harbour Mall");
        // Waits for exactly 4 rather than for any page, because the previous store's two pages are
        // still there; at most 50 rounds of 100 ms.
        for (int i = 0; i < 50 && pager.getAdapter().getCount() != 4; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, pager.getAdapter().getCount());
        // Position 0 shows the pager was reset for the new store rather than left at the previous
        // store's index 1.
        assertEquals(0, pager.getCurrentItem());
    }

    /** The tour an RN page opens for store s1 with two of its cameras, once its pages are there. */
    private static VideoTourActivity openTour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        // The RN page is built directly from a Navigator intent, skipping the home and store
        // screens that StoreVideoTourTest walks through.
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createReactNativeDataIntent(app, "APP_SmartStore", "videoCheckPage", "")).setup().get();
        JsSide js = new JsSide();
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(js.context(page)).get(0);
        // deviceList is a JSON array serialised to a string and then embedded in bridgeMsgValue,
        // which is itself serialised, so the device ids pass through three layers of encoding.
        String devices = new JSONArray().put(new JSONObject().put("deviceId", "xxxxS_0001a1b2c3d4"))
                .put(new JSONObject().put("deviceId", "xxxxS_0001a1b2c3d5")).toString();
        JSONObject data = new JSONObject().put("activity", "openPage").put("bridgeMsgKey", "jumpVideoTourPage")
                .put("bridgeMsgValue", new JSONObject().put("storeId", "s1").put("deviceList", devices).toString());
        module.receiveMessageFromJSToNative(new JSONObject().put("action", "message").put("data", data).toString(), js.promise());

        // Reads the started intent straight from the shadow application without waiting, so this
        // relies on the intent being recorded by the time the bridge call returns.
        VideoTourActivity tour = Robolectric.buildActivity(VideoTourActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ViewPager pager = tour.findViewById(R.id.video_tour_vp);
        // Returns once pages exist or after about five seconds; callers assert the count
        // themselves.
        for (int i = 0; i < 50 && pager.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tour;
    }
}
