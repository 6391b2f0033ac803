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

import com.privarex.industry.rn.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RN utility module's methods as the bridge calls them, by group: signing, encryption, local
 * data and images to Base64.
 */
@RunWith(RobolectricTestRunner.class)
public class RNNativeModuleTest {
    private final JsSide js = new JsSide();
    private final Context app = RuntimeEnvironment.getApplication();
    private final RNNativeModule module = new RNNativeModule(js.context(app));

    @Test
    public void hmacSignsWithTheModuleKeyAsBase64() throws Exception {
        module.hmacSHA256("a=1&b=2", js.promise());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("YOUR_HMAC_KEY".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] expected = mac.doFinal("a=1&b=2".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected, Base64.decode((String) js.settled.get(0), Base64.DEFAULT));
    }

    @Test
    public void encryptionIsKeyedAndRepeatable() {
        module.encryptWithDES("hello", js.promise());
        module.encryptWithDES("hello", js.promise());
        module.encryptWithDES("hellp", js.promise());
        assertEquals(js.settled.get(0), js.settled.get(1));
        assertNotEquals(js.settled.get(0), js.settled.get(2));
    }

    @Test
    public void localDataIsKeptUnderItsKey() {
        module.getDataFromLocal("rn_test_key", js.promise());
        module.saveDataToLocal("rn_test_key", "{\"a\":1}", js.promise());
        module.getDataFromLocal("rn_test_key", js.promise());
        assertNull(js.settled.get(0));
        assertEquals(true, js.settled.get(1));
        assertEquals("{\"a\":1}", js.settled.get(2));
    }

    @Test
    public void imageFileBecomesBase64Image() throws Exception {
        File file = new File(app.getCacheDir(), "rn.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module.imgPath2Base64(file.getAbsolutePath(), "", js.promise());
        byte[] image = Base64.decode((String) js.settled.get(0), Base64.DEFAULT);
        assertNotNull(BitmapFactory.decodeByteArray(image, 0, image.length));
    }
}
