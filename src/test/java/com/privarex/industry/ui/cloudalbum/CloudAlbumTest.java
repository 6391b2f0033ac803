package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.constant.AppKeys;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.download.DownloadService;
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
        CloudAlbumFragment album = openAlbum();
        ClipFileItem clip = waitForClip(album);
        assertEquals("Front door morning", clip.getName());

        album.onRenameItem(clip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.rename_dlg_input_new_name);
        input.setText("  ");
        renameButton(dialog).performClick();
        assertEquals(app.getString(R.string.dl_invalid_empty), latestToast());

        input.setText("Delivery");
        renameButton(dialog).performClick();
        for (int i = 0; i < 50 && !app.getString(R.string.rename_success).equals(latestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.rename_success), latestToast());
        assertEquals("Delivery", clip.getName());
    }

    /** The dialog's button labelled Rename. */
    private static TextView renameButton(Dialog dialog) {
        TextView button = dialog.findViewById(R.id.positiveButton);
        String rename = dialog.getContext().getString(R.string.common_rename);
        return rename.contentEquals(button.getText()) ? button : (TextView) dialog.findViewById(R.id.negativeButton);
    }

    /** The text of the app's own toast (a custom view). */
    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Logs in and opens the cloud album of the front-door camera the way the app does. */
    static CloudAlbumFragment openAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPCamApplication.sLaunchCount = 1;
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn()).setName("Front door");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Intent download = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(download.getComponent(),
                Robolectric.buildService(DownloadService.class, download).create().get().onBind(download));
        Navigator.openCloudAlbumWithIntent(from, false, new Intent().putExtra(AppKeys.cloudChange, true));
        CloudAlbumActivity activity = Robolectric.buildActivity(CloudAlbumActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        return (CloudAlbumFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    static ClipFileItem waitForClip(CloudAlbumFragment album) throws InterruptedException {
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
