package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.multi.DHXMultiPlayerActivity;
import com.privarex.industry.ui.myFavorites.AddMyFavorites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The camera home that the workbench's video tile opens: a store picked in its drawer lists the store's cameras from the cloud. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainV2ActivityTest {

    /** A row opens the live page, its message icon the camera's messages, its follow the favourites; its delete (in its more menu), confirmed, unregisters the camera at the cloud: the store's list, fetched again, lacks it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void pickedStoreListsItsCamerasWhoseRowsDoTheirJobs() throws Exception {
        MainV2Activity activity = CloudLogin.openStoreList("Main Street");
        Map<String, RecyclerView.ViewHolder> rows = CloudLogin.cameraRows(activity);
        assertEquals(Arrays.asList("Front door", "Cash desk", "Doorbell"), new ArrayList<>(rows.keySet()));
        StartApp.screenshot(activity, new File("target/screens/store-cameras.png"));
        assertFalse(((DrawerLayout) activity.findViewById(R.id.fl_root)).isDrawerVisible(Gravity.START)); // the list is not under it
        String offline = "Camera offline";
        assertFalse(texts(rows.get("Front door").itemView, new ArrayList<>()).contains(offline));
        assertTrue(texts(rows.get("Cash desk").itemView, new ArrayList<>()).contains(offline));

        View frontDoor = rows.get("Front door").itemView;
        frontDoor.performClick();
        assertEquals(DHRefactorPlayerActivity.class.getName(), CloudLogin.awaitNextActivity(3000).getComponent().getClassName());
        CloudLogin.tapShown(frontDoor.findViewById(R.id.tab_msg_iv));
        assertEquals(ContentActivity.class.getName(), CloudLogin.awaitNextActivity(3000).getComponent().getClassName());
        CloudLogin.tapShown(frontDoor.findViewById(R.id.tab_follow_iv));
        assertEquals(AddMyFavorites.class.getName(), CloudLogin.awaitNextActivity(3000).getComponent().getClassName());

        CloudLogin.tapShown(rows.get("Cash desk").itemView.findViewById(R.id.ipc_more_iv)); // the row has no room for its delete
        CloudLogin.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.common_delete));
        CloudLogin.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.common_btn_ok));
        for (int i = 0; i < 100 && CloudLogin.cameraRows(activity).containsKey("Cash desk"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("Front door", "Doorbell"), new ArrayList<>(CloudLogin.cameraRows(activity).keySet()));
    }

    /** Each multi-screen button the camera home shows, inside the window, opens the grid of the store's cameras. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void shownMultiScreenButtonsOpenTheGrid() throws Exception {
        MainV2Activity activity = CloudLogin.openStoreList("Main Street");
        CloudLogin.cameraRows(activity);
        StartApp.screenshot(activity, new File("target/screens/camera-home.png"));
        Thread.sleep(1000); // a moment after the store's tap (the app takes a tap within a second of another as a repeat)
        List<View> buttons = new ArrayList<>();
        views(activity.getWindow().getDecorView(), R.id.iv_multi_screen, buttons);
        assertFalse(buttons.isEmpty());
        for (View button : buttons) {
            button.performClick();
            Thread.sleep(1000);
            assertEquals(DHXMultiPlayerActivity.class.getName(), CloudLogin.awaitNextActivity(3000).getComponent().getClassName());
        }
    }

    /** The drawer's manage icons stand beside their stores, which fill its height; a finger on an icon switches no store, on a store's name the drawer closes on it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void drawerShowsEachIconBesideItsStore() throws Exception {
        MainV2Activity activity = CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        CloudLogin.frames(activity, 1000); // the drawer slides open
        StartApp.screenshot(activity, new File("target/screens/camera-home-drawer.png"));
        RecyclerView stores = activity.findViewById(R.id.rv_store_list);
        RecyclerView icons = activity.findViewById(R.id.rv_tag_list);
        View harbour = CloudLogin.find(stores, "Harbour Mall");
        Rect store = new Rect(), icon = new Rect();
        stores.getGlobalVisibleRect(store);
        icons.getGlobalVisibleRect(icon);
        assertTrue(icon.top == store.top && icon.bottom == store.bottom && store.bottom == activity.findViewById(R.id.rl_main_left).getBottom());
        String current = VirtualUserManager.getInstance().getStoreId();
        for (int i = 0; i < stores.getChildCount(); i++) {
            View row = stores.getChildAt(i);
            View manage = icons.findViewHolderForAdapterPosition(stores.getChildAdapterPosition(row)).itemView;
            if (row.isShown()) {
                row.getGlobalVisibleRect(store);
                manage.getGlobalVisibleRect(icon);
                assertTrue(icon.right <= store.left && icon.top == store.top);
                CloudLogin.touch(manage);
            }
        }
        assertEquals(current, VirtualUserManager.getInstance().getStoreId());
        CloudLogin.touch(harbour);
        CloudLogin.frames(activity, 1000);
        assertFalse(((DrawerLayout) activity.findViewById(R.id.fl_root)).isDrawerVisible(Gravity.START));
        assertEquals("s2", VirtualUserManager.getInstance().getStoreId());
    }

    private static void views(View view, int id, List<View> found) {
        Rect seen = new Rect();
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(seen) && seen.width() == view.getWidth() && seen.height() == view.getHeight()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    private static List<String> texts(View view, List<String> found) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
