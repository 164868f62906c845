/*
 * Tests push registration and push messages under Robolectric against the test server.
 * runRegistration lets queued work run, checks that GcmRegistrationService was the service
 * started, and runs it by hand. deliver builds a Firebase messaging-event intent and starts
 * GcmMessageReceiver with it. The tests check several things: the stored token and version hash,
 * the alarm retries while offline, boot and package-replacement triggers, unread counts, and the
 * notification shown. They also check the activity stack a tap opens, including a sign-in detour
 * when signed out. Every helper and test shares the Robolectric application and the preference
 * facade held in fields.
 */
package com.selravan.plus360home.service.gcm;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.idle;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.type;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.ServerTest;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.launcher.LauncherActivity;
import com.selravan.plus360home.activities.launcher.NotificationDetailLauncherActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.NotificationDetailActivity;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;
import com.selravan.plus360home.facades.preferences.UserPreferenceFacade;
import com.selravan.plus360home.utils.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends ServerTest {

    /**
     * The fields are built per test instance from the Robolectric application. prefs reads the
     * application shared preferences whose stored token and version the assertions compare.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesModule preferences = new PreferencesModule(app);
    private final AppPreferenceFacade prefs = new AppPreferenceFacade(preferences.provideApplicationSharedPreferences());

    @Test
    public void firstLaunchRegistersThenRebootOnlyWhenTheVersionChangedAndUpdateAlways() {
        // The first launch must queue the registration service. runRegistration fails if the next
        // started service is anything else.
        start(LauncherActivity.class, null);
        runRegistration();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs.getGcmToken());
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());

        // The stored version hash still matches, so a boot broadcast must start no service at all.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Changing versionName in the shadow package info makes the next boot start registration
        // again. The stored version is then compared with the hash computed after the change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runRegistration();
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());

        // A package-replaced broadcast sent to this package starts registration even though the
        // version now matches.
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        runRegistration();
    }

    @Test
    public void failureRetriesThroughTheAlarmUntilAnIdIsHanded() {
        // With no active network, the first attempt stores no token and leaves a retry alarm
        // scheduled.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(LauncherActivity.class, null);
        runRegistration();
        assertNull(prefs.getGcmToken());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        // The first retry is due 30000 ms after the current elapsedRealtime. Firing it while the
        // network is still missing schedules the next one at 60000 ms, so the delay grows from 30
        // to 60 seconds.
        assertEquals(SystemClock.elapsedRealtime() + 30000, retry.getTriggerAtMs());
        alarms.fireAlarm(retry); // still offline: the next retry is set
        runRegistration();
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // A C2DM REGISTRATION broadcast, with the package name as its category, hands over the id
        // directly. The id is stored with the current version hash, and no retry alarm remains
        // scheduled.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "handed-id"));
        idle();
        assertEquals("handed-id", prefs.getGcmToken());
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void messageStoresTheUnreadCountAndTappingTheLatestOpensItOverItsParentScreens() throws Exception {
        // The messages below are delivered to a signed-in user. awaitNetwork lets the sign-in's
        // network work finish first.
        AppDriver.signIn("78701", "parent", "hollow123");
        awaitNetwork();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A message carrying only a badge sets the stored unread count to 3 and shows no
        // notification.
        deliver("badge", "3");
        assertEquals(3, new UserPreferenceFacade(preferences.provideUserSharedPreferences()).getUnreadNotificationCount());
        assertEquals(0, shadowOf(manager).size());

        // Two alert messages in a row leave one notification in the manager, and its channel must
        // exist. Tapping it opens the second alert, so the shown notification belongs to the
        // latest message.
        deliver("badge", "3", "notificationID", "503", "alert", "Fee posted");
        deliver("badge", "4", "notificationID", "502", "alert", "New grade in Algebra I");
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        // The tap starts the launcher activity, which must be finishing once it has started the
        // detail stack.
        Activity launcher = tap(shown).get();
        assertTrue(launcher.isFinishing());
        assertOpens("New grade in Algebra I");
    }

    @Test
    public void signedOutTapAsksForLoginFirstAndACancelledLoginCloses() throws Exception {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        // Signing out from the menu leads to the login screen. The message after that arrives
        // while the user is signed out.
        shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
        follow(LoginActivity.class);
        deliver("badge", "2", "notificationID", "503", "alert", "Fee posted");
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        // The tap now leads to the login screen. Backing out of it and handing the cancelled
        // result to the launcher must finish the launcher without starting any other screen.
        ActivityController<NotificationDetailLauncherActivity> launcher = tap(shown);
        ActivityController<LoginActivity> cancelled = follow(LoginActivity.class);
        cancelled.get().onBackPressed();
        // receiveResult hands the login's result code to the launcher, as onActivityResult would
        // get it, because the two controllers are built separately.
        shadowOf(launcher.get()).receiveResult(cancelled.getIntent(), shadowOf(cancelled.get()).getResultCode(), null);
        assertTrue(launcher.get().isFinishing());
        assertNull(nextStarted());

        // A second tap is followed by a completed sign-in. Its result reaches the launcher, which
        // then opens the detail stack for the message delivered while signed out.
        launcher = tap(shown);
        LoginActivity login = follow(LoginActivity.class).get();
        // Credentials are typed only after the standard login form is shown.
        waitFor("the sign-in form", () -> login.findViewById(R.id.standardLogin).isShown());
        type(login, R.id.username, "parent");
        type(login, R.id.password, "hollow123");
        click(login, R.id.login);
        waitFor("the login", login::isFinishing);
        shadowOf(launcher.get()).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        assertOpens("Fee posted");
    }

    /** Taps a shown notification: it starts NotificationDetailLauncherActivity, shown here. */
    private static ActivityController<NotificationDetailLauncherActivity> tap(Notification shown) throws Exception {
        // The content PendingIntent is sent, and the resulting start is checked to be the
        // launcher. The launcher is then built with that same intent, so it receives the
        // notification's extras.
        shown.contentIntent.send();
        Intent tapped = nextStarted();
        assertEquals(NotificationDetailLauncherActivity.class.getName(), tapped.getComponent().getClassName());
        return start(NotificationDetailLauncherActivity.class, tapped);
    }

    /** The notification's detail was started over the notifications list and the dashboard, and shows it. */
    private static void assertOpens(String shortMessage) {
        // The first started intent is the detail. The loop drains every remaining start until none
        // is left, so an extra or missing screen makes the list comparison fail.
        Intent detail = nextStarted();
        List<String> started = new ArrayList<>();
        for (Intent next = detail; next != null; next = nextStarted()) {
            started.add(next.getComponent().getShortClassName()); // the latest first
        }
        assertEquals(Arrays.asList(".activities.student.NotificationDetailActivity", ".activities.student.NotificationsActivity",
                ".activities.student.DashboardActivity"), started);
        // The detail screen is built from its own intent. After its network load it must show the
        // given message text.
        Activity screen = start(NotificationDetailActivity.class, detail).get();
        awaitNetwork();
        assertTrue(texts(screen).contains(shortMessage));
    }

    /** Runs the registration service the app started, as the system would, and lets its result arrive. */
    private void runRegistration() {
        // Idling first lets the queued work that starts the service run. The service is then built
        // from that intent and handleIntent runs on this thread, and the second idle processes
        // what it posted back.
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationService.class, started).create().handleIntent();
        idle();
    }

    /** Delivers a data message as Firebase does: a MESSAGING_EVENT intent started on the service the manifest names. */
    private void deliver(String... data) {
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        // data holds key/value pairs in order, so it must have an even length. Each key and value
        // is put as a string extra.
        for (int i = 0; i < data.length; i += 2) {
            event.putExtra(data[i], data[i + 1]);
        }
        // The intent is resolved through the package manager, which checks that the manifest maps
        // the messaging event to GcmMessageReceiver. The receiver is then started directly, with
        // startCommand passing flags 0 and start id 1.
        assertEquals(GcmMessageReceiver.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(GcmMessageReceiver.class, event).create().startCommand(0, 1);
    }
}
