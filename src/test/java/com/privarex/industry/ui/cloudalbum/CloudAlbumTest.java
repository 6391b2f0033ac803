package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.business.download.DownloadService;
import com.privarex.industry.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The album from the Mine tab, against the cloud stand-in: the store's camera and its clips, the local tab, renaming a clip, and an empty name refused. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlbumTest {

    @Test
    public void albumListsRenamesAndRefusesAnEmptyName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudAlbumFragment album = openAlbum();
        ClipFileItem clip = waitForClip(album);
        assertEquals("Front door morning", clip.getName());
        assertEquals("Front door", ((TextView) album.getView().findViewById(R.id.tv_device_list)).getText().toString());
        TextView localTab = album.getActivity().findViewById(R.id.tv_local);
        assertEquals(View.VISIBLE, localTab.getVisibility());
        assertEquals(app.getString(R.string.album_local), localTab.getText().toString());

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

    /** Logs in, loads the store's cameras and opens the album from the Mine tab's entry, as a user does. */
    static CloudAlbumFragment openAlbum() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = CloudLogin.openHome();
        CloudLogin.openStoreCameras(home, "s1");
        Intent download = new Intent(app, DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(download.getComponent(),
                Robolectric.buildService(DownloadService.class, download).create().get().onBind(download));
        home.findViewById(R.id.cl_album_new).performClick();
        CloudAlbumActivity activity = Robolectric.buildActivity(CloudAlbumActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof CloudAlbumFragment) {
                return (CloudAlbumFragment) page;
            }
        }
        throw new AssertionError("no cloud album page");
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
