package com.privarex.industry.business.fulllink;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.privarex.industry.business.fulllink.model.CLGPPushMessage;
import com.privarex.industry.media.SdkHelper;
import com.v2.clsdk.elk.CLStatistic;
import com.v2.clsdk.elk.ProtoLogQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.cloud.CloudStandIn;

/**
 * With full-link logging switched on by the cloud's product info, an event is held while the relay
 * session is down and sent on its statistics channel once the session is up. The SDK starts as on
 * the app's first start (server domains read from the cloud).
 */
@RunWith(RobolectricTestRunner.class)
public class FullLinkLogTest {

    @Test
    public void eventIsQueuedThenSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        SdkHelper.initSdkAndUpdate(true);
        long end = System.currentTimeMillis() + 10000;
        while (!ProductInfoManager.getInstance().getProductInfo() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
        }
        assertTrue(ProductInfoManager.getInstance().getSupportUploadFullLinkLog() != 0);

        final BlockingQueue<byte[]> channel = new LinkedBlockingQueue<>();
        CLStatistic.init(app, "phone-1", "", 0, buffer -> {
            channel.add(buffer);
            return 0;
        });
        ProtoLogQueue.getInstance().stop();
        CLGPPushMessage message = CLGPManager.getInstance().getEventMsg(CLGPManager.EVENT_ID_PUSH, CLGPPushMessage.class);
        message.setMessageType("Motion");
        CLGPManager.getInstance().onEvent(app, CLGPManager.EVENT_ID_PUSH, message, "request-1");
        assertNull(channel.poll(300, TimeUnit.MILLISECONDS));

        ProtoLogQueue.getInstance().start();
        try {
            byte[] sent = channel.poll(5, TimeUnit.SECONDS);
            assertNotNull(sent);
            String text = new String(sent, StandardCharsets.UTF_8);
            assertTrue(text.contains(CLGPManager.EVENT_ID_PUSH));
            assertTrue(text.contains("Motion"));
            assertTrue(text.contains("request-1"));
        } finally {
            ProtoLogQueue.getInstance().stop();
        }
    }
}
