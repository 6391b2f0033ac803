/*
 * Sets up sharing the way the app's start does, shares one link to the timeline platform, and
 * checks the single request recorded in WXAPIFactory.SENT: its scene, title, description and page
 * URL, and a non-empty thumbnail made from an 8 by 8 bitmap.
 */
package com.arcsoft.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.arcsoft.share.action.FetchProfileAction;
import com.arcsoft.share.wxapi.WXShareHelper;
import com.privarex.industry.media2.AppKeyManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link shared to WeChat moments reaches the WeChat client with its title, page and scene, after the
 * app's start has registered it with WeChat under its own app id.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareChannelTest {

    @Test
    public void linkGoesToWeChatMoments() {
        Application app = RuntimeEnvironment.getApplication();
        // FetchProfileAction runs with the key AppKeyManager returns for "weixin", and registerApp
        // follows it. Both are done before the share so that it goes to an app already registered.
        new FetchProfileAction(new AppKeyManager(app).get("weixin")).execute();
        WXShareHelper.registerApp(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SENT is cleared after registration, so the size check below counts only the request the
        // share makes.
        WXAPIFactory.SENT.clear();

        // WeiXin_Timeline picks the timeline scene checked below. The argument after the URL is
        // null.
        ShareChannel.getInstance(activity).shareLink("Front door", "Live now", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888),
                "https://share.example/clip/1", null, ShareChannel.Platform.WeiXin_Timeline);

        assertEquals(1, WXAPIFactory.SENT.size());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Front door", req.message.title);
        assertEquals("Live now", req.message.description);
        assertEquals("https://share.example/clip/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The thumbnail's bytes are not compared; the test only checks that there are some.
        assertTrue(req.message.thumbData.length > 0);
    }
}
