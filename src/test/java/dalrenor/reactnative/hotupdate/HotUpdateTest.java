package dalrenor.reactnative.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.config.ServerConfig;
import com.v2.clsdk.util.AppPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import stubs.cloud.CloudStandIn;

/**
 * The RN module hot update against the cloud stand-in: the signed version check finds a newer
 * APP_Setting, whose zip is downloaded, checked and unpacked as the module's current bundle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HotUpdateTest {

    @Test
    public void newerModuleIsDownloadedAndBecomesCurrent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String host = CloudStandIn.start(app).substring("http://".length());
        AppPaths.init(app);
        DnsHelper.init(AppPaths.getFilesDirPath(), DnsHelper.Environment2.Pro);
        Files.copy(app.getAssets().open("cloud_pro.ini"), Paths.get(DnsHelper.getConfigFilePath()), StandardCopyOption.REPLACE_EXISTING);
        ServerConfig.getInstance().reset();
        ServerConfig.getInstance().updateDomains(Collections.singletonMap("auto_update_server_ip", host));

        HashMap<String, Object> local = new HashMap<>();
        local.put("code", "APP_Setting");
        local.put("releaseVersion", 0);
        local.put("isRemoteVersion", false);
        List<HashMap<String, Object>> modules = new ArrayList<>();
        modules.add(local);
        HotReplaceManager.init(app, 61, "local-app-key", 1, modules, false, false);
        HotReplaceManager.checkForUpdates();

        HashMap<String, Object> info = null;
        for (int i = 0; i < 100 && (info == null || !Boolean.TRUE.equals(info.get("isRemoteVersion"))); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            info = ModuleInfoStore.loadModulesInfo().get(0);
        }
        assertEquals(true, info.get("isRemoteVersion"));
        assertEquals(2, info.get("releaseVersion"));
        File bundle = new File(FileUtils.getHotUpdateDir(), "APP_Setting/APP_Setting_current/APP_Setting.android.bundle");
        assertTrue(bundle.exists());
        assertEquals("// APP_Setting release 2\n", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
    }
}
