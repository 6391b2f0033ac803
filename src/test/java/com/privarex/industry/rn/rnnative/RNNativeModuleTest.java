/*
 * Calls RNNativeModule methods directly, each with a JsSide recording promise, and checks what
 * each settles with. The fields are per instance and JUnit makes a new instance for each test, so
 * the settled indexes count only that test's promises, in the order of its calls.
 */
package com.privarex.industry.rn.rnnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.rn.JsSide;
import com.v2.clsdk.config.ServerConfig;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RN utility module's methods as the bridge calls them, by group: common parameters, signing,
 * encryption, local data and images to Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class RNNativeModuleTest {
    private final JsSide js = new JsSide();
    private final Context app = RuntimeEnvironment.getApplication();
    private final RNNativeModule module = new RNNativeModule(js.context(app));

    @Test
    public void commonParamsNameEachServerOfTheSetting() throws Exception {
        SdkHelper.initSdkAndUpdate(false);
        Map<String, String> hosts = new HashMap<>();
        hosts.put("privarexSMB_server_ip", "smb.test");
        hosts.put("retail_server_name", "retail.test");
        hosts.put("industry_bi_server_name", "bi.test");
        hosts.put("fms_server", "fms.test");
        hosts.put("vmsclient_server_name", "vms.test");
        ServerConfig.getInstance().updateDomains(hosts);
        module.commonParams(js.promise());
        JSONObject params = new JSONObject((String) js.settled.get(0));
        assertEquals("http://smb.test", params.getString("smbDomain"));
        assertEquals("http://retail.test", params.getString("retailDomain"));
        assertEquals("http://bi.test", params.getString("biDomain"));
        assertEquals("http://fms.test", params.getString("fmsDomain"));
        assertEquals("http://vms.test", params.getString("vmsclientDomain"));
    }

    @Test
    public void hmacSignsWithTheModuleKeyAsBase64() throws Exception {
        module.hmacSHA256("a=1&b=2", js.promise());
        Mac mac = Mac.getInstance("HmacSHA256");
        // The expected signature is recomputed with the JDK's HmacSHA256 and the key string the
        // module is expected to use, then compared byte for byte with the Base64-decoded answer.
        mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal("a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected, Base64.decode((String) js.settled.get(0), Base64.DEFAULT));
    }

    @Test
    public void encryptionIsKeyedAndRepeatable() {
        // Two equal inputs and one that differs in its last letter: equal outputs show the result
        // repeats, and a different output shows it depends on the input.
        module.encryptWithDES("hello", js.promise());
        module.encryptWithDES("hello", js.promise());
        module.encryptWithDES("hellp", js.promise());
        assertEquals(js.settled.get(0), js.settled.get(1));
        assertNotEquals(js.settled.get(0), js.settled.get(2));
    }

    @Test
    public void localDataIsKeptUnderItsKey() {
        // The key is read both before and after the save, so in a fresh run the first read finds
        // nothing stored under it.
        module.getDataFromLocal("rn_test_key", js.promise());
        module.saveDataToLocal("rn_test_key", "{\"a\":1}", js.promise());
        module.getDataFromLocal("rn_test_key", js.promise());
        assertNull(js.settled.get(0));
        assertEquals(true, js.settled.get(1));
        assertEquals("{\"a\":1}", js.settled.get(2));
    }

    @Test
    public void settingAnEnvironmentValueAnswersThePage() {
        module.setEnvValue("env_bi", "stg", js.promise());
        // Only that exactly one promise settled is checked, not the value it settled with.
        assertEquals(1, js.settled.size());
    }

    @Test
    public void imageFileBecomesBase64Image() throws Exception {
        File file = new File(app.getCacheDir(), "rn.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 ARGB bitmap written as PNG gives a real image file; decoding the Base64
            // answer back into a non-null bitmap proves that valid image bytes came back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module.imgPath2Base64(file.getAbsolutePath(), "", js.promise());
        byte[] image = Base64.decode((String) js.settled.get(0), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }
}
