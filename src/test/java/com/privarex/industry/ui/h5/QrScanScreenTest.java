/*
 * Runs the add wizard's wired-camera path on native graphics: after the screen login it picks a
 * way, opens the QR scanner, draws the window, hands the scanner a decoded label text, and checks
 * that the text reaches the page and the camera reaches the account's list.
 */
package com.privarex.industry.ui.h5;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.business.adddevice.fragment.AddDeviceQrScanFragment;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.TimeZone;

/** The add-device wizard's QR scanner, drawn with the native graphics the start command uses, reads a wired camera's MAC label. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanScreenTest {

    @Test
    public void scannedMacLabelAddsTheWiredCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London")); // a time zone from the wizard's list
        // The CAMERA permission is granted before the wizard opens, ahead of the qrcodeScan step.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<DHWebActivity> wizard = H5AddDeviceTest.openWizard();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceWays\",\"addWayCode\":2,\"deviceTypeCode\":1001}}");
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"qrcodeScan\",\"offSet\":\"0.3\"}}");
        AddDeviceQrScanFragment scanner = (AddDeviceQrScanFragment) wizard.get().getSupportFragmentManager()
                .findFragmentById(R.id.lay_scan_content);
        // After qrcodeScan and one looper idle, the scanner fragment is expected in
        // lay_scan_content.
        assertNotNull(scanner);
        View screen = wizard.get().getWindow().getDecorView();
        // Math.max keeps each size at least 1, since Bitmap.createBitmap rejects a zero width or
        // height when the window has not been laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888)));

        // Calls the decode callback directly with the label's text and the QR_CODE format, with no
        // raw bytes or result points.
        scanner.onDecode(new Result("0001a1b2c3f3", null, null, BarcodeFormat.QR_CODE), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("0001a1b2c3f3"));
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceByWire\",\"deviceTypeCode\":1001}}");
        // The listed id is the scanned text with the xxxxS_ prefix in front.
        assertTrue(H5AddByIdTest.inTheAccountsList("xxxxS_0001a1b2c3f3"));
        wizard.pause().stop().destroy();
    }

    /**
     * Unlike the call in H5PagesTest, this returns nothing; the test reads the page's last script
     * itself.
     */
    private static void call(JSCLBridgeWebView page, String message) {
        page.handleMessage(message, "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
    }
}
