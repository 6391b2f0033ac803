package com.privarex.industry;

import android.app.Activity;
import android.os.Bundle;
import android.provider.MediaStore;

import com.arcsoft.privarex.PrivarexApiClient;
import com.facebook.soloader.SoLoader;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.util2.SystemUtils;
import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;

import stubs.media.MediaProviderStandIn;

/**
 * The app as Robolectric starts it (Robolectric takes a class named "Test" + the manifest's
 * Application in its place). SoLoader is put in its test mode, as the host has no native library
 * folder; and since Robolectric keeps static fields from one test to the next, the Picasso
 * singleton that the previous test's start left is dropped before the app sets its own; the previous
 * test's last click, login, store tree and camera list are undone. The phone's media store is the stand-in's.
 */
public class TestIPCamApplication extends IPCamApplication {
    private static final Thread.UncaughtExceptionHandler PRINT = (thread, e) -> {
        System.err.print("Exception in thread \"" + thread.getName() + "\" ");
        e.printStackTrace();
    };

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Android sets a default handler for uncaught exceptions before the app starts; the JVM
        // host has none, and the crash reporter (Bugly), finding none, ends the shared test JVM
        // (System.exit) on any thread's uncaught exception. Here the exception is printed, as
        // the JVM itself does; the handler is put back after each activity's creation (the
        // launcher starts the crash reporter) and at each test's start.
        Thread.setDefaultUncaughtExceptionHandler(PRINT);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
                Thread.setDefaultUncaughtExceptionHandler(PRINT);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            // the host's clock starts again at each test: the last click of the previous test's clock would
            // make the first click of this one a rapid repeat, which the app ignores
            Field lastClick = SystemUtils.class.getDeclaredField("sLastCheckTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
            // the store tree a previous test's account left (the app drops it at logout; a new process starts empty)
            Field stores = StoreListSingleton.class.getDeclaredField("instance");
            stores.setAccessible(true);
            stores.set(null, null);
            // and the cameras it listed (the app releases them at logout)
            for (String name : new String[] {"cameraList", "trackedList"}) {
                Field cameras = DeviceListManager.class.getDeclaredField(name);
                cameras.setAccessible(true);
                ((List<?>) cameras.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // the phone's media store (the host has none)
        Robolectric.buildContentProvider(MediaProviderStandIn.class).create(MediaStore.AUTHORITY);
        super.onCreate();
        // The login state is static too: a login in an earlier test of the class leaves it "logged in", so the
        // launcher would skip the login screen and a login would be refused, as in an app whose process
        // outlived its session. It is reset once the cloud client has been started (only then is the account
        // code loaded: loading it starts the client, which must wait for the test's server setting).
        if (PrivarexApiClient.isInitialized()) {
            AccountManager.loginState = 0;
        }
    }
}
