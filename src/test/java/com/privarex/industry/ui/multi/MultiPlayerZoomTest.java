package com.privarex.industry.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The grid's zoom and aperture panel of a GB camera, opened by its PTZ tab: each button sends its PTZ command to the camera over the relay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiPlayerZoomTest {
    /** The camera's answers to PTZ commands (request 1793, sub-request 81) that the relay hands the app. */
    private static final List<String> ptzAnswers = new CopyOnWriteArrayList<>();

    @Test
    public void zoomAndApertureButtonsReachTheCamera() throws Exception {
        DHXMultiPlayerActivity grid = MultiPlayerGridTest.openGrid("Harbour Mall");
        TCPBufferProxy.cbTCPBuffer = listening(TCPBufferProxy.cbTCPBuffer);
        TCPBufferProxy.cbWebSocket = listening(TCPBufferProxy.cbWebSocket);

        // the store's GB camera, full screen: its PTZ tab opens the panel
        MultiPlayerSubViewHolder cell = MultiPlayerGridTest.fullScreen(grid, "Loading bay");
        MultiPlayerGridTest.tap(cell.itemView.findViewById(R.id.iv_yun_tab_multi_horiz));
        shadowOf(Looper.getMainLooper()).idle();
        StartApp.screenshot(grid, new File("target/screens/multi-zoom.png"));
        ViewGroup panel = grid.findViewById(R.id.zoom_layout);
        int[] buttons = {R.id.iv_yunTab_zoom_add, R.id.iv_yunTab_zoom_less, R.id.iv_yuntab_aperture_add, R.id.iv_yuntab_aperture_less};
        for (int button : buttons) {
            assertTrue(((TextView) panel.findViewById(button)).length() > 0); // a word to tap
            MultiPlayerGridTest.tap(panel.findViewById(button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the command, then its stop half a second later
        }
        for (int i = 0; i < 50 && ptzAnswers.size() < 2 * buttons.length; i++) {
            Thread.sleep(100);
        }
        assertEquals(2 * buttons.length, ptzAnswers.size());
        assertEquals(View.GONE, panel.findViewById(R.id.iv_yunTab_focus_add).getVisibility());
    }

    private static TCPBufferCallback listening(TCPBufferCallback app) {
        return (TCPBufferCallback) Proxy.newProxyInstance(TCPBufferCallback.class.getClassLoader(), new Class<?>[] {TCPBufferCallback.class},
                (proxy, method, args) -> {
                    for (Object arg : args) {
                        if (arg instanceof String && ((String) arg).contains("\\\"responseRequest\\\":1793,\\\"responseSubRequest\\\":81")) {
                            ptzAnswers.add((String) arg);
                        }
                    }
                    return method.invoke(app, args);
                });
    }
}
