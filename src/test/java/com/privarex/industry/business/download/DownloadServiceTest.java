/*
 * Two tests of the download service under Robolectric. The first serves a clip from a local HTTP
 * server, starts the service with the intent that startDownload sends, then polls for up to ten
 * seconds, idling the main looper, until the file appears in the downloads folder, and compares
 * its bytes. The second deletes a request right after enqueueing it and checks that the queue's
 * requests no longer hold it.
 */
package com.privarex.industry.business.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.privarex.industry.media2.StoragePaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A clip handed to the download service is fetched over HTTP and saved under its name in the downloads folder. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void clipDownloadsToAFile() throws Exception {
        // The nanoTime suffix makes the bytes differ on each run, so a file left by an earlier run
        // fails the byte comparison instead of passing it.
        final byte[] clip = "recorded clip bytes ".concat(String.valueOf(System.nanoTime())).getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port; the URL reads it back from the server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clips/e1", exchange -> {
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The permission grant and the registered stats (1000 blocks, 500 free, 500 available)
            // give the external storage directory room to write.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clips/e1";

            DownloadService.startDownload(activity, 1, "Front door", url, null, "xxxxS_0001a1b2c3d4", "cloud");
            // startDownload only sends the intent, which Robolectric records instead of running
            // the service, so the service is built and started from that recorded intent.
            Intent start = shadowOf(app).getNextStartedService();
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

            File saved = new File(StoragePaths.getExternalDownloadsDir(), "Front door.mp4");
            long end = System.currentTimeMillis() + 10000;
            // The fetch runs off the main thread; idling the looper lets anything it posts back
            // run, so the file can appear within the ten seconds.
            while (!saved.exists() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(saved.exists());
            assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clipRemovedWhileItIsSavedStaysRemoved() throws Exception {
        // Up to 500 waits of 10 ms let the freshly created queue settle to idle before the request
        // is added.
        DownloadQueue queue = Robolectric.buildService(DownloadService.class).create().get().getQueue();
        for (int i = 0; i < 500 && !queue.isIdle(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No server is started for this URL; only the deletion's effect is checked.
        DownloadRequest clip = queue.enqueue(new DownloadRequest(1, "Back door", "http://127.0.0.1:9/clips/e2", "cloud"));
        queue.deleteRequest(clip);
        // About a second of waiting and idling gives the queue's worker time to finish and post
        // back, so a save that put the request back would show up here.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(queue.getRequests().contains(clip));
    }
}
