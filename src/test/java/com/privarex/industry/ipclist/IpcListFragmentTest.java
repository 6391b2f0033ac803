/*
 * Logs in, opens the store camera list for store s1, waits for the first camera row and saves a
 * screenshot. The tests then tap that row to reach the live player, pick Rename from its more menu
 * to reach the React Native rename screen, or remove a device from a filtered view. openCameraRow
 * fills the list and camera fields that the tests read afterwards, so each test calls it first.
 */
package com.privarex.industry.ipclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.media.StoreInfo;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.home.CameraListActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

/** The device list of a store, filled from the cloud stand-in, as the map's camera list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IpcListFragmentTest {
    private RecyclerView list;
    private CameraItem camera;

    /** Opens the list and returns the first camera row once the cloud's devices are shown. */
    private RecyclerView.ViewHolder openCameraRow() throws Exception {
        CloudLogin.logInOnTheScreens(); // the login gives the account its privileges
        // These are set before the activity is built so its list is created with store s1 already
        // in place.
        IPCamApplication.sLaunchCount = 1;
        VirtualUserManager.getInstance().setStoreId("s1");
        StoreInfo.getInstance().setStoreId("s1");
        CameraListActivity activity = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        list = activity.findViewById(R.id.base_ipc_list_rv);
        FilterableListAdapter<?, ?> adapter = (FilterableListAdapter<?, ?>) list.getAdapter();
        int row = -1;
        // Polls about five seconds. The inner loop stops at the first CameraItem and sets row to
        // -1 for every other kind, so row ends as the first camera position or -1.
        for (int i = 0; i < 50 && row < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < adapter.getItemCount() && row < 0; p++) {
                row = adapter.getVisibleItems().get(p) instanceof CameraItem ? p : -1;
            }
        }
        assertTrue("no camera row", row >= 0);
        // camera keeps the tapped row's item, so the tests can compare the src id that the next
        // screen receives.
        camera = (CameraItem) adapter.getVisibleItems().get(row);
        StartApp.screenshot(activity, new File("target/screens/store-camera-list.png"));
        return list.findViewHolderForAdapterPosition(row);
    }

    @Test
    public void cameraRowOpensLiveView() throws Exception {
        openCameraRow().itemView.performClick();

        Intent next = CloudLogin.awaitNextActivity(5000); // the player opens after a fresh device lookup
        assertEquals(DHRefactorPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(camera.getSrcId(), next.getStringExtra(".src"));
    }

    @Test
    public void moreMenuRenameOpensTheRenamePage() throws Exception {
        CloudLogin.tapShown(openCameraRow().itemView.findViewById(R.id.ipc_more_iv));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.ipc_menu_list);
        String rename = RuntimeEnvironment.getApplication().getString(R.string.common_rename);
        // Menu rows are matched by their label against common_rename, not by position.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (rename.contentEquals(((TextView) item.findViewById(R.id.ipc_menu_item_tv)).getText())) {
                item.findViewById(R.id.ipc_menu_item).performClick();
            }
        }
        Intent next = CloudLogin.awaitNextActivity(5000);
        assertEquals(CLXReactNativeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("reName", next.getStringExtra("INTENT_KEY_SCREEN_NAME"));
        // The rename screen gets the src id inside a bundle under .rn_intent_key, not as a
        // top-level extra as the player does.
        assertEquals(camera.getSrcId(), next.getBundleExtra(".rn_intent_key").getString(".src"));
    }

    @Test
    public void removedDeviceLeavesTheFilteredList() throws Exception {
        openCameraRow();
        @SuppressWarnings("unchecked")
        FilterableListAdapter<Object, ?> adapter = (FilterableListAdapter<Object, ?>) list.getAdapter();
        // Trying the online filter, then the offline one if that shows nothing, gives the visible
        // list a device to remove; get(0) throws if both are empty.
        adapter.setFilterStatus(BaseIpcListFragment.IpcFilterStatus.IPC_ONLINE);
        if (adapter.getVisibleItems().isEmpty()) {
            adapter.setFilterStatus(BaseIpcListFragment.IpcFilterStatus.IPC_OFFLINE);
        }
        Object device = adapter.getVisibleItems().get(0);

        adapter.removeItems(Collections.singletonList(device));
        // The assertion reads only the filtered visible items.
        assertFalse(adapter.getVisibleItems().contains(device));
    }
}
