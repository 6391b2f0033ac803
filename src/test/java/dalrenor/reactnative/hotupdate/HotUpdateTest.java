package dalrenor.reactnative.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.sdk.SdkBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * The RN module hot update against the cloud stand-in, as the app runs it: the app's start stores
 * its asset modules; after login the signed version check finds a newer APP_Setting, whose zip is
 * downloaded, checked and unpacked as the module's current bundle.
 */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    @Test
    public void newerModuleIsDownloadedAndBecomesCurrent() throws Exception {
        CloudLogin.logIn();
        SdkBootstrap.init();

        HashMap<String, Object> info = null;
        for (int i = 0; i < 100 && (info == null || !Boolean.TRUE.equals(info.get("isRemoteVersion"))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (HashMap<String, Object> module : ModuleInfoStore.loadModulesInfo()) {
                if ("APP_Setting".equals(module.get("code"))) {
                    info = module;
                }
            }
        }
        assertEquals(true, info.get("isRemoteVersion"));
        assertEquals(2, info.get("releaseVersion"));
        File bundle = new File(FileUtils.getHotUpdateDir(), "APP_Setting/APP_Setting_current/APP_Setting.android.bundle");
        assertTrue(bundle.exists());
        assertEquals("// APP_Setting release 2\n", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }
}
