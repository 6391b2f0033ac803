package com.privarex.industry.ui.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store picker that the workbench opens lists the account's stores from the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CityStoreActivityTest {

    @Test
    public void storeListLoadsFromCloud() throws Exception {
        CloudLogin.logInOnTheScreens();
        IPCamApplication.sLaunchCount = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityStoreActivity.class).putExtra("param_code", 1);
        CityStoreActivity activity = Robolectric.buildActivity(CityStoreActivity.class, intent).setup().get();
        RecyclerView stores = activity.findViewById(R.id.rv_section);
        for (int i = 0; i < 50 && stores.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // "Harbour Mall" and "Main Street", each under its index letter
        assertEquals(4, stores.getAdapter().getItemCount());
    }
}
