package com.privarex.industry.ui.multi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The grid's zoom and aperture panel: each button sends its PTZ command to the camera over the relay. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSurfaceViewWithSurface.class)
public class MultiPlayerZoomTest {
    /** The camera's answers to PTZ commands (request 1793, sub-request 81) that the relay hands the app. */
    private static final List<String> ptzAnswers = new CopyOnWriteArrayList<>();

    @Test
    public void zoomAndApertureButtonsReachTheCamera() throws Exception {
        DHXMultiPlayerActivity grid = MultiPlayerGridTest.openGrid("Main Street");
        TCPBufferProxy.cbTCPBuffer = listening(TCPBufferProxy.cbTCPBuffer);
        TCPBufferProxy.cbWebSocket = listening(TCPBufferProxy.cbWebSocket);

        grid.showZoomLayout(CloudLogin.FRONT_DOOR, null); // as the cell's PTZ tab does
        ViewGroup panel = grid.findViewById(R.id.zoom_layout);
        int[] buttons = {R.id.iv_yunTab_zoom_add, R.id.iv_yunTab_zoom_less, R.id.iv_yuntab_aperture_add, R.id.iv_yuntab_aperture_less};
        for (int button : buttons) {
            panel.findViewById(button).performClick();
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
