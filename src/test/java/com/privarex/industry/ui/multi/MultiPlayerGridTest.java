package com.privarex.industry.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.ui.home.MainV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The multi-screen page opened from a store's camera list, for a store with four cameras, and a cell's own actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MultiPlayerGridTest {

    @Test
    public void gridOfFourCamerasOpens() throws Exception {
        RecyclerView grid = firstPage(openGrid());
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
    }

    /** A double tap shows one camera full screen, where its snapshot and recording are saved to the phone. */
    @Test
    public void fullScreenCellSnapsAndRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        MultiPlayerSubViewHolder cell = fullScreen(openGrid());
        assertTrue(cell.isPlaying());

        cell.itemView.findViewById(R.id.iv_screenshot_multi_horiz).performClick();
        assertEquals(app.getString(R.string.tip_snap_pic), awaitToast());
        cell.itemView.findViewById(R.id.iv_record_multi_horiz).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        cell.itemView.findViewById(R.id.iv_record_multi_horiz).performClick();
        assertEquals(app.getString(R.string.tip_snap_video), awaitToast());
    }

    /** A full-screen cell's talk button, held down, opens a talk to its camera. */
    @Test
    public void fullScreenCellTalksToItsCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MultiPlayerSubViewHolder cell = fullScreen(openGrid());
        View talk = cell.itemView.findViewById(R.id.iv_simplex_talk_rf);
        talk.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, talk.getWidth() / 2f, talk.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(talk.isSelected()); // the button shows the talk as running
    }

    /** A double tap shows the first camera alone. */
    public static MultiPlayerSubViewHolder fullScreen(DHXMultiPlayerActivity activity) {
        RecyclerView grid = firstPage(activity);
        ((GestureTouchListener) grid.getTag()).onDoubleTap2(grid.findViewHolderForLayoutPosition(0), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        grid = firstPage(activity);
        assertEquals(1, grid.getChildCount());
        return (MultiPlayerSubViewHolder) grid.findViewHolderForLayoutPosition(0);
    }

    /** The grid opened by the multi-screen button of the camera list of a store with four online cameras. */
    private static DHXMultiPlayerActivity openGrid() throws Exception {
        return openGrid("Harbour Mall");
    }

    /** The grid the store's camera list opens by its multi-screen button, once the list shows the store's cameras. */
    public static DHXMultiPlayerActivity openGrid(String store) throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreList(store);
        CloudLogin.cameraRows(cameras);
        View multiScreen = cameras.findViewById(R.id.iv_multi_screen);
        assertTrue(multiScreen.isShown());
        multiScreen.performClick();
        DHXMultiPlayerActivity activity = Robolectric.buildActivity(DHXMultiPlayerActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static RecyclerView firstPage(DHXMultiPlayerActivity activity) {
        return (RecyclerView) ((ViewGroup) activity.findViewById(R.id.viewpager)).getChildAt(0);
    }

    /** The next toast the app shows (its text is in its own view). */
    private static String awaitToast() throws InterruptedException {
        ShadowToast.reset();
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
