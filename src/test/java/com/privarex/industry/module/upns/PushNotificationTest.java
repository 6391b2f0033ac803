/*
 * Covers pushes after a screen login. logInWithPushes opens home and confirms its dialogs, and
 * alarmFrontDoorUntilShown resends the front door's alarm until a Front door notification appears.
 * The tests check that tapping it opens the splash screen with that camera and alarm start. They
 * also check that a push for another unified id stays hidden and that a doorbell push uses a
 * high-importance channel with the ring sound. The last test checks that a push window spanning
 * midnight contains the current time. MotionEventTest reuses shown.
 */
package com.privarex.industry.module.upns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.cloud.CloudStandIn;
import stubs.push.MiPushService;

/** After logging in, an alarm of the account's camera arrives as a notification whose tap opens the app on that camera. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Logs in on the screens and opens the home screen; the user allows its storage request, which registers the phone for pushes. */
    public static ActivityController<MainActivity> logInWithPushes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // The permission is granted before the dialog's OK is clicked, so the grant is already in
        // place when the click is handled.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every showing dialog that has a positiveButton view is confirmed, not only the storage
        // one.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.positiveButton) != null) {
                dialog.findViewById(R.id.positiveButton).performClick(); // the storage request's OK
            }
        }
        // Idling lets the work posted by those clicks run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The notifications shown with a title. */
    public static List<Notification> shown(String title) {
        List<Notification> found = new ArrayList<>();
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Matches the exact EXTRA_TITLE of every notification the manager holds, on any channel;
        // notifications without that title string never match.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                found.add(n);
            }
        }
        return found;
    }

    /** Alarms the front door until its notification shows; returns the start time of the alarm that was sent last. */
    private static long alarmFrontDoorUntilShown() throws Exception {
        // alarms go to the phone once its registration has reached the cloud
        long start = System.currentTimeMillis();
        // Each round resends with a fresh start and an end 30 seconds later, so the returned start
        // is the last alarm's. After 50 rounds it returns even if nothing showed, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 50 && shown("Front door").isEmpty(); i++) {
            Thread.sleep(100);
            start = System.currentTimeMillis();
            CloudStandIn.alarmed(CloudLogin.FRONT_DOOR, start, start + 30_000L, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return start;
    }

    @Test
    public void alarmOfTheAccountsCameraShowsANotificationThatOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logInWithPushes();
        long start = alarmFrontDoorUntilShown();
        assertEquals(1, shown("Front door").size());

        // a push addressed to another account is not shown
        Map<String, String> other = new HashMap<>();
        other.put("msgTitle", "Back office");
        other.put("DeviceID", "xxxxS_0002a1b2c3d4");
        other.put("msgDateTime", String.valueOf(System.currentTimeMillis()));
        other.put("unifiedId", "20002");
        other.put("msgType", "Motion");
        // The push carries unifiedId 20002, where the doorbell push below uses 10001, and names
        // its own device; send must succeed, so the missing notification comes from how the app
        // handles it.
        assertTrue(MiPushService.send(MiPushService.regId(app), "Motion", other));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown("Back office").isEmpty());

        // Drains the activities started during login and home setup, so the next one read is the
        // one the notification tap starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before
        }
        shown("Front door").get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(CloudLogin.FRONT_DOOR, opened.getStringExtra(".src"));
        // The tapped notification must carry the exact start that alarmFrontDoorUntilShown
        // returned, which is why that method returns the last alarm's time.
        assertEquals(start, opened.getLongExtra(".EventStartTime", 0));
    }

    @Test
    public void doorbellPushAfterAnAlarmRingsOnAHighImportanceChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logInWithPushes();
        alarmFrontDoorUntilShown();
        assertEquals(1, shown("Front door").size());

        // the account's doorbell is pressed after the alarm was shown
        Map<String, String> ring = new HashMap<>();
        ring.put("msgTitle", "Doorbell");
        ring.put("DeviceID", "xxxxS_0001a1b2c3db");
        ring.put("deviceName", "Doorbell");
        ring.put("msgDateTime", String.valueOf(System.currentTimeMillis()));
        ring.put("unifiedId", "10001");
        ring.put("msgType", "doorbell_active");
        assertTrue(MiPushService.send(MiPushService.regId(app), "Someone is at the door", ring));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown("Doorbell").size());
        // The channel is looked up through the notification's own channel id, so the check does
        // not depend on the channel's name.
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(shown("Doorbell").get(0).getChannelId());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The expected sound is an android.resource URI built from the package name and the
        // numeric id of the doorbell_ring raw resource.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.doorbell_ring), channel.getSound());
    }

    @Test
    public void startWithStorageAlreadyAllowedRegistersForPushes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted before home is built, no dialog is confirmed here; the intent
        // returned by logInOnTheScreens is the one MainActivity is built with.
        Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup();
        alarmFrontDoorUntilShown();
        assertEquals(1, shown("Front door").size());
    }

    @Test
    public void pushWindowOverMidnightTakesTheHoursBeforeItsClose() {
        Application app = RuntimeEnvironment.getApplication();
        // Only HH:mm:ss is stored, so the close time falls before the open time in the day. At
        // 14:00, for example, the window runs from 15:00 to 14:30 the next day, and 14:00 lies
        // inside it.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        long now = System.currentTimeMillis();
        // opens in an hour and closes in half an hour on the next day, so now is inside
        PreferenceStore.getInstance(app, "PushInfo")
                .putString(".push_open_time", format.format(new Date(now + 3_600_000L)))
                .putString(".push_close_time", format.format(new Date(now + 1_800_000L)))
                .apply();
        assertTrue(EventNotifier.isWithinPushTime(app));
    }
}
