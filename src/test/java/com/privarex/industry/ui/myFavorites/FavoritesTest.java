package com.privarex.industry.ui.myFavorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A camera filed into one of the account's favourites folders, from the screen the device list opens. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void cameraIsFiledInAFolder() throws Exception {
        IPCamApplication.sLaunchCount = 1;
        String token = CloudLogin.logIn();
        VirtualUserManager.getInstance().setRealUserToken(token);
        CameraDevice camera = CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, token);
        ApiManagerImpl.init(RuntimeEnvironment.getApplication());
        Activity deviceList = Robolectric.buildActivity(Activity.class).setup().get();
        AddMyFavorites.start(deviceList, camera);
        AddMyFavorites activity = Robolectric.buildActivity(AddMyFavorites.class, shadowOf(deviceList).getNextStartedActivity()).setup().get();
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("Entrances", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
    }
}
