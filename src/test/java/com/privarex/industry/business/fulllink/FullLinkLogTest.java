package com.privarex.industry.business.fulllink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.business.fulllink.model.CLGPPushMessage;
import com.v2.clsdk.elk.CLStatistic;
import com.v2.clsdk.elk.CLStatisticSender;
import com.v2.clsdk.elk.ProtoLogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * After a login on the screens the cloud's product info switches full-link logging on; an event is then held
 * while the relay session is down and sent on the session's statistics channel (the sender the SDK set up) once
 * the session is up.
 */
@RunWith(RobolectricTestRunner.class)
public class FullLinkLogTest {

    @Test
    public void eventIsQueuedThenSentAfterALogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        for (int i = 0; i < 100 && ProductInfoManager.getInstance().getSupportUploadFullLinkLog() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ProductInfoManager.getInstance().getSupportUploadFullLinkLog() != 0);

        // what the app's own statistics sender is handed, and what the relay session answers it
        Field field = CLStatistic.class.getDeclaredField("sender");
        field.setAccessible(true);
        final CLStatisticSender own = (CLStatisticSender) field.get(null);
        assertNotNull(own);
        final BlockingQueue<String> channel = new LinkedBlockingQueue<>();
        field.set(null, (CLStatisticSender) buffer -> {
            int result = own.sendLog(buffer);
            channel.add(result + " " + new String(buffer, StandardCharsets.UTF_8));
            return result;
        });
        // the login's relay session starts the queue when it is up; it is stopped after that, as when the session goes down
        Field queueSender = ProtoLogQueue.class.getDeclaredField("sender");
        queueSender.setAccessible(true);
        for (int i = 0; i < 100 && queueSender.get(ProtoLogQueue.getInstance()) == null; i++) {
            Thread.sleep(50);
        }
        // a session the login starts later starts the queue again: stop it until it stays stopped
        for (int i = 0; i < 20 && queueSender.get(ProtoLogQueue.getInstance()) != null; i++) {
            Thread running = (Thread) queueSender.get(ProtoLogQueue.getInstance());
            ProtoLogQueue.getInstance().stop();
            running.join(1000);
            Thread.sleep(200);
        }
        channel.clear();
        CLGPPushMessage message = CLGPManager.getInstance().getEventMsg(CLGPManager.EVENT_ID_PUSH, CLGPPushMessage.class);
        message.setMessageType("Motion");
        CLGPManager.getInstance().onEvent(app, CLGPManager.EVENT_ID_PUSH, message, "request-1");
        assertNull(channel.poll(300, TimeUnit.MILLISECONDS));

        ProtoLogQueue.getInstance().start();
        String sent;
        do {
            sent = channel.poll(5, TimeUnit.SECONDS);
            assertNotNull(sent);
        } while (!sent.contains(CLGPManager.EVENT_ID_PUSH));
        assertEquals("0", sent.substring(0, sent.indexOf(' ')));
        assertTrue(sent.contains("Motion"));
        assertTrue(sent.contains("request-1"));
    }
}
