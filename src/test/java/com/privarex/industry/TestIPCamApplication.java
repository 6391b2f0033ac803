package com.privarex.industry;

import com.facebook.soloader.SoLoader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

/**
 * The app as Robolectric starts it (Robolectric takes a class named "Test" + the manifest's
 * Application in its place). SoLoader is put in its test mode, as the host has no native library
 * folder; and since Robolectric keeps static fields from one test to the next, the Picasso
 * singleton that the previous test's start left is dropped before the app sets its own.
 */
public class TestIPCamApplication extends IPCamApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        // Android sets a default handler for uncaught exceptions before the app starts; the JVM
        // host has none, and the crash reporter (Bugly), finding none, ends the shared test JVM
        // (System.exit) on any thread's uncaught exception. Here the exception is printed, as
        // the JVM itself does.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                e.printStackTrace();
            });
        }
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
