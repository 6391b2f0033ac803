package com.privarex.industry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.devicelist.holder.CameraItemViewHolder;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.splash.SplashActivity;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clsdk.DnsCallback;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DnsDomain;
import com.v2.settings.bean.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.callback.ResponseCallback;
import stubs.cloud.CloudStandIn;

/** The cloud client as the app starts it (SdkHelper), on the cloud stand-in, logged in as the demo account. */
public final class CloudLogin {
    public static final String USER = "demo@example.com";
    public static final String FRONT_DOOR = "xxxxS_0001a1b2c3d4";

    /** Returns the session token, which the client then sends with its calls. */
    public static String logIn() throws Exception {
        CloudStandIn.start(RuntimeEnvironment.getApplication());
        final CountDownLatch dns = new CountDownLatch(1);
        SdkHelper.initSdk(new DnsCallback() {
            @Override
            public void onDnsResult(boolean isChecked, List<DnsDomain> domains) {
                if (isChecked) {
                    dns.countDown();
                }
            }
        });
        assertTrue(dns.await(10, TimeUnit.SECONDS));
        final Reply<LoginResult> login = new Reply<>();
        PrivarexApiClient.getInstance().login(USER, "demo1234", "", String.valueOf(System.currentTimeMillis()),
                new ResponseCallback<LoginResult>() {
                    @Override
                    public void onResponse(LoginResult result) {
                        login.set(result);
                    }
                });
        String token = login.get().getData().getToken();
        PrivarexApiClient.getInstance().checkCredentials("token", token);
        return token;
    }

    /** Logs in the way a user does: from the launcher to the login screen, then the home screen (its intent). */
    public static Intent logInOnTheScreens() throws Exception {
        return logInOnTheScreens(USER, "demo1234");
    }

    /** Logs in on the screens as the account of cloud.json with that user name and password. */
    public static Intent logInOnTheScreens(String user, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("splanAdvertisement", true).commit();
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitNextActivity(3000)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_account)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        tapShown(login.findViewById(R.id.iv_privacy));
        login.findViewById(R.id.btn_login).performClick();
        Intent home = awaitNextActivity(10000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Logs in on the screens, taps the workbench's "Video surveillance" tile and picks the store in the camera home's drawer. */
    public static MainV2Activity openStoreList(String store) throws Exception {
        return openStoreList(store, USER, "demo1234");
    }

    /** The same as the account of cloud.json with that user name and password. */
    public static MainV2Activity openStoreList(String store, String user, String password) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logInOnTheScreens(user, password)).setup().get();
        tap(home.getWindow().getDecorView(), home.getString(R.string.minetab_Video_Surveillance));
        MainV2Activity cameras = Robolectric.buildActivity(MainV2Activity.class, awaitNextActivity(3000)).setup().get();
        tap(cameras.findViewById(R.id.rv_store_list), store);
        frames(cameras, 1000); // the drawer slides shut
        return cameras;
    }

    /**
     * The frames a phone's display draws for that long, the first at once, then one each 16 ms of the looper's clock:
     * Robolectric's window draws none, and what runs in a frame (a drawer's slide, a view's animation) waits for them.
     */
    public static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; ; t += 16) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(new Canvas(frame));
            if (t >= millis) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The camera list's rows that show a camera (CameraItemViewHolder), by camera name, once it shows cameras (scrolled through). */
    public static Map<String, RecyclerView.ViewHolder> cameraRows(MainV2Activity cameras) throws InterruptedException {
        return cameraRows((RecyclerView) cameras.findViewById(R.id.base_ipc_list_rv));
    }

    /** The camera's row, once the list shows it: a list shown first (the top organisation's) gives way to the store's. */
    public static RecyclerView.ViewHolder cameraRow(MainV2Activity cameras, String name) throws InterruptedException {
        Map<String, RecyclerView.ViewHolder> rows = cameraRows(cameras);
        for (int i = 0; i < 50 && !rows.containsKey(name); i++) {
            Thread.sleep(100);
            rows = cameraRows(cameras);
        }
        return rows.get(name);
    }

    /** The rows of that camera list that show a camera, by camera name, once it shows cameras (scrolled through). */
    public static Map<String, RecyclerView.ViewHolder> cameraRows(RecyclerView list) throws InterruptedException {
        Map<String, RecyclerView.ViewHolder> rows = new LinkedHashMap<>();
        // until the list shows rows, has none below and its refresh has ended (the list takes no row tap while it refreshes)
        for (int i = 0; i < 300 && (rows.isEmpty() || list.canScrollVertically(1)
                || list.getParent() instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) list.getParent()).isRefreshing()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(j));
                if (row instanceof CameraItemViewHolder) {
                    rows.put(((TextView) row.itemView.findViewById(R.id.ipc_name_tv)).getText().toString(), row);
                }
            }
            list.scrollBy(0, rows.isEmpty() ? 0 : list.getHeight() / 2);
            Thread.sleep(50);
        }
        return rows;
    }

    /** Clicks the clickable view around the first text starting with text, once it shows under root (a list is scrolled to it). */
    public static void tap(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(root, text);
            for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    v.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
            if (root instanceof RecyclerView) {
                root.scrollBy(0, root.getHeight() / 2); // rows below the list's height are laid out as it scrolls
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** Taps a view the user sees: shown, with a size inside the window. */
    public static void tapShown(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("not shown in the window", view.isShown() && view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on a view the user sees: down and up at the centre of its shown part, dispatched to its window's root view. */
    public static void touch(View view) {
        Rect shown = new Rect();
        assertTrue("not shown in the window", view.isShown() && view.getGlobalVisibleRect(shown));
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next activity the app starts; answers from the cloud arrive on the client's threads, then the main thread. */
    public static Intent awaitNextActivity(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Logs in on the screens and opens the home screen the login goes to. */
    public static MainActivity openHome() throws Exception {
        logInOnTheScreens();
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * From the home screen's video tile to the camera home, and the store's camera list loaded by the fetch the
     * store's list makes (the device list's server sync of that store).
     */
    public static MainV2Activity openStoreCameras(MainActivity home, String storeId) throws Exception {
        View tile = viewWithText(home.getWindow().getDecorView(), home.getString(R.string.minetab_Video_Surveillance));
        while (!tile.isClickable()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        Intent next = awaitNextActivity(3000);
        assertEquals(MainV2Activity.class.getName(), next.getComponent().getClassName());
        MainV2Activity cameras = Robolectric.buildActivity(MainV2Activity.class, next).setup().get();
        // the first list, the top organisation's (the camera shared with the account), then the store's in its place
        String first = awaitDevices("");
        DeviceListManager.getInstance().syncDevices(DeviceListManager.SyncType.TYPE_SERVER,
                VirtualUserManager.getInstance().getRealUserToken(), storeId, "", "", "", 0L);
        awaitDevices(first);
        shadowOf(Looper.getMainLooper()).idle();
        return cameras;
    }

    /** The device list's ids once it holds devices and differs from the ids given. */
    private static String awaitDevices(String ids) throws InterruptedException {
        String now = "";
        for (int i = 0; i < 100 && (now.isEmpty() || now.equals(ids)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            now = DeviceListManager.getInstance().copyAll().stream().map(CameraInfo::getSrcId).collect(Collectors.joining(","));
        }
        return now;
    }

    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The camera's settings as the cloud holds them. */
    public static Profile profile(String srcId) throws InterruptedException {
        final Reply<Profile> reply = new Reply<>();
        PrivarexApiClient.getInstance().requestProfile(srcId, "", -1, new ResponseCallback<Profile>() {
            @Override
            public void onResponse(Profile profile) {
                reply.set(profile);
            }
        });
        return reply.get();
    }

    /** One answer, waited for. */
    public static final class Reply<T> {
        private final CountDownLatch done = new CountDownLatch(1);
        private volatile T value;

        public void set(T value) {
            this.value = value;
            done.countDown();
        }

        /** Answers come on the main thread: waited for on it, its looper is idled meanwhile. */
        public T get() throws InterruptedException {
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            for (int i = 0; i < 200 && done.getCount() > 0; i++) {
                if (main) {
                    shadowOf(Looper.getMainLooper()).idle();
                }
                done.await(50, TimeUnit.MILLISECONDS);
            }
            assertTrue("no answer", done.getCount() == 0);
            return value;
        }
    }
}
