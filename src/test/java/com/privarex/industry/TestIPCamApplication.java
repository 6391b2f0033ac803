package com.privarex.industry;

import com.facebook.soloader.SoLoader;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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
        // the JVM itself does. Bugly hands a second crash of a thread of the same name (here each
        // React Native start's "create_react_context", as its JS engine is native) only to its
        // backup of Android's own handler, which it knows by that handler's class name and, finding
        // none, ends the JVM; so once Bugly has handed this handler a crash, it is that backup too.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    System.err.print("Exception in thread \"" + thread.getName() + "\" ");
                    e.printStackTrace();
                    Thread.UncaughtExceptionHandler reporter = Thread.getDefaultUncaughtExceptionHandler();
                    for (Field field : reporter.getClass().getDeclaredFields()) {
                        if (reporter != this && field.getType() == Thread.UncaughtExceptionHandler.class
                                && !Modifier.isStatic(field.getModifiers())) {
                            try {
                                field.setAccessible(true);
                                if (field.get(reporter) == null) {
                                    field.set(reporter, this);
                                }
                            } catch (ReflectiveOperationException ignored) {
                            }
                        }
                    }
                }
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
