package com.privarex.industry.ui.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.privarex.industry.CloudLogin.touch;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.CloudLogin;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoriteDeviceListResult;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.ui.cloudalbum.CloudAlbumTest;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.myFavorites.AddMyFavorites;
import com.privarex.industry.util.task.CameraRequestTask;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.dialog.TimelineDateDialog;
import com.privarex.industry.ui.castscreen.SelectCastScreenDeviceActivity;
import com.privarex.industry.view.live.GuideView;
import com.privarex.industry.view.timeline.NewTimeline;
import com.yanbo.lib_screen.entity.DeviceItem;
import com.yanbo.lib_screen.manager.ControlManager;
import com.yanbo.lib_screen.manager.DeviceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;

import app.callback.ResponseCallback;
import device.message.MessageResponse;
import stubs.cloud.CloudStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;

/**
 * The live page opened the way the device list opens it, against the cloud and camera stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // PNGs of the page
public class LivePlayerScreenTest {

    /** Harbour Mall's camera: online, current firmware, PTZ, a cloud service (cloud.json). */
    private static final String ENTRANCE = "xxxxS_0001a1b2c3d6";
    /** Main Street's camera without PTZ. */
    private static final String CASH_DESK = "xxxxS_0001a1b2c3d5";
    /** Main Square's camera, of the other account, shared with the demo account (cloud.json). */
    private static final String SQUARE_GATE = "xxxxS_0002a1b2c3d9";

    private Application app;
    private CameraDevice camera;
    private ActivityController<DHRefactorPlayerActivity> page;
    /** The first-use guide's cards that open() tapped through. */
    private int guideCards;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
    }

    /** From the login on the screens, Harbour Mall's list and the tap on its camera Entrance. */
    private DHRefactorPlayerActivity open() throws Exception {
        return open(CloudLogin.openStoreList("Harbour Mall"), "Entrance");
    }

    /** Taps the camera's row in the store's list and opens the page it starts; camera is then the list's camera. */
    private DHRefactorPlayerActivity open(MainV2Activity cameras, String name) throws Exception {
        CloudLogin.cameraRow(cameras, name).itemView.performClick();
        Intent intent = CloudLogin.awaitNextActivity(15_000); // after the camera's record is fetched again (Navigator.openLivePlayer)
        assertEquals(DHRefactorPlayerActivity.class.getName(), intent.getComponent().getClassName());
        camera = DeviceListManager.getInstance().findBySrcId(intent.getStringExtra(".src"));
        page = Robolectric.buildActivity(DHRefactorPlayerActivity.class, intent).setup();
        idle();
        guideCards = stepThroughTheGuide(page.get());
        return page.get();
    }

    /**
     * Taps a new user's way through the first-use guide: each card's picture, or its shade where the picture is out of
     * the window; each card lies in the bar's window, the topmost one. The cards tapped.
     */
    private static int stepThroughTheGuide(Activity activity) throws Exception {
        int cards = 0;
        for (View card = guide(activity); card != null && cards < 5; card = guide(activity), cards++) {
            assertSame(view(activity, R.id.dh_player_bar_view_container), card.getRootView());
            screenshot(activity, "guide-" + activity.getIntent().getStringExtra(".src") + "-" + cards);
            View picture = ((ViewGroup) card).getChildAt(0);
            if (shadowOf(((ImageView) picture).getDrawable()).getCreatedFromResId() == R.drawable.guide_cardc_n) {
                int[] at = new int[2];
                int[] tab = new int[2];
                picture.getLocationInWindow(at);
                view(activity, R.id.tab_bottom_actionbar_more).getLocationInWindow(tab);
                // the last card (LEFT_TOP anchor) lies above the tab it points at, moved down by its offset
                assertTrue(at[1] + picture.getHeight() <= tab[1] + activity.getResources().getDimensionPixelSize(R.dimen.guide_view_radius));
            }
            touch(picture.getGlobalVisibleRect(new Rect()) ? picture : card);
        }
        return cards;
    }

    /** A view of the page's player bar, which the page shows in its own window. */
    public static View view(Activity activity, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            if (root.getId() == R.id.dh_player_bar_view_container) {
                return root.findViewById(id);
            }
        }
        return null;
    }

    /** Taps a view of the player bar that the user sees. */
    private static void tap(Activity activity, int id) {
        seen(view(activity, id)).performClick();
    }

    /** The view is shown and has a size inside its window. */
    private static View seen(View view) {
        Rect inWindow = new Rect();
        assertTrue(view.isShown() && view.getGlobalVisibleRect(inWindow) && !inWindow.isEmpty());
        return view;
    }

    /** The phone turns as the page asked; the page stays, its manifest entry takes the change; the bar's window is sized anew. */
    private void turn(String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        page.configurationChange();
        View bar = view(page.get(), R.id.dh_player_bar_view_container);
        page.get().getWindowManager().updateViewLayout(bar, bar.getLayoutParams());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A PNG of the page with its player bar's window drawn over it, to target/screens/. */
    private static void screenshot(Activity activity, String name) throws Exception {
        View page = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        page.draw(canvas);
        view(activity, R.id.dh_player_bar_view_container).draw(canvas);
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void liveStartsAndReportsPlaying() throws Exception {
        DHRefactorPlayerActivity activity = open();
        assertTrue(activity.isLive());
        assertTrue(activity.isRendering());
    }

    /** The camera's firmware offer (2.0.0 against 2.1.0) shows its icon, which a finger's tap opens the prompt with. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void rowOpensTheLivePageOfACameraWithAFirmwareOffer() throws Exception {
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Main Street"), "Front door");
        assertFalse(activity.isFinishing());
        touch(view(activity, R.id.iv_device_upgrade));
        assertTrue(view(activity, R.id.btnUpdate).isShown());
        assertTrue(view(activity, R.id.layStatus).isShown());
    }

    /**
     * In playback each of two drags of the timeline plays at its dragged time, in a recent record of Entrance, and then,
     * dragged on over an hour where nothing was recorded, in one that ended hours ago; the timeline's centre then moves
     * with the playing time. Dragged on to its right end (now), the timeline goes back to live (goesLive).
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone
    public void playbackPlaysARecordPickedOnTheTimeline() throws Exception {
        long now = System.currentTimeMillis();
        CloudStandIn.recorded(ENTRANCE, now - 3_600_000L, now - 60_000L);
        CloudStandIn.recorded(ENTRANCE, now - 5 * 3_600_000L, now - 2 * 3_600_000L);
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.iv_live_playback_bar_middle);
        idle();
        dragsPlay(activity, now - 60_000L);
        dragsPlay(activity, now - 2 * 3_600_000L);
        screenshot(activity, "playback");
        NewTimeline timeline = (NewTimeline) view(activity, R.id.timeline);
        long played = activity.getCurrentPlayTime();
        for (int i = 0; i < 50 && activity.getCurrentPlayTime() < played + 5_000L; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertTrue(activity.getCurrentPlayTime() >= played + 5_000L);
        assertTrue(Math.abs(timeline.getCenterTime() - activity.getCurrentPlayTime()) <= 2_000L); // the timeline's centre moves with the play
        for (int i = 0; i < 30 && timeline.isShown(); i++) {
            drag(timeline, -15); // on toward now until the live end hides the timeline
        }
        screenshot(activity, "playback-dragged-to-live");
        goesLive(activity);
    }

    /** Drags of the timeline on back to end (where nothing was recorded nothing plays), and one more: each of these two plays at its dragged time. */
    private static void dragsPlay(DHRefactorPlayerActivity activity, long end) {
        NewTimeline timeline = (NewTimeline) view(activity, R.id.timeline);
        for (int n = 0; n < 2; n++) {
            long before = timeline.getCenterTime();
            for (int i = 0; i < 30 && (i == 0 || timeline.getCenterTime() > end); i++) {
                drag(timeline, 15);
            }
            long dragged = timeline.getCenterTime();
            for (int i = 0; i < 50 && Math.abs(activity.getCurrentPlayTime() - dragged) > 60_000L; i++) {
                LockSupport.parkNanos(100_000_000L);
                idle();
            }
            assertTrue(dragged < before - 60_000L); // the drag moved the timeline
            assertFalse(activity.isLive());
            assertTrue(activity.isPlaying());
            assertTrue(Math.abs(activity.getCurrentPlayTime() - dragged) <= 60_000L);
        }
    }

    /** The playback switch, then a drag of the timeline back from now; waits for the pick to play. */
    private DHRefactorPlayerActivity pickOnTheTimeline(DHRefactorPlayerActivity activity, long now) throws Exception {
        tap(activity, R.id.iv_live_playback_bar_middle);
        idle();
        drag(view(activity, R.id.timeline), 15);
        for (int i = 0; i < 50 && (activity.isLive() || !activity.isPlaying()
                || activity.getCurrentPlayTime() < now - 6 * 3_600_000L || activity.getCurrentPlayTime() > now - 60_000L); i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        return activity;
    }

    /**
     * A finger's slow drag (no fling) of the shown timeline: ten moves of step px over a second, the looper running between
     * them; 15 drags it 150 px to the right, back in time (25 minutes at a phone's width), -15 as far to the left, toward now.
     */
    private static void drag(View timeline, int step) {
        seen(timeline);
        float x = timeline.getWidth() / 2F - 5 * step;
        float y = timeline.getHeight() / 2F;
        long t = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP,
                    x + step * Math.min(i, 10), y, 0));
        }
    }

    /**
     * A finger's tap on Playback switches to playback (and opens no other page); its date button opens the dialog, where
     * a finger picks another day with records of Entrance (recorded two, then four days ago, 12:00-13:00 and around the
     * time of day now, and again until a minute ago), first only the day (at the time the wheels open with, now's), then
     * at 12:30, and OK: each plays that day's record.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void timelineDateButtonOpensItsDialog() throws Exception {
        long today = SystemUtils.startOfDay(System.currentTimeMillis());
        long early = System.currentTimeMillis() - 1_800_000L; // the first two picks keep the dialog's time, now's
        long[] records = {early - 2 * 86_400_000L, early - 4 * 86_400_000L,
                today - 2 * 86_400_000L + 12 * 3_600_000L, today - 4 * 86_400_000L + 12 * 3_600_000L};
        for (long record : records) {
            CloudStandIn.recorded(ENTRANCE, record, record + 3_600_000L);
        }
        CloudStandIn.recorded(ENTRANCE, System.currentTimeMillis() - 6 * 3_600_000L, System.currentTimeMillis() - 60_000L);
        DHRefactorPlayerActivity activity = open();
        touch(view(activity, R.id.iv_live_playback_bar_middle)); // the timeline shows in playback
        idle();
        seen(view(activity, R.id.timeline));
        assertNull(shadowOf(app).getNextStartedActivity());
        for (long record : records) {
            tap(activity, R.id.timeline_select_time_left);
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof TimelineDateDialog);
            assertTrue(dialog.isShowing());
            spin(dialog.findViewById(R.id.wl_m_d), -40); // up to today
            spin(dialog.findViewById(R.id.wl_m_d), (int) ((today - SystemUtils.startOfDay(record + 1_800_000L)) / 86_400_000L));
            if (record != records[0] && record != records[1]) {
                spin(dialog.findViewById(R.id.wl_hour), -24); // up to 23
                spin(dialog.findViewById(R.id.wl_hour), 11); // 12
                spin(dialog.findViewById(R.id.wl_minute), -60); // 59
                spin(dialog.findViewById(R.id.wl_minute), 29); // 30
            }
            touch(dialog.findViewById(R.id.finish_tv));
            assertFalse(dialog.isShowing());
            // the main thread keeps running, as a phone's does, while the day's records come in on the client's threads
            for (long end = System.currentTimeMillis() + 10_000L; System.currentTimeMillis() < end && !(activity.isPlaying()
                    && activity.getCurrentPlayTime() >= record && activity.getCurrentPlayTime() <= record + 3_600_000L); ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            assertFalse(activity.isLive());
            assertTrue(activity.isPlaying());
            assertTrue(activity.getCurrentPlayTime() >= record && activity.getCurrentPlayTime() <= record + 3_600_000L);
        }
    }

    /**
     * A finger's drag on a shown wheel of the dialog over rows of it (down: earlier rows, up with rows negative: later
     * ones), or to the wheel's end: a move a row (40 dp) long for each.
     */
    private static void spin(View wheel, int rows) {
        seen(wheel);
        Rect shown = new Rect();
        wheel.getGlobalVisibleRect(shown);
        View window = wheel.getRootView();
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        float row = Math.signum(rows) * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 0; i < Math.abs(rows); i++) {
            y += row;
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void talkStartsOnTheLiveStream() throws Exception {
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.iv_voice_dh_player_bar_middle_right);
        idle();
        assertTrue(activity.isTalking());
    }

    /**
     * Record is in full screen: each of two recordings there says it is saved, and the Mine tab's album lists both in
     * its Local tab; back to portrait, the page closes.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height: the bar's tabs under the video are in the PNG
    public void snapshotAndRecordWriteFiles() throws Exception {
        DHRefactorPlayerActivity activity = open();
        screenshot(activity, "live-portrait");
        File snapshot = new File(MediaPathUtils.getSnapshotSavePath(activity)).getParentFile();
        tap(activity, R.id.iv_screenshot_dh_player_bar_middle_right);
        assertTrue(filled(snapshot, ".png"));
        tap(activity, R.id.iv_fullscreen_dh_player_bar_middle);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turn("+land");
        screenshot(activity, "live-fullscreen");
        for (int i = 1; i <= 2; i++) {
            touch(view(activity, R.id.iv_pause_dh_player_bar_middle_bottom_horiz));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            ShadowToast.reset();
            touch(view(activity, R.id.iv_pause_dh_player_bar_middle_bottom_horiz));
            assertEquals(activity.getString(R.string.tip_snap_video), awaitToast()); // written off the main thread
            Thread.sleep(2600); // the app shows the same toast again only after 2.5 s
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // the controls have hidden
        touch(view(activity, R.id.rl_dh_player_bar_center_touch_view)); // a tap on the video shows them with the exit
        tap(activity, R.id.btn_select_play_status_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn("+port");
        assertTrue(view(activity, R.id.iv_fullscreen_dh_player_bar_middle).isShown());
        assertFalse(view(activity, R.id.ll_dh_player_bar_bottom_opt).isShown()); // no landscape control
        tap(activity, R.id.tv_dh_player_bar_title_back);
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
        assertEquals(2, CloudAlbumTest.localItems(2)[1]);
    }

    /** With too little free space, full screen's record button says so and is left not selected. */
    @Test
    public void recordWithTooLittleSpaceIsRefused() throws Exception {
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.iv_fullscreen_dh_player_bar_middle);
        turn("+land");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1000, 1000); // 4 MB free
        ShadowToast.reset();
        touch(view(activity, R.id.iv_pause_dh_player_bar_middle_bottom_horiz));
        assertEquals(activity.getString(R.string.live_no_enough_space), awaitToast());
        assertFalse(view(activity, R.id.iv_pause_dh_player_bar_middle_bottom_horiz).isSelected());
    }

    /**
     * Full screen: past 6 s the controls are hidden; a tap on the video shows them, a second hides them, and a tap on
     * a control (talk) does not hide them.
     */
    @Test
    public void fullScreenTapOnTheVideoTogglesTheControls() throws Exception {
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.iv_fullscreen_dh_player_bar_middle);
        turn("+land");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        View controls = view(activity, R.id.ll_dh_player_bar_bottom_opt);
        View video = view(activity, R.id.rl_dh_player_bar_center_touch_view);
        assertFalse(controls.isShown());
        touch(video);
        assertTrue(controls.isShown());
        screenshot(activity, "live-controls-shown");
        touch(video);
        assertFalse(controls.isShown());
        touch(video);
        Thread.sleep(1000); // a moment after the full-screen tap (the app takes a tap within a second of another as a repeat)
        touch(view(activity, R.id.iv_voice_dh_player_bar_middle_right));
        assertTrue(activity.isTalking());
        assertTrue(controls.isShown());
    }

    /** Full screen with the controls shown: "Exit full screen" only exits, so portrait has its title, Back and PTZ panel. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void exitFullScreenBringsBackThePortraitPage() throws Exception {
        DHRefactorPlayerActivity activity = open();
        screenshot(activity, "live-portrait-before-full");
        touch(view(activity, R.id.iv_fullscreen_dh_player_bar_middle));
        turn("+land");
        touch(view(activity, R.id.btn_select_play_status_fullscreen)); // shown with the controls; then the tap's wait
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn("+port");
        screenshot(activity, "live-portrait-after-full");
        seen(view(activity, R.id.tv_dh_player_bar_title));
        seen(view(activity, R.id.tv_dh_player_bar_title_back));
        seen(view(activity, R.id.rl_dh_player_ptz));
        seen(view(activity, R.id.tab_favorites));
        assertFalse(view(activity, R.id.ll_dh_player_bar_bottom_opt).isShown()); // no landscape control
    }

    /** A record playing back, then full screen and its exit: portrait has the playback bar again, whose Live goes back to live (goesLive). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void exitFullScreenBringsBackThePlaybackBar() throws Exception {
        long now = System.currentTimeMillis();
        CloudStandIn.recorded(ENTRANCE, now - 6 * 3_600_000L, now - 60_000L);
        DHRefactorPlayerActivity activity = pickOnTheTimeline(open(), now);
        assertFalse(activity.isLive());
        seen(view(activity, R.id.ll_bottom_actionbar_playback));
        touch(view(activity, R.id.iv_fullscreen_dh_player_bar_middle));
        turn("+land");
        assertFalse(view(activity, R.id.ll_bottom_actionbar_playback).isShown());
        touch(view(activity, R.id.btn_select_play_status_fullscreen));
        turn("+port");
        screenshot(activity, "playback-portrait-after-full");
        seen(view(activity, R.id.ll_bottom_actionbar_playback));
        assertFalse(activity.isLive());
        touch(view(activity, R.id.tab_event_playback)); // Live
        goesLive(activity);
    }

    /** The page went back to live: the live stream plays (its time within the live delay, 30 s, of now), under the live bars again. */
    private static void goesLive(DHRefactorPlayerActivity activity) {
        for (int i = 0; i < 50 && (!activity.isPlaying() || activity.getCurrentPlayTime() < System.currentTimeMillis() - 30_000L); i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertTrue(activity.isLive());
        assertTrue(activity.isPlaying());
        assertTrue(activity.getCurrentPlayTime() >= System.currentTimeMillis() - 30_000L);
        seen(view(activity, R.id.ll_bottom_actionbar_upper));
        seen(view(activity, R.id.ll_bottom_actionbar_lower));
        seen(view(activity, R.id.rl_dh_player_ptz));
        assertFalse(view(activity, R.id.ll_bottom_actionbar_playback).isShown());
        assertFalse(view(activity, R.id.rl_timeline_area).isShown());
    }

    /** The tab worded Back closes the page. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void backTabClosesThePage() throws Exception {
        DHRefactorPlayerActivity activity = open();
        CloudLogin.tap(view(activity, R.id.dh_player_bar_view_container), activity.getString(R.string.live_tab_back));
        assertTrue(activity.isFinishing());
    }

    /** The Favorites tab opens the camera's favourites page; the folder picked there lists the camera. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void favoritesTabFilesTheCameraInAFolder() throws Exception {
        DHRefactorPlayerActivity activity = open();
        touch(view(activity, R.id.tab_favorites));
        AddMyFavorites folders = Robolectric.buildActivity(AddMyFavorites.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        ListView list = (ListView) ((ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 2; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertEquals("Tills", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 0);
        for (int i = 0; i < 50 && !folders.isFinishing(); i++) { // once filed
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        CloudLogin.Reply<GetFavoriteDeviceListResult> tills = new CloudLogin.Reply<>();
        ApiManagerImpl.getInstance().getFavoriteDevices("f2", new ResponseCallback<GetFavoriteDeviceListResult>() { // as the Favorites tab asks
            @Override
            public void onResponse(GetFavoriteDeviceListResult response) {
                tills.set(response);
            }
        });
        String listed = tills.get().getData().get(0).getDeviceId();
        CloudLogin.Reply<BaseResult> restored = new CloudLogin.Reply<>(); // the folder as cloud.json has it
        ApiManagerImpl.getInstance().deleteRoom(new JSONArray().put(new JSONObject().put("favoritesId", "f2").put("deviceId", ENTRANCE)).toString(),
                new ResponseCallback<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult response) {
                        restored.set(response);
                    }
                });
        assertEquals("0", restored.get().getCode());
        assertEquals(ENTRANCE, listed);
    }

    /**
     * The first visit's guide steps through on taps (open's) and goes, on the PTZ camera (its own cards) and on a plain
     * one; after the phone's Back, the next open from the list shows it no more. The video reads "Not activated" on the
     * camera without a cloud service only.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void firstUseGuideStepsThroughOnTaps() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreList("Harbour Mall");
        for (String camera : new String[]{"Entrance", "Car park"}) {
            for (int visit = 0; visit < 2; visit++) {
                Thread.sleep(1000); // the list takes a row's tap 500 ms (wall clock) after the last
                DHRefactorPlayerActivity activity = open(cameras, camera);
                assertEquals(visit == 0, guideCards > 0);
                assertNull(guide(activity));
                TextView service = (TextView) view(activity, R.id.tv_device_status); // on the video
                assertEquals(camera.equals("Car park"), service.getText().toString().equals("Not activated"));
                activity.onBackPressed();
                assertTrue(activity.isFinishing());
                page.pause().stop().destroy();
            }
        }
    }

    /** Food court's cloud service ends in 6 days: its page, opened from Harbour Mall's list, says so (days counted with today). */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void expiringServiceIsNoticedOnThePage() throws Exception {
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Harbour Mall"), "Food court");
        screenshot(activity, "live-service-expiring");
        TextView notice = (TextView) seen(view(activity, R.id.live_ads_expiring_text));
        assertEquals(activity.getString(R.string.refactor_timeline_ads_cloud_expiring, "7"), notice.getText().toString());
        assertEquals("Expiring", ((TextView) seen(view(activity, R.id.tv_device_status))).getText().toString());
    }

    /** The guide's card shown in the page's or the bar's window, or null. */
    private static View guide(Activity activity) {
        for (View root : new View[]{activity.getWindow().getDecorView(), view(activity, R.id.dh_player_bar_view_container)}) {
            View card = guide(root);
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    private static View guide(View view) {
        if (view instanceof GuideView) {
            return view.isShown() ? view : null;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View card = guide(((ViewGroup) view).getChildAt(i));
            if (card != null) {
                return card;
            }
        }
        return null;
    }

    /** The text of the app's own toast (a custom view), once one shows. */
    private static String awaitToast() {
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            LockSupport.parkNanos(100_000_000L);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The snapshot is written off the main thread. */
    private static boolean filled(File dir, String type) {
        for (int i = 0; i < 50; i++) {
            String[] names = dir.list();
            for (int n = 0; names != null && n < names.length; n++) {
                if (names[n].endsWith(type)) {
                    return true;
                }
            }
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        return false;
    }

    /** A camera past its play limit stops on live, as its page opens, and in playback of a record picked on the timeline. */
    @Test
    public void playPastTheCamerasLimitStops() throws Exception {
        long now = System.currentTimeMillis();
        CloudStandIn.recorded(ENTRANCE, now - 6 * 3_600_000L, now - 60_000L);
        CloudStandIn.limitPlays(ENTRANCE, 0);
        try {
            DHRefactorPlayerActivity activity = open();
            stops(activity);
            assertTrue(activity.isLive());
            stops(pickOnTheTimeline(activity, now));
        } finally {
            CloudStandIn.limitPlays(ENTRANCE, Integer.MAX_VALUE);
        }
    }

    /** The play stops: the limit's answer comes after the play starts. */
    private static void stops(DHRefactorPlayerActivity activity) {
        for (int i = 0; i < 50 && activity.isPlaying(); i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertFalse(activity.isPlaying());
    }

    /**
     * Main Street's sleeping doorbell: its page wakes it (bellWakeUp, whose answer names the relay it woke on) and plays
     * live under the doorbell's own bar and talk control (doorbellBar); the bar's Favorites opens the favourites page.
     * In Playback, with a record dragged onto playing, each Live on screen (the doorbell bar's, the playback bar's) goes
     * back to live under the bar and the talk control; the bar's Back closes the page.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void sleepingDoorbellIsWokenByItsPage() throws Exception {
        long now = System.currentTimeMillis();
        CloudStandIn.recorded("xxxxS_0001a1b2c3db", now - 6 * 3_600_000L, now - 60_000L); // the doorbell's (cloud.json)
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Main Street"), "Doorbell");
        for (int i = 0; i < 50 && (!activity.isRendering() || camera.getRelayServerHost().isEmpty()); i++) { // it plays; the wake's answer comes
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        screenshot(activity, "doorbell-woken");
        assertTrue(camera.isDormant() && activity.isDoorbell());
        assertEquals(CloudStandIn.start(app), "http://" + camera.getRelayServerHost() + ":" + camera.getRelayServerPort()); // the relay the wake's answer named
        assertTrue(activity.isLive());
        assertTrue(activity.isRendering());
        doorbellBar(activity);
        touch(view(activity, R.id.tab_favorites_db));
        assertEquals(AddMyFavorites.class.getName(), CloudLogin.awaitNextActivity(3000).getComponent().getClassName());
        for (int live : new int[] {R.id.tab_event_db, R.id.tab_event_playback}) {
            Thread.sleep(500);
            pickOnTheTimeline(activity, now);
            assertFalse(activity.isLive());
            assertTrue(activity.isPlaying() && activity.getCurrentPlayTime() < now - 60_000L); // the record plays
            screenshot(activity, "doorbell-playback");
            touch(view(activity, live));
            for (int i = 0; i < 50 && (!activity.isPlaying() || activity.getCurrentPlayTime() < System.currentTimeMillis() - 30_000L); i++) {
                LockSupport.parkNanos(100_000_000L);
                idle();
            }
            assertTrue(activity.isLive());
            assertTrue(activity.getCurrentPlayTime() >= System.currentTimeMillis() - 30_000L);
            assertFalse(view(activity, R.id.ll_bottom_actionbar_playback).isShown());
            assertFalse(view(activity, R.id.rl_timeline_area).isShown());
            assertFalse(view(activity, R.id.ll_dh_player_bar_replay).isShown()); // no event's Replay over live
            doorbellBar(activity);
        }
        screenshot(activity, "doorbell-live-again");
        touch(view(activity, R.id.tab_record_db)); // Back
        assertTrue(activity.isFinishing());
    }

    /** The doorbell's bar with its tabs worded, and its talk control under it: talking while a finger holds it, not after, nor once it slid off. */
    private static void doorbellBar(DHRefactorPlayerActivity activity) {
        ViewGroup bar = (ViewGroup) seen(view(activity, R.id.ll_bottom_actionbar_db));
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            assertTrue(tab.getVisibility() == View.GONE || ((TextView) seen(tab).findViewById(R.id.tv_item)).length() > 0);
        }
        View talk = seen(view(activity, R.id.atsv_dh_player_bar_bottom_talk_db).findViewById(R.id.iv_simplex_talk_rf));
        Rect shown = new Rect();
        talk.getGlobalVisibleRect(shown);
        long t = SystemClock.uptimeMillis();
        talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isTalking());
        talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isTalking());
        t = SystemClock.uptimeMillis(); // a finger that slides off it and lifts at once
        talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            talk.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, shown.right + 40, shown.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isTalking());
    }

    /**
     * The camera another account shares with the demo account: listed under the account's organisation, its page plays
     * it under the share bar, whose shown tabs each answer a tap (Back closes the page); a finger's tap on Cancel share
     * takes it off the account's list and off the owner's shares and closes the page to the list, while the owner's list
     * keeps it. The owner then shares it again, as cloud.json has it.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void sharedCameraPlaysUnderTheShareBarUntilItsShareIsCancelled() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreList("Demo Retail");
        DHRefactorPlayerActivity activity = sharedPage(cameras);
        assertTrue(camera.isPrivateShare());
        screenshot(activity, "shared-camera");
        touch(view(activity, R.id.tab_record_share)); // Back
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
        Thread.sleep(1000); // the list takes a row's tap 500 ms (wall clock) after the last
        activity = sharedPage(cameras);
        touch(view(activity, R.id.ib_share_cancel));
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertNull(DeviceListManager.getInstance().findBySrcId(SQUARE_GATE));
        assertTrue(activity.isFinishing());
        page.pause().stop().destroy();
        CloudLogin.tapShown(cameras.findViewById(R.id.ll_header_title)); // the list's title opens the store drawer
        View stores = cameras.findViewById(R.id.rv_store_list);
        if (CloudLogin.find(stores, cameras.getString(R.string.this_level_of_equipment)) == null) {
            CloudLogin.tap(stores, "Demo Retail"); // opens the organisation's node
        }
        CloudLogin.tap(stores, cameras.getString(R.string.this_level_of_equipment)); // its own cameras
        CloudLogin.frames(cameras, 1000);
        assertFalse(CloudLogin.cameraRows(cameras).containsKey("Square gate"));

        final CloudLogin.Reply<LoginResult> owner = new CloudLogin.Reply<>(); // the owner's shares of the camera: none left
        PrivarexApiClient.getInstance().login("other@example.com", "other1234", "", String.valueOf(System.currentTimeMillis()), new ResponseCallback<LoginResult>() {
            @Override
            public void onResponse(LoginResult result) {
                owner.set(result);
            }
        });
        PrivarexApiClient.getInstance().checkCredentials("token", owner.get().getData().getToken());
        final CloudLogin.Reply<GetPrivateShareListResult> shares = new CloudLogin.Reply<>();
        PrivarexApiClient.getInstance().getPrivateShareList(SQUARE_GATE, new ResponseCallback<GetPrivateShareListResult>() {
            @Override
            public void onResponse(GetPrivateShareListResult result) {
                shares.set(result);
            }
        });
        assertTrue(shares.get().getSharelist().isEmpty());
        final CloudLogin.Reply<ShareDeviceByBatchResult> shared = new CloudLogin.Reply<>();
        PrivarexApiClient.getInstance().shareDeviceByBatch(SQUARE_GATE, CloudLogin.USER, null, new ResponseCallback<ShareDeviceByBatchResult>() {
            @Override
            public void onResponse(ShareDeviceByBatchResult result) {
                shared.set(result);
            }
        });
        assertEquals(0, ((com.v2.clhttpclient.api.model.ShareDeviceInfo) shared.get().getData().get(0)).getErrorCode());
    }

    /** The shared camera's page opened from its row, once it plays: under the share bar, whose shown tabs each answer a tap. */
    private DHRefactorPlayerActivity sharedPage(MainV2Activity cameras) throws Exception {
        DHRefactorPlayerActivity activity = open(cameras, "Square gate");
        for (int i = 0; i < 50 && !activity.isRendering(); i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertTrue(activity.isLive() && activity.isRendering());
        ViewGroup bar = (ViewGroup) seen(view(activity, R.id.cl_bottom_actionbar_live_share));
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertTrue(bar.getChildAt(i).getVisibility() == View.GONE || seen(bar.getChildAt(i)).hasOnClickListeners());
        }
        assertFalse(view(activity, R.id.ll_bottom_actionbar_upper).isShown());
        return activity;
    }

    /** Main Square's camera turned off: its page offers to turn it on, in those words. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void turnedOffCameraOffersToTurnItOn() throws Exception {
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Main Square", "other@example.com", "other1234"), "Square kiosk");
        screenshot(activity, "camera-turned-off");
        TextView turnOn = (TextView) seen(view(activity, R.id.btnTurn));
        assertEquals("Turn on", turnOn.getText().toString());
    }

    @Test
    public void ptzCommandReachesTheCamera() throws Exception {
        DHRefactorPlayerActivity activity = open();
        assertEquals(View.VISIBLE, view(activity, R.id.iv_yun_tab_dh_player_bar_middle_bottom_horiz).getVisibility());
        CloudLogin.Reply<MessageResponse> answer = new CloudLogin.Reply<>(); // the camera answers over the relay
        activity.moveToPosition(1, 30, new CameraRequestTask.RequestResultCallback() {
            @Override
            public void onRequestDone(String srcId, relay.client.protocol.RelayRequest request, MessageResponse response) {
                answer.set(response);
            }
        });
        assertEquals(0, answer.get().getResponse());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height leaves room for the list under the video
    public void todaysEventShowsAndOpensItsClip() throws Exception {
        long start = SystemUtils.startOfDay(System.currentTimeMillis());
        CloudStandIn.alarmed(CASH_DESK, start, start + 30_000L, 1); // motion
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Main Street"), "Cash desk"); // no PTZ panel above the list
        tap(activity, R.id.tv_events_today_tab); // the store's page opens on its cameras' tab
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        RecyclerView list = null;
        for (View root : windows.getViews()) {
            list = list != null ? list : root.findViewById(R.id.rv_today_events);
        }
        for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        list.getChildAt(0).findViewById(R.id.item_today_events).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(start, detail.getLongExtra(".starttime", 0L));
    }

    @Test
    public void accountWithoutPtzPrivilegeIsRefusedPtz() throws Exception {
        DHRefactorPlayerActivity activity = open(CloudLogin.openStoreList("Main Square", "other@example.com", "other1234"), "Square gate");
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View root : windows.getViews()) {
            View ptzTab = root.findViewById(R.id.iv_yun_tab_dh_player_bar_middle_bottom_horiz);
            assertTrue(ptzTab == null || ptzTab.getVisibility() == View.GONE);
        }
    }

    /** The cast button opens the cast panel; its start picks a TV in the picker, then casts the camera's stream to it. */
    @Test
    public void castSendsTheStreamToThePickedTv() throws Exception {
        DeviceManager.getInstance().getDevices().add(new DeviceItem("Living room TV")); // the TV the DLNA library finds
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.iv_castscreen_dh_player_bar_middle);
        idle();
        tap(activity, R.id.castScreenCtrl_switch_tv);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        SelectCastScreenDeviceActivity tvs = Robolectric.buildActivity(SelectCastScreenDeviceActivity.class, picker.intent).setup().get();
        RecyclerView list = tvs.findViewById(R.id.castScreenAct_recyclerView);
        list.getChildAt(0).findViewById(R.id.castScreenItem_ll_root).performClick();
        shadowOf(activity).receiveResult(picker.intent, shadowOf(tvs).getResultCode(), shadowOf(tvs).getResultIntent());
        tap(activity, R.id.castScreenCtrl_switch_tv);
        for (int i = 0; i < 50 && ControlManager.getInstance().getCastItem() == null; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertTrue(ControlManager.getInstance().getCastItem().getUrl().endsWith("/index.m3u8"));
        assertEquals("Living room TV", ((TextView) view(activity, R.id.castScreenCtrl_devName_tv)).getText().toString());
    }

    /**
     * The clip tab (on the live bar; playback's bar has none) opens the clip bar on the timeline's live end: it saves
     * the selected range to the phone, then deletes it from the cloud's timeline.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone's height: the bar's tabs under the video are in the window
    public void clipBarDownloadsThenDeletesTheRange() throws Exception {
        long now = System.currentTimeMillis();
        CloudStandIn.recorded(ENTRANCE, now - 6 * 3_600_000L, now + 600_000L); // the camera's cloud recording goes on through now
        DHRefactorPlayerActivity activity = open();
        tap(activity, R.id.tab_clip);
        idle();
        assertTrue(view(activity, R.id.save_clip_temp_end_view).isShown());
        NewTimeline timeline = (NewTimeline) view(activity, R.id.timeline);
        long picked = (timeline.getSelectedStartTime() + timeline.getSelectedEndTime()) / 2; // within the range
        for (int i = 0; i < 50 && TimelineDataManager.getInstance().findRecordAt(picked) == null; i++) { // the tab loads the timeline
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertNotNull(TimelineDataManager.getInstance().findRecordAt(picked));
        tap(activity, R.id.save_clip_local_tv);
        TextView progress = activity.findViewById(R.id.tv_dh_player_down_event_tv); // on the video, with its bar on playback's timeline
        assertTrue(progress.isShown());
        assertEquals(activity.getString(R.string.left_drawer_downing_title) + ":0%", progress.getText().toString());
        assertEquals(View.VISIBLE, view(activity, R.id.down_event_progress).getVisibility());
        assertSame(view(activity, R.id.rl_timeline_area), view(activity, R.id.down_event_progress).getParent());
        assertTrue(filled(new File(StoragePaths.getExternalDownloadsDir()), ".mp4"));
        tap(activity, R.id.delete_button);
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        Button ok = confirm.findViewById(R.id.positiveButton);
        (activity.getString(R.string.common_btn_ok).contentEquals(ok.getText()) ? ok : confirm.findViewById(R.id.negativeButton)).performClick();
        for (int i = 0; i < 50 && TimelineDataManager.getInstance().findRecordAt(picked) != null; i++) {
            LockSupport.parkNanos(100_000_000L);
            idle();
        }
        assertEquals(null, TimelineDataManager.getInstance().findRecordAt(picked));
    }

}
