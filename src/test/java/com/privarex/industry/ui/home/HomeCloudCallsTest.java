/*
 * Checks the home's cloud calls after a login on the screens, calling PrivarexApiClient and
 * ApiManagerImpl directly and reading each callback's result through CloudLogin.Reply. The long
 * test runs its sections in order on one login, and the folder and sharing sections each remove
 * what they add and check the list is empty again. The red-point tests log in by password, and
 * redPointAfterLogin waits on an MMKV flag that the home writes once its calls have answered. It
 * then draws the home to a file and returns the messages tab's red-point view.
 */
package com.privarex.industry.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.google.android.material.tabs.TabLayout;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.CloudLogin.Reply;
import com.privarex.industry.R;
import com.privarex.industry.StartApp;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.AnnounceListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoriteDeviceListResult;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.ui.content.ContentActivity;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceInfo;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.ResponseCallback;
import stubs.cloud.CloudStandIn;

/**
 * After the login on the screens, the home's calls as its pages make them: the IoT page's sensor list, the camera
 * home's store search, store counts, and family sharing of a camera with another account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeCloudCallsTest {

    @Test
    public void homeCallsAnswerForTheAccountOnly() throws Exception {
        CloudLogin.logInOnTheScreens();

        // the IoT page (the device manage page of the content screen) lists the account's sensors, not another account's
        ContentActivity iot = Robolectric.buildActivity(ContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra(".fragmentType", ContentActivity.TYPE_DEVICE_MANAGE)).setup().get();
        // The adapter fills later; the loop waits up to 50 rounds of 100 ms for two rows, and the
        // assert then needs exactly two, so a sensor from another account fails it.
        RecyclerView sensors = iot.findViewById(R.id.rv_device);
        for (int i = 0; i < 50 && sensors.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, sensors.getAdapter().getItemCount());

        // the camera home's search: part of a name finds the account's store (not another account's "Main Square")
        List<String> found = new ArrayList<>();
        // The lower-case part main finds Main Street, so the search matches part of a name
        // regardless of case.
        for (com.v2.clhttpclient.api.model.SMBStoreInfo s : search("main").getData()) {
            found.add(s.getStoreName());
        }
        assertEquals(Arrays.asList("Main Street"), found);
        // A name no store has gives an empty data list, not a null one.
        assertTrue(search("Nowhere Lane").getData().isEmpty());

        // counts: another account's store is never counted
        final Reply<SMBGetStoreAllCountResult> counts = new Reply<>();
        // Two store ids are asked for; s9 is not the account's, so only one count comes back.
        PrivarexApiClient.getInstance().getSmbStoreAllCount(Arrays.asList("s1", "s9"), new ResponseCallback<SMBGetStoreAllCountResult>() {
            @Override
            public void onResponse(SMBGetStoreAllCountResult result) {
                counts.set(result);
            }
        });
        assertEquals(1, counts.get().getData().size());

        // the home's package card and notices, and the follow tab's folder: a camera filed is listed, then taken out
        final Reply<PackageUsedInfoResult> usage = new Reply<>();
        // The usage answer's end time is a Long of epoch milliseconds and is compared as one.
        ApiManagerImpl.getInstance().getPackageUsedInfo("local-app-key", new ResponseCallback<PackageUsedInfoResult>() {
            @Override
            public void onResponse(PackageUsedInfoResult result) {
                usage.set(result);
            }
        });
        assertEquals(Long.valueOf(1893456000000L), usage.get().getData().getEndTime());
        final Reply<AnnounceListResult> notices = new Reply<>();
        ApiManagerImpl.getInstance().getAnnounceList(1, 10, new ResponseCallback<AnnounceListResult>() {
            @Override
            public void onResponse(AnnounceListResult result) {
                notices.set(result);
            }
        });
        assertEquals("New event types for cameras", notices.get().getData().getList().get(0).getTitle());
        assertEquals(1, notices.get().getData().getList().get(0).getReadStatus());
        // One JSON array names folder f1 and the front door; the same text first files the camera
        // and then takes it out.
        String filed = "[{\"favoritesId\":\"f1\",\"deviceId\":\"" + CloudLogin.FRONT_DOOR + "\"}]";
        final Reply<BaseResult> added = new Reply<>();
        // updateDeviceSettings is the call that files the camera in the folder, as followed() then
        // shows.
        ApiManagerImpl.getInstance().updateDeviceSettings(filed, new ResponseCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                added.set(result);
            }
        });
        assertEquals("0", added.get().getCode());
        assertEquals("Front door", followed().get(0).getDeviceName());
        final Reply<BaseResult> removed = new Reply<>();
        // deleteRoom with the same text removes the entry, after which the folder is empty.
        ApiManagerImpl.getInstance().deleteRoom(filed, new ResponseCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                removed.set(result);
            }
        });
        assertEquals("0", removed.get().getCode());
        assertTrue(followed().isEmpty());

        // family sharing: to another account, listed, then removed; an unknown account is refused
        assertEquals(0, share("other@example.com").getErrorCode());
        assertTrue(share("nobody@example.com").getErrorCode() != 0);
        // Only the successful share is listed, so the refused one left nothing behind.
        List<ShareDeviceInfo> shares = shares();
        assertEquals(1, shares.size());
        assertEquals("other@example.com", shares.get(0).getUseremail());
        final Reply<EsdRequestResult> cancelled = new Reply<>();
        // The share id from the list, passed with 4, cancels that share; failflag 0 reports
        // success, and the list is empty afterwards.
        PrivarexApiClient.getInstance().setEsdConfig(CloudLogin.FRONT_DOOR, shares.get(0).getShareid(), 4, new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(EsdRequestResult result) {
                cancelled.set(result);
            }
        });
        assertEquals(0, cancelled.get().getFailflag());
        assertTrue(shares().isEmpty());
    }

    /** A password login with a new event, a customer's enter record of today and a to-do item: the home's red point shows, a red dot. */
    @Test
    public void redPointShowsAfterAPasswordLoginWithNews() throws Exception {
        CloudStandIn.start(RuntimeEnvironment.getApplication());
        // One alarm on the front door over a window from a minute ago to now, with count 1.
        CloudStandIn.alarmed(CloudLogin.FRONT_DOOR, System.currentTimeMillis() - 60000, System.currentTimeMillis(), 1);
        // An enter record for store s1, the customer news behind the red point.
        CloudStandIn.entered("s1", "Walk-in customer");
        View point = redPointAfterLogin(CloudLogin.USER, "demo1234");
        assertEquals(View.VISIBLE, point.getVisibility());
        // getGlobalVisibleRect returns true only when part of the view is on screen, so a point
        // that is visible but clipped away fails here.
        assertTrue(point.getGlobalVisibleRect(new Rect()));
        Bitmap dot = Bitmap.createBitmap(point.getWidth(), point.getHeight(), Bitmap.Config.ARGB_8888);
        point.draw(new Canvas(dot));
        // The centre pixel must be the fully opaque color 0xFFE53935.
        assertEquals(0xFFE53935, dot.getPixel(point.getWidth() / 2, point.getHeight() / 2));
    }

    /** An account with no event, enter record or to-do item (and a running package): no red point. */
    @Test
    public void noRedPointAfterAPasswordLoginWithoutNews() throws Exception {
        // The other account's login brings no news, so the point is GONE, not merely INVISIBLE.
        assertEquals(View.GONE, redPointAfterLogin("other@example.com", "other1234").getVisibility());
    }

    /**
     * The messages tab's red point on the home a password login on the screens opens, once the home's four calls answered
     * (the home drawn to target/screens/red-point-USER.png).
     */
    private static View redPointAfterLogin(String user, String password) throws Exception {
        // The password login returns the intent the home is built from.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens(user, password)).setup().get();
        MMKV flags = MMKV.mmkvWithID("GeneralMMKV");
        // decodeBool with defaults true and false differs only while the key is absent: unset
        // gives true against false and the loop goes on, and once stored both return the stored
        // value. Up to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && flags.decodeBool("red_point_item_todo", true) != flags.decodeBool("red_point_item_todo", false); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further 100 ms and an idle let the tab's view catch up after the flag is written.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(flags.decodeBool("red_point_item_todo", true), flags.decodeBool("red_point_item_todo", false)); // all four answered
        CloudLogin.frames(home, 0);
        // The drawn home is saved as a PNG named after the user, under target/screens.
        StartApp.screenshot(home, new File("target/screens/red-point-" + user + ".png"));
        // Tab 2's custom view holds the red point.
        return ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(2).getCustomView().findViewById(R.id.iv_red_point);
    }

    /**
     * Lists the devices filed in folder f1.
     */
    private static List<GetFavoriteDeviceListResult.FavoritesDeviceListBean> followed() throws InterruptedException {
        final Reply<GetFavoriteDeviceListResult> reply = new Reply<>();
        ApiManagerImpl.getInstance().getFavoriteDevices("f1", new ResponseCallback<GetFavoriteDeviceListResult>() {
            @Override
            public void onResponse(GetFavoriteDeviceListResult result) {
                reply.set(result);
            }
        });
        return reply.get().getData();
    }

    private static SMBSearchStoreListResult search(String name) throws InterruptedException {
        final Reply<SMBSearchStoreListResult> reply = new Reply<>();
        PrivarexApiClient.getInstance().searchStores(name, new ResponseCallback<SMBSearchStoreListResult>() {
            @Override
            public void onResponse(SMBSearchStoreListResult result) {
                reply.set(result);
            }
        });
        return reply.get();
    }

    /**
     * Shares the front door with the account and returns the first entry of the answer's data,
     * cast to ShareDeviceInfo.
     */
    private static ShareDeviceInfo share(String account) throws InterruptedException {
        final Reply<ShareDeviceByBatchResult> reply = new Reply<>();
        PrivarexApiClient.getInstance().shareDeviceByBatch(CloudLogin.FRONT_DOOR, account, null, new ResponseCallback<ShareDeviceByBatchResult>() {
            @Override
            public void onResponse(ShareDeviceByBatchResult result) {
                reply.set(result);
            }
        });
        return (ShareDeviceInfo) reply.get().getData().get(0);
    }

    /**
     * The front door's current private shares, as the cloud lists them.
     */
    private static List<ShareDeviceInfo> shares() throws InterruptedException {
        final Reply<GetPrivateShareListResult> reply = new Reply<>();
        PrivarexApiClient.getInstance().getPrivateShareList(CloudLogin.FRONT_DOOR, new ResponseCallback<GetPrivateShareListResult>() {
            @Override
            public void onResponse(GetPrivateShareListResult result) {
                reply.set(result);
            }
        });
        return reply.get().getSharelist();
    }
}
