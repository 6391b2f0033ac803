package com.privarex.industry.ipclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.media.StoreInfo;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.home.CameraListActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device list of a store, filled from the cloud stand-in: tapping a camera row opens its live view. */
@RunWith(RobolectricTestRunner.class)
public class IpcListFragmentTest {

    @Test
    public void cameraRowOpensLiveView() throws Exception {
        CloudLogin.logIn();
        IPCamApplication.sLaunchCount = 1;
        VirtualUserManager.getInstance().setStoreId("s1");
        StoreInfo.getInstance().setStoreId("s1");
        CameraListActivity activity = Robolectric.buildActivity(CameraListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.base_ipc_list_rv);
        FilterableListAdapter<?, ?> adapter = (FilterableListAdapter<?, ?>) list.getAdapter();
        int row = -1;
        for (int i = 0; i < 50 && row < 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < adapter.getItemCount() && row < 0; p++) {
                row = adapter.getVisibleItems().get(p) instanceof CameraItem ? p : -1;
            }
        }
        assertTrue("no camera row", row >= 0);

        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DHRefactorPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((CameraItem) adapter.getVisibleItems().get(row)).getSrcId(), next.getStringExtra(".src"));
    }
}
