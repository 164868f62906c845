package com.selravan.plus360home.activities.launcher;

import static com.selravan.plus360home.AppDriver.awaitNetwork;
import static com.selravan.plus360home.AppDriver.click;
import static com.selravan.plus360home.AppDriver.follow;
import static com.selravan.plus360home.AppDriver.nextStarted;
import static com.selravan.plus360home.AppDriver.start;
import static com.selravan.plus360home.AppDriver.texts;
import static com.selravan.plus360home.AppDriver.type;
import static com.selravan.plus360home.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selravan.plus360home.AppDriver;
import com.selravan.plus360home.R;
import com.selravan.plus360home.activities.LoginActivity;
import com.selravan.plus360home.activities.student.DashboardActivity;
import com.selravan.plus360home.activities.student.NotificationDetailActivity;
import com.selravan.plus360home.activities.student.NotificationsActivity;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailLauncherActivityTest {

    @BeforeClass
    public static void startServer() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** LocalBroadcastManager keeps the first application it saw, and logout starts the login screen from it. */
    @After
    public void forgetThisTestsApp() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @Test
    public void signedInOpensTheNotificationOverItsParentScreens() {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        Activity launcher = start(NotificationDetailLauncherActivity.class, NotificationDetailLauncherActivity.createIntent(dashboard, 503)).get();

        assertTrue(launcher.isFinishing());
        assertOpensNotification("Fee posted");
    }

    @Test
    public void signedOutAsksForLoginFirstAndCancelledLoginCloses() {
        DashboardActivity dashboard = AppDriver.signIn("78701", "parent", "hollow123").get();
        awaitNetwork();
        shadowOf(dashboard).clickMenuItem(R.id.menu_logout);
        follow(LoginActivity.class);

        ActivityController<NotificationDetailLauncherActivity> launcher = start(NotificationDetailLauncherActivity.class,
                NotificationDetailLauncherActivity.createIntent(dashboard, 502));
        ActivityController<LoginActivity> login = follow(LoginActivity.class);
        login.get().onBackPressed();
        shadowOf(launcher.get()).receiveResult(login.getIntent(), shadowOf(login.get()).getResultCode(), null);
        assertTrue(launcher.get().isFinishing());
        assertNull(nextStarted());

        launcher = start(NotificationDetailLauncherActivity.class, NotificationDetailLauncherActivity.createIntent(dashboard, 502));
        LoginActivity form = follow(LoginActivity.class).get();
        waitFor("the sign-in form", () -> form.findViewById(R.id.standardLogin).isShown());
        type(form, R.id.username, "parent");
        type(form, R.id.password, "hollow123");
        click(form, R.id.login);
        waitFor("the login", form::isFinishing);
        shadowOf(launcher.get()).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        assertOpensNotification("New grade in Algebra I");
    }

    /** The launcher started the notification's detail over the notifications list and the dashboard, and it shows. */
    private static void assertOpensNotification(String shortMessage) {
        Intent intent = nextStarted();
        List<String> started = new ArrayList<>();
        for (Intent next = intent; next != null; next = nextStarted()) {
            started.add(next.getComponent().getClassName());
        }
        // The latest started first.
        assertEquals(Arrays.asList(NotificationDetailActivity.class.getName(), NotificationsActivity.class.getName(),
                DashboardActivity.class.getName()), started);
        Activity detail = start(NotificationDetailActivity.class, intent).get();
        awaitNetwork();
        assertTrue(texts(detail).contains(shortMessage));
    }
}
