package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.ui.cloualbumdetail.CloudAlbumShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/** Sharing an album clip by link: the share page asks the cloud stand-in for a link and hands it to the chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAlbumShareTest {

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height: the Mine tab's album entry is in the window
    public void shareLinkIsMade() throws Exception {
        CloudAlbumFragment album = CloudAlbumTest.openAlbum();
        ClipFileItem clip = CloudAlbumTest.waitForClip(album);
        Activity albumActivity = album.getActivity();
        CloudAlbumTest.pick(album, clip.getFileId());
        CloudLogin.tapShown(album.getView().findViewById(R.id.btnShare));
        Intent share = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals(CloudAlbumShareActivity.class.getName(), share.getComponent().getClassName());

        CloudAlbumShareActivity page = Robolectric.buildActivity(CloudAlbumShareActivity.class, share).setup().get();
        // the access-code choices read: with a code shows four digits (the page drawn to target/screens/clip-share.png), without shows none
        CloudLogin.touch(CloudLogin.find(page.getWindow().getDecorView(), page.getString(R.string.page_share_with_code)));
        TextView code = page.findViewById(R.id.txtPwd);
        assertTrue(code.isShown() && code.getText().toString().matches("\\d{4}"));
        CloudLogin.frames(page, 500); // the picked circle fills
        StartApp.screenshot(page, new File("target/screens/clip-share.png"));
        CloudLogin.touch(CloudLogin.find(page.getWindow().getDecorView(), page.getString(R.string.page_share_without_code)));
        assertFalse(code.isShown());
        CloudLogin.tapShown(page.findViewById(R.id.btn_share));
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
