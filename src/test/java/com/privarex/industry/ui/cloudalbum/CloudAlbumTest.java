package com.privarex.industry.ui.cloudalbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.business.download.DownloadService;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.multi.MultiPlayerGridTest;
import com.privarex.industry.ui.multi.MultiPlayerSubViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubs.cloud.CloudStandIn;

/**
 * The album from the Mine tab, against the cloud stand-in: the store's camera and its clips, the local tab, renaming a
 * clip, and an empty name refused; clips deleted and downloaded; the phone's snapshots and recordings in the local tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudAlbumTest {
    /** The download service the album is bound to. */
    private static ServiceController<DownloadService> downloads;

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
        button(dialog, R.string.common_rename).performClick();
        assertEquals(app.getString(R.string.dl_invalid_empty), latestToast());

        input.setText("Delivery");
        button(dialog, R.string.common_rename).performClick();
        for (int i = 0; i < 50 && !app.getString(R.string.rename_success).equals(latestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.rename_success), latestToast());
        assertEquals("Delivery", clip.getName());
    }

    /** The camera's live page first (its record, with its region, is fetched for it), then two of its clips deleted. */
    @Test
    @Config(qualifiers = "w360dp-h780dp", shadows = ShadowSurfaceViewWithSurface.class)
    public void twoClipsDeletedLeaveTheAlbumAndTheCloud() throws Exception {
        CloudLogin.tapShown(CloudLogin.cameraRow(CloudLogin.openStoreList("Main Street"), "Front door").itemView);
        Robolectric.buildActivity(DHRefactorPlayerActivity.class, CloudLogin.awaitNextActivity(3000)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CloudAlbumFragment album = openAlbum(home());
        waitForClip(album);
        pick(album, "c3", "c4");
        CloudLogin.tapShown(album.getView().findViewById(R.id.btnDelete));
        button(ShadowDialog.getLatestDialog(), R.string.common_btn_delete).performClick();
        for (int i = 0; i < 50 && album.findItemById("c3") != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(album.findItemById("c3"));
        assertNull(album.findItemById("c4"));
        assertNotNull(album.findItemById("c2"));
        assertNull(CloudStandIn.clipBytes("c3"));
        assertNull(CloudStandIn.clipBytes("c4"));
    }

    /** Two clips downloaded, their progress shown; after a pull to refresh both keep the mark and are not offered again, a third has none. */
    @Test
    public void twoClipsDownloadedKeepTheirMarkAfterARefresh() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        CloudLogin.cameraRows(CloudLogin.openStoreList("Main Street"));
        CloudAlbumFragment album = openAlbum(home());
        waitForClip(album);
        pick(album, "c1", "c2");
        CloudLogin.tapShown(album.getView().findViewById(R.id.btnDown));
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadService.class.getName().equals(start.getComponent().getClassName())) {
                downloads.withIntent(start).startCommand(0, 1);
            }
        }
        // queued, the two show their progress in the next frame
        for (int i = 0; i < 20 && !(shows(album, "c1", R.id.progress) && shows(album, "c2", R.id.progress)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            CloudLogin.frames(album.getActivity(), 0);
        }
        assertTrue(shows(album, "c1", R.id.progress) && shows(album, "c2", R.id.progress));
        // as a bar of its percentage, with a word
        ProgressBar bar = cell(album, "c1").findViewById(R.id.progress);
        assertTrue(!bar.isIndeterminate() && bar.getMax() == 100 && shows(album, "c1", R.id.tv_download_tip));
        assertEquals(app.getString(R.string.homepage_update_downloading), ((TextView) cell(album, "c1").findViewById(R.id.tv_download_tip)).getText().toString());
        StartApp.screenshot(album.getActivity(), new File("target/screens/cloud-album-downloading.png"));
        for (String id : new String[] {"c1", "c2"}) {
            File saved = new File(StoragePaths.getExternalDownloadsDir(), ((ClipFileItem) album.findItemById(id)).getDisplayName() + ".mp4");
            for (int i = 0; i < 100 && !saved.exists(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertArrayEquals(CloudStandIn.clipBytes(id), Files.readAllBytes(saved.toPath()));
        }

        AlbumItem listed = album.findItemById("c1");
        RecyclerView list = album.getView().findViewById(com.privarex.qlsvms.R.id.recyclerView);
        list.scrollToPosition(0);
        CloudLogin.frames(album.getActivity(), 100);
        int[] at = new int[2];
        list.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        View window = album.getActivity().getWindow().getDecorView();
        for (int i = 0; i <= 12; i++) { // a finger pulls the list down from its top and lets go
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, i == 0 ? MotionEvent.ACTION_DOWN : i < 12 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, at[0] + list.getWidth() / 2f, at[1] + 20 + i * 30, 0));
        }
        CloudLogin.frames(album.getActivity(), 1000);
        for (int i = 0; i < 50 && album.findItemById("c1") == listed; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(album.findItemById("c1") != listed); // listed again from the cloud
        CloudLogin.frames(album.getActivity(), 0);
        assertTrue(shows(album, "c1", R.id.img_download_done) && shows(album, "c2", R.id.img_download_done));
        assertFalse(shows(album, "c3", R.id.img_download_done) || shows(album, "c1", R.id.progress));
        pick(album, "c1", "c2");
        assertFalse(album.getView().findViewById(R.id.btnDown).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StartApp.screenshot(album.getActivity(), new File("target/screens/cloud-album.png"));
    }

    /** Whether the cell of the clip (on screen) shows that view. */
    private static boolean shows(CloudAlbumFragment album, String fileId, int viewId) {
        return cell(album, fileId).findViewById(viewId).isShown();
    }

    /** The cell of the clip (on screen). */
    private static View cell(CloudAlbumFragment album, String fileId) {
        RecyclerView list = album.getView().findViewById(com.privarex.qlsvms.R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(album.items.indexOf(album.findItemById(fileId))).itemView;
    }

    /** A snapshot and a recording of a camera shown full screen on the multi-screen page, then the album's Local tab. */
    @Test
    @Config(shadows = ShadowSurfaceViewWithSurface.class)
    public void localTabListsTheSnapshotsAndTheRecording() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        MultiPlayerSubViewHolder cell = MultiPlayerGridTest.fullScreen(MultiPlayerGridTest.openGrid("Harbour Mall"));
        View snapshot = cell.itemView.findViewById(R.id.iv_screenshot_multi_horiz);
        View record = cell.itemView.findViewById(R.id.iv_record_multi_horiz);
        tapAndAwaitToast(snapshot);
        MultiPlayerGridTest.tap(record);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tapAndAwaitToast(record);

        int[] local = localItems(2);
        assertEquals(1, local[0]);
        assertEquals(1, local[1]);
    }

    /** The album's Local tab opened from the home screen's entry, once it lists n items: its pictures and videos. */
    public static int[] localItems(int n) throws Exception {
        CloudAlbumActivity albums = (CloudAlbumActivity) openAlbum(home()).getActivity();
        ((ViewPager) albums.findViewById(R.id.viewpager)).setCurrentItem(1);
        LocalAlbumFragment local = null;
        for (Fragment page : albums.getSupportFragmentManager().getFragments()) {
            local = page instanceof LocalAlbumFragment ? (LocalAlbumFragment) page : local;
        }
        int pictures = 0;
        int videos = 0;
        for (int i = 0; i < 50 && pictures + videos < n; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            pictures = 0;
            videos = 0;
            for (AlbumItem item : local.items) {
                pictures += item.isGroupHeader() || item.hasDuration() ? 0 : 1;
                videos += !item.isGroupHeader() && item.hasDuration() ? 1 : 0;
            }
        }
        return new int[] {pictures, videos};
    }

    /** Edit mode from the album's edit box, then a tap on the cell of each clip. */
    static void pick(CloudAlbumFragment album, String... fileIds) {
        CloudLogin.tapShown(album.getActivity().findViewById(R.id.iv_edit));
        RecyclerView list = album.getView().findViewById(com.privarex.qlsvms.R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (String id : fileIds) {
            int position = album.items.indexOf(album.findItemById(id));
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            CloudLogin.tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        }
    }

    /** Taps the view and waits for the toast that answers it. */
    private static void tapAndAwaitToast(View view) throws InterruptedException {
        ShadowToast.reset();
        MultiPlayerGridTest.tap(view);
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** The dialog's button with that label. */
    private static TextView button(Dialog dialog, int label) {
        TextView button = dialog.findViewById(R.id.positiveButton);
        String text = dialog.getContext().getString(label);
        return text.contentEquals(button.getText()) ? button : (TextView) dialog.findViewById(R.id.negativeButton);
    }

    /** The text of the app's own toast (a custom view). */
    private static String latestToast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** Logs in, loads the store's cameras and opens the album from the Mine tab's entry, as a user does. */
    static CloudAlbumFragment openAlbum() throws Exception {
        MainActivity home = CloudLogin.openHome();
        CloudLogin.openStoreCameras(home, "s1");
        return openAlbum(home);
    }

    /** The home screen, where the login went (the camera list a user visited before loaded the album's cameras). */
    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** The album opened from the home screen's entry. */
    private static CloudAlbumFragment openAlbum(MainActivity home) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent download = new Intent(app, DownloadService.class);
        downloads = Robolectric.buildService(DownloadService.class, download).create();
        shadowOf(app).setComponentNameAndServiceForBindService(download.getComponent(), downloads.get().onBind(download));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select(); // the Mine tab
        CloudLogin.frames(home, 1000); // the pager scrolls to the tab
        // a moment after the last tap (the app takes a tap within a second of another as a repeat)
        Thread.sleep(1000);
        CloudLogin.tapShown(home.findViewById(R.id.cl_album_new));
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
