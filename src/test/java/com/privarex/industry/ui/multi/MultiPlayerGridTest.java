package com.privarex.industry.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.StartApp;
import com.privarex.industry.ui.home.MainV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The multi-screen page opened from a store's camera list, for a store with four cameras, and a cell's own actions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiPlayerGridTest {

    @Test
    public void gridOfFourCamerasOpens() throws Exception {
        DHXMultiPlayerActivity activity = openGrid();
        StartApp.screenshot(activity, new File("target/screens/multi-grid.png"));
        RecyclerView grid = firstPage(activity);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertFalse(grid.getChildAt(i).findViewById(R.id.v_multi_float_volume).isShown()); // the talk level shows only while talking
        }
    }

    /** A double tap shows one camera full screen, where its snapshot and recording are saved to the phone. */
    @Test
    public void fullScreenCellSnapsAndRecords() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        DHXMultiPlayerActivity activity = openGrid();
        MultiPlayerSubViewHolder cell = fullScreen(activity);
        assertTrue(cell.isPlaying());
        StartApp.screenshot(activity, new File("target/screens/multi-fullscreen.png"));

        tap(cell.itemView.findViewById(R.id.iv_screenshot_multi_horiz));
        assertEquals(app.getString(R.string.tip_snap_pic), awaitToast());
        tap(cell.itemView.findViewById(R.id.iv_record_multi_horiz));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(cell.itemView.findViewById(R.id.iv_record_multi_horiz));
        assertEquals(app.getString(R.string.tip_snap_video), awaitToast());
    }

    /** A full-screen cell's talk button, held down, opens a talk to its camera. */
    @Test
    public void fullScreenCellTalksToItsCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DHXMultiPlayerActivity activity = openGrid();
        MultiPlayerSubViewHolder cell = fullScreen(activity);
        View talk = cell.itemView.findViewById(R.id.iv_simplex_talk_rf);
        assertFalse(cell.itemView.findViewById(R.id.v_multi_float_volume).isShown());
        assertTrue(shows(talk));
        talk.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, talk.getWidth() / 2f, talk.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(talk.isSelected()); // the button shows the talk as running
        assertTrue(cell.itemView.findViewById(R.id.v_multi_float_volume).isShown());
        StartApp.screenshot(activity, new File("target/screens/multi-talk.png"));
    }

    /** A cell made full screen once the title bar has hidden keeps its bars inside the window; its talk stays under the finger. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void cellMadeFullScreenAfterTheTitleHidKeepsItsBars() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        DHXMultiPlayerActivity activity = openGrid();
        CloudLogin.frames(activity, 6000);
        assertFalse(activity.findViewById(R.id.multi_player_rl_title).isShown());
        StartApp.screenshot(activity, new File("target/screens/multi-grid-untitled.png"));
        MultiPlayerSubViewHolder cell = fullScreen(activity);
        StartApp.screenshot(activity, new File("target/screens/multi-fullscreen-late.png"));
        tap(cell.itemView.findViewById(R.id.iv_screenshot_multi_horiz));
        assertEquals(app.getString(R.string.tip_snap_pic), awaitToast());

        View talk = cell.itemView.findViewById(R.id.iv_simplex_talk_rf);
        int[] before = new int[2];
        talk.getLocationInWindow(before);
        talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, before[0] + talk.getWidth() / 2f, before[1] + talk.getHeight() / 2f, 0));
        CloudLogin.frames(activity, 6000);
        assertFalse(cell.itemView.findViewById(R.id.ll_dh_player_bar_bottom_opt).isShown()); // the bars have hidden
        assertTrue(talk.isSelected());
        int[] after = new int[2];
        talk.getLocationInWindow(after);
        assertEquals(before[1], after[1]);
        StartApp.screenshot(activity, new File("target/screens/multi-talk-held.png"));
    }

    /** A double tap shows the first camera alone. */
    public static MultiPlayerSubViewHolder fullScreen(DHXMultiPlayerActivity activity) throws InterruptedException {
        return fullScreen(activity, name(firstPage(activity).getChildAt(0)));
    }

    /** A double tap on the camera's cell shows it alone, on its own page. */
    static MultiPlayerSubViewHolder fullScreen(DHXMultiPlayerActivity activity, String camera) throws InterruptedException {
        RecyclerView grid = firstPage(activity);
        int at = 0;
        while (!camera.equals(name(grid.getChildAt(at)))) {
            at++;
        }
        assertTrue(shows(grid.getChildAt(at).findViewById(R.id.player_tv_name))); // the cell is told by its name
        touch(grid.getChildAt(at), 2);
        CloudLogin.frames(activity, 3000);
        ViewGroup pages = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            RecyclerView page = (RecyclerView) pages.getChildAt(i);
            if (page.getChildCount() == 1 && camera.equals(name(page.getChildAt(0)))) {
                MultiPlayerSubViewHolder cell = (MultiPlayerSubViewHolder) page.getChildViewHolder(page.getChildAt(0));
                for (int wait = 0; wait < 75 && !cell.isPlaying(); wait++) { // the user waits for the picture
                    Thread.sleep(200);
                    CloudLogin.frames(activity, 200);
                }
                for (int wait = 0; wait < 50 && activity.findViewById(R.id.multi_player_rl_title).getVisibility() != View.GONE; wait++) {
                    CloudLogin.frames(activity, 200); // the bars hide a while after the page opens (a tap while they slide away is lost)
                }
                touch(page.getChildAt(0), 1); // one tap brings them back
                CloudLogin.frames(activity, 1000);
                return cell;
            }
        }
        throw new AssertionError(camera + " is not shown alone");
    }

    /** Taps a view the user sees: shown, with a size inside the window (and a picture, for an image). */
    public static void tap(View view) {
        assertTrue(shows(view));
        view.performClick();
    }

    static boolean shows(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect())
                && (!(view instanceof ImageView) || ((ImageView) view).getDrawable() != null || view.getBackground() != null);
    }

    /** Quick taps on the view's middle, through its window. */
    private static void touch(View view, int taps) {
        assertTrue(shows(view));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (long down = t; down < t + 100 * taps; down += 100) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.player_tv_name)).getText().toString();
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
        tap(multiScreen);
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
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
