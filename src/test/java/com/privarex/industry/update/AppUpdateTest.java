package com.privarex.industry.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.cloud.CloudStandIn;

/** The home screen's update check: a newer release at the cloud shows the update dialog, the app's own version none. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /** The update dialog a home screen opened with intent shows within a few seconds, or null. */
    private static Dialog dialogAtHome(Intent intent) throws Exception {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        for (int i = 0; i < 40 && !UpdateManager.isUpdateDialogShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.txtVersion) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void newerReleaseShowsTheDialogSameVersionNone() throws Exception {
        Intent home = CloudLogin.logInOnTheScreens();
        assertNull(dialogAtHome(home)); // the cloud's release is the app's own version
        CloudStandIn.published("2.1000.8.0");
        try {
            Dialog dialog = dialogAtHome(home);
            assertTrue(UpdateManager.isUpdateDialogShowing());
            assertEquals("V2.1000.8.0", ((TextView) dialog.findViewById(R.id.txtVersion)).getText().toString());
        } finally {
            CloudStandIn.published("2.1000.7.184");
        }
    }
}
