/*
 * Drives a store's camera list through Robolectric screens. One test opens a camera row's menu and
 * picks the power switch, then polls the cloud profile until the status reads OffByManual. The
 * other opens the front door's live page and returns to the list. It waits for the reloaded camera
 * to offer its update, taps Update, and then wakes the download watchdog's wait until the update
 * gives up. Both tests step the main looper between 100 ms sleeps for at most 50 rounds, so
 * background replies land before each check.
 */
package com.privarex.industry.devicelist.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.live.LivePlayerScreenTest;
import com.v2.settings.bean.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Turning a camera off from its row's menu changes the camera's status setting at the cloud stand-in; a firmware update started from a row. */
@RunWith(RobolectricTestRunner.class)
public class CameraPowerTest {

    @Test
    public void rowMenuSwitchTurnsTheCameraOff() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        RecyclerView list = cameras.findViewById(R.id.base_ipc_list_rv);
        // A RecyclerView in a test binds no rows until it is measured and laid out, so this fixed
        // 480 by 800 pass is what lets the row's view holder be found below.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        FilterableListAdapter<?, ?> adapter = (FilterableListAdapter<?, ?>) list.getAdapter();
        // Visible items mix camera rows with other kinds, so this skips to the first CameraItem;
        // get throws IndexOutOfBoundsException if no camera row exists.
        int row = 0;
        while (!(adapter.getVisibleItems().get(row) instanceof CameraItem)) {
            row++;
        }
        assertEquals(CloudLogin.FRONT_DOOR, ((CameraItem) adapter.getVisibleItems().get(row)).getSrcId());
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ipc_more_iv).performClick();
        // Idling lets the click's menu dialog be shown before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.ipc_menu_list);
        String power = cameras.getString(R.string.light_switch);
        // Menu rows are matched by their label against the light_switch string rather than by
        // position, and only rows already laid out as children are checked.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (power.contentEquals(((TextView) item.findViewById(R.id.ipc_menu_item_tv)).getText())) {
                item.findViewById(R.id.ipc_menu_item).performClick();
            }
        }
        String status = null;
        // Up to 50 rounds of 100 ms, about five seconds; a missing general section or status reads
        // as null and keeps the loop polling.
        for (int i = 0; i < 50 && !"OffByManual".equals(status); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Profile profile = CloudLogin.profile(CloudLogin.FRONT_DOOR);
            status = profile.getGeneral() == null || profile.getGeneral().getStatus() == null ? null : profile.getGeneral().getStatus().getValue();
        }
        assertEquals("OffByManual", status);
    }

    /**
     * The front door's firmware offer (2.0.0 against 2.1.0): its live page's upgrade icon opens the prompt that its row in
     * the store's list shows on coming back, and the row's Update starts it once the list has loaded the camera again with
     * its update. The stand-in's camera answers the request and reports no download after it, so the download's watchdog
     * gives up: the row's update ends as failed, offered again.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void updateThatNeverDownloadsEndsAsFailed() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get();
        CloudLogin.tap(home.getWindow().getDecorView(), home.getString(R.string.minetab_Video_Surveillance));
        // Robolectric only records a started intent, so each next screen is built by hand from the
        // intent the previous one started.
        ActivityController<MainV2Activity> page = Robolectric.buildActivity(MainV2Activity.class, CloudLogin.awaitNextActivity(3000)).setup();
        MainV2Activity cameras = page.get();
        CloudLogin.tap(cameras.findViewById(R.id.rv_store_list), "Main Street");
        CloudLogin.frames(cameras, 1000);
        CloudLogin.cameraRow(cameras, "Front door").itemView.performClick();
        DHRefactorPlayerActivity live = Robolectric.buildActivity(DHRefactorPlayerActivity.class, CloudLogin.awaitNextActivity(15_000)).setup().get();
        CloudLogin.tapShown(LivePlayerScreenTest.view(live, R.id.iv_device_upgrade));
        live.finish();
        // Holding the device object from before the return lets the loop below tell when the list
        // has replaced it with a freshly loaded one.
        CameraDevice stored = DeviceListManager.getInstance().findBySrcId(CloudLogin.FRONT_DOOR);
        page.pause().resume(); // back on the list, which loads its cameras again and checks their updates
        RecyclerView list = cameras.findViewById(R.id.base_ipc_list_rv);
        View row = null;
        // Keeps going until the Update button shows and the manager holds a different front-door
        // object that reports an update. Each round scrolls to the top and runs frames so the row
        // is bound; row stays null while the name text is not found.
        for (int i = 0; i < 50 && (row == null || !row.findViewById(R.id.btnUpdate).isShown()
                || DeviceListManager.getInstance().findBySrcId(CloudLogin.FRONT_DOOR) == stored
                || !DeviceListManager.getInstance().findBySrcId(CloudLogin.FRONT_DOOR).isHaveUpdate()); i++) {
            list.scrollToPosition(0);
            CloudLogin.frames(cameras, 100);
            View name = CloudLogin.find(list, "Front door");
            row = name == null ? null : list.findContainingItemView(name);
        }
        UpdateInfoManager updates = UpdateInfoManager.getInstance();
        // downloadInfos is keyed by src id. The entry from before the tap is kept so the next loop
        // can wait until it is no longer the same object.
        Map<String, ?> reports = ReflectionHelpers.getField(updates, "downloadInfos");
        Object before = reports.get(CloudLogin.FRONT_DOOR);
        CloudLogin.tapShown(row.findViewById(R.id.btnUpdate));
        assertTrue(updates.isDownloading(CloudLogin.FRONT_DOOR));
        for (int i = 0; i < 50 && reports.get(CloudLogin.FRONT_DOOR) == before; i++) { // the camera's answer: its download's start
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 50 && updates.isDownloading(CloudLogin.FRONT_DOOR); i++) {
            // Each round finds the progress info's daemon and its lock by reflection and notifies
            // on that lock. With no daemon yet, a throwaway object is notified, so that round only
            // sleeps and idles.
            Object watchdog = ReflectionHelpers.getField(updates.getUpdateProgressInfo(CloudLogin.FRONT_DOOR), "daemon");
            Object wait = watchdog == null ? new Object() : ReflectionHelpers.getField(watchdog, "lock");
            synchronized (wait) {
                wait.notifyAll(); // the download watchdog's wait ends as its 90 s would end it
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(updates.isDownloading(CloudLogin.FRONT_DOOR));
        // The failure message in the latest dialog shows that the failure path, not a finished
        // download, ended the loop above.
        assertEquals(cameras.getString(R.string.homepage_normal_update_failed_ed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}
