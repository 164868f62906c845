package com.selravan.plus360home.service.gcm;

import static com.selravan.plus360home.AppDriver.idle;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selravan.plus360home.activities.launcher.LauncherActivity;
import com.selravan.plus360home.facades.preferences.AppPreferenceFacade;
import com.selravan.plus360home.facades.preferences.PreferencesModule;
import com.selravan.plus360home.utils.VersionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferenceFacade prefs = new AppPreferenceFacade(new PreferencesModule(app).provideApplicationSharedPreferences());

    @Test
    public void firstLaunchStoresTheTokenWithTheVersionHash() {
        start(LauncherActivity.class, null);
        runRegistration();

        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs.getGcmToken());
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());
    }

    @Test
    public void failureRetriesThroughTheAlarmUntilAnIdIsHanded() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(LauncherActivity.class, null);
        runRegistration();
        assertNull(prefs.getGcmToken());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm retry = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 30000, retry.getTriggerAtMs());

        alarms.fireAlarm(retry); // still offline: the next retry is set
        runRegistration();
        assertEquals(SystemClock.elapsedRealtime() + 5 * 3600 * 1000L, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("registration_id", "handed-id"));
        idle();
        assertEquals("handed-id", prefs.getGcmToken());
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void rebootRegistersOnlyWhenTheVersionChangedAndAnUpdateAlways() {
        start(LauncherActivity.class, null);
        runRegistration();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        runRegistration();
        assertEquals(VersionUtil.getVersionHash(app), prefs.getGcmVersion());

        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        runRegistration();
    }

    /** Runs the registration service the app started, as the system would, and lets its result arrive. */
    private void runRegistration() {
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmRegistrationService.class, started).create().handleIntent();
        idle();
    }
}
