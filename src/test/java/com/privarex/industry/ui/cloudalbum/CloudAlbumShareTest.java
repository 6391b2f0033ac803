package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.privarex.constant.AppKeys;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.download.DownloadService;
import com.privarex.industry.ui.cloualbumdetail.CloudAlbumShareActivity;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Sharing an album clip by link: the share page asks the cloud stand-in for a link and hands it to the chooser. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumShareTest {

    @Test
    public void shareLinkIsMade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPCamApplication.sLaunchCount = 1;
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn()).setName("Front door");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent download = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(download.getComponent(),
                Robolectric.buildService(DownloadService.class, download).create().get().onBind(download));
        Navigator.openCloudAlbumWithIntent(from, false, new Intent().putExtra(AppKeys.cloudChange, true));
        CloudAlbumActivity albumActivity = Robolectric.buildActivity(CloudAlbumActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        CloudAlbumFragment album = (CloudAlbumFragment) albumActivity.getSupportFragmentManager().getFragments().get(0);
        ClipFileItem clip = null;
        for (int i = 0; i < 50 && clip == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (AlbumItem item : album.items) {
                if (item instanceof ClipFileItem && !item.isGroupHeader()) {
                    clip = (ClipFileItem) item;
                }
            }
        }
        album.onShareItem(clip);
        Intent share = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals(CloudAlbumShareActivity.class.getName(), share.getComponent().getClassName());

        CloudAlbumShareActivity page = Robolectric.buildActivity(CloudAlbumShareActivity.class, share).setup().get();
        page.findViewById(R.id.btn_share).performClick();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            chooser = shadowOf(page).getNextStartedActivity();
        }
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("/share/c1"));
    }
}
