package com.privarex.industry.devicelist.holder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.ui.home.MainV2Activity;
import com.v2.settings.bean.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Turning a camera off from its row's menu changes the camera's status setting at the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraPowerTest {

    @Test
    public void rowMenuSwitchTurnsTheCameraOff() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        RecyclerView list = cameras.findViewById(R.id.base_ipc_list_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        FilterableListAdapter<?, ?> adapter = (FilterableListAdapter<?, ?>) list.getAdapter();
        int row = 0;
        while (!(adapter.getVisibleItems().get(row) instanceof CameraItem)) {
            row++;
        }
        assertEquals(CloudLogin.FRONT_DOOR, ((CameraItem) adapter.getVisibleItems().get(row)).getSrcId());
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ipc_more_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.ipc_menu_list);
        String power = cameras.getString(R.string.light_switch);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (power.contentEquals(((TextView) item.findViewById(R.id.ipc_menu_item_tv)).getText())) {
                item.findViewById(R.id.ipc_menu_item).performClick();
            }
        }
        String status = null;
        for (int i = 0; i < 50 && !"OffByManual".equals(status); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Profile profile = CloudLogin.profile(CloudLogin.FRONT_DOOR);
            status = profile.getGeneral() == null || profile.getGeneral().getStatus() == null ? null : profile.getGeneral().getStatus().getValue();
        }
        assertEquals("OffByManual", status);
    }
}
