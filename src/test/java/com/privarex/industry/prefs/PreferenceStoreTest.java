/*
 * Saves a cloud token through UserPasswordUtils and reads it back, then turns the "AutoLogin" flag
 * of the same "GeneralInfo" store off and expects a later save to read back as empty.
 */
package com.privarex.industry.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.privarex.industry.util2.UserPasswordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cloud token as the login code saves and reads it through the "GeneralInfo" store. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void tokenIsKeptOnlyWhileAutoLoginIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        UserPasswordUtils.saveCloudToken(app, "token-1");
        assertEquals("token-1", UserPasswordUtils.getCloudToken(app));

        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("AutoLogin", false).commit();
        UserPasswordUtils.saveCloudToken(app, "token-2");
        // Once the flag is off, neither "token-1" nor "token-2" is read back.
        assertEquals("", UserPasswordUtils.getCloudToken(app));
    }
}
