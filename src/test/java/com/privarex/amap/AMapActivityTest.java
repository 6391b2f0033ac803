/*
 * Follows one user path across the RN page, the store map and the camera list. After a login
 * through the screens, the RN page's bridge module gets a jumpMapPage message, and the next screen
 * is built from the intent that message starts. On the map, a search for "Main" is submitted with
 * an Enter key press. The test polls the result view, taps the single store and its go-to-cameras
 * text, then builds the camera list from the next recorded intent. Every hop waits through
 * CloudLogin.awaitNextActivity, and every loaded list is waited for by idling the main looper in a
 * bounded loop.
 */
package com.privarex.amap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.amap.view.AMapSearchResultView;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.rn.JsSide;
import com.privarex.industry.ui.home.CameraListActivity;
import com.privarex.industry.util2.Navigator;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;

import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

/**
 * The store map, opened by ARouter from an RN page's jumpMapPage message: its search lists the
 * signed-in account's stores from the cloud, and a store's go-to-cameras opens (by ARouter again)
 * the camera list of that store.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {
    /**
     * Set at the start of the test and used to build the RN page's intent.
     */
    private Application app;

    @Test
    public void rnMapPageListsStoresAndOpensAStoresCameras() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        // The page built from this intent supplies the bridge and the context that the native
        // module is created with.
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createReactNativeDataIntent(app, "APP_Setting", "pushManagerPage", "")).setup().get();
        // get(0) takes the first module the package creates, which the cast requires to be the
        // JavaScript bridge.
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(new JsSide().context(page)).get(0);
        // The message value, mode storeMap, is JSON nested inside a string inside JSON, which is
        // why it needs double escaping.
        module.receiveMessageFromJSToNative("{\"action\":\"message\",\"data\":{\"activity\":\"openPage\","
                + "\"bridgeMsgKey\":\"jumpMapPage\",\"bridgeMsgValue\":\"{\\\"mode\\\":\\\"storeMap\\\"}\"}}", new JsSide().promise());
        // Under Robolectric a started activity is only recorded as an intent, so the map activity
        // is built from it by hand on the next line.
        Intent open = CloudLogin.awaitNextActivity(5000);
        assertEquals(AMapActivity.class.getName(), open.getComponent().getClassName());

        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, open).setup().get();
        EditText search = map.findViewById(R.id.search_et);
        search.setText("Main");
        // Both the down and the up events are dispatched, making one full Enter key press on the
        // search field.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

        AMapSearchResultView results = map.findViewById(R.id.map_search_result_view);
        // The results can arrive after the key press, so the main looper is idled every 50 ms for
        // up to 5 s until the result view has data. The size assertion fails if none came.
        long end = System.currentTimeMillis() + 5000;
        while ((results.getData() == null || results.getData().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, results.getData().size());
        assertEquals("Main Street", ((GetMapStoreListResult.DataBean) results.getData().get(0)).getStoreName());

        // tap the store in the results (once the list has laid out its row), then its go-to-cameras
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView rows = results.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out yet, which
        // the 100 ms idle just before is there to avoid.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        // The go-to-cameras text is clicked only after the row tap, so the store just picked is
        // the one whose cameras open.
        map.findViewById(R.id.map_result_des2_tv).performClick();
        Intent cameras = CloudLogin.awaitNextActivity(5000);
        assertEquals(CameraListActivity.class.getName(), cameras.getComponent().getClassName());

        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, cameras).setup().get();
        FilterableListAdapter<?, ?> adapter = (FilterableListAdapter<?, ?>)
                ((RecyclerView) list.findViewById(com.privarex.industry.R.id.base_ipc_list_rv)).getAdapter();
        // A TreeSet keeps the ids sorted, so the string comparison at the end does not depend on
        // the order of the list.
        Set<String> shown = new TreeSet<>();
        end = System.currentTimeMillis() + 5000;
        while (shown.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            // Only CameraItem entries add ids; the adapter's other visible items are skipped.
            for (Object item : adapter.getVisibleItems()) {
                if (item instanceof CameraItem) {
                    shown.add(((CameraItem) item).getSrcId());
                }
            }
        }
        // the cloud's cameras of Main Street (s1)
        assertEquals("[xxxxS_0001a1b2c3d4, xxxxS_0001a1b2c3d5, xxxxS_0001a1b2c3db]", shown.toString());
    }
}
