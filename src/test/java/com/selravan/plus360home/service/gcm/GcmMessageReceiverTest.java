package com.selravan.plus360home.service.gcm;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.activities.launcher.NotificationDetailLauncherActivity;
import com.selravan.plus360home.activities.student.NotificationDetailActivity;
import com.selravan.plus360home.facades.preferences.PreferencesModule;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GcmMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final ShadowNotificationManager notifications = shadowOf(manager);

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void tappingTheLatestNotificationOpensItsNotification() throws Exception {
        AppDriver.signIn("78701", "parent", "hollow123");
        awaitNetwork();
        deliver("badge", "3");
        assertEquals(3, new UserPreferenceFacade(new PreferencesModule(app).provideUserSharedPreferences()).getUnreadNotificationCount());
        assertEquals(0, notifications.size());

        deliver("badge", "3", "notificationID", "503", "alert", "Fee posted");
        deliver("badge", "4", "notificationID", "502", "alert", "New grade in Algebra I");
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        shown.contentIntent.send();

        Intent tapped = nextStarted();
        assertEquals(NotificationDetailLauncherActivity.class.getName(), tapped.getComponent().getClassName());
        start(NotificationDetailLauncherActivity.class, tapped);
        Intent detail = nextStarted(); // the last of the screens it opened
        NotificationDetailActivity screen = start(NotificationDetailActivity.class, detail).get();
        awaitNetwork();
        assertTrue(texts(screen).contains("New grade in Algebra I"));
    }

    /** Delivers a data message as Firebase does: a MESSAGING_EVENT intent started on the app's messaging service. */
    private void deliver(String... data) {
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        for (int i = 0; i < data.length; i += 2) {
            event.putExtra(data[i], data[i + 1]);
        }
        assertEquals(GcmMessageReceiver.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(GcmMessageReceiver.class, event).create().startCommand(0, 1);
    }
}
