package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.livemessage.WorkbenchFragment;
import com.privarex.industry.ui.organization.v2.OrganizationTreeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen after logging in on the cloud stand-in: its five tabs switch the pages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchPages() throws Exception {
        VirtualUserManager.getInstance().setRealUserToken(CloudLogin.logIn());
        IPCamApplication.sLaunchCount = 1; // as the splash screen leaves it
        ApiManagerImpl.init(RuntimeEnvironment.getApplication());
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

        // the organisation page lists the account's organisation from the cloud
        RecyclerView stores = pages.getItem(1).getView().findViewById(R.id.rv_store_list);
        for (int i = 0; i < 50 && stores.getChildCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView first = stores.getChildAt(0).findViewById(R.id.tv_store_name);
        assertTrue(first.getText().toString().startsWith("Demo Retail"));
    }
}
