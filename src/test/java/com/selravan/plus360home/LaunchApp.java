package com.selravan.plus360home;

import android.app.Activity;
import android.content.Intent;

import com.selravan.plus360home.activities.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Starts the app from its launcher under Robolectric, against the replacement servers, and prints the
 * screen it reaches. Not part of the test suite: run it with `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws ClassNotFoundException {
        StubServer.start();
        try {
            Activity screen = AppDriver.start(LauncherActivity.class, null).get();
            Intent next = AppDriver.nextStarted();
            if (next != null) {
                screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                AppDriver.idle();
            }
            System.out.println("Screen: " + screen.getClass().getName());
            for (String text : AppDriver.texts(screen)) {
                System.out.println("  " + text);
            }
        } finally {
            StubServer.stop();
        }
    }
}
