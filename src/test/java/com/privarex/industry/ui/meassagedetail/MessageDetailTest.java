package com.privarex.industry.ui.meassagedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

/** An event opened from an event list: its clip plays, and "collect" saves it to the cloud album of the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MessageDetailTest {

    @Test
    public void eventClipPlaysAndSaves() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn());
        EventInfo event = new Gson().fromJson("{\"eventId\":\"e1\",\"startTime\":1765670400000,\"endTime\":1765670460000}", EventInfo.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startMessageDetail(list, event, CloudLogin.FRONT_DOOR);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(((CLXPlayerView) activity.findViewById(R.id.clxpv_event_detail)).getPlayerController().isPlaying());

        activity.findViewById(R.id.iv_collect).performClick();
        String saved = null;
        for (int i = 0; i < 50 && saved == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            saved = latestToast();
        }
        assertTrue(saved, saved.endsWith(app.getString(R.string.mine_cloudalbum)));
    }

    @Test
    public void expiredCameraCannotSaveTheClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.trackCamera(CloudLogin.FRONT_DOOR, CloudLogin.logIn()).setExpired(true);
        EventInfo event = new Gson().fromJson("{\"eventId\":\"e1\",\"startTime\":1765670400000,\"endTime\":1765670460000}", EventInfo.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startMessageDetail(list, event, CloudLogin.FRONT_DOOR);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.iv_collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.industry_not_support_favorite_videos), latestToast());
    }

    /** The app's toasts carry their text in their own view. */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
