package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.ui.livemessage.WorkbenchFragment;
import com.privarex.industry.ui.organization.v2.OrganizationTreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen after logging in on the cloud stand-in: its five tabs switch the pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchPages() throws Exception {
        CloudLogin.logIn();
        IPCamApplication.sLaunchCount = 1;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        FragmentListAdapter pages = (FragmentListAdapter) pager.getAdapter();

        assertEquals(5, tabs.getTabCount());
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof WorkbenchFragment);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pages.getItem(1) instanceof OrganizationTreeFragment);
    }
}
