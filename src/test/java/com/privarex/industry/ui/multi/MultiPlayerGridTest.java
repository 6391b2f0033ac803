package com.privarex.industry.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The multi-screen page opened the way the device lists open it, for a store with four cameras. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MultiPlayerGridTest {

    @Test
    public void gridOfFourCamerasOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPCamApplication.sLaunchCount = 1;
        String token = CloudLogin.logIn();
        for (int i = 0; i < 4; i++) {
            CameraDevice camera = CloudLogin.trackCamera("xxxxS_0001a1b2c3e" + i, token);
            camera.setName("Camera " + i);
            camera.setParentMac("s1");
            camera.setOnline(true);
        }
        FollowStack.getInstance().setParentMac("s1");
        Navigator.startMultiPlayer(app);
        DHXMultiPlayerActivity activity = Robolectric.buildActivity(DHXMultiPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView grid = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
    }
}
