package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.session.VirtualUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The camera home that the workbench's video tile opens lists the current store's cameras from the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainV2ActivityTest {

    @Test
    public void currentStoreCamerasAreListed() throws Exception {
        VirtualUserManager.getInstance().setRealUserToken(CloudLogin.logIn());
        IPCamApplication.sLaunchCount = 1;
        ApiManagerImpl.init(RuntimeEnvironment.getApplication());
        VirtualUserManager.getInstance().setStoreId("s1");
        MainV2Activity activity = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.base_ipc_list_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 50 && names.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Object item : ((FilterableListAdapter<?, ?>) list.getAdapter()).getVisibleItems()) {
                if (item instanceof CameraItem) {
                    names.add(((CameraItem) item).cameraInfo.getName());
                }
            }
        }
        assertEquals(Arrays.asList("Front door", "Cash desk"), names);
    }
}
