package com.privarex.industry.ui.meassagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.util2.Navigator;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clsdk.player.CLXPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An event opened from an event list: its clip plays, "collect" saves it to the cloud album of the stand-in, and it downloads to the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MessageDetailTest {

    @Test
    public void eventClipPlaysAndSaves() throws Exception {
        MessageDetailActivity activity = openEvent(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((CLXPlayerView) activity.findViewById(R.id.clxpv_event_detail)).getPlayerController().isPlaying());

        activity.findViewById(R.id.iv_collect).performClick();
        String saved = awaitToast();
        assertTrue(saved, saved.endsWith(RuntimeEnvironment.getApplication().getString(R.string.mine_cloudalbum)));
    }

    @Test
    public void expiredCameraCannotSaveTheClip() throws Exception {
        MessageDetailActivity activity = openEvent(true);
        activity.findViewById(R.id.iv_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.industry_not_support_favorite_videos), latestToast());
    }

    @Test
    public void eventVideoDownloadsToThePhone() throws Exception {
        MessageDetailActivity activity = openEvent(false);
        activity.findViewById(R.id.tv_event_detail_download).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.message_downto_localalbum), awaitToast());
    }

    /** The event e1 of the front door (recorded in region r1), opened the way an event list opens it. */
    private static MessageDetailActivity openEvent(boolean expired) throws Exception {
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn()).setExpired(expired);
        EventInfo event = new Gson().fromJson("{\"eventId\":\"e1\",\"downloadServer\":\"r1\",\"startTime\":1765670400000,\"endTime\":1765670460000}", EventInfo.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startMessageDetail(list, event, CloudLogin.FRONT_DOOR);
        return Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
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
