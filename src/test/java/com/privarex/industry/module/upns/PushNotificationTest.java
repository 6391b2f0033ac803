package com.privarex.industry.module.upns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push for the signed-in account becomes a notification whose tap opens the app on that camera. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushShowsANotificationThatOpensTheCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(app, "GeneralInfo").putString(".cloudtoken", "token").putString(".unifiedID", "u-10001").commit();

        RemoteMessage push = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("body", "Motion detected")
                .addData("msgTitle", "Front door")
                .addData("DeviceID", "xxxxS_0001a1b2c3d4")
                .addData("msgDateTime", "1765670400000")
                .addData("unifiedId", "u-10001")
                .addData("msgType", "Motion")
                .build();
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(push);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Front door", shown.get(0).extras.getString(Notification.EXTRA_TITLE));

        shown.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("xxxxS_0001a1b2c3d4", opened.getStringExtra(".src"));
        assertEquals(1765670400000L, opened.getLongExtra(".EventStartTime", 0));
    }
}
