/*
 * Tests the player controller with data sources built as dynamic proxies. camera() answers the URL
 * and play-limit requests by calling their callbacks at once, and every other method with a
 * default. The first test watches state changes through a proxy delegate and expects playing once
 * the main looper idles. The second wraps camera() so the first play-URL request is held and
 * answered only after releasePlayer, and expects no player to start from it.
 */
package com.v2.clsdk.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CLXPlayerControllerTest {

    /** A camera that hands out a relay URL at once and has no play limit; every other answer is the default. */
    private static CLXPlayerDataSource camera() {
        return (CLXPlayerDataSource) Proxy.newProxyInstance(CLXPlayerDataSource.class.getClassLoader(),
                new Class[]{CLXPlayerDataSource.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPlayUrl":
                            ((CLXPlayerGetPlayUrl) args[args.length - 1]).getPlayUrl("relay://cam1/live", true);
                            return null;
                        case "getDevicePlayLimit":
                            ((CLXPlayerGetLimit) args[0]).getPlayLimit(false);
                            return null;
                        case "getPlayerType":
                            return CLXPlayerControllerInterface.PLAYER_TYPE.PLAYER_RELAY;
                        case "isHardwareMode":
                            return true;
                    }
                    // Primitive return types need a boxed value: a null from the handler for one
                    // would throw NullPointerException at the caller.
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    if (type == float.class) return 0f;
                    return null;
                });
    }

    @Test
    public void liveStreamReachesPlaying() {
        List<Integer> states = new ArrayList<>();
        CLXPlayerController controller = CLXPlayerProxyHandler.getController(RuntimeEnvironment.getApplication(), null);
        controller.setPlayerDataSource(camera());
        controller.initRenderView(RuntimeEnvironment.getApplication());
        // Collects every state passed to onPlayStateChanged, in order; other delegate calls are
        // ignored.
        controller.setPlayerStateDelegate((CLXPlayerDelegate) Proxy.newProxyInstance(CLXPlayerDelegate.class.getClassLoader(),
                new Class[]{CLXPlayerDelegate.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onPlayStateChanged")) states.add((Integer) args[0]);
                    return null;
                }));

        controller.preparePlayer();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CLXPlayer.STATE_PLAYING, controller.getPlayStatus());
        assertTrue(states.contains(CLXPlayer.STATE_PREPARED_TO_START));
        assertEquals(1280, controller.getVideoWidth());
    }

    /** A seek's play URL that comes after a release starts no player; a seek after the release (a resume) plays. */
    @Test
    public void seekAfterReleasePlaysButReleaseStopsPendingSeek() {
        CLXPlayerDataSource camera = camera();
        List<CLXPlayerGetPlayUrl> pending = new ArrayList<>();
        CLXPlayerController controller = CLXPlayerProxyHandler.getController(RuntimeEnvironment.getApplication(), null);
        controller.setPlayerDataSource((CLXPlayerDataSource) Proxy.newProxyInstance(CLXPlayerDataSource.class.getClassLoader(),
                new Class[]{CLXPlayerDataSource.class}, (proxy, method, args) -> {
                    // Only the first getPlayUrl is captured and left unanswered; every later call,
                    // and every other method, goes to camera().
                    if (method.getName().equals("getPlayUrl") && pending.isEmpty()) {
                        pending.add((CLXPlayerGetPlayUrl) args[args.length - 1]);
                        return null;
                    }
                    return method.invoke(camera, args);
                }));
        controller.initRenderView(RuntimeEnvironment.getApplication());
        long[] range = {1, 1000, 2000};

        controller.seek(0, range, "region", CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        controller.releasePlayer();
        // Answers the held request after the release, as a late reply would arrive.
        pending.get(0).getPlayUrl("relay://cam1/timeline", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, controller.getPlayStatus());

        // This seek's request reaches camera(), which answers at once.
        controller.seek(0, range, "region", CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CLXPlayer.STATE_PLAYING, controller.getPlayStatus());
    }
}
