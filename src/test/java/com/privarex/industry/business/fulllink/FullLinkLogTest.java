/*
 * After a login through the screens, the test opens Harbour Mall's store list, taps the Entrance
 * row and builds the player activity from the intent that the tap started. It then taps the
 * snapshot button and reads the relay's log queue for account 10001 until a log carrying the
 * capture event id arrives. Finally it checks that this log names the camera.
 */
package com.privarex.industry.business.fulllink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.live.LivePlayerScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.relay.RelayServer;

/**
 * After a login on the screens the cloud's product info switches full-link logging on; a snapshot on a camera's
 * live page then sends its event (70015) on the account's relay session's statistics channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class FullLinkLogTest {

    /** Harbour Mall's camera Entrance, the demo account's own (cloud.json; the account's unified id 10001). */
    private static final String ENTRANCE = "xxxxS_0001a1b2c3d6";

    @Test
    public void snapshotOnTheLivePageSendsItsEventOnTheStatisticsChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 1 << 20 is 1048576 blocks, registered as the total, free and available counts.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        MainV2Activity cameras = CloudLogin.openStoreList("Harbour Mall");
        CloudLogin.cameraRow(cameras, "Entrance").itemView.performClick();
        // Robolectric only records the started activity, so the intent is awaited for up to 3
        // seconds and the activity is built from it; its ".src" extra must hold the camera's id.
        Intent intent = CloudLogin.awaitNextActivity(3000);
        assertEquals(ENTRANCE, intent.getStringExtra(".src"));
        DHRefactorPlayerActivity activity = Robolectric.buildActivity(DHRefactorPlayerActivity.class, intent).setup().get();
        // Five seconds of main-looper time let the player's startup finish before the bar is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        View snapshot = LivePlayerScreenTest.view(activity, R.id.iv_screenshot_dh_player_bar_middle_right);
        // performClick also works on a hidden view, so this check keeps the tap to one that a user
        // could make.
        assertTrue(snapshot.isShown());
        snapshot.performClick();

        BlockingQueue<byte[]> channel = RelayServer.logs("10001");
        String sent;
        // Other logs may arrive first, so they are skipped. Each poll waits up to 15 seconds and a
        // null fails the test, so the loop ends either at the capture event or after 15 seconds of
        // silence.
        do {
            byte[] log = channel.poll(15, TimeUnit.SECONDS);
            assertNotNull(log);
            sent = new String(log, StandardCharsets.UTF_8);
        } while (!sent.contains(CLGPManager.EVENT_ID_CAPTURE_FRAME));
        assertTrue(sent.contains(ENTRANCE));
    }
}
