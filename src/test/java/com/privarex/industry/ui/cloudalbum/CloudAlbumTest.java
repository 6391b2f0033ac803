package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.privarex.constant.AppKeys;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The cloud album of a camera, against the cloud stand-in: its clips, renaming one, and an empty name refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    @Test
    public void albumListsRenamesAndRefusesAnEmptyName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn()).setName("Front door");
        Navigator.openCloudAlbumWithIntent(app, false, new Intent().putExtra(AppKeys.cloudChange, true));
        CloudAlbumActivity activity = Robolectric.buildActivity(CloudAlbumActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        CloudAlbumFragment album = (CloudAlbumFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ClipFileItem clip = waitForClip(album);
        assertEquals("Front door morning", clip.getName());

        album.onRenameItem(clip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_dlg_input_new_name);
        input.setText("  ");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(app.getString(R.string.dl_invalid_empty), ShadowToast.getTextOfLatestToast());

        input.setText("Delivery");
        dialog.findViewById(R.id.positiveButton).performClick();
        for (int i = 0; i < 50 && !app.getString(R.string.rename_success).equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.rename_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Delivery", clip.getName());
    }

    private static ClipFileItem waitForClip(CloudAlbumFragment album) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (AlbumItem item : album.items) {
                if (item instanceof ClipFileItem && !item.isGroupHeader()) {
                    return (ClipFileItem) item;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no clip listed");
    }
}
