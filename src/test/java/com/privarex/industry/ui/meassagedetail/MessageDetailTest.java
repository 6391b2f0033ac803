package com.privarex.industry.ui.meassagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.StartApp;
import com.privarex.industry.download.VideoDownloader;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.view.calendar.view.CLCalendar;
import com.v2.clsdk.player.CLXPlayerView;
import com.v2.clsdk.util.ThreadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/** An event opened from the home's event list: its clip plays, "collect" saves it to the cloud album of the stand-in, and it downloads to the phone; an expired camera's clip can't be saved; a paid camera's events are deleted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MessageDetailTest {

    @Test
    public void eventOfACameraWithAServicePlaysSavesAndDownloads() throws Exception {
        MessageDetailActivity activity = openEventFromTheList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((CLXPlayerView) activity.findViewById(R.id.clxpv_event_detail)).getPlayerController().isPlaying());
        StartApp.screenshot(activity, new File("target/screens/event-detail.png"));

        CloudLogin.tapShown(activity.findViewById(R.id.iv_collect));
        String saved = awaitToast();
        assertTrue(saved, saved.endsWith(RuntimeEnvironment.getApplication().getString(R.string.mine_cloudalbum)));

        ShadowToast.reset();
        CloudLogin.tapShown(activity.findViewById(R.id.tv_event_detail_download));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_downto_localalbum), awaitToast());
    }

    /** The cash desk has no cloud service: its event, opened from its row's message icon in the store's list, can't be saved. */
    @Test
    public void expiredCameraCannotSaveTheClip() throws Exception {
        CloudLogin.tapShown(CloudLogin.cameraRow(CloudLogin.openStoreList("Main Street"), "Cash desk").itemView.findViewById(R.id.tab_msg_iv));
        ContentActivity messages = Robolectric.buildActivity(ContentActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        View row = eventRow(messages, 1765540800000L, 0);
        StartApp.screenshot(messages, new File("target/screens/camera-events.png"));
        CloudLogin.tapShown(row.findViewById(R.id.siv_thumbnail));
        MessageDetailActivity activity = openedDetail();
        CloudLogin.tapShown(activity.findViewById(R.id.iv_collect));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.industry_not_support_favorite_videos), latestToast());
    }

    /**
     * The food court has a paid cloud service: on its event list (from its row in the store's list) Edit picks two of the
     * day's three events, and Delete (disabled with none picked) removes them from the list and the cloud.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void eventsOfAPaidCameraAreDeleted() throws Exception {
        MainV2Activity cameras = CloudLogin.openStoreList("Harbour Mall");
        RecyclerView list = cameras.findViewById(R.id.base_ipc_list_rv);
        CloudLogin.cameraRows(list); // loaded, scrolled through to the last row
        list.scrollToPosition(0);
        CloudLogin.frames(cameras, 100);
        View camera = list.findContainingItemView(CloudLogin.find(list, "Food court"));
        CloudLogin.tapShown(camera.findViewById(R.id.tab_msg_iv));
        ContentActivity messages = Robolectric.buildActivity(ContentActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        eventRow(messages, 1765605600000L, 2);
        View delete = messages.findViewById(R.id.iv_delete_event);
        CloudLogin.tapShown(messages.findViewById(R.id.rl_top_bar).findViewById(R.id.iv_edit));
        assertFalse(delete.isEnabled());
        StartApp.screenshot(messages, new File("target/screens/events-edit.png"));
        RecyclerView events = messages.findViewById(R.id.rv_events);
        CloudLogin.tapShown(events.getChildAt(0).findViewById(R.id.siv_thumbnail));
        CloudLogin.tapShown(events.getChildAt(1).findViewById(R.id.siv_thumbnail));
        assertTrue(delete.isEnabled());
        CloudLogin.frames(messages, 500);
        StartApp.screenshot(messages, new File("target/screens/events-picked.png"));
        CloudLogin.tapShown(delete);
        TextView confirm = ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton);
        assertEquals(messages.getString(R.string.common_delete), confirm.getText().toString());
        CloudLogin.tapShown(confirm);
        for (int i = 0; i < 50 && events.getAdapter().getItemCount() > 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StartApp.screenshot(messages, new File("target/screens/events-deleted.png"));
        assertEquals(2, events.getAdapter().getItemCount()); // the day's first event and the list's foot
        assertFalse(delete.isEnabled());

        CloudLogin.tapShown(camera.findViewById(R.id.tab_msg_iv));
        ContentActivity again = Robolectric.buildActivity(ContentActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        View left = eventRow(again, 1765605600000L, 0);
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rv_events)).getAdapter().getItemCount());
        assertEquals(SystemUtils.formatTime(1765605600000L), ((TextView) left.findViewById(R.id.tv_start_time)).getText().toString());
    }

    /** Back, confirmed while the clip downloads, cancels it; the player's last report, which comes after, still ends it. */
    @Test
    public void downloadCancelledOnLeavingEndsOnThePlayersLastReport() throws Exception {
        MessageDetailActivity activity = openEventFromTheList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View progress = activity.findViewById(R.id.progress_album_detail_player_download);
        activity.findViewById(R.id.tv_event_detail_download).performClick();
        activity.onBackPressed(); // at once, before the player's report
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick(); // OK: leave
        for (int i = 0; i < 50 && progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
    }

    /** A download asked for without a camera closes the page it was asked from and starts nothing. */
    @Test
    public void downloadWithoutACameraClosesThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        VideoDownloader downloader = new VideoDownloader(page);
        downloader.download(null, "cn", 1765670400000L, 1765670460000L, (show, progress) -> { });
        assertTrue(page.isFinishing());
        assertFalse(downloader.isDownloading());
    }

    /**
     * From the login on the screens: the home's events tab, and on the day of the cloud's events the front door's event e2
     * (its camera has a cloud service, so the clip opens).
     */
    private static MessageDetailActivity openEventFromTheList() throws Exception {
        CloudLogin.logInOnTheScreens();
        IPCamApplication.sLaunchCount = 1; // as the splash screen leaves it
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View row = eventRow(home, 1765670400000L, 1); // newest first: the entrance's e3, then the front door's e2
        StartApp.screenshot(home, new File("target/screens/event-list.png"));
        row.performClick();
        return openedDetail();
    }

    /**
     * An events page's calendar paged to the day of the time, and that day's event at the row; the day is
     * picked once the page's own first load has come back, as a user picks it after the page settled: today's
     * events are asked for twice (the camera's pick and its "all types"), the loading dialog goes with the
     * first answer, and the second, empty, if it came after the picked day's, would empty its list.
     */
    private static View eventRow(Activity page, long time, int row) throws Exception {
        ThreadPoolExecutor client = ReflectionHelpers.getField(ThreadManager.getInstance(), "defaultPool"); // the cloud's answers come in on its threads
        for (int i = 0; i < 50 && (client.getActiveCount() > 0 || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        page.findViewById(R.id.rl_timer).performClick();
        CLCalendar calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.calendar);
        while (find(calendar, day.get(Calendar.YEAR) + "." + (day.get(Calendar.MONTH) + 1), false) == null) {
            find(calendar, "<", true).performClick();
        }
        find(calendar, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), true).performClick();
        RecyclerView events = page.findViewById(R.id.rv_events);
        for (int i = 0; i < 50 && events.getChildCount() <= row; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events.getChildAt(row);
    }

    private static MessageDetailActivity openedDetail() throws Exception {
        Intent detail = CloudLogin.awaitNextActivity(5000);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
    }

    /** The view showing the text (one that takes a click, when asked). */
    private static View find(View view, String text, boolean clickable) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && (!clickable || view.hasOnClickListeners())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, clickable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String awaitToast() throws InterruptedException {
        String toast = null;
        for (int i = 0; i < 50 && toast == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            toast = latestToast();
        }
        return toast;
    }

    /** The app's toasts carry their text in their own view. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
